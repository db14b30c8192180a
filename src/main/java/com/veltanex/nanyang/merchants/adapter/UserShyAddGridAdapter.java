/*
 * Feeds a grid of named items from the UserShyAdd response: each cell shows the item's name, and
 * tapping it opens the goods web page with the item's id and link. createViewHolder caches the
 * cell's views on the view's tag, and bindView fills them from the list element at the given
 * position and sets the tap handler.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.activity.WebViewGoods;
import com.veltanex.nanyang.merchants.network.response.UserShyAddEntity;

import java.util.List;

public class UserShyAddGridAdapter<T> extends BaseCommonAdapter<T> {
    /**
     * Must contain only UserShyAddList elements, because bindView casts each one to that type.
     */
    private List<T> smokeinfo;

    private Context mContext;
    public UserShyAddGridAdapter(Context context, List<T> list) {
        super(context, R.layout.user_home_grid_dz_shyadd, list);
        this.smokeinfo = list;
        this.mContext = context;
    }


    @Override
    protected Object createViewHolder(View convertView, Object item) {
        SmokeInfoHolder viewHolder = new SmokeInfoHolder();
        viewHolder.FrameLayout = (FrameLayout) convertView.findViewById(R.id.framelayout_goods);
        viewHolder.SmokeImg = (ImageView) convertView.findViewById(R.id.smoke_img);
        viewHolder.name = (TextView) convertView.findViewById(R.id.name);
        convertView.setTag(viewHolder);

        return viewHolder;
    }

    @Override
    protected void bindView(Object viewHolder, int position, View convertView) {
        // Declared final so the tap listener below captures this position's item rather than
        // re-reading the list later.
        final UserShyAddEntity.UserShyAddList mSmokeinfo = (UserShyAddEntity.UserShyAddList) smokeinfo.get(position);
        SmokeInfoHolder smokeinfoHolder = (SmokeInfoHolder) viewHolder;

        if (TextUtils.isEmpty(""+mSmokeinfo.name)) {
            mSmokeinfo.name = "";
        }
        smokeinfoHolder.name.setText(mSmokeinfo.name);
        // The listener is replaced on every bind, so a recycled cell always opens the item it
        // currently shows.
        smokeinfoHolder.FrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentgoods = new Intent(mContext, WebViewGoods.class);
                // The id and link address are passed under the keys WebViewGoods defines.
                intentgoods.putExtra(WebViewGoods.KEY_WEBVIEW_SMOKEID,mSmokeinfo.id);
                intentgoods.putExtra(WebViewGoods.KEY_WEBVIEW_URL,mSmokeinfo.linkAddr);
                mContext.startActivity(intentgoods);
                // The cast requires the adapter's context to be an Activity; the transition is set
                // right after startActivity so it applies to that launch.
                Activity activity = (Activity) mContext;
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.in_to_left);
            }
        });
    }


    private class SmokeInfoHolder {
        ImageView SmokeHot, SmokeImg;
        TextView SmokePrice,name;
        FrameLayout FrameLayout;
    }
}
