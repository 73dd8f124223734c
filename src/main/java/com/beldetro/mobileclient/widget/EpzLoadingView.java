/*
 * Frame view that plays a frame-by-frame loading animation whenever it is visible. The constructor
 * sets the chosen animation resource as the image view's background and keeps the resulting
 * AnimationDrawable. onAttachedToWindow and setVisibility then start or stop it through two
 * helpers, each guarded by isRunning.
 */
package com.beldetro.mobileclient.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.beldetro.mobileclient.R;

/**
 * 加载控件
 */
public class EpzLoadingView extends FrameLayout {

    private int animationRes;
    private ImageView imageView;
    private AnimationDrawable animation;

    public EpzLoadingView(Context context) {
        this(context, null);
    }

    public EpzLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EpzLoadingView);
        // Falls back to the bundled loading animation. Any resource given must produce an
        // AnimationDrawable background, or the cast below fails.
        animationRes = ta.getResourceId(R.styleable.EpzLoadingView_loadingAnimation, R.anim.epz_loading_animation);
        ta.recycle();

        LayoutInflater.from(context).inflate(R.layout.epz_loading_view, this, true);

        imageView = (ImageView) findViewById(R.id.id_loading_imageview);
        imageView.setBackgroundResource(animationRes);

        animation = (AnimationDrawable) imageView.getBackground();
    }

    /**
     * A view shown from the start of its layout plays once attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            startAnimation();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Any value other than VISIBLE, that is INVISIBLE or GONE, stops playback.
        if(visibility == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    /**
     * Checks isRunning, so repeated calls leave a running animation alone. This is separate from
     * View.startAnimation(Animation), which takes an argument.
     */
    public void startAnimation() {
        if(!animation.isRunning()) {
            animation.start();
        }
    }

    public void stopAnimation() {
        if(animation.isRunning()) {
            animation.stop();
        }
    }
}
