/*
 * Replacement of the UpdateAppUtils library (not served by any registry here): only the members
 * this app calls. update() shows the title and content in a dialog over the current screen; its
 * update button downloads the apk through Android's DownloadManager and posts a notification with
 * the configured icon. A forced update can't be dismissed.
 */
package update;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.ActivityUtils;

import model.UpdateConfig;

public class UpdateAppUtils {
    private static final String CHANNEL_ID = "update";

    private String mApkUrl;
    private String mTitle;
    private String mContent;
    private UpdateConfig mConfig = new UpdateConfig();

    public static UpdateAppUtils getInstance() {
        return new UpdateAppUtils();
    }

    public UpdateAppUtils apkUrl(String apkUrl) {
        mApkUrl = apkUrl;
        return this;
    }

    public UpdateAppUtils updateTitle(String title) {
        mTitle = title;
        return this;
    }

    public UpdateAppUtils updateContent(String content) {
        mContent = content;
        return this;
    }

    public UpdateAppUtils updateConfig(UpdateConfig config) {
        mConfig = config;
        return this;
    }

    /** 在当前界面上弹出更新提示；没有界面时不提示 */
    public void update() {
        final Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(mTitle)
                .setMessage(mContent)
                .setCancelable(!mConfig.isForce())
                .setPositiveButton("立即更新", null);
        if (!mConfig.isForce()) {
            builder.setNegativeButton("以后再说", null);
        }
        final AlertDialog dialog = builder.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            download(activity.getApplicationContext());
            // 强制更新时提示框留在界面上
            if (!mConfig.isForce()) {
                dialog.dismiss();
            }
        });
    }

    private void download(Context context) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mApkUrl))
                .setTitle(mTitle)
                .setDescription(mContent)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "更新",
                    NotificationManager.IMPORTANCE_LOW));
        }
        manager.notify(CHANNEL_ID.hashCode(), new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(mConfig.getNotifyImgRes())
                .setContentTitle(mTitle)
                .setContentText("正在下载新版本")
                .build());
    }
}
