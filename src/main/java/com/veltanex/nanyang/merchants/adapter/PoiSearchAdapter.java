/*
 * Binds each found place to a row. createViewHolder caches the row's three TextViews once per row,
 * and bindView fills them for the row's position from the base adapter's list. The distance is
 * computed on each bind from the point given at construction.
 */
package com.veltanex.nanyang.merchants.adapter;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.veltanex.nanyang.merchants.R;

import java.util.List;

/**
 * The places a keyword search found: name, address and distance from the point the user is at.
 */
public class PoiSearchAdapter extends BaseCommonAdapter<PoiInfo> {
	/**
	 * May be null, in which case no distance is shown.
	 */
	private final LatLng mFrom;

	public PoiSearchAdapter(Context context, List<PoiInfo> pois, LatLng from) {
		super(context, R.layout.item_poi_search, pois);
		mFrom = from;
	}

	@Override
	protected Object createViewHolder(View itemView, Object data) {
		ViewHolder holder = new ViewHolder();
		holder.name = (TextView) itemView.findViewById(R.id.poi_name);
		holder.address = (TextView) itemView.findViewById(R.id.poi_address);
		holder.distance = (TextView) itemView.findViewById(R.id.poi_distance);
		return holder;
	}

	@Override
	protected void bindView(Object viewHolder, int position, View itemView) {
		ViewHolder holder = (ViewHolder) viewHolder;
		PoiInfo poi = mListDatas.get(position);
		holder.name.setText(poi.name);
		holder.address.setText(poi.address);
		if (mFrom != null && poi.location != null) {
			float[] metres = new float[1];
			// distanceBetween writes the distance in metres into metres[0]. For example, 152.6 is
			// rounded and shown as 153m.
			Location.distanceBetween(mFrom.latitude, mFrom.longitude, poi.location.latitude, poi.location.longitude, metres);
			holder.distance.setText(Math.round(metres[0]) + "m");
		} else {
			// With no start point or no place location the text is cleared, so a recycled row
			// shows no old distance.
			holder.distance.setText("");
		}
	}

	private static class ViewHolder {
		TextView name, address, distance;
	}
}
