/*
 * A pull-to-refresh header that inflates a layout with a frame-animated figure and an
 * AutoPlayView, then adds it to itself. It measures the layout once at its natural size.
 * onStateChanged starts both animations at state 1 and stops them at state 0, and ignores other
 * states. It reports a 55 dp refresh height. Unlike FLowRefreshHeader it does not override
 * animateHeight, so height changes follow the inherited behaviour.
 */
package com.dalvario.common.widget.srecyclerview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.dalvario.common.R;
import com.dalvario.common.util.DimenUtil;
import com.dalvario.common.widget.srecyclerview.smartRefresh.AutoPlayView;

class SRVRefreshHeader extends AbsRefreshHeader {

    private ImageView peopleImage;
    private AnimationDrawable peopleAnim;
    private AutoPlayView playView;
    private RotateAnimation rotateUp;
    private RotateAnimation rotateDown;
    private int measuredHeight,measuredWidth;
    private boolean reset = true;


    public SRVRefreshHeader(Context context) {
        super(context);
    }

    public SRVRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SRVRefreshHeader(Context context, @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void inflateHeader() {
        View headerView =
                LayoutInflater
                        .from(getContext())
                        .inflate(
                                R.layout.common_srv_refresh_header
                                , this, false);
        // A size of 0 with UNSPECIFIED lets the header report its natural size. The measured sizes
        // then overwrite these spec values in the same fields.
        measuredWidth = MeasureSpec.makeMeasureSpec(
                0,
                MeasureSpec.UNSPECIFIED);
        measuredHeight = MeasureSpec.makeMeasureSpec(
                0,
                MeasureSpec.UNSPECIFIED);
        headerView.measure(measuredWidth, measuredHeight);
        measuredHeight = headerView.getMeasuredHeight();
        measuredWidth = headerView.getMeasuredWidth();
        playView = (AutoPlayView) headerView.findViewById(R.id.playView);
        peopleImage = (ImageView) headerView.findViewById(R.id.iv_head_people_anim);

        // The figure's image must be an AnimationDrawable for this cast.
        peopleAnim = (AnimationDrawable) peopleImage.getDrawable();
        addView(headerView);
        // Both rotate about their own centre over 200 ms and keep their end angle because of
        // fillAfter.
        rotateUp = new RotateAnimation(180.0F, 360.0F, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDown = new RotateAnimation(0.0F, 180.0F, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotateUp.setDuration(200L);
        rotateUp.setFillAfter(true);
        rotateDown.setDuration(200L);
        rotateDown.setFillAfter(true);


    }

    @Override
    public void onStateChanged(int state, int height) {
        // State 0 stops both animations and 1 starts them. Null checks let a layout without either
        // view still work.
        switch (state){
            case 0:
                reset = true;
                if (peopleAnim!=null){
                    peopleAnim.stop();
                }
                if (playView!=null){
                    playView.stopPlay();
                }
                break;
            case 1:
                if (peopleAnim!=null){
                    peopleAnim.start();
                }
                if (playView!=null){
                    playView.startPlay();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getRefreshHeight() {
        // 55 dp converted to pixels.
        return DimenUtil.dpToPx(55.0F);
    }
}
