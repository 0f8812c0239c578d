/*
 * Carries one video album for the list strip, where HorizontalScrollViewAdapter shows its cover
 * and name; ContentListTest reads its name from the "item" extra of the activity that the video
 * list starts.
 */
package cn.zalrabex.single.model;

import java.io.Serializable;

/**
 * 视频专辑
 */
public class VideoList implements Serializable {
    private String _id;// 唯一ID，即视频详情的 relationAlbumID
    private String videoName;// 专辑名称
    private String videoImg;// 专辑封面图片

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }
}
