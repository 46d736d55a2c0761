/*
 * Lets the user pick a place on a Baidu map and returns it to the caller. Candidates come from
 * four sources: the BDLocation passed in the intent (initData), a tapped map POI (clickListener),
 * a keyword search in the current city (initAction with poiListener and MapSearchAdapter), and a
 * fresh device fix requested by toCurrent and delivered to listener. Each source moves the single
 * marker through locationNext, updates the two text views and stores the choice with setParams,
 * and onclick sends the stored choice back as the activity result. The shared LocationService is
 * registered and started in onStart and released in onStop and onDestroy.
 */
package com.nortalin.isz.view.photoincident;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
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
import com.nortalin.isz.R;
import com.nortalin.isz.WeweApplication;
import com.nortalin.isz.adapter.MapSearchAdapter;
import com.nortalin.isz.view.RxAppCompatActivityBase;

import org.apache.commons.lang.StringUtils;

import pj.mobile.app.wewe.ActivityBaiduMapNewBinding;

public class Activity_BaiduMap_New extends RxAppCompatActivityBase {
    private ActivityBaiduMapNewBinding binding;
    public static final String PARAMS_X = "PARAMS_X";
    public static final String PARAMS_Y = "PARAMS_Y";
    public static final String PARAMS_LOCATION = "PARAMS_LOCATION";
    public static final String LOCATION = "location";
    private BitmapDescriptor bitmap;
    private BaiduMap mBaiduMap;
    private PoiSearch mPoiSearch;
    private MapSearchAdapter adapter;
    private Marker marker;
    private LocationService locationService;
    /**
     * Set by toCurrent and cleared by the location listener, so only the first accepted fix after
     * a button press moves the map; fixes that arrive after the start in onStart are otherwise
     * ignored.
     */
    private boolean isCurrent = false;
    /**
     * City used for keyword searches; initData replaces it with the city of the passed location
     * when one is given.
     */
    private String city = "厦门";
    /**
     * The current selection. Every setParams call passes latitude first, so p_x holds latitude and
     * p_y longitude; both stay 0 and p_location stays null until something is selected.
     */
    private double p_x, p_y;
    private String p_location;

    /**
     * The whole BDLocation travels as a Parcelable extra, which initData reads back.
     */
    public static Intent getIntent(Context ctx, BDLocation location) {
        Intent intent = new Intent(ctx, Activity_BaiduMap_New.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(LOCATION, location);
        return intent;
    }

    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {//获取POI检索结果
            // A null POI list, meaning no hits, clears the adapter and hides the result popup so
            // stale results are not left showing.
            if (poiResult.getAllPoi() != null) {
                adapter.updateSource(poiResult.getAllPoi());
                binding.searchViewNormal.showSearchResult(true);
            } else {
                adapter.updateSource(null);
                binding.searchViewNormal.showSearchResult(false);
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            //获取Place详情页检索结果
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };
    private GeoCoder mSearch;
    OnGetGeoCoderResultListener geoListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            if (geoCodeResult != null && geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // Only the address line is updated here; the title is set by the caller before it
            // requests reverseGeoCode.
            if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                binding.tvAddress.setText(reverseGeoCodeResult.getAddress());
            }
        }
    };

    BaiduMap.OnMapClickListener clickListener = new BaiduMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {

        }

        // Removes the old marker, if any, before locationNext adds the new one, so only one marker
        // is shown. Returning true consumes the tap.
        @Override
        public boolean onMapPoiClick(MapPoi poi) {
            if (marker != null) {
                marker.remove();
            }
            locationNext(poi.getPosition());
            setParams(poi.getPosition().latitude, poi.getPosition().longitude, convertName(poi.getName()));
            binding.tvLocation.setText(convertName(poi.getName()));
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(poi.getPosition()));
            return true;
        }
    };

    @TargetApi(21)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData and initAction use the map, geocoder, icon and adapter created in initView, so
        // these calls must keep this order.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_baidumap_new);
        initView();
        initData();
        initAction();
    }

    private void initView() {
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(view -> finish());

        //地图初始化
        mBaiduMap = binding.bmapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //地图缩放
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
        mBaiduMap.setOnMapClickListener(clickListener);
        //单点触压反编码地址
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(geoListener);

        //隐藏百度地图logo和地图缩放控件
        binding.bmapView.removeViewAt(1);
        // This index is counted after the previous removal has shifted the later children down by
        // one.
        binding.bmapView.removeViewAt(2);

        bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_point);
        mPoiSearch = PoiSearch.newInstance();
        // The adapter starts with no data; poiListener fills it after each search.
        adapter = new MapSearchAdapter(this, null);
        binding.searchViewNormal.setPopResultAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        locationService = ((WeweApplication) getApplication()).locationService;
        locationService.registerListener(listener); //注册监听
        //获取类型
        int type = getIntent().getIntExtra("from", 0);
        if (type == 0) {
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        } else if (type == 1) {
            locationService.setLocationOption(locationService.getOption());
        }
        locationService.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering stops fixes from reaching this screen while it is hidden; onStart
        // registers the listener again.
        locationService.unregisterListener(listener);
        locationService.stop();
    }

    BDAbstractLocationListener listener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            //定位成功
            if (location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation) {
                if (isCurrent) {
                    // Clearing the flag first means later fixes are ignored until toCurrent is
                    // pressed again, and the stop call below ends the request after this one fix.
                    isCurrent = false;
                    if (marker != null) {
                        marker.remove();
                    }
                    LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
                    locationNext(point);
                    logMsg(location);
                    locationService.stop();
                }

            }
        }
    };

    private String convertName(String poiName) {
        // Removes every backslash from a POI name, so a\b becomes ab. StringUtils.contains returns
        // false for null, so a null name is returned unchanged.
        String newName = poiName;
        if (StringUtils.contains(poiName, "\\"))
            newName = StringUtils.replace(poiName, "\\", "");
        return newName;
    }

    //刷新地图Marker
    private void locationNext(LatLng latLng) {
        //构造地图状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(latLng).zoom(18).build();
        //定义MapStatusUpdate构造地图状态更新方式
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        // The camera is moved before the marker is added. Callers remove the previous marker
        // first, and marker is then overwritten with the new one so that the next caller can
        // remove it.
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        //定义Maker坐标点
        OverlayOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        marker = (Marker) mBaiduMap.addOverlay(option);
    }

    private void initData() {
        BDLocation location = getIntent().getParcelableExtra(LOCATION);
        // Without the extra, the map keeps its default centre and city keeps its default value.
        if (location == null) {
            return;
        }
        city = location.getCity();
        //定位成功
        if (location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation) {
            binding.tvLocation.setText(location.getPoiList().get(0).getName());
            binding.tvAddress.setText(location.getAddrStr());
            LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
            locationNext(point);
            setParams(location.getLatitude(), location.getLongitude(), location.getPoiList().get(0).getName());
        }
    }

    private void initAction() {
        binding.searchViewNormal.setOnSearchListener(key -> {
            // Each search asks for page 0 of up to 20 results in city. Results arrive
            // asynchronously in poiListener, which is registered again on every search.
            PoiCitySearchOption option = new PoiCitySearchOption();
            option.mPageCapacity = 20;
            mPoiSearch.searchInCity(option.city(city).keyword(key).pageNum(0));
            mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        });
        // Choosing a search result closes the popup, stores it as the selection, shows its name
        // and address, and moves the marker; no reverse geocode is requested because the POI
        // already carries its address.
        adapter.setOnItemClickListener((view, poi) -> {
            binding.searchViewNormal.hide(true);
            setParams(poi.location.latitude, poi.location.longitude, poi.name);
            binding.tvLocation.setText(poi.name);
            binding.tvAddress.setText(poi.address);
            if (marker != null) {
                marker.remove();
            }
            locationNext(poi.location);
        });
    }

    /**
     * Returns the stored selection with RESULT_OK. If nothing was selected, the coordinates are 0
     * and the name is null.
     */
    public void onclick(View view) {
        Intent data = new Intent();
        data.putExtra(PARAMS_X, p_x);
        data.putExtra(PARAMS_Y, p_y);
        data.putExtra(PARAMS_LOCATION, p_location);
        setResult(RESULT_OK, data);
        finish();
    }

    public void toCurrent(View view) {
        // Arms the listener to accept one fix, then starts the service so that a fix is delivered.
        isCurrent = true;
        locationService.start();
    }

    /**
     * Each selection source passes latitude as x and longitude as y.
     */
    public void setParams(double x, double y, String location) {
        this.p_x = x;
        this.p_y = y;
        this.p_location = location;
    }

    public void logMsg(final BDLocation l) {
        try {
            if (binding.tvLocation != null) {
                // The new thread only posts; the Runnable runs on the main thread through
                // View.post, where views may be updated. It also stores the fix as the selection.
                new Thread(() -> binding.tvLocation.post(new Runnable() {
                    @Override
                    public void run() {

                        binding.tvAddress.setText(l.getAddrStr());
                        binding.tvLocation.setText(l.getPoiList().get(0).getName());
                        setParams(l.getLatitude(), l.getLongitude(), l.getPoiList().get(0).getName());
                    }
                })).start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the unregister and stop already done in onStop.
        locationService.unregisterListener(listener); //注销掉监听
        locationService.stop(); //停止定位服务
        mPoiSearch.destroy();
        binding.bmapView.onDestroy();
        mSearch.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.bmapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        binding.bmapView.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item opens the search view. The toolbar's navigation button is handled
        // separately by the listener set in initView.
        binding.searchViewNormal.show(true);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:            //返回按钮
                // Back first closes an open search view, and a second back finishes the activity;
                // returning true consumes the key in both cases.
                if (binding.searchViewNormal.isSearchOpen()) {
                    binding.searchViewNormal.hide(true);
                } else {
                    finish();
                }
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }

}
