/*
 * Draws one drawable twice, side by side, and scrolls the view's content sideways in an endless
 * loop to show a continuous panning picture. initImages places the copies at x 0 and x imageWidth,
 * and onDraw paints both. startPlay drives scrollTo from 0 to imageWidth over and over, and
 * stopPlay cancels the animator kept in the shared field.
 */
package com.dalvario.common.widget.srecyclerview.smartRefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dalvario.common.R;

public class AutoPlayView extends View {
    Drawable firstImage, secondImage;
    int imageWidth, imageHeight;
    ValueAnimator animator;

    public AutoPlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initImages();
    }

    /**
     * 初始化画面
     */
    private void initImages() {
        firstImage = getResources().getDrawable(R.drawable.common_refresh_city);
        imageWidth = firstImage.getMinimumWidth();
        imageHeight = firstImage.getMinimumHeight();
        firstImage.setBounds(0, 0, imageWidth, imageHeight);
        secondImage = getResources().getDrawable(R.drawable.common_refresh_city);
        // The second copy starts where the first ends. When the scroll reaches imageWidth, the
        // view looks the same as at offset 0, so the restart is not visible.
        secondImage.setBounds(imageWidth, 0, imageWidth * 2, imageHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        // The parent's spec is used only when both sizes are exact; otherwise the size is derived
        // from the drawable's width and height.
        if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(imageWidth, MeasureSpec.AT_MOST)
                    , MeasureSpec.makeMeasureSpec(imageHeight, MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        firstImage.draw(canvas);
        secondImage.draw(canvas);
    }

    /**
     * 开始动画
     */
    public void startPlay() {
        animator = ValueAnimator.ofInt(0, imageWidth);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // The offset moves one image width per 5000 ms at a steady rate; for an image 500 px wide
        // that is 100 px per second.
        animator.setDuration(5000L);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int offset = (int) animation.getAnimatedValue();
                scrollTo(offset, 0);
            }
        });
        // Each call makes a new animator without stopping the earlier one, so stopPlay should
        // run before calling this again.
        animator.start();
    }

    /**
     * 停止动画
     */
    public void stopPlay() {
        if (animator != null) {
            if (animator.isRunning() && animator.isStarted()) {
                animator.cancel();
            }
        }
    }
}
