/*
 * Wraps Glide image loading behind a fluent Builder: callers set a URL, a target ImageView and
 * shape options, then call start to load into the view or startWithCallback to receive a Bitmap.
 * start hands the builder to a private ImageLoader whose execute checks the inputs, builds one
 * Glide request with disk caching and an optional circle or rounded-corner transform, and reports
 * the outcome to the builder's listener. startWithCallback uses only the context and URL, leaving
 * out the target, transforms and listener.
 */
package com.dalvario.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dalvario.common.R;
import com.dalvario.common.base.app.AppContext;
import com.dalvario.common.widget.glide.GlideCircleTransform;
import com.dalvario.common.widget.glide.GlideRoundTransform;

public class ImageLoader {

    private Builder builder;

    public static Builder newBuilder(Context context){
        return new Builder(context);
    }

    /**
     * Uses the application context, so the Glide request is not tied to an Activity's lifecycle.
     */
    public static Builder newDefaultBuilder(){
        return newBuilder(AppContext.getInstance().getContext());
    }

    private ImageLoader(Builder builder){
        this.builder = builder;
    }

    /**
     * Loads the URL as a Bitmap; only a successful load calls onBitmapLoaded.
     */
    public void loadInto(final BitmapCallback callback){
        Glide.with(builder.context)
                .load(builder.url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                        callback.onBitmapLoaded(resource);
                    }
                });
    }

    private void execute() {
        // A missing target, a null context or a null or empty URL fails at once through the
        // listener, and no request is started.
        if (builder.target == null || builder.context == null
                || TextUtils.isEmpty(builder.url)) {
            if (builder.listener != null) {
                builder.listener.onFailed();
            }
            return;
        }
        DrawableTypeRequest<String> bitmapTypeRequest = Glide.with
                (builder.context)
                .load(builder.url);

        if (builder.diskCache) {
            // ALL keeps both the downloaded source and the transformed result on disk.
            bitmapTypeRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
        }
        // circle wins over round when both are set. round center-crops first, so the corners are
        // cut on an image that already fills the view.
        if (builder.circle) {
            bitmapTypeRequest.transform(new GlideCircleTransform(builder.context));
        } else if (builder.round) {
            bitmapTypeRequest.transform(new CenterCrop(builder.context),
                    new GlideRoundTransform(builder.context,builder.radius));
        }
        bitmapTypeRequest.into(new GlideDrawableImageViewTarget(builder.target) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                // super puts the drawable into the ImageView before the listener is told.
                super.onResourceReady(resource, transition);
                if (builder.listener != null) {
                    builder.listener.onLoaded(resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (builder.listener != null) {
                    builder.listener.onFailed();
                }
            }
        });
    }

    public interface BitmapCallback{
        void onBitmapLoaded(Bitmap bitmap);
    }

    public static class Builder {
        /**
         * Defaults: disk cache on, no shape transform, and a corner radius of 4 passed to
         * GlideRoundTransform.
         */
        boolean diskCache = true;
        String url;
        int placeholder = R.drawable.common_post_photogra;
        int errorRes = R.drawable.common_post_photogra;
        Context context;
        boolean circle = false;
        boolean round = false;
        int radius = 4;
        LoadListener listener;
        ImageView target;

        /**
         * Package-private; builders are created through newBuilder or newDefaultBuilder.
         */
        Builder(Context context) {
            this.context = context;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setRound(boolean round){
            this.round = round;
            return this;
        }

        public Builder setRadius( int radius){
            this.radius = radius;
            return this;
        }

        public Builder setTarget(ImageView target) {
            this.target = target;
            return this;
        }

        /**
         * Each call builds a fresh ImageLoader, so one builder can be started again after its URL
         * or target changes.
         */
        public void start(){
            new ImageLoader(this).execute();
        }

        public void startWithCallback(BitmapCallback callback){
            new ImageLoader(this).loadInto(callback);
        }


        interface LoadListener {
            void onFailed();

            void onLoaded(Drawable resource);
        }
    }
}
