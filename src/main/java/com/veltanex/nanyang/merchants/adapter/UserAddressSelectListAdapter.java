/*
 * Lists RegionListEntity.RegionList regions by name and reports a tapped region's id and name
 * through an optional RegionCallBack. createViewHolder finds the single name view, and bindView
 * sets its text and a click listener on it. The callback can be set or replaced at any time,
 * because the listener reads the field only when a click happens.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.RegionListEntity;

import java.util.List;

public class UserAddressSelectListAdapter<T> extends BaseCommonAdapter<T> {

    private List<T> result;
    private RegionCallBack regionCallBack;

    public void setRegionCallBack(RegionCallBack regionCallBack) {
        this.regionCallBack = regionCallBack;
    }

    public UserAddressSelectListAdapter(Context context, List<T> array) {
        super(context, R.layout.user_address_select_list_items, array);
        result = array;
    }

    /**
     * Uses the given row layout instead of the default one.
     */
    public UserAddressSelectListAdapter(Context context, int resourceId, List<T> array) {
        super(context, resourceId, array);
        result = array;
    }

    @Override
    protected Object createViewHolder(View contentView, Object viewHolderclass) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.nameText = (TextView) contentView.findViewById(R.id.region_name_text);
        return viewHolder;
    }

    @Override
    protected void bindView(Object viewHolderclass, int position, View convertView) {
        // Elements must be RegionList instances; the final local lets the click listener below
        // report the region bound at this position.
        final  RegionListEntity.RegionList regionList = (RegionListEntity.RegionList) result.get(position);
        ViewHolder viewHolder = (ViewHolder) viewHolderclass;
        viewHolder.nameText.setText(regionList.name);
        viewHolder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, taps are ignored instead of throwing.
                if (regionCallBack != null) {
                    regionCallBack.regionClick(regionList.id, regionList.name);
                }
            }
        });
    }

    /**
     * regionClick receives the id and name fields of the tapped RegionList, in that order.
     */
    public interface RegionCallBack {
        void regionClick(String id, String name);
    }

    private class ViewHolder {
        public TextView nameText;
    }

}
