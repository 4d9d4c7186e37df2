package com.lannebex.xsgmain.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.math.BigDecimal;

/**
 * Text view for a number (the month's hours and pay on the home tab): a new value counts up or
 * down from the one shown, keeping the new value's decimals; text that is no number is shown as is.
 */
public class NumberAnimTextView extends AppCompatTextView {
    private BigDecimal shown = BigDecimal.ZERO;
    private ValueAnimator animator;

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberString(String number) {
        if (animator != null) {
            // A count still running would go on writing the text over this one.
            animator.cancel();
        }
        final BigDecimal target;
        try {
            target = new BigDecimal(number);
        } catch (RuntimeException e) {
            setText(number);
            return;
        }
        final BigDecimal from = shown;
        // Updated before the count, so a new value arriving mid-count starts from this target, not
        // from the digits on screen.
        shown = target;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BigDecimal step = target.subtract(from).multiply(new BigDecimal(animation.getAnimatedFraction()));
                // Rounded to the target's scale: from 0 to 12.50 at fraction 0.5 shows "6.25".
                setText(from.add(step).setScale(target.scale(), BigDecimal.ROUND_HALF_UP).toPlainString());
            }
        });
        setText(number);
        animator.start();
    }
}
