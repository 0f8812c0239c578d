/*
 * Turns a list of album objects into item views for MyHorizontalScrollView: one inflated view per
 * position, holding the album's name and its cover loaded by Picasso. It handles PicbookList and
 * VideoList items, choosing the getters by runtime type. It keeps a reference to the caller's
 * list, so later changes to that list show up in getCount and getItem.
 */
package cn.zalrabex.single.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalrabex.single.R;
import cn.zalrabex.single.model.PicbookList;
import cn.zalrabex.single.model.VideoList;
import cn.zalrabex.sinolib.server.ServerManagerConfig;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 横向列表的适配器：绘本专辑或视频专辑的封面与名称
 */
public class HorizontalScrollViewAdapter<T> {
    private Context mContext;
    private List<T> mDatas;

    public HorizontalScrollViewAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public int getCount() {
        return mDatas.size();
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    /**
     * 生成第 position 项的视图
     */
    public View getView(int position, ViewGroup parent) {
        // A fresh view is inflated on every call with no reuse, and attachToRoot is false, so the
        // caller adds it to parent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_content_list_item, parent, false);
        ImageView coverView = view.findViewById(R.id.list_item_cover);
        TextView nameView = view.findViewById(R.id.list_item_name);
        String img = null;
        String name = null;
        T item = getItem(position);
        if (item instanceof PicbookList) {
            img = ((PicbookList) item).getPicImg();
            name = ((PicbookList) item).getPicName();
        } else if (item instanceof VideoList) {
            img = ((VideoList) item).getVideoImg();
            name = ((VideoList) item).getVideoName();
        }
        nameView.setText(name);
        // The item's relative image path is appended to the resource domain, so "a.png" becomes
        // SOURCE_DOMAIN followed by "a.png".
        Picasso.get().load(ServerManagerConfig.SOURCE_DOMAIN + img).into(coverView);
        return view;
    }
}
