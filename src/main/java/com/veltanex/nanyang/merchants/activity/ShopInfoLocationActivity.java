/*
 * Lets a merchant pick and save the shop's map location. onCreate reads any saved coordinate from
 * the intent, then initLocation starts a location client whose first fix centres the map, creates
 * the GeoCoder and starts listening to the search box. From then on, each finished map drag
 * reverse-geocodes the new centre, and each reverse-geocode result rebinds the confirm button so
 * that it posts that coordinate; tapping a POI search result posts its coordinate at once. The
 * isInit flag, fixed in onCreate, decides whether requestNetwork uses the first-save or the update
 * endpoint, and onHttpSuccess picks the next screen from the FINISH_TARGET extra.
 */
package com.veltanex.nanyang.merchants.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.veltanex.nanyang.merchants.R;
import com.veltanex.nanyang.merchants.adapter.PoiSearchAdapter;
import com.veltanex.nanyang.merchants.bean.WebView;
import com.veltanex.nanyang.merchants.network.Protocol;
import com.veltanex.nanyang.merchants.permission.PermissionActivity;
import com.veltanex.nanyang.merchants.permission.PermissionsChecker;
import com.veltanex.nanyang.merchants.tools.D;
import com.veltanex.nanyang.merchants.tools.PreferenceSettings;
import com.veltanex.nanyang.merchants.tools.UiUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class ShopInfoLocationActivity extends BaseHttpActivity implements BDLocationListener, OnGetGeoCoderResultListener, BaiduMap.OnMapStatusChangeListener, TextWatcher {
    // UI相关
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;

    /**
     * While true, the next location fix recentres the map and sets up geocoding and search; the
     * locate button sets it back to true.
     */
    private boolean isFirstLoc = true;// 是否首次定位
    private boolean isFirstLoc1 = true;// 是否首次定位
    /**
     * True when the intent carried no usable coordinate, so the save goes to INITLOCATION; false
     * selects UPDATESOTRELOCATION. Only onCreate changes it.
     */
    private boolean isInit = true;

    /**
     * City from the first fix; it scopes every POI keyword search.
     */
    private String city;
    /**
     * Centre chosen at the first fix; it is also handed to PoiSearchAdapter with each result list.
     */
    private LatLng locationLatLng;
    private RelativeLayout topRL;
    private EditText searchAddress;
    private ListView searchPois;
    /**
     * Created at the first fix, so it stays null until then; the map-drag handler checks for that.
     */
    private GeoCoder geoCoder;
    private TextView sureLocation;
    /**
     * Saved coordinate parsed from the intent. Both stay 0 when none was given, which makes
     * onReceiveLocation use the device fix instead.
     */
    private double lat;
    private double lng;
    private ImageView location;
    LatLng latlngs;

    //Android 6.0新增权限自动检测
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    // 所需的全部权限
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION};
    private static final int REQUEST_CODE = 0; // 请求码


    public static final String FINISH_TARGET = "FINISH_TARGET";//销毁activity特殊对象
    public static final String TO_MAIN_PAGE = "TO_MAIN_PAGE";//销毁activity界面跳去首页
    public static final String TO_SHOP_INFO = "TO_SHOP_INFO";//销毁activity界面跳去店铺信息页


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The map SDK is initialised before setContentView inflates the layout that holds the
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_shopinfo_location);
        ((TextView) findViewById(R.id.tv_shop_name)).setText(PreferenceSettings.getSettingString(getActivity(), PreferenceSettings.SettingsField.CUSTOMER_NAME, ""));

        // This is only a hint; the location request still starts without WiFi or GPS.
        if (!UiUtils.isOpenWifi(getActivity()) && !UiUtils.isGPSEnabled(getActivity())) {
            UiUtils.showCrouton(getActivity(), "请打开WiFi和GPS以提高定位精确度");
        }

        initView();
        // A saved coordinate counts only when both extras are non-empty and neither is the text
        // "0.0". For example, lat "30.5" and lng "114.3" give lat=30.5, lng=114.3 and
        // isInit=false, and label the button "重新定位"; a missing lng leaves isInit true. A
        // non-numeric string makes Double.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("lat")) && !TextUtils.isEmpty(getIntent().getStringExtra("lng")) && !TextUtils.equals(getIntent().getStringExtra("lat"), "0.0") && !TextUtils.equals(getIntent().getStringExtra("lng"), "0.0")) {
            lat = Double.valueOf(getIntent().getStringExtra("lat"));
            lng = Double.valueOf(getIntent().getStringExtra("lng"));
            isInit = false;
            sureLocation.setText("重新定位");
        } else {
            sureLocation.setText("保存定位");
        }
        setActionBarTitle(getString(R.string.user_fill_info_location));
        // 定位初始化
        initLocation();
    }

    private void initView() {

        topRL = (RelativeLayout) findViewById(R.id.main_top_RL);
        searchAddress = (EditText) findViewById(R.id.main_search_address);
        searchPois = (ListView) findViewById(R.id.main_search_pois);
        sureLocation = (TextView) findViewById(R.id.sure_text);
        location = (ImageView) findViewById(R.id.activity_shopinfo_location_img);
        mMapView = (MapView) findViewById(R.id.main_bdmap);
        mBaiduMap = mMapView.getMap();
    }

    private void initLocation() {
        // The map is set up and its status listener registered before the client starts delivering
        // fixes.
        setUserMapCenter();
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");// 设置坐标类型
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        //可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        // A 1000 ms scan span asks for a fix about every second. Each fix refreshes the location
        // dot, but only a fix with isFirstLoc set recentres the map.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();

        // Re-arms isFirstLoc so the next fix recentres the map; a saved intent coordinate still
        // wins over the device position.
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirstLoc = true;
                mLocClient.start();
            }
        });
    }

    private void setUserMapCenter() {

        // Zoom 11 is only the starting view; the first fix animates to zoom 18.
        MapStatus mMapStatus = new MapStatus.Builder().zoom(11).build();

        // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        // 改变地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        mBaiduMap.setOnMapStatusChangeListener(this);

        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mMapView.removeViewAt(2);
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
    }


    /**
     * The boxed Doubles become text through Double.toString, so 30.5 is sent as "30.5". The
     * storeId comes from the "id" extra.
     */
    private void requestNetwork(Double lat, Double lng) {
        HashMap<String, String> requestParams = new HashMap<>();

        requestParams.put("storeId", getIntent().getStringExtra("id"));
        // The two endpoints use different key case: "Lat"/"Lng" for the first save and "lat"/"lng"
        // for an update.
        if (isInit) {
            requestParams.put("Lat", lat + "");
            requestParams.put("Lng", lng + "");
            requestHttpPost(Protocol.ProtocolType.INITLOCATION, requestParams, WebView.class);
        } else {
            requestParams.put("lat", lat + "");
            requestParams.put("lng", lng + "");
            requestHttpPost(Protocol.ProtocolType.UPDATESOTRELOCATION, requestParams, WebView.class);
        }
        setProgressShown(true);
    }

    @Override
    protected void onHttpSuccess(Protocol.ProtocolType urlType, Object responseObj) {
        super.onHttpSuccess(urlType, responseObj);
        // Both endpoints show the server message. On failure, UiUtils.updateAndLogin also gets the
        // success code, and the screen stays open.
        if (urlType == Protocol.ProtocolType.UPDATESOTRELOCATION) {
            WebView entity = (WebView) responseObj;
            if (entity.getSuccess() == 1) {
                UiUtils.showCrouton(getActivity(), entity.getMessage().toString());
                finish();
            } else {
                UiUtils.showCrouton(getActivity(), entity.getMessage().toString());
                if (getActivity() != null) {
                    UiUtils.updateAndLogin(entity.getSuccess(), entity.getMessage().toString(), getActivity());
                }
            }
        } else if (urlType == Protocol.ProtocolType.INITLOCATION) {
            WebView entity = (WebView) responseObj;
            if (entity.getSuccess() == 1) {
                UiUtils.showCrouton(getActivity(), entity.getMessage().toString());
                // A successful first save picks the next screen from the FINISH_TARGET extra.
                // TO_MAIN_PAGE opens MainFragmentActivity, posts "home_check" on the EventBus and
                // finishes. TO_SHOP_INFO opens UserDzWsjyInfo with "NoData" in four extras and
                // type "3", but leaves this screen open. Any other value just finishes.
                if (isInit) {
                    if (TO_MAIN_PAGE.equals(getIntent().getStringExtra(FINISH_TARGET))) {
                        Intent intent = new Intent(
                                getActivity(), MainFragmentActivity.class);
                        intent.putExtra("value", "login");
                        UiUtils.startActivity(getActivity(), intent);
                        EventBus.getDefault().post("home_check");
                        finish();
                    } else if (TO_SHOP_INFO.equals(getIntent().getStringExtra(FINISH_TARGET))) {
                        Intent intentjy = new Intent(getActivity(), UserDzWsjyInfo.class);
                        intentjy.putExtra("area", "NoData");
                        intentjy.putExtra("time", "NoData");
                        intentjy.putExtra("start_time", "NoData");
                        intentjy.putExtra("end_time", "NoData");
                        intentjy.putExtra(UserDzWanshan.TYPE, "3");
                        UiUtils.startActivity(getActivity(), intentjy);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                UiUtils.showCrouton(getActivity(), entity.getMessage().toString());
                if (getActivity() != null) {
                    UiUtils.updateAndLogin(entity.getSuccess(), entity.getMessage().toString(), getActivity());
                }
            }
        }
    }

    /**
     * 定位SDK监听函数
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {

        if (bdLocation == null || mBaiduMap == null) {
            return;
        }
        // map view 销毁后不在处理新接收的位置
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(bdLocation.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(bdLocation.getDirection())
                .latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);
        // The first fix, or the first one after the locate button is tapped, centres the map at
        // zoom 18. It uses the intent coordinate when both parts are positive, and the device
        // position otherwise. So lat=30.5 and lng=114.3 from the intent keep the map on the saved
        // shop even when the device is elsewhere.
        if (isFirstLoc) {
            isFirstLoc = false;
            if (lat > 0 && lng > 0) {
                locationLatLng = new LatLng(lat, lng);
            } else {
                locationLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            }

            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(locationLatLng, 18);
            mBaiduMap.animateMapStatus(msu);
            // The city is kept for afterTextChanged. The text watcher is added only at this point,
            // so no search runs before a fix has supplied the city.
            city = bdLocation.getCity();

            //添加文本改变事件监听
            searchAddress.addTextChangedListener(this);
            //创建地理编码检索实例
            geoCoder = GeoCoder.newInstance();
            // Reverse-geocoding the centre feeds onGetReverseGeoCodeResult, which is what first
            // gives the confirm button a click action.
            ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
            //传入定位坐标
            reverseGeoCodeOption.location(locationLatLng);
            //反地理编码
            geoCoder.reverseGeoCode(reverseGeoCodeOption);
            //设置监听
            geoCoder.setOnGetGeoCodeResultListener(this);
        }
    }

    /**
     * 正向地理编码结果回调（由地址得到坐标）
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    /**
     * 反向地理编码结果回调（由坐标得到地址信息）
     * 点击确认按钮时提交此结果的坐标
     */
    @Override
    public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult reverseGeoCodeResult) {
        // The button has no click action until the first result arrives. Each later result
        // replaces the listener, so a tap always sends the most recent geocoded point, which is
        // the map centre after the last drag.
        sureLocation.setOnClickListener(new View.OnClickListener() {
            //按钮点击事件，提交反地理编码结果的坐标
            @Override
            public void onClick(View v) {
                // A result without a location makes the tap do nothing.
                if (reverseGeoCodeResult.getLocation() == null) {
                    return;
                }
                double lat = reverseGeoCodeResult.getLocation().latitude;
                double lng = reverseGeoCodeResult.getLocation().longitude;
                D.loge("TAG", "lat= " + lat + "lng = " + lng);
                requestNetwork(lat, lng);
            }
        });
        reverseGeoCodeResult.getPoiList();
    }


    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * 移动地图结束后，对新的地图中心点进行反地理编码
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // The end target of a drag is the map centre, so dragging the map is how the merchant
        // moves the chosen point.
        LatLng cenpt = mapStatus.target;   //获取地图中心点坐标
        // 首次定位前检索实例尚未创建
        if (geoCoder != null) {
            // The answer arrives in onGetReverseGeoCodeResult and rebinds the confirm button.
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(cenpt));
        }
    }

    /**
     * 文本框内容变化监听，输入后按城市检索POI
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each non-empty edit starts a new PoiSearch for the first page of up to 10 results in the
        // stored city. Emptying the box hides the list.
        if (s.length() != 0 && !"".equals(s.toString())) {
            PoiSearch poiSearch = PoiSearch.newInstance();
            PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption();
            poiCitySearchOption.keyword(s.toString());
            poiCitySearchOption.city(city);
            poiCitySearchOption.pageCapacity(10);
            poiCitySearchOption.pageNum(1);
            poiSearch.searchInCity(poiCitySearchOption);
            poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
                @Override
                public void onGetPoiResult(PoiResult poiResult) {
                    // When getAllPoi returns null, the list is left as it was.
                    final List<PoiInfo> poiInfos = poiResult.getAllPoi();
                    if (poiInfos != null) {
                        PoiSearchAdapter poiSearchAdapter = new PoiSearchAdapter(ShopInfoLocationActivity.this, poiInfos, locationLatLng);
                        searchPois.setVisibility(View.VISIBLE);
                        searchPois.setAdapter(poiSearchAdapter);
                        //设置listView的item点击事件
                        searchPois.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Tapping a result saves that POI's coordinate right away, without
                                // the confirm button or the map centre.
                                LatLng latlng = poiInfos.get(position).location;
                                double lat = latlng.latitude;
                                double lng = latlng.longitude;
                                String str = "lat纬度===" + lat + "lng经度===" + lng;
                                D.loge("TAG", str);
                                requestNetwork(lat, lng);

                            }
                        });
                    }
                }

                @Override
                public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

                }

                @Override
                public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

                }
            });
        } else {
            searchPois.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBackPressed() {
        // Back simply closes the screen; no location is saved.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the permissions are checked again after returning from the
        // permission screen. The check is skipped below API 23 (M).
        mPermissionsChecker = new PermissionsChecker(this);
        // 缺少权限时, 进入权限配置页面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                PermissionActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
            }
        }
        mMapView.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE:
                // A result code of 1 from the permission screen closes this screen as well.
                if (resultCode == 1) {
                    finish();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The location client is stopped first so it no longer delivers fixes. The location layer
        // is turned off before mMapView.onDestroy.
        super.onDestroy();
        // 退出时销毁定位
        if (mLocClient != null) {
            mLocClient.stop();
        }
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        mMapView = null;
    }

}
