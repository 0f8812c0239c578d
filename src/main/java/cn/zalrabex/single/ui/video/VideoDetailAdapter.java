/*
 * Feeds the horizontal thumbnail strip of the video screen. Each row shows a rounded cover loaded
 * by Picasso from SOURCE_DOMAIN plus the item's image path, the video name, and a background
 * marker visible only on the selected position. setVideoListDetails replaces the whole list. Taps
 * go to the listener given at construction and then become the new selection.
 */
package cn.zalrabex.single.ui.video;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zalrabex.single.R;
import cn.zalrabex.single.model.VideoListDetail;
import cn.zalrabex.single.views.PicassoRoundTransform;
import cn.zalrabex.sinolib.server.ServerManagerConfig;

import com.blankj.utilcode.util.ConvertUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VideoDetailAdapter extends RecyclerView.Adapter<VideoDetailAdapter.ViewHolder> {
    private OnItemClickListener mOnItemClickListener;
    private ArrayList<VideoListDetail> mVideoListDetails;
    private int imgW;
    private int imgH;

    public VideoDetailAdapter(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Starts at 0, so before any tap the first row is marked, matching the activity starting item
     * 0.
     */
    private int curSelectPosition;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_video_detail_gallery_item, parent, false);

        ViewHolder holder = new ViewHolder(view);
        // Pixel sizes are computed from dp on every holder creation, so they follow the screen
        // density.
        imgW = ConvertUtils.dp2px(140);
        imgH = ConvertUtils.dp2px(90);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VideoListDetail detail = mVideoListDetails.get(position);
        String img_url = ServerManagerConfig.SOURCE_DOMAIN + detail.getVideoImg();
        // The cover is resized to a square whose sides are both imgH (90dp) and then rounded.
        Picasso.get().load(img_url).transform(new PicassoRoundTransform()).resize(imgH, imgH).into(holder.mImg);

        holder.mText.setText(detail.getVideoName());

        // Only one row can show the marker; every other row's marker is set INVISIBLE so recycled
        // views don't keep an old highlight.
        holder.mBg.setVisibility(position == curSelectPosition ? View.VISIBLE : View.INVISIBLE);

        holder.itemView.setOnClickListener((v) -> {
            // The click is ignored when there is no listener. The listener runs first, then the
            // position is stored, so a rebind requested inside the listener marks the tapped row
            // once it happens.
            if(null != mOnItemClickListener && position != RecyclerView.NO_POSITION){
                mOnItemClickListener.onItemClicked(holder.itemView, detail, position);
                curSelectPosition = position;
            }
        });
    }

    public void setVideoListDetails(ArrayList<VideoListDetail> data) {
        // The list is stored by reference, not copied, and every row is redrawn.
        mVideoListDetails = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Before any data arrives the list is null and counts as empty, so onBindViewHolder never
        // reads a null list.
        return mVideoListDetails == null ? 0 : mVideoListDetails.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        TextView mText;
        View mBg;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mBg = itemView.findViewById(R.id.id_index_gallery_item_bg);
            mImg = itemView.findViewById(R.id.id_index_gallery_item_image);
            mText = itemView.findViewById(R.id.id_index_gallery_item_txt);
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(View view, VideoListDetail videoListDetail, int position);
    }
}
