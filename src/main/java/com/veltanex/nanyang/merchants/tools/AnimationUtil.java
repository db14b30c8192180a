/*
 * Builds vertical slide animations of 200 ms that show or hide a header or footer view. Each moves
 * the view by 180 times the given display density in pixels, so a density of 2.0 gives 360 pixels,
 * and each call returns a new TranslateAnimation for the caller to start on its view.
 */
package com.veltanex.nanyang.merchants.tools;

import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    /**
     * Duration in milliseconds used by every animation built here.
     */
    private static long Time = 200L;
    @SuppressWarnings("unused")
    private static final String TAG = AnimationUtil.class.getSimpleName();

    public static TranslateAnimation moveToViewBottomHead(float density) {
        // Starts at the view's place and ends 180 × density pixels above it, so the view slides up
        // out of its place.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                0.0f, 0.0f,
                0.0f, -density * 180);
        mHiddenAction.setDuration(Time);
        return mHiddenAction;
    }

    public static TranslateAnimation moveToViewBottomFoot(float density) {
        // Starts 180 × density pixels below the view's place and ends at it, so the view slides up
        // into place.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                0.0f, 0.0f,
                180 * density, 0.0f);
        mHiddenAction.setDuration(Time);
        return mHiddenAction;
    }

    public static TranslateAnimation moveToViewLocationHead(float density) {
        // Starts 180 × density pixels above the view's place and ends at it;
        // moveToViewLocationFoot builds the same motion.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                0.0f, 0.0f,
                -density * 180, 0.0f);
        mHiddenAction.setDuration(Time);
        return mHiddenAction;
    }

    public static TranslateAnimation moveToViewLocationFoot(float density) {
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                0.0f, 0.0f,
                -density * 180, 0.0f);
        mHiddenAction.setDuration(Time);
        return mHiddenAction;
    }

}
