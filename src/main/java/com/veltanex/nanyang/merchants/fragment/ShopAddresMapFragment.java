/*
 * Shows a 2D AMap with a blue marker at the shop's coordinates, taken from the fragment arguments,
 * and a red marker at the device location from MapLocationProxy. The camera is centred on the
 * device. MapView lifecycle calls are forwarded, and location updates run only between onResume
 * and onPause. With no device fix, a dialog offers to locate. On confirm, location starts and a
 * handler message 200 ms later rereads the location and redraws. The marker, info window and
 * location callbacks are empty or return defaults.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.tools.MapLocationProxy;

public class ShopAddresMapFragment extends BaseHttpFragment implements AMapLocationListener,  
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,AMap.InfoWindowAdapter {
	 private MapView mapView;  
	 private AMap aMap;
	 /**
	  * lat and lng hold the device position and shopLat and shopLng the shop position; a 0 value
	  * is treated as unknown.
	  */
	 double lat;
 	 double lng;
 	 double shopLat;
	 double shopLng;
	 /**
	  * Argument keys the creator of this fragment must fill.
	  */
	 public static final String KEY_SHOPADDRES_LAT = "lat";
	 public static final String KEY_SHOPADDRES_LNG = "lng";
	 public static final String KEY_SHOPADDRES_TITLE = "title";
	 public static final String KEY_SHOPADDRESADDRES = "addres";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shop_addres_map, null);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mapView = (MapView) getView().findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		
		lat = MapLocationProxy.getInstance().getGeoLat();
		lng = MapLocationProxy.getInstance().getGeoLng();
		// getDouble returns 0.0 for a missing key, which makes addLocationMaker skip the shop
		// marker.
		shopLat =  getArguments().getDouble(KEY_SHOPADDRES_LAT);
		shopLng =  getArguments().getDouble(KEY_SHOPADDRES_LNG);
		// Either device coordinate being exactly 0 counts as no fix.
		if((lat == 0 || lng == 0) && getActivity() != null && isAdded()){
			setProgressShown(false);
			 new AlertDialog.Builder(getActivity())
             .setTitle(R.string.dialog_gps_location)
             .setPositiveButton(R.string.btn_sure,
                     leftclickListener)
             .setNegativeButton(R.string.btn_cancel, null)
             .show();
		}
		// The map is drawn even without a fix; the red marker and camera then use the stored 0
		// coordinates.
		addLocationMaker(shopLat,shopLng);
		
	}
	
	@Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        if (getActivity() != null && isAdded()) {
        	MapLocationProxy.getInstance().startLocation(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MapLocationProxy.getInstance().stopLocation();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        // A pending redraw must be dropped before mapView is nulled, because the handler calls
        // addLocationMaker, which reads mapView.
        mHandler.removeMessages(2);
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
            aMap = null;
        }
        super.onDestroyView();
    }
    
    DialogInterface.OnClickListener leftclickListener = new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int id) {
    		if (getActivity() == null || !isAdded()) {
                return;
            }
    		setProgressShown(true);
    		MapLocationProxy.getInstance().startLocation(getActivity());
    		// After 200 ms, message 2 reads whatever location the proxy holds at that moment; it
    		// does not wait for a fix.
    		mHandler.sendMessageDelayed(mHandler.obtainMessage(2), 200);
    	}
    };
    /**
     * Only message 2 is handled: it refreshes the device coordinates and redraws both markers.
     */
    private Handler mHandler = new Handler() {
    	public void dispatchMessage(Message msg) {
    		switch (msg.what) {
			case 2:
				lat = MapLocationProxy.getInstance().getGeoLat();
				lng = MapLocationProxy.getInstance().getGeoLng();
				addLocationMaker(shopLat,shopLng);
				break;
			}
    	};
    };
	
	@Override
	public void onLocationChanged(AMapLocation arg0) {

	}

	@Override
	public View getInfoContents(Marker arg0) {
		// Returning null from both adapter methods leaves the map's default info window, showing
		// the marker's title and snippet.
		return null;
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}
	
	@Override
	public void onInfoWindowClick(Marker arg0) {
		
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		// Returning false keeps the map's default marker click behaviour.
		return false;
	}
	@Override
	public void onLocationChanged(Location location) {
		
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}
	
	/**
	 * Gets the map on first use and clears it on every call, so each redraw replaces the old
	 * markers rather than adding to them.
	 */
	private void addLocationMaker(Double shopLat,Double shopLng) {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
		aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
		aMap.clear();
		if(shopLat != 0 && shopLng != 0){
			LatLng latlng = new LatLng(shopLat, shopLng);
			aMap.addMarker(new MarkerOptions()
							.position(latlng)
							.icon(BitmapDescriptorFactory
									.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
							.title(getArguments().getString(KEY_SHOPADDRES_TITLE))
							.snippet(getArguments().getString(KEY_SHOPADDRESADDRES))
							.draggable(true)).showInfoWindow();
		}
		
		LatLng latlng = new LatLng(lat, lng);
		aMap.addMarker(new MarkerOptions().position(latlng)
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).draggable(true))
				.showInfoWindow();
		
		// CameraPosition takes target, zoom, tilt and bearing: zoom 17, no tilt, bearing 30,
		// centred on the device marker.
		CameraUpdate cameraupdate = CameraUpdateFactory
				.newCameraPosition(new CameraPosition(latlng, 17, 0, 30));
		aMap.moveCamera(cameraupdate);
	}
	
}
