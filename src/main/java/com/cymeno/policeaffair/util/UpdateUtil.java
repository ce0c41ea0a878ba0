/*
 * Drives one app update. The constructor sets up a notification channel and builder.
 * showNotification posts 0%. downloadApkFile then streams the package to the app's download
 * directory, updating the same notification as the percentage rises. On success, the notification
 * turns into a tap-to-install entry and the installer is also opened at once. On failure, the
 * notification shows the error and the exception is rethrown. The download blocks, so it cannot
 * run on the main thread, where Android forbids network access.
 */
package com.cymeno.policeaffair.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version's package under the given file name, shows the progress as a
 * notification, and offers to install it when done.
 */
public class UpdateUtil {

    private static final String CHANNEL_ID = "update";
    /**
     * One fixed id means every notify replaces the same notification instead of stacking new ones.
     */
    private static final int NOTIFICATION_ID = 1001;

    private final Context context;
    private final String fileName;
    private final NotificationManager notificationManager;
    private final NotificationCompat.Builder builder;

    public UpdateUtil(Context context, String fileName) {
        // The application context is kept so the download and notifications do not hold an
        // activity.
        this.context = context.getApplicationContext();
        this.fileName = fileName;
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; on older versions the builder's channel
        // id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
        }
        builder = new NotificationCompat.Builder(this.context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载新版本")
                .setOnlyAlertOnce(true);
    }

    public void showNotification() {
        // Shows an empty bar before any bytes arrive; call it before downloadApkFile so the user
        // sees the download start.
        builder.setProgress(100, 0, false).setContentText("0%");
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Blocks until the package is saved; throws when the download fails.
     */
    public void downloadApkFile(String url) throws Exception {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        // The same fileName is reused, so a repeated download overwrites the earlier file.
        File apk = new File(dir, fileName);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("download failed: HTTP " + conn.getResponseCode());
            }
            // getContentLength gives -1 when the server sends no length; then total is not
            // positive and the bar stays at 0% until done.
            long total = conn.getContentLength();
            long done = 0;
            int lastPercent = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // done and total are longs, so done * 100 cannot overflow on large files. For
                    // example, 20,480 bytes of 2,000,000 give 2,048,000 / 2,000,000 = 1%.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // The notification is re-posted only when the whole percentage rises, so at
                    // most about 100 updates go out, not one per 8 KB buffer.
                    if (percent > lastPercent) {
                        lastPercent = percent;
                        builder.setProgress(100, percent, false).setContentText(percent + "%");
                        notificationManager.notify(NOTIFICATION_ID, builder.build());
                    }
                }
            }
        } catch (Exception e) {
            // Failure clears the bar and text and shows the failed title. Rethrowing lets the
            // caller react as well.
            builder.setProgress(0, 0, false).setContentTitle("新版本下载失败").setContentText("");
            notificationManager.notify(NOTIFICATION_ID, builder.build());
            throw e;
        } finally {
            // The connection is released on both the success and failure paths.
            if (conn != null) {
                conn.disconnect();
            }
        }

        // The install intent is built only after the output stream has closed, so it points at a
        // complete file.
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context is the application context; the read grant lets
        // the installer open the file.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        builder.setProgress(0, 0, false)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle("新版本下载完成")
                .setContentText("点击安装")
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, install, PendingIntent.FLAG_IMMUTABLE));
        notificationManager.notify(NOTIFICATION_ID, builder.build());
        // Opens the installer right away, while the notification stays as a way back to it.
        context.startActivity(install);
    }
}
