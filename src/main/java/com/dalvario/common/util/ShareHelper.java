/*
 * Shares a link with a title, description and picture through WXShare, to a session or to the
 * timeline. Both share methods first check that the com.tencent.mm package is installed. They then
 * run an RxTask whose doInBackground downloads the image with fetchBitmap, and the result is
 * scaled to 99x99, or replaced by the xsg_ic drawable when the download fails, before going to
 * WXShare.share. The resulting Disposable is kept in a field, and the share callback disposes it
 * after showing a success or failure toast; dispose can also be called from outside.
 */
package com.dalvario.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.bumptech.glide.Glide;
import com.dalvario.common.R;
import com.dalvario.common.rxutil2.scheduler.RxScheduler;
import com.dalvario.common.rxutil2.scheduler.task.RxTask;
import com.dalvario.common.wxapi.WXShare;

import java.util.concurrent.ExecutionException;

import io.reactivex.disposables.Disposable;

public class ShareHelper {
    private WXShare wxShare;
    private Context context;
    private String shareText;
    private Activity activity;
    /**
     * Holds the subscription of the latest share task. A second share started before the first
     * finishes replaces it, so dispose reaches only the newer one.
     */
    private Disposable disposable;

    public ShareHelper(Context context,Activity activity) {
        this.context = context;
        this.activity = activity;
        StringUtil.isBlank(shareText);
        initWxShare(context);
    }

    /**
     * Does nothing when no task has started or it is already disposed, so repeated calls are
     * harmless.
     */
    public void dispose(){
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void initWxShare(Context context) {
        wxShare = new WXShare(context);
    }

    public boolean shareToSession(String url,String title,String description,String imgUrl) {
        // Returns false without sharing when the package is missing. True means the share was
        // started, not that it succeeded, since the outcome arrives later as a toast.
        if (AppInstallChecker.isInstalled(context, "com.tencent.mm")) {
            sendToSession(url,title,description,imgUrl);
            return true;
        } else {
            return false;
        }
    }

    public boolean shareToTimeline(String url,String title,String description,String imgUrl) {
        if (AppInstallChecker.isInstalled(context, "com.tencent.mm")) {
            sendToTimeline(url,title,description,imgUrl);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Blocks until Glide has downloaded the image and center-cropped it to 500x500, so it has to
     * run off the main thread. It returns null when loading fails or is interrupted.
     */
    public Bitmap fetchBitmap(String imgUrl) {
        Bitmap bitmap = null;
        try {
            bitmap = Glide.with(context).load(imgUrl)
                    .asBitmap()
                    .centerCrop()
                    .into(500, 500)
                    .get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void sendToSession(final String url, final String title, final String description, String imageUrl) {
        // imageUrl is handed to the task and comes back as s in doInBackground.
        disposable = RxScheduler.execute(new RxTask<String, Bitmap>(imageUrl) {
                                             @Override
                                             public Bitmap doInBackground(String s) {
                                                 return ShareHelper.this.fetchBitmap(s);
                                             }

                                             @Override
                                             public void onSuccess(Bitmap bitmap) {
                                                 // Receives the bitmap returned by doInBackground,
                                                 // which is null when the download failed.
                                                 shareBitmap(bitmap);
                                             }

                                             public void shareBitmap(Bitmap bitmap) {
                                                 Bitmap scaledBitmap = null;
                                                 if (bitmap != null) {
                                                     scaledBitmap = scaleBitmap(bitmap);
                                                 } else {
                                                     // With a null bitmap the share still goes out, using
                                                     // the xsg_ic drawable decoded at full size and not
                                                     // scaled.
                                                     scaledBitmap = BitmapFactory.decodeResource(
                                                             context.getResources(), R.drawable.xsg_ic);
                                                 }
                                                 // false is the only argument that differs from
                                                 // sendToTimeline, which passes true.
                                                 wxShare.share(false, url, title, description,
                                                         scaledBitmap,new WXShare.ShareCallback(){

                                                             @Override
                                                             public void onResult(int code, String msg) {
                                                                 // Code 0 shows 分享成功 and -1 shows 分享失败; other codes
                                                                 // show no toast.
                                                                 switch (code) {
                                                                     case 0:
                                                                         ToastHelper.showToast("分享成功");
                                                                         break;
                                                                     case -1:
                                                                         ToastHelper.showToast("分享失败");
                                                                         break;
                                                                 }
                                                                 // Releases the task's subscription once the share
                                                                 // has reported back, whatever the result.
                                                                 ShareHelper.this.dispose();
                                                             }
                                                         });
                                             }
                                         }
        );
    }

    private void sendToTimeline(final String url, final String title, final String description, String imageUrl) {
        // Same flow as sendToSession, except that share receives true.
        disposable = RxScheduler.execute(new RxTask<String, Bitmap>(imageUrl) {
               @Override
               public Bitmap doInBackground(String s) {
                   return ShareHelper.this.fetchBitmap(s);
               }
               @Override
               public void onSuccess(Bitmap bitmap) {
                   shareBitmap(bitmap);
               }

               public void shareBitmap(Bitmap bitmap) {
                   Bitmap scaledBitmap = null;
                   if (bitmap != null) {
                       scaledBitmap = scaleBitmap(bitmap);
                   } else {
                       scaledBitmap = BitmapFactory.decodeResource(
                               context.getResources(), R.drawable.xsg_ic);
                   }
                   wxShare.share(true, url, title, description, scaledBitmap,new WXShare.ShareCallback() {
                               @Override
                               public void onResult(int code, String msg) {
                                   switch (code) {
                                       case 0:
                                           ToastHelper.showToast("分享成功");
                                           break;
                                       case -1:
                                           ToastHelper.showToast("分享失败");
                                           break;
                                   }
                                   ShareHelper.this.dispose();
                               }
                           });

               }
           }
        );
    }

    /**
     * Stretches any bitmap to exactly 99x99, ignoring its aspect ratio. A 500x500 input scales by
     * 0.198 on both axes; a 400x200 input scales by 0.2475 and 0.495.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        int scaledWidth = 99;
        int scaledHeight = 99;
        float scaleWidth = ((float) scaledWidth) / originalWidth;
        float scalHeigth = ((float) scaledHeight) / originalHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scalHeigth);
        // The last argument turns on filtering, which gives smoother downscaling.
        return Bitmap.createBitmap(bitmap, 0, 0, originalWidth, originalHeight, matrix, true);
    }
}
