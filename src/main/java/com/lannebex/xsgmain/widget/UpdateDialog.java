/*
 * Full-screen dialog announcing a new app version from an UpdateInfo, with update and cancel
 * buttons. When the update is mandatory, the cancel button is hidden, the dialog stays open after
 * update is tapped, and the back key closes it and also finishes the owning activity if there is
 * one. Each button tap is recorded with EventTracker before it acts. The update button starts
 * downloading downloadUrl through UpdateDownloader.
 */
package com.lannebex.xsgmain.widget;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lannebex.xsgmain.R;
import com.lannebex.xsgmain.bean.UpdateInfo;
import com.lannebex.xsgmain.util.UpdateDownloader;
import com.dalvario.common.base.BaseDialog;
import com.dalvario.common.rxutil2.scheduler.RxScheduler;
import com.dalvario.common.rxutil2.scheduler.task.ValueObserver;
import com.dalvario.common.util.StringUtil;
import com.dalvario.common.util.ToastHelper;
import com.dalvario.lib_sensors.EventTracker;

public class UpdateDialog extends BaseDialog implements View.OnClickListener {

    private TextView updateButton,cancelButton,versionText,contentText;
    private io.reactivex.disposables.Disposable disposable;

    private Context ownerContext;
    private UpdateInfo updateInfo;


    public UpdateDialog(Context context, UpdateInfo updateInfo) {
        super(context, R.style.currency_dialog);
        // Kept to read screen size, to start the download and to finish the activity on back.
        this.ownerContext = context;
        this.updateInfo = updateInfo;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_backup_notice;
    }

    @Override
    protected void initWidget() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width and height are set to the full screen size in pixels.
        int ww = ownerContext.getResources().getDisplayMetrics().widthPixels;
        int hh = ownerContext.getResources().getDisplayMetrics().heightPixels;
        params.width = ww;
        params.height = hh;
        window.setAttributes(params);

        updateButton = (TextView) findView(R.id.tv_update);
        cancelButton = (TextView) findView(R.id.tv_cancle);
        versionText = (TextView) findView(R.id.tv_version);
        contentText = (TextView) findView(R.id.tv_content);

        if(updateInfo.isMandatory){//强制更新时隐藏取消按钮
            cancelButton.setVisibility(View.GONE);
        }

        // The label shows a fixed prefix followed by appVersion.
        versionText.setText("发现新版本V"+updateInfo.appVersion);
        contentText.setText(updateInfo.content);
    }

    @Override
    protected void initEvent() {
        updateButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                // The tracked name tells a skipped optional update apart from the update taps.
                EventTracker.trackClick("官方升级弹窗-下次再说");
                dismiss();
                break;
            case R.id.tv_update:

                // Mandatory and optional updates are tracked under different names.
                if (updateInfo.isMandatory) {
                    EventTracker.trackClick("强制升级弹窗-立即更新");
                } else {
                    EventTracker.trackClick("官方升级弹窗-立即更新");
                }

                downloadApk(updateInfo.downloadUrl);
                // The dialog is closed right after starting the download, unless the update is
                // mandatory.
                if (!updateInfo.isMandatory) {
                    dismiss();
                }
                break;
        }
    }

    public void downloadApk(String downloadUrl){
        // A blank URL shows an error toast and starts nothing, and the dialog closes anyway when
        // the update is optional.
        if(StringUtil.isBlank(downloadUrl)){
            ToastHelper.showToast("解析url失败");
            return;
        }
        // The URL is handed to RxScheduler.execute inside a ValueObserver and comes back in
        // onValue, where a toast is shown and UpdateDownloader starts the download with the app
        // icon.
        disposable = RxScheduler.execute(new ValueObserver<String>(downloadUrl) {
            @Override
            public void onValue(String downloadUrl) {
                ToastHelper.showToast("新版本小时工下载中...");
                UpdateDownloader.getInstance().downloadApk(ownerContext, downloadUrl, R.mipmap.xsg_icon);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For an optional update the back key is left to the default handling.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // With a mandatory update the back key closes the dialog and finishes the owning
            // activity if there is one, instead of only closing.
            if(updateInfo.isMandatory){
                dismiss();
                if(ownerContext instanceof Activity){
                    ((Activity) ownerContext).finish();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
