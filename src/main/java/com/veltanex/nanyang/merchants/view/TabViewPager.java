package com.veltanex.nanyang.merchants.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The main screen's pager: its pages change only through the bottom tabs, so swiping is off.
 */
public class TabViewPager extends NoScrollViewPager {

    /**
     * Swiping stays off through NoScrollViewPager; setCurrentItem still changes the page.
     */
    public TabViewPager(Context context) {
        super(context);
    }

    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
