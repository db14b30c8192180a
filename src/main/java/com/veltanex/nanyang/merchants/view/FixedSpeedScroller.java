package com.veltanex.nanyang.merchants.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller whose scrolls all last the time set with setTime, whatever duration is asked for; put
 * into a ViewPager it fixes the speed of setCurrentItem.
 */
public class FixedSpeedScroller extends Scroller {

    /**
     * Milliseconds for every scroll; it is 0 until setTime is called.
     */
    private int mTime;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setTime(int time) {
        mTime = time;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The asked-for duration is ignored, so every scroll lasts mTime.
        super.startScroll(startX, startY, dx, dy, mTime);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mTime);
    }
}
