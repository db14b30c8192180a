// Stand-in for the Baidu map SDK's MapView (not served by a registry): draws no map. Its children,
// in order, are a plain placeholder for the map area (it shows the map's centre and zoom), a
// label where the logo sits and a label where the zoom buttons sit.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {
	private final TextView area;
	private final TextView zoom;
	private final BaiduMap map;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		area = new TextView(context);
		area.setGravity(Gravity.CENTER);
		area.setBackgroundColor(0xFFE6E6E6);
		area.setTextColor(0xFF333333);
		area.setText("Map");
		addView(area, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		TextView logo = new TextView(context);
		logo.setText("Map");
		addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
		zoom = new TextView(context);
		addView(zoom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	void show(MapStatus status) {
		area.setText(status.target == null ? "Map" : "Map " + status.target.latitude + ", " + status.target.longitude);
		zoom.setText("zoom " + status.zoom);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/**
	 * Empty here; the SDK's MapView releases its map resources on this call.
	 */
	public void onDestroy() {
	}
}
