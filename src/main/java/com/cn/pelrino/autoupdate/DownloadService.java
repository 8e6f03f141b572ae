/*
 * Background download of an update file, started as a service command. onStartCommand reads the
 * URL, hands it to a new thread and stops itself for that start once download returns. download
 * streams the response to a file in the app folder and reports progress, completion or failure in
 * one notification that reuses the same id. The service cannot be bound and is not restarted if
 * the system kills it.
 */
package com.cn.pelrino.autoupdate;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.cn.pelrino.R;
import com.cn.pelrino.display.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update file named by the "apkUrl" extra into the app folder on a background
 * thread, showing the progress in a notification. No URL does nothing.
 */
public class DownloadService extends Service {

    private static final int NOTIFICATION_ID = 1;

    private static final String CHANNEL_ID = "download";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String apkUrl = intent == null ? null : intent.getStringExtra("apkUrl");
        if (TextUtils.isEmpty(apkUrl)) {
            // stopSelf with the start id stops the service only when this was its latest start
            // command.
            stopSelf(startId);
        } else {
            // Network work has to leave the main thread, where it would throw
            // NetworkOnMainThreadException.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(apkUrl);
                    stopSelf(startId);
                }
            }).start();
        }
        return START_NOT_STICKY;
    }

    /**
     * Saves the file under the last segment of its URL and returns it, or null when it failed.
     */
    File download(String apkUrl) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From Android O a notification needs a channel; creating one that already exists changes
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.app_icon)
                .setContentTitle(getString(R.string.app_name));
        // A URL ending in /app-2.apk saves as app-2.apk; a URL with no path falls back to
        // update.apk, and an existing file of that name is overwritten.
        String name = Uri.parse(apkUrl).getLastPathSegment();
        File file = new File(StoragePaths.getAppDirPath(), name == null ? "update.apk" : name);
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(apkUrl).openConnection();
            // -1 when the server sends no length; the bar is then indeterminate and the text stays
            // at 0%.
            int total = con.getContentLength();
            InputStream is = con.getInputStream();
            OutputStream os = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            // done is a long so done * 100 cannot overflow, as an int would past about 21 MB. For
            // total 2,000,000 and done 1,000,000 the percent is 50.
            long done = 0;
            int count, shown = -1;
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
                done += count;
                // Only a changed percentage is posted, so the notification is not flooded.
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != shown) {
                    shown = percent;
                    manager.notify(NOTIFICATION_ID, builder.setProgress(100, percent, total <= 0)
                            .setContentText(percent + "%").build());
                }
            }
            os.close();
            is.close();
            manager.notify(NOTIFICATION_ID, builder.setProgress(0, 0, false).setContentText("下载完成").build());
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            manager.notify(NOTIFICATION_ID, builder.setProgress(0, 0, false).setContentText("下载失败").build());
            return null;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
