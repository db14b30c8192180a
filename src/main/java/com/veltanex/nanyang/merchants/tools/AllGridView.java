/*
 * A NonScrollGridView with the two constructors needed from code and from XML layouts. All grid
 * behaviour comes from the parent class.
 */
package com.veltanex.nanyang.merchants.tools;

import android.content.Context;
import android.util.AttributeSet;

import com.veltanex.nanyang.merchants.view.NonScrollGridView;

/**
 * 问卷选项的网格：显示全部选项，自己不滚动
 */
public class AllGridView extends NonScrollGridView {

    public AllGridView(Context context) {
        super(context);
    }

    public AllGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
