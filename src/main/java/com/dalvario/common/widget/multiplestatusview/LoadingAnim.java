/*
 * A RelativeLayout that inflates a layout holding one ImageView and plays the AnimationDrawable
 * set as that image. startLoading looks the drawable up on its first call and keeps it, so
 * stopLoading does nothing until startLoading has run at least once.
 */
package com.dalvario.common.widget.multiplestatusview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvario.common.R;

public class LoadingAnim extends RelativeLayout {
    private ImageView imageView;
    private AnimationDrawable animation;


    public LoadingAnim(Context context) {
        super(context);
        initView(context);
    }

    public LoadingAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingAnim(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public void initView(Context context) {
        // set content
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this layout itself, so findViewById below
        // searches the newly added children.
        View view = inflater.inflate(R.layout.common_loading_view_defult, this, true);
        imageView = (ImageView) view.findViewById(R.id.iv_loading);
    }

    public void startLoading() {
        if (animation==null){
            // Cached on the first start. The layout's image must carry an AnimationDrawable,
            // because the cast expects one.
            animation = (AnimationDrawable) imageView.getDrawable();
        }
        animation.start();
    }

    public void stopLoading() {
        // Before any start the drawable has not been looked up yet, so there is nothing to stop.
        if (animation!=null) {
            animation.stop();
        }
    }

}
