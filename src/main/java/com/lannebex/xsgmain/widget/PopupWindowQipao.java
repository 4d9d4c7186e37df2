/*
 * Speech-bubble popup around one clickable TextView, sized to its content. The setters return the
 * popup, so a message, a click listener, click-dismiss behaviour and a timed dismissal can be
 * chained before a show method. Each show method picks a bubble background, measures the content
 * to learn its size before it is laid out, and turns that size into offsets for showAt, centring
 * the bubble under or over the anchor or shifting it right. Closing the bubble also cancels any
 * pending timed dismissal.
 */
package com.lannebex.xsgmain.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannebex.xsgmain.R;
import com.dalvario.common.rxutil2.scheduler.RxScheduler;

import io.reactivex.functions.Consumer;

public class PopupWindowQipao extends BasePopup {

    private TextView messageView;

    /**
     * Pending timed dismissal, cancelled when a new one is scheduled or the bubble closes.
     */
    private io.reactivex.disposables.Disposable delayDisposable;


    private QipaoClickListener clickListener;

    private boolean dismissOnClick = true;// 点击后是否自动隐藏气泡

    public PopupWindowQipao(Context context) {
        super(context, R.layout.xsg_qipao_layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Only one timer is kept: an earlier pending one is disposed before the new delay starts.
     */
    public PopupWindowQipao scheduleDismiss(long delaySeconds) {
        if (delayDisposable != null && !delayDisposable.isDisposed()) {
            delayDisposable.dispose();
        }
        delayDisposable = RxScheduler.delay(delaySeconds, new Consumer<Long>() {
            @Override
            public void accept(Long notUsed) throws Exception {
                PopupWindowQipao.this.dismiss();
            }
        });
        return this;
    }

    public PopupWindowQipao setClickListener(QipaoClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public PopupWindowQipao setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
        return this;
    }

    public PopupWindowQipao setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    @Override
    protected void initViews() {
        // Runs from the BasePopup constructor, so the view is ready for setMessage once the popup
        // is built.
        messageView = (TextView) contentView.findViewById(R.id.tvQipao);
    }

    @Override
    protected void bindListeners() {
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first; the bubble closes only when dismissOnClick is still
                // true.
                if(clickListener!=null){
                    clickListener.onQipaoClick();
                }
                if(dismissOnClick){
                    dismiss();
                }
            }
        });
    }


    /**
     * 文字居中
     */
    public void showAtBottomCenter(View anchorView, int offsetX, int offsetY) {
        messageView.setBackgroundResource(R.drawable.xsg_qipao_center_bottom);
        messageView.setGravity(Gravity.CENTER);
        // The content has not been laid out yet, so it is measured without limits to learn its
        // natural width.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = getContentView().getMeasuredWidth();
        // Centres the bubble under the anchor, e.g. anchor 200 wide and bubble 120 gives 100 - 60
        // = 40 plus offsetX.
        showAt(anchorView, anchorView.getWidth() / 2 - w / 2 + offsetX, offsetY);
    }

    /**
     * 靠右
     */
    public void showAtRightBottom(View anchorView, int offsetX, int offsetY) {
        messageView.setBackgroundResource(R.drawable.xsg_qipao_right_bottom);
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = getContentView().getMeasuredWidth();
        // Puts the bubble's right edge at one and a half anchor widths, e.g. anchor 200 and bubble
        // 120 gives 300 - 120 = 180.
        showAt(anchorView, anchorView.getWidth() / 2 * 3 - w + offsetX, offsetY);
    }

    /**
     * 在anchorView上方，文字居中
     */
    public void showAtTopCenter(View anchorView, int offsetX, int offsetY) {
        messageView.setBackgroundResource(R.drawable.xsg_qipao_center_top);
        messageView.setGravity(Gravity.CENTER);
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = getContentView().getMeasuredWidth();
        int h = getContentView().getMeasuredHeight();
        // A drop-down sits below the anchor, so moving up by the anchor height plus the bubble
        // height places it above; offsetY moves it further up, e.g. 80 + 60 + 10 gives -150.
        showAt(anchorView, anchorView.getWidth() / 2 - w / 2 + offsetX, -(anchorView.getHeight() + h + offsetY));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (delayDisposable != null && !delayDisposable.isDisposed()) {
            delayDisposable.dispose();
        }
    }

    public interface QipaoClickListener{
        void onQipaoClick();
    }
}
