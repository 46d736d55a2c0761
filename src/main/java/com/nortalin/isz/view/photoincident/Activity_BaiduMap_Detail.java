/*
 * Shows a fixed point on a Baidu map without locating the device; the launching intent, built by
 * getIntent, carries two coordinates and a place name. onCreate runs initView, which prepares the
 * map at zoom 18, the reverse geocoder and the marker icon. It then runs initData, which reads the
 * extras, centres the map on a marker and asks the geocoder for an address. The geocoder answers
 * asynchronously through geoListener, which fills both text views. The map view's lifecycle is
 * forwarded from the activity's own callbacks, and onDestroy frees the geocoder, the map and the
 * icon.
 */
package com.nortalin.isz.view.photoincident;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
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
import com.nortalin.isz.R;

import pj.mobile.app.wewe.ActivityBaiduMapDetailinding;

/**
 * 没有定位功能,只需要展示传过来的坐标和地址即可
 */
public class Activity_BaiduMap_Detail extends AppCompatActivity {
    private ActivityBaiduMapDetailinding binding;
    public static final String PARAMS_X = "PARAMS_X";
    public static final String PARAMS_Y = "PARAMS_Y";
    public static final String PARAMS_LOCATION = "PARAMS_LOCATION";
    private BitmapDescriptor bitmap;
    private BaiduMap mBaiduMap;

    private Marker marker;

    /**
     * Static factory used to start this screen; initData reads px back as longitude and py as
     * latitude. With CLEAR_TOP, an existing instance in the task is brought forward and the
     * activities above it are closed.
     */
    public static Intent getIntent(Context ctx, double px, double py, String locations) {
        Intent intent = new Intent(ctx, Activity_BaiduMap_Detail.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(PARAMS_X, px);
        intent.putExtra(PARAMS_Y, py);
        intent.putExtra(PARAMS_LOCATION, locations);
        return intent;
    }

    private GeoCoder mSearch;

    //获取地址信息监听器
    OnGetGeoCoderResultListener geoListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            if (geoCodeResult != null && geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            // The text views are filled only on a successful result whose POI list is non-null;
            // otherwise they keep their layout defaults. The title shows the name passed in the
            // intent, not one from the geocoder, while the second line shows the address the
            // geocoder found.
            if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                if (reverseGeoCodeResult.getPoiList() != null) {
                    binding.tvLocation.setText(p_location);
                    binding.tvAddress.setText(reverseGeoCodeResult.getAddress());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView and initData both use binding, and initData needs mSearch and bitmap from
        // initView, so these calls must keep this order.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_baidu_map_detail);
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
        //隐藏百度地图logo和地图缩放控件
        binding.bmapView.removeViewAt(1);
        // This index is counted after the previous removal has shifted the later children down by
        // one.
        binding.bmapView.removeViewAt(2);

        //单点触压反编码地址,位置初始化
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(geoListener);
        //点图标显示
        bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_point);
    }

    /**
     * Values read from the intent in initData; p_x is used as longitude and p_y as latitude.
     */
    private double p_x, p_y;
    private String p_location;

    private void initData() {
        p_x = getIntent().getDoubleExtra(PARAMS_X, 0);
        p_y = getIntent().getDoubleExtra(PARAMS_Y, 0);
        p_location = getIntent().getStringExtra(PARAMS_LOCATION);
        // A missing PARAMS_X extra reads as 0, so an x of exactly 0 counts as no point: the map
        // keeps its default centre, no marker is drawn and no address is requested.
        if(p_x!=0) {
            LatLng point = new LatLng(p_y,p_x);
            //画点,并移动缩放地图到当前位置
            locationNext(point);
            //单点触压反编码地址
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
        }
    }

    private void initAction() {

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
    protected void onDestroy() {
        mSearch.destroy();
        binding.bmapView.onDestroy();
        // The icon is recycled only after the map view is destroyed, because the marker added by
        // locationNext was built from this descriptor.
        bitmap.recycle();
        super.onDestroy();
    }


    //刷新地图Marker
    private void locationNext(LatLng latLng) {
        //构造地图状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(latLng).zoom(18).build();
        //定义MapStatusUpdate构造地图状态更新方式
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        // Moving the camera first and then adding the overlay leaves the point centred at zoom 18,
        // the same level initView set.
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        //定义Maker坐标点
        OverlayOptions option = new MarkerOptions()
                .position(latLng)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        marker = (Marker) mBaiduMap.addOverlay(option);
    }
}
