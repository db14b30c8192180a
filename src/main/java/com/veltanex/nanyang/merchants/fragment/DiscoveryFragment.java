/*
 * Shows red packets near the user on an AMap 2D map and opens a packet page when one of their
 * markers is tapped. Each time the fragment is selected, or the string "packet" arrives on the
 * default EventBus, the current location is posted to the nearby-packets endpoint. On success the
 * packet list is replaced and updateMaker redraws the markers from it. The list is the shared
 * state here: it decides whether a progress indicator is shown, where the camera is centered, and,
 * in getUId, which user id a tapped marker resolves to by matching coordinates. The fragment's
 * lifecycle callbacks pass on to the MapView.
 */
package com.veltanex.nanyang.merchants.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.veltanex.nanyang.merchants.activity.GeneralSubActivity;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.network.response.NearByPacketsEntity;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.MapLocationProxy;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoveryFragment extends BaseHttpFragment implements AMap.OnMarkerClickListener {

    /**
     * String event that makes onEvent refetch nearby packets without showing progress.
     */
    public static final String EVENT_PAKET = "packet";
    private MapView mapView;
    private AMap aMap;
    /**
     * Packets from the last successful response; updateMaker draws markers from it and getUId
     * searches it, so marker positions and this list must stay in step.
     */
    private List<NearByPacketsEntity.NearByPacket> nearByPackets = new ArrayList<NearByPacketsEntity.NearByPacket>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens on every view creation but unregistration only in onDestroy, so the
        // check prevents a second registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.fragment_discovery, null);
        mapView = (MapView) view.findViewById(R.id.map);
        // MapView must receive onCreate before it is used; the saved state is passed through so
        // the map can restore itself.
        mapView.onCreate(savedInstanceState);
        return view;
    }

    /**
     * EventBus calls this for any String posted on the default bus; only EVENT_PAKET leads to a
     * refresh, and that refresh shows no progress.
     */
    public void onEvent(String string) {
        if (string.equals(EVENT_PAKET)) {
            requestNetwork(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();
        // Progress is shown only while the list is still empty, on first load; later selections
        // refresh in the background with the old markers still visible.
        requestNetwork(nearByPackets.size() <= 0);
    }

    private void requestNetwork(boolean showPrg) {

        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("lng", String.valueOf(MapLocationProxy.getInstance().getGeoLng()));
        requestParams.put("lat", String.valueOf(MapLocationProxy.getInstance().getGeoLat()));
        requestHttpPost(Protocol.ProtocolType.NEARBY_PACKETS, requestParams, NearByPacketsEntity.class);
        D.loge("show prg:" + showPrg);
        setProgressShown(showPrg);
    }

    private void cameraMap(LatLng item) {
        if (aMap == null)
            aMap = mapView.getMap();

        // CameraPosition arguments are target, zoom 20 (very close), tilt 0 and bearing 5.
        CameraUpdate camera = CameraUpdateFactory.newCameraPosition(new CameraPosition(item, 20, 0, 5));
        aMap.moveCamera(camera);
    }

    private void updateMaker() {
        if (mapView != null) {
            // The map and the marker-click listener are set up together the first time markers are
            // drawn.
            if (aMap == null) {
                aMap = mapView.getMap();
                aMap.setOnMarkerClickListener(this);
            }

            aMap.getUiSettings().setScaleControlsEnabled(true);

            // Removes every earlier marker so a refresh does not stack duplicates on top of old
            // ones.
            aMap.clear();

            // With packets, the camera centers on the first packet and the user's location gets
            // only a green marker; with none, the camera centers on the user's green marker.
            if (nearByPackets.size() > 0) {
                NearByPacketsEntity.NearByPacket entity = nearByPackets.get(0);
                LatLng latlng = new LatLng(entity.lat, entity.lng);
                cameraMap(latlng);

                // 绘制用户所在位置
                LatLng latlngLocation = new LatLng(MapLocationProxy.getInstance().getGeoLat(), MapLocationProxy.getInstance().getGeoLng());
                Marker locationMarker = aMap.addMarker(new MarkerOptions().position(latlngLocation).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                locationMarker.showInfoWindow();

            } else {
                LatLng latlng = new LatLng(MapLocationProxy.getInstance().getGeoLat(), MapLocationProxy.getInstance().getGeoLng());
                Marker locationMarker = aMap.addMarker(new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                locationMarker.showInfoWindow();
                cameraMap(latlng);
            }

            // Each packet gets a red marker at its exact coordinates, which getUId later matches
            // against the tapped position.
            for (NearByPacketsEntity.NearByPacket item : nearByPackets) {
                LatLng latlng = new LatLng(item.lat, item.lng);
                D.loge("lat:" + latlng.latitude + ",lng:" + latlng.longitude);

                Marker locationMarker = aMap.addMarker(new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_red)));
                locationMarker.showInfoWindow();
            }
        }
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);

        NearByPacketsEntity entity = (NearByPacketsEntity) responseObj;
        // Only success == 1 replaces the list and redraws; any other value leaves the list and
        // markers as they were.
        if (entity.success == 1) {
            nearByPackets.clear();
            nearByPackets.addAll(entity.result);
            updateMaker();
        } else {

            String msg = entity.message;
            if (TextUtils.isEmpty(msg)) {
                msg = getString(R.string.common_network_error);
            }
        }

    }

    @Override
    public boolean onMarkerClick(Marker arg0) {
        D.loge("onMarkerClick lat:" + arg0.getPosition().latitude + ",lng:" + arg0.getPosition().longitude);
        long userId = 0;
        userId = getUId(arg0.getPosition());
        if (userId > 0) {
            // The tap can arrive after the fragment has been detached, and the Intent needs a live
            // Activity.
            if (getActivity() == null || !isAdded()) {
                return false;
            }

            // The packet page opens only when moveToLoginActivity returns false.
            if (!UiUtils.moveToLoginActivity(getActivity())) {
                // The extras pass GeneralSubActivity a title, the name of the fragment class to
                // host, and the packet owner's user id.
                Intent intent = new Intent(getActivity(), GeneralSubActivity.class);
                intent.putExtra("key_title", getString(R.string.title_rob_redpacket));
                intent.putExtra("key_class", PacketResultFragment.class.getName());
                intent.putExtra("user_id", userId);
                UiUtils.startActivity(getActivity(), intent);
            }
        }

        return false;
    }

    /**
     * Linear search by exact LatLng equality. The first match wins, so two packets at identical
     * coordinates resolve to the earlier one, and 0 is returned when nothing matches. Building the
     * LatLng the same way as in updateMaker makes the comparison see the same values as the
     * marker.
     */
    private long getUId(LatLng latlng) {
        long userId = 0;
        for (NearByPacketsEntity.NearByPacket item : nearByPackets) {

            LatLng l = new LatLng(item.lat, item.lng);
            if (l.equals(latlng)) {
                userId = item.userId;
                break;
            }
        }
        return userId;
    }
}
