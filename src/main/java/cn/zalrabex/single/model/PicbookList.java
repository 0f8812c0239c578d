/*
 * Carries one picture-book album, as shown in the list strip and passed to the reader as the
 * serializable "item" extra. HorizontalScrollViewAdapter reads its cover and name, and the tests
 * set its id and its language flag before they open BookActivity.
 */
package cn.zalrabex.single.model;

import java.io.Serializable;

/**
 * 绘本专辑
 */
public class PicbookList implements Serializable {
    private String _id;// 唯一ID，即绘本详情的 relationAlbumID
    private String picName;// 专辑名称
    private String picImg;// 专辑封面图片
    private boolean moreLanguage;// 是否有两种语言（语言1和语言2）的页面

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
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

    public boolean isMoreLanguage() {
        return moreLanguage;
    }

    public void setMoreLanguage(boolean moreLanguage) {
        this.moreLanguage = moreLanguage;
    }
}
