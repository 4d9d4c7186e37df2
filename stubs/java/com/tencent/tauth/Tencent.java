// Plain stand-in for the QQ open SDK's com.tencent.tauth.Tencent (not served): the members the app calls.
// Sharing hands the share bundle to the QQ app (package com.tencent.mobileqq) as an ACTION_SEND intent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Starts QQ with the share parameters; without QQ installed, the listener (if any) is told the
     * share was cancelled.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).setType("text/plain")
                .putExtras(params).putExtra("appId", appId);
        try {
            activity.startActivity(intent);
            // Completes as soon as QQ starts; the SDK reports only after QQ returns a result.
            if (listener != null) listener.onComplete(params);
        } catch (Exception e) {
            if (listener != null) listener.onCancel();
        }
    }
}
