/*
 * Plain serializable holder for one picture book entry: its ID, language, status, order, name,
 * cover image, audio, parent album and timestamps. Each field has a getter and a setter whose
 * names copy the field name exactly, including _id and seqencing. No method checks or converts
 * values, so whatever is set is returned unchanged.
 */
package cn.zalrabex.single.model;

import java.io.Serializable;

/**
 * 绘本详情
 */
public class PicbookListDetail implements Serializable {
    private String _id;// 唯一ID
    /**
     * Language is kept both as a numeric code and as a ready-made name in picLanguageStr; nothing
     * in this class keeps the two in step.
     */
    private int picLanguage;// 绘本语言
    private String picLanguageStr;// 语言名称
    private int picStatus;// 状态
    /**
     * Spelled seqencing in the field and in its accessors, so renaming the field also changes the
     * accessor names.
     */
    private int seqencing;// 序列

    private String picName;// 绘本名称
    private String picImg;// 绘本图片
    private String picSound;// 绘本音频地址

    /**
     * Links the book to its album by that album's ID string, not by an object reference.
     */
    private String relationAlbumID;// 绘本专辑唯一ID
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

    public int getPicLanguage() {
        return picLanguage;
    }

    public void setPicLanguage(int picLanguage) {
        this.picLanguage = picLanguage;
    }

    public String getPicLanguageStr() {
        return picLanguageStr;
    }

    public void setPicLanguageStr(String picLanguageStr) {
        this.picLanguageStr = picLanguageStr;
    }

    public int getPicStatus() {
        return picStatus;
    }

    public void setPicStatus(int picStatus) {
        this.picStatus = picStatus;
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

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public String getPicImg() {
        return picImg;
    }

    public void setPicImg(String picImg) {
        this.picImg = picImg;
    }

    public String getPicSound() {
        return picSound;
    }

    public void setPicSound(String picSound) {
        this.picSound = picSound;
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
