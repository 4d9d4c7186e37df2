/*
 * Full-screen promotion dialog showing one bitmap over a backdrop, with a close button. Building
 * it with a non-null PopupCommon records that entry's id as displayed. Showing grows the image
 * from its centre while the backdrop fades in. Tapping the image opens the entry's URL in
 * WebViewActivity when its action type is "BROWSER", then closes the dialog. Closing fades the
 * backdrop out first and removes the dialog only when that fade ends.
 */
package com.lannebex.xsgmain.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lannebex.xsgmain.R;
import com.lannebex.xsgmain.bean.PopupCommon;
import com.lannebex.xsgmain.ui.web.WebViewActivity;
import com.lannebex.xsgmain.util.CommentDialogPrefs;
import com.dalvario.common.NoDoubleClickGuard;
import com.dalvario.common.base.BaseDialog;
import com.dalvario.common.util.StringUtil;

public class PromoDialog extends BaseDialog implements View.OnClickListener{

    private RelativeLayout rootLayout;
    private ImageView contentImage;
    private ImageView closeButton;

    private Bitmap bitmap;
    private PopupCommon popupCommon;
    private boolean dismissing = false;// 防止重复执行关闭动画

    public PromoDialog(Context context, PopupCommon popupCommon, Bitmap bitmap) {
        super(context, R.style.cdp_dialog);
        this.bitmap = bitmap;
        // With a null PopupCommon nothing is recorded, and a tap on the image only closes the
        // dialog.
        if (popupCommon != null) {
            this.popupCommon = popupCommon;
            // The numeric id is turned into its string form by joining it to an empty string.
            CommentDialogPrefs.recordDisplay(popupCommon.getId() + "");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.yunying_dialog;
    }

    @Override
    protected void initWidget() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_bg);
        contentImage = (ImageView) findViewById(R.id.ic_content_img);
        closeButton = (ImageView) findViewById(R.id.iv_close);
    }

    @Override
    protected void initEvent() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is set to the screen width in pixels.
        int ww = context.getResources().getDisplayMetrics().widthPixels;
        params.width = ww;
        // The dialog fills the full screen height.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        // onClick ignores the backdrop's id, so tapping around the image does not close the
        // dialog; only the close button or the image does.
        rootLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        contentImage.setOnClickListener(new NoDoubleClickGuard(new NoDoubleClickGuard.OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The WebView is opened only when the action type is exactly "BROWSER", with the
                // action value as the url.
                if(popupCommon!=null&& StringUtil.equalsNonEmpty("BROWSER",popupCommon.getActionType())){
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", popupCommon.getActionValue());
                    context.startActivity(intent);
                }
                // Closes after every tap on the image, whether or not a page was opened.
                dismiss();
            }
        }));

        // The bitmap passed to the constructor is shown as given.
        contentImage.setImageBitmap(bitmap);
    }

    @Override
    public void show() {
        super.show();

        // Scale runs from nothing to full size around the image's centre; the backdrop fades in
        // over the same 300 ms.
        ScaleAnimation anim = new ScaleAnimation(0f,1f,
                0f, 1f,
                Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);//中心缩放

        AlphaAnimation aa = new AlphaAnimation(0, 1);
        anim.setDuration(300);
        aa.setDuration(300);

        rootLayout.startAnimation(aa);
        contentImage.startAnimation(anim);
    }

    @Override
    public void dismiss() {
        if (dismissing) {
            return;
        }
        // Set before the fade starts, so repeated taps during the 400 ms start only one fade.
        dismissing = true;

        AlphaAnimation aa1 = new AlphaAnimation(1, 0);// 由不透明变为透明
        aa1.setDuration(400);// 设置动画持续时间
        // Keeps the backdrop transparent after the fade, until the dialog is actually removed.
        aa1.setFillAfter(true);// 是否保持动画 end 时的效果。Ture 即是保持
        rootLayout.startAnimation(aa1);// 执行动画

        aa1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // dismiss() here would return at once because dismissing is already true, so the
                // dialog is removed through dismissNow.
                dismissNow();
            }
        });

    }

    /**
     * Reaches the base dismiss, which the anonymous listener cannot call as super.
     */
    private void dismissNow() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_bg:
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }

    }
}
