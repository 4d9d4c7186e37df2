/*
 * A pull-to-refresh header that inflates a layout with a frame-animated figure, an AutoPlayView
 * and a tip text. It drives its own height with one ValueAnimator. onStateChanged starts both
 * animations at state 1 and stops them at state 0. animateHeight picks start and end heights from
 * the inherited state, currentHeight and refreshHeight. When the target is the 30 dp loading
 * height, it also shows the tip and schedules a collapse to zero 1.3 s later. setTipMessage stores
 * the text and then calls finishRefresh.
 */
package com.dalvario.common.widget.srecyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvario.common.R;
import com.dalvario.common.util.DimenUtil;
import com.dalvario.common.util.StringUtil;
import com.dalvario.common.rxutil2.scheduler.RxScheduler;
import com.dalvario.common.widget.srecyclerview.smartRefresh.AutoPlayView;

import io.reactivex.functions.Consumer;

public class FLowRefreshHeader extends AbsRefreshHeader {

    private TextView tipText;
    private ImageView peopleImage;
    private AnimationDrawable peopleAnim;
    private AutoPlayView playView;
    private RotateAnimation rotateUp;
    private RotateAnimation rotateDown;
    private String tipMessage;
    private int measuredHeight,measuredWidth;
    private int startHeight;
    private int endHeight;
    private boolean reset = true;
    /**
     * 30 dp in pixels: the height the header settles at while the tip text is shown.
     */
    final int loadingHeight = DimenUtil.dpToPx(30.0F);


    public FLowRefreshHeader(Context context) {
        super(context);
    }

    public FLowRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FLowRefreshHeader(Context context, @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void inflateHeader() {
        View headerView =
                LayoutInflater
                        .from(getContext())
                        .inflate(
                                R.layout.common_flow_refresh_header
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
        tipText = (TextView) headerView.findViewById(R.id.tv_refresh_tip);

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

    @Override
    protected void animateHeight() {
        // A request that arrives while a transition runs is ignored, so the running one finishes
        // first.
        if (animator!=null&&animator.isRunning()) {
            return;
        }
        startHeight=0;
        endHeight=0;

        // State 1 goes from the current height to loadingHeight, 2 to 0, and 3 to refreshHeight.
        // State 0 goes from 0 to refreshHeight, and any other state does nothing. Example: with
        // currentHeight 120 in state 2, the height animates from 120 to 0.
        if(state==1){
            startHeight=currentHeight;
            endHeight=loadingHeight;
        }else if(state==2){
            startHeight=currentHeight;
            endHeight=0;
        }else if(state==3){
            startHeight=currentHeight;
            endHeight=refreshHeight;
        }else if(state==0){
            startHeight=0;
            endHeight=refreshHeight;
        }else {
            return;
        }

        // Created once with its listeners. Later calls only swap the values, and the listeners
        // read the endHeight field, not a captured copy.
        if (animator == null) {
            animator = ValueAnimator.ofInt(startHeight, endHeight);
            animator.setDuration(duration)
                    .setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    int value = (Integer) animation.getAnimatedValue();
                    // Each frame resizes the header to the animated value.
                    setHeight(value);
                    if (state == 2
                            || state == 0) {
                            onStateChanged(2, value);
                    }
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                    // When the run ended at zero, which is the delayed collapse or a state-2
                    // close, the tip is hidden and state is set to 1 before onFinish.
                    if(endHeight!=0){
                        onFinish();
                    }else{
                        tipText.setVisibility(View.GONE);
                        state=1;
                        onFinish();
                    }

                }
            });

        } else {
            animator.setIntValues(startHeight,endHeight);
        }

        // Only the loading-height target shows the tip. A blank tipMessage leaves the text view's
        // previous text in place.
        if(endHeight==loadingHeight){

            if(!StringUtil.isBlank(tipMessage))
                tipText.setText(tipMessage);
            tipText.setVisibility(View.VISIBLE);
            animator.start();
            // After 1.3 s collapse the tip back to zero height.
            RxScheduler.delay(1.3F, new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    // The value emitted by RxScheduler is cast to Long but not used.
                    restartAnimation((Long) o);
                }

                public void restartAnimation(Long aLong) throws Exception {
                    // Updating the fields first means the end listener sees endHeight 0 and hides
                    // the tip after this collapse.
                    startHeight=loadingHeight;
                    endHeight=0;
                    animator.setIntValues(startHeight,endHeight);
                    animator.start();

                }

            });
        }else {
            animator.start();
        }
    }

    /**
     * Stored before finishRefresh runs, so the text is already set if the loading-height branch of
     * animateHeight follows.
     */
    public void setTipMessage(String tipMessage){
        this.tipMessage = tipMessage;
        finishRefresh();
    }

}
