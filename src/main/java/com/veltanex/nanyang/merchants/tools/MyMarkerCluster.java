/*
 * Groups map positions into one cluster and builds the Baidu map marker that draws it. The
 * constructor fixes a square area of gridSize pixels around the first position's screen point and
 * stores that position, and addMarker appends further positions. setpositionAndIcon must run
 * before getOptions returns anything. A single position gives a marker titled with its store
 * details; more positions give a marker at their average point, whose icon is a rendered view
 * showing the count.
 */
package com.veltanex.nanyang.merchants.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.network.response.GetPostionList;

import java.util.ArrayList;

public class MyMarkerCluster {
	private ArrayList<GetPostionList> getPostionLists;
	/**
	 * Set only by the constructor, from the first position and the projection at that moment;
	 * later markers neither move nor grow this area.
	 */
	private LatLngBounds bounds;
	private OverlayOptions options;
	private Activity activity;

	public MyMarkerCluster(Activity activity, GetPostionList getPostionList,
			Projection projection, int gridSize) {
		this.activity = activity;
		// 将LatLng转换成屏幕坐标
		Point center = projection.toScreenLocation(new LatLng(getPostionList.latBaidu, getPostionList.lonBaidu));
		// 上下左右间距偏移
		Point southwestPoint = new Point(center.x - gridSize, center.y + gridSize);
		Point northeastPoint = new Point(center.x + gridSize, center.y - gridSize);
		
		// 创建一个地理区域构造器
		bounds = new LatLngBounds.Builder().
				include(projection.fromScreenLocation(southwestPoint)).
				include(projection.fromScreenLocation(northeastPoint)).
				build();
		
		getPostionLists = new ArrayList<GetPostionList>();
		getPostionLists.add(getPostionList);
	}

	public void addMarker(GetPostionList markerOptions) {
		getPostionLists.add(markerOptions);
	}

	public void setpositionAndIcon() {
		// Never zero, because the constructor always adds the first position.
		int size = getPostionLists.size();

		if (size == 1) {
			options = new MarkerOptions().anchor(0.5f, 0.5f)
					.position(new LatLng(getPostionLists.get(0).latBaidu, getPostionLists.get(0).lonBaidu))
					.title(activity.getString(R.string.location_equNum) + getPostionLists.get(0).equNum + "\n"
									+ activity.getString(R.string.location_equModel) + getPostionLists.get(0).equModel + "\n"
									+ activity.getString(R.string.location_storename) + getPostionLists.get(0).storeName + "\n"
									+ activity.getString(R.string.location_storetel) + getPostionLists.get(0).storeTel + "\n"
									+ activity.getString(R.string.location_storeadd_lht) + getPostionLists.get(0).address + "\n"
									+ activity.getString(R.string.location_storestatus))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.da1)).draggable(true);
			return;
		}

		// The cluster is placed at the plain average of its latitudes and longitudes.
		double latSum = 0;
		double lonSum = 0;
		for (GetPostionList op : getPostionLists) {
			latSum += op.latBaidu;
			lonSum += op.lonBaidu;
		}

		// Picks the icon by tens: 2 to 9 positions use marker_cluster_10, 10 to 19 use
		// marker_cluster_20, 20 to 39 use marker_cluster_30, 40 to 49 use marker_cluster_50, and
		// 50 or more use marker_cluster_100. For example, 27 positions give 27 / 10 = 2 and so
		// marker_cluster_30.
		int iconID = size / 10;

		switch (iconID) {
		case 0:
			options = new MarkerOptions().position(
					new LatLng(latSum / size, lonSum / size)).icon(
					BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(
							size, R.drawable.marker_cluster_10))));
			return;
		case 1:
			options = new MarkerOptions().position(
					new LatLng(latSum / size, lonSum / size)).icon(
					BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(
							size, R.drawable.marker_cluster_20))));
			return;

		case 2:
			options = new MarkerOptions().position(
					new LatLng(latSum / size, lonSum / size)).icon(
					BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(
							size, R.drawable.marker_cluster_30))));
			return;

		case 3:
			options = new MarkerOptions().position(
					new LatLng(latSum / size, lonSum / size)).icon(
					BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(
							size, R.drawable.marker_cluster_30))));
			return;

		case 4:
			options = new MarkerOptions().position(
					new LatLng(latSum / size, lonSum / size)).icon(
					BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(
							size, R.drawable.marker_cluster_50))));
			return;

		default:
			options = new MarkerOptions().position(
					new LatLng(latSum / size, lonSum / size)).icon(
					BitmapDescriptorFactory.fromBitmap(getViewBitmap(getView(
							size, R.drawable.marker_cluster_100))));
			return;
		}
	}

	public LatLngBounds getBounds() {
		return bounds;
	}

	public OverlayOptions getOptions() {
		return options;
	}

	/**
	 * Inflates the cluster layout with no parent, sets the given background and shows carNum as
	 * text.
	 */
	public View getView(int carNum, int drawable) {
		View markerView = activity.getLayoutInflater().inflate(R.layout.my_car_cluster_view, null);
		TextView tv = (TextView) markerView.findViewById(R.id.my_car_num);
		RelativeLayout ll = (RelativeLayout) markerView.findViewById(R.id.my_car_bg);
		ll.setBackgroundResource(drawable);
		tv.setText(String.valueOf(carNum));
		return markerView;
	}

	public static Bitmap getViewBitmap(final View view) {
		// Measuring with UNSPECIFIED lets the view take its natural size, and the layout call then
		// gives it that size so the drawing cache has an area to draw.
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));

		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();

		final Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}
}
