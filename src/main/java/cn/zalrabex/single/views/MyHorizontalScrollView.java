/*
 * Lays out adapter-made item views in one horizontal LinearLayout inside the scroll view and
 * reports taps by position. initDatas rebuilds everything from the adapter on each call. The click
 * listener is read at tap time, so it may be set before or after the items are built.
 */
package cn.zalrabex.single.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 横向滚动的列表，每项由 HorizontalScrollViewAdapter 生成
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
    private LinearLayout mContainer;
    private OnItemClickListener mOnItemClickListener;

    /**
     * 列表项点击回调
     */
    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        // HorizontalScrollView accepts only one direct child, so all items go into this container.
        addView(mContainer);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 按适配器的数据重新生成所有列表项
     */
    public void initDatas(HorizontalScrollViewAdapter adapter) {
        // Clearing first keeps repeated calls from appending a second copy of the items.
        mContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy is captured so that each item reports its own index rather than the
            // changing loop variable.
            final int position = i;
            View itemView = adapter.getView(i, mContainer);
            itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(v, position);
                }
            });
            mContainer.addView(itemView);
        }
    }
}
