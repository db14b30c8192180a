/*
 * A grid that adds only the code and layout-inflation constructors to NonScrollGridView.
 */
package com.veltanex.nanyang.merchants.tools;

import android.content.Context;
import android.util.AttributeSet;

import com.veltanex.nanyang.merchants.view.NonScrollGridView;

/**
 * 秒杀记录里一单的商品网格：显示全部商品，自己不滚动
 */
public class ProductShowGridView extends NonScrollGridView {

    public ProductShowGridView(Context context) {
        super(context);
    }

    public ProductShowGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
