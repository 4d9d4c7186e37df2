/*
 * Downloads an APK with OkHttp, shows its progress in a notification, saves it on external
 * storage, then opens the system installer for it. downloadApk posts notification id 1 and
 * enqueues the request. Its callback streams the body into a file named after the URL's last path
 * segment and refreshes the notification after each chunk. Success, HTTP errors and I/O failures
 * all finish on the main thread by cancelling notification 1, and success then starts the install
 * intent. One shared instance reuses one OkHttpClient for every download.
 */
package com.lannebex.xsgmain.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.dalvario.common.base.app.AppContext;
import com.dalvario.common.util.LogUtils;
import com.dalvario.common.util.ToastHelper;
import com.dalvario.lib_sensors.EventTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 升级业务
 *
 */
public class UpdateDownloader {

    private static volatile UpdateDownloader instance;

    /**
     * The volatile field lets the double-checked lock publish a fully built instance to other
     * threads.
     */
    public static UpdateDownloader getInstance() {
        if (instance == null) {
            synchronized (UpdateDownloader.class) {// 上锁实例化
                if (instance == null) {
                    instance = new UpdateDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * A single client means every download shares its connection pool and dispatcher threads.
     */
    private final OkHttpClient client = new OkHttpClient();

    private UpdateDownloader() {
    }


    /**
     * 下载apk
     *
     * @param url 下载地址
     */
    public void downloadApk(final Context context, final String url, final int current) {
        //显示notification
        final NotificationManager notificationManager = (NotificationManager)
                AppContext.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContext.getInstance().getContext());
        // current is a drawable resource id, used as the small icon and also decoded into the
        // large icon.
        builder.setSmallIcon(current);
        builder.setLargeIcon(BitmapFactory.decodeResource(AppContext.getInstance().getContext().getResources(), current));
        builder.setContentTitle("");
        builder.setContentText("");

        final Notification notification = builder.build();
        // Auto-cancel makes a tap on the notification dismiss it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(1, notification);

        //从网络下载apk
        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp runs callbacks on a background thread, so the cancel and the toast are
                // posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        notificationManager.cancel(1);
                        Toast.makeText(AppContext.getInstance().getContext(), "", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] buffer = new byte[2048];
                //创建下载目录
                String filedir = createDownloadDir("download");
                // If createDownloadDir returned null because storage isn't mounted, new File(null,
                // name) uses the file name alone as the path.
                InputStream in = null;
                FileOutputStream out = null;
                int notificationID = 1;
                try {
                    // A non-2xx status is turned into an exception, so it takes the same failure
                    // path as stream or file errors.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    in = response.body().byteStream();
                    long total = response.body().contentLength();
                    long finished = 0;
                    int length;
                    //写入本地save目录
                    final File file = new File(filedir, getFileName(url));
                    out = new FileOutputStream(file);
                    while ((length = in.read(buffer)) != -1) {
                        out.write(buffer, 0, length);
                        finished += length;
                        // Without a content length (-1) the progress is shown as indeterminate.
                        int percentage = total > 0 ? (int) (finished * 1.0f / total * 100) : 0;
                        //更新notification
                        builder.setContentText("" + percentage + "%");
                        // For example, 1024 of 4096 bytes gives 25. The notification is rebuilt
                        // and re-posted after every read of up to 2048 bytes.
                        builder.setProgress(100, percentage, total <= 0);
                        notificationManager.notify(notificationID, builder.build());
                    }
                    out.flush();

                    //文件下载成功，提示安装
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            notificationManager.cancel(1);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri apkUri = FileProvider.getUriForFile(
                                        context,
                                        "com.lannebex.xsgjz.fileProvider",
                                        file);
                                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                            } else {
                                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(intent);
                            ToastHelper.showToast("");
                            EventTracker.trackClick("");
                        }
                    });

                } catch (Exception e) {
                    // The partly written file is not removed on this path.
                    EventTracker.trackClick("");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            notificationManager.cancel(1);
                            ToastHelper.showToast("");
                        }
                    });
                } finally {
                    // Close errors are ignored so that one failing close does not stop the other
                    // stream from closing.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * 创建下载目录，外部存储未挂载时返回 null
     */
    private String createDownloadDir(String saveDir) throws IOException {
        String savePath = null;

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment.getExternalStorageDirectory(), saveDir);
            // mkdirs also returns false when the directory already exists, and createNewFile then
            // returns false without changing anything.
            if (!file.mkdirs()) {
                file.createNewFile();
            }
            savePath = file.getAbsolutePath();
            LogUtils.log(new Object[]{"savePath", savePath});
        }

        return savePath;
    }

    private String getFileName(String pathandname) {
        // Keeps the text after the last slash, so a/b/app.apk gives app.apk. With no slash,
        // lastIndexOf returns -1 and the whole string is kept. Any query string stays part of the
        // name.
        int start = pathandname.lastIndexOf("/");
        return pathandname.substring(start + 1);
    }
}
