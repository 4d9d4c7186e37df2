/*
 * Shares a web page link to WeChat, either to a chat or to the timeline, through the WeChat open
 * SDK. share trims and fills in the text, builds a thumbnail through ThumbCompressor, and sends
 * the request. Exceptions thrown while building or sending are reported to the callback with state
 * -1. ShareHandler turns messages into callback results, or forwards extra data to the static
 * ShareDataListener when the message code is 99.
 */
package com.dalvario.common.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalvario.common.R;
import com.dalvario.common.util.ShareHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXShare implements IWXAPIEventHandler {

    private static ShareDataListener listener;
    Handler handler;
    private IWXAPI api;

    private String appId = "YOUR_WECHAT_APP_ID";
    private Context context;


    /**
     * 微信分享类
     */
    public WXShare(Context context) {
        this.context = context;
    }


    public void share(boolean isTimelineCb, String url, String title, String description,
                      Bitmap bmp, ShareCallback callback) {
        try {
            // A description longer than 50 characters keeps only its first 50.
            if (description != null && description.length() > 50) {
                description = description.substring(0, 50);
            }

            if (callback != null) {
                handler = new ShareHandler(callback);
            }
            // A new API instance is created and registered on every call.
            api = WXAPIFactory.createWXAPI(context, appId, true);
            api.registerApp(appId);

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            if (title != null) {
                // A null or empty title or description falls back to fixed default text.
                msg.title = title.length() > 0 ? title : "小时工";
            } else {
                msg.title = "小时工";
            }
            if (description != null) {
                msg.description = description.length() > 0 ? description : "小时工。。";
            } else {
                msg.description = "小时工。。";
            }
            Bitmap thumb = null;
            if (bmp != null) {
                // The caller's bitmap is passed with recycling on, so it is recycled and must not
                // be used after share returns.
                thumb = bmp;
                msg.thumbData = ThumbCompressor.compress(thumb, true);
            } else {
                thumb = ShareHelper.scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.xsg_ic));
                msg.thumbData = ThumbCompressor.compress(thumb, true);
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is the type followed by the current time in milliseconds, so ids
            // differ between calls made in different milliseconds.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // true picks the timeline scene; false picks a one-to-one chat session.
            req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(-1, "分享失败");
            }
        }
    }

    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

    }

    public interface ShareDataListener {
        void onData(String stringArray);
    }

    public interface ShareCallback {

        void onResult(int state, String message);

    }

    static class ShareHandler extends Handler {

        private ShareCallback callback;

        public ShareHandler(ShareCallback callback) {
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Code 99 carries a Bundle whose extraData string goes to the static listener. Any
            // other code is a share result, where 0 means success and every other value means
            // failure.
            if (msg.what == 99) {
                Bundle b = msg.getData();
                if (b != null) {
                    String extraData = b.getString("extraData");
                    if (listener != null) {

                        listener.onData(extraData);
                    }
                }

            } else {
                String message = "分享失败";
                if (msg.what == 0) {
                    message = "分享成功";
                }
                callback.onResult(msg.what, message);
            }
        }

    }


}
