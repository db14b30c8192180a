/*
 * Package-level holder caching a row's six text views, a linear layout and an image.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
    TextView kucun,danjia,bianhao, shuliang,mingzi,mNoData;
    LinearLayout viewById;
    ImageView imagea;
}
