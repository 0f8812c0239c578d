/*
 * Plain serializable holder for one video entry, laid out field for field like PicbookListDetail
 * with the "pic" prefix changed to "video". It holds the ID, language, status, order, name, cover
 * image, media address, parent album and timestamps. Each getter and setter copies its field name
 * exactly, including _id and seqencing. No method validates or converts values.
 */
package cn.zalrabex.single.model;

import java.io.Serializable;

/**
 * 视频详情
 */
public class VideoListDetail implements Serializable {
    private String _id;// 唯一ID
    /**
     * Language is kept both as a numeric code and as a ready-made name in videoLanguageStr;
     * nothing in this class keeps the two in step.
     */
    private int videoLanguage;// 视屏语言
    private String videoLanguageStr;// 语言名称
    private int videoStatus;// 状态
    /**
     * Spelled seqencing in the field and in its accessors, matching PicbookListDetail, so renaming
     * it changes the accessor names in both classes.
     */
    private int seqencing;// 序列

    private String videoName;// 视屏名称
    private String videoImg;// 视屏图片
    /**
     * Although the field is named videoSound, its comment says it holds the video's address.
     */
    private String videoSound;// 视屏地址

    /**
     * Links the video to its album by that album's ID string, not by an object reference.
     */
    private String relationAlbumID;// 视屏专辑唯一ID
    /**
     * Both timestamps are kept as plain strings, with no parsing or time zone handling.
     */
    private String createTime;
    private String updateTime;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public int getVideoLanguage() {
        return videoLanguage;
    }

    public void setVideoLanguage(int videoLanguage) {
        this.videoLanguage = videoLanguage;
    }

    public String getVideoLanguageStr() {
        return videoLanguageStr;
    }

    public void setVideoLanguageStr(String videoLanguageStr) {
        this.videoLanguageStr = videoLanguageStr;
    }

    public int getVideoStatus() {
        return videoStatus;
    }

    public void setVideoStatus(int videoStatus) {
        this.videoStatus = videoStatus;
    }

    public String getRelationAlbumID() {
        return relationAlbumID;
    }

    public void setRelationAlbumID(String relationAlbumID) {
        this.relationAlbumID = relationAlbumID;
    }

    public int getSeqencing() {
        return seqencing;
    }

    public void setSeqencing(int seqencing) {
        this.seqencing = seqencing;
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

    public String getVideoSound() {
        return videoSound;
    }

    public void setVideoSound(String videoSound) {
        this.videoSound = videoSound;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
