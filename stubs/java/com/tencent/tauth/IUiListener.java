// Plain stand-in for the QQ open SDK's com.tencent.tauth.IUiListener (not served): share result callback.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    /**
     * Unlike the SDK, this stub has no onError callback.
     */
    void onCancel();
}
