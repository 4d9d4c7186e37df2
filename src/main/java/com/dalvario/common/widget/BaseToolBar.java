/*
 * Toolbar built entirely in code: a back image at the left, a title centred in the bar, and a
 * right text button hidden until text is set. The setters return this so calls can be chained. A
 * back tap goes to the listener if one is set. Otherwise it finishes the activity found by
 * unwrapping the view's context.
 */
package com.dalvario.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.common.R;

/**
 * 标题栏: 返回键, 居中标题, 右侧文字按钮. Without a back listener the back key closes the screen.
 */
public class BaseToolBar extends RelativeLayout {
    private final ImageView ivBack;
    private final TextView tvTitle;
    private final TextView tvRight;
    private OnBackClickListener backListener;
    private OnRightClickListener rightListener;

    public BaseToolBar(Context context) {
        this(context, null);
    }

    public BaseToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48dp is the minimum height. The white background applies only when no background came
        // from the layout attributes.
        setMinimumHeight(dp(48));
        if (getBackground() == null) setBackgroundResource(R.color.common_white);
        ivBack = new ImageView(context);
        ivBack.setImageResource(R.drawable.common_ic_back);
        ivBack.setScaleType(ImageView.ScaleType.CENTER);
        // A 48dp square touch target for the back icon, vertically centred at the left edge.
        LayoutParams lp = new LayoutParams(dp(48), dp(48));
        lp.addRule(CENTER_VERTICAL);
        addView(ivBack, lp);
        tvTitle = text(context, 18);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title is centred on the whole bar, so it stays in the same place whether or not the
        // right button shows.
        lp.addRule(CENTER_IN_PARENT);
        addView(tvTitle, lp);
        tvRight = text(context, 15);
        tvRight.setPadding(dp(15), dp(12), dp(15), dp(12));
        // Stays hidden until setRightText or setRightVisible(true).
        tvRight.setVisibility(GONE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(tvRight, lp);

        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onBackClick();
                } else {
                    // The view's context may be a wrapper such as a theme wrapper, so the hosting
                    // activity is searched for.
                    Activity activity = activityOf(getContext());
                    if (activity != null) activity.finish();
                }
            }
        });
        tvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) rightListener.onRightClick();
            }
        });
    }

    public BaseToolBar setTitleText(String title) {
        tvTitle.setText(title);
        return this;
    }

    public BaseToolBar setRightText(String text) {
        tvRight.setText(text);
        // Setting text also shows the button. setRightVisible(false) hides it again but keeps the
        // text.
        tvRight.setVisibility(VISIBLE);
        return this;
    }

    public BaseToolBar setRightVisible(boolean visible) {
        tvRight.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * Passing null restores the default of finishing the activity.
     */
    public BaseToolBar setOnBackClickListener(OnBackClickListener listener) {
        this.backListener = listener;
        return this;
    }

    public BaseToolBar setOnRightClickListener(OnRightClickListener listener) {
        this.rightListener = listener;
        return this;
    }

    public interface OnBackClickListener {
        void onBackClick();
    }

    public interface OnRightClickListener {
        void onRightClick();
    }

    private TextView text(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(Color.parseColor("#333333"));
        view.setGravity(Gravity.CENTER);
        view.setSingleLine();
        return view;
    }

    /**
     * Converts dp to pixels and truncates, so 48dp at density 2.0 gives 96 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private static Activity activityOf(Context context) {
        // Walks the base contexts until an Activity is found. Reaching a context that is not a
        // wrapper returns null, and then the back key does nothing.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
