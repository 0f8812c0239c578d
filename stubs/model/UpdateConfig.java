/*
 * Replacement of the UpdateAppUtils library (not served by any registry here): only the members
 * this app calls.
 */
package model;

public class UpdateConfig {
    private int mNotifyImgRes;// 下载通知的图标
    private boolean mForce;// 强制更新：提示框不能关闭

    public int getNotifyImgRes() {
        return mNotifyImgRes;
    }

    public void setNotifyImgRes(int notifyImgRes) {
        mNotifyImgRes = notifyImgRes;
    }

    public boolean isForce() {
        return mForce;
    }

    public void setForce(boolean force) {
        mForce = force;
    }
}
