/*
 * A FrameLayout that consumes every touch event while it has at least one child, so those touches
 * stop at it; with no children it returns false and the touch continues.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class EventInterceptionextendsFragment extends FrameLayout {
    private static final String TAG  = "NotifyTaskUptadeView";
    private boolean mIntercept = false;
    public EventInterceptionextendsFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(getChildCount()!=0){
            mIntercept = true;
        }else{
            mIntercept = false;
        }
        return mIntercept;
    }

    @Override
    public boolean getMeasureAllChildren() {
        return super.getMeasureAllChildren();
    }
}
