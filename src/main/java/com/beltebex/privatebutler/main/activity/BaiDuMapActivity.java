/*
 * Shows a Baidu map of nearby tasks from the server alongside the user's live location, and opens
 * the matching detail screen when a task marker is tapped. onCreate initialises the SDK, then
 * initTitle binds the map view, builds the location client and installs the marker click handler
 * before sendWebDate posts the cached coordinates. A reply with result "0" fills retList, and
 * initMarker loads the icons and hands the list to addOverlays, which draws one marker per task
 * and stores the task bean in that marker's extra info. The click handler reads that bean back,
 * copies it into a NearBeen and routes on taskmode. The location client starts in onStart, stops
 * in onStop and is unregistered in onDestroy, while its listener keeps mLatitude and mLongtitude
 * current for the my-location button.
 */
package com.beltebex.privatebutler.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.beltebex.privatebultler.bean.BMInforBean;
import com.beltebex.privatebultler.bean.NearBeen;
import com.beltebex.privatebultler.cache.DateCache;
import com.beltebex.privatebultler.util.MyUrl;
import com.beltebex.privatebultler.util.SendMessagNetUti;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiDuMapActivity extends Activity {

    private MapView mMapView = null;
    private BaiduMap mBaiDuMap;
    private Context context;

    private LocationClient mLocationClient;
    private MyLocationListener mLocationListener;
    /**
     * True until the first location fix arrives. The listener centres the camera and shows the
     * address once, then clears this flag, so later fixes only move the location dot.
     */
    private boolean isFitstIn = true;
    private Button buttonLoad = null;

    /**
     * Last fix reported by MyLocationListener, 0 until the first callback; centerToMyLocation
     * reads these, so a press before any fix centres on latitude 0, longitude 0.
     */
    private double mLatitude;
    private double mLongtitude;

    private LinearLayout titleLayout = null;
    private TextView tab1;
    private TextView tab2;
    private TextView tab3;
    private TextView tab4 = null;
    private TextView title;
    private ImageView chose;
    private ImageView back = null;
    /**
     * Stays null until the server answers with result "0"; initMarker checks it before drawing
     * anything.
     */
    private List<BMInforBean> retList = null;

    //marker图标
    private BitmapDescriptor mMarker1;
    /**
     * One icon per task mode "1" to "5", created in initMarker; addOverlays reads them, so
     * initMarker must assign them before it calls addOverlays.
     */
    private BitmapDescriptor mMarker2;
    private BitmapDescriptor mMarker3;
    private BitmapDescriptor mMarker4;
    private BitmapDescriptor mMarker5;
    private String memberid, distance, sjmobile, sjplace, qjmobile, filepath, qjtime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the navigation bar for this window as soon as the activity is created.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        // 注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());

        setContentView(R.layout.activity_baidumap);
        context = this;

        // Must run before sendWebDate, because the response callback draws on mBaiDuMap, which
        // initLoadView assigns.
        initTitle();
        sendWebDate();
    }

    //加载地图数据，地图上显示任务
    private void sendWebDate() {
        RequestParams params = new RequestParams();
        // Sends the coordinates held in DateCache, not this screen's own fix, which has not
        // arrived yet during onCreate; string concatenation turns each double into its decimal
        // text.
        params.add("user.lat", "" + DateCache.latitude);
        params.add("user.lng", "" + DateCache.longitude);

        new SendMessagNetUti(BaiDuMapActivity.this, params, MyUrl.MAPTASK, true).setCallBack(new SendMessagNetUti.SendMessageCallBack() {

            @Override
            public void success(int errCode, String message) {
                try {
                    JSONObject json = new JSONObject(message);
                    // getString throws JSONException when "result" or "data" is missing; the catch
                    // below only prints it, so such a reply shows neither a toast nor markers.
                    String result = json.getString("result");
                    if (result.equals("0")) {
                        String mapinfoList = json.getString("data");
                        // fastjson maps each element of the "data" array to one BMInforBean, so an
                        // array of three task objects yields a three-element retList.
                        retList = JSON.parseArray(mapinfoList, BMInforBean.class);
                        Log.d("=======", "message=============" + message);
                        initMarker();
                    } else {
                        Toast.makeText(BaiDuMapActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void initTitle() {
        initLoadView();
        initLocation();

        initMarkerClick();
    }

    private void setTitileLayout() {
        titleLayout.setVisibility(View.GONE);
        chose.setImageResource(R.drawable.image_bottum);
    }

    private void initMarkerClick() {
        mBaiDuMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            private NearBeen nearBeen;

            public boolean onMarkerClick(Marker marker) {
                // Reads back the bean that addOverlays stored under the same "mapCover" key; the
                // two keys must stay identical.
                BMInforBean mapCover = (BMInforBean) marker.getExtraInfo().getSerializable("mapCover");

                // The detail screens receive a NearBeen, so the task fields are copied one by one
                // from the map bean, covering both the errand fields and the purchase fields.
                nearBeen = new NearBeen();
                //代办
                nearBeen.setTaskid(mapCover.getTaskid());
                nearBeen.setTaskmode(mapCover.getTaskmode());
                nearBeen.setTitle(mapCover.getTitle());
                nearBeen.setAddtime(mapCover.getAddtime());
                nearBeen.setEndtime(mapCover.getEndtime());
                nearBeen.setAddress(mapCover.getAddress());
                nearBeen.setMobile(mapCover.getMobile());
                nearBeen.setSubnum(mapCover.getSubnum());
                nearBeen.setPrice(mapCover.getPrice());
                nearBeen.setAmount(mapCover.getAmount());

                //代购
                nearBeen.setContents(mapCover.getContents());
                nearBeen.setPhoto(mapCover.getPhoto());
                nearBeen.setGoodsprice(mapCover.getGoodsprice());
                nearBeen.setDeliveryplace(mapCover.getDeliveryplace());
                nearBeen.setSjtime(mapCover.getSjtime());
                nearBeen.setSjplace(mapCover.getSjplace());
                nearBeen.setSjmobile(mapCover.getSjmobile());
                nearBeen.setQjmobile(mapCover.getQjmobile());
                nearBeen.setQjplace(mapCover.getQjplace());
                nearBeen.setFilepath(mapCover.getFilepath());//语音路径
                nearBeen.setDistance(mapCover.getDistance());
                nearBeen.setQjtime(mapCover.getQjtime());
                nearBeen.setMemberid(mapCover.getMemberid());
                onclickMapCover(nearBeen);

                // Returning false leaves the marker click unconsumed, so the map's own handling of
                // the click also runs.
                return false;
            }
        });

    }

    /**
     * Picks the detail screen from the taskmode string: "1" to "5" each open a different activity
     * under a different bundle key, and a null or any other mode opens nothing.
     */
    private void onclickMapCover(NearBeen nearBeen) {

        Log.i("", nearBeen.getTaskmode() + "---------------getTaskmode---------------------");

        if (nearBeen.getTaskmode() != null) {

            if (nearBeen.getTaskmode().equals("1")) {  //代办详情
                Intent intent = new Intent(BaiDuMapActivity.this,
                        DTAgencyDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("tagency", nearBeen);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (nearBeen.getTaskmode().equals("2")) {//代买详情
                Intent intent = new Intent(BaiDuMapActivity.this,
                        DTShopserviceDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("shopservice", nearBeen);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (nearBeen.getTaskmode().equals("3")) {//外卖详情

                Intent intent = new Intent(BaiDuMapActivity.this,
                        DTTaskSendDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("takesend", nearBeen);
                intent.putExtras(bundle);
                startActivity(intent);

            } else if (nearBeen.getTaskmode().equals("4")) {//个性定制

                Intent intent = new Intent(BaiDuMapActivity.this,
                        DtPersonDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("personalized", nearBeen);
                intent.putExtras(bundle);
                startActivity(intent);

            } else if (nearBeen.getTaskmode().equals("5")) {//语音

                Intent intent = new Intent(BaiDuMapActivity.this,
                        DtSoundActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("sound", nearBeen);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        }
    }

    private void initMarker() {
        //加载图标
        mMarker1 = BitmapDescriptorFactory.fromResource(R.drawable.image_type1);
        mMarker2 = BitmapDescriptorFactory.fromResource(R.drawable.image_type2);
        mMarker3 = BitmapDescriptorFactory.fromResource(R.drawable.image_type3);
        mMarker4 = BitmapDescriptorFactory.fromResource(R.drawable.image_type4);
        mMarker5 = BitmapDescriptorFactory.fromResource(R.drawable.imagetype_5);

        if (retList != null) {
            addOverlays(retList);
        } else {
            Toast.makeText(BaiDuMapActivity.this, "地图暂时不能展示任务", Toast.LENGTH_SHORT).show();
        }
    }

    private void addOverlays(List<BMInforBean> list) {

        // Removes every earlier overlay, so calling this again, as the first title tab does,
        // replaces the markers instead of stacking duplicates.
        mBaiDuMap.clear();
        LatLng latLng = null;
        Marker marker = null;
        OverlayOptions options = null;

        for (BMInforBean mapCover : list) {

            // Coordinates arrive as strings. A missing value gives 0. A task whose text is not
            // numeric gets no marker.
            double lat = 0, Lng = 0;
            try {
                if (mapCover.getLat() != null) {
                    lat = Double.parseDouble(mapCover.getLat());
                }
                if (mapCover.getLng() != null) {
                    Lng = Double.parseDouble(mapCover.getLng());
                }
            } catch (NumberFormatException e) {
                continue;
            }
            //覆盖物坐标
            latLng = new LatLng(lat,
                    Lng);

            //图标
            // A null or unknown mode has no icon, and its task gets no marker.
            options = null;
            // Maps mode to icon: "1" uses mMarker1 and so on up to "5" with mMarker5, all drawn at
            // z-index 5.
            if (mapCover.getTaskmode() != null) {
                if (mapCover.getTaskmode() != null) {
                    if (mapCover.getTaskmode().equals("1")) {
                        options = new MarkerOptions()
                                .position(latLng).icon(mMarker1)
                                .zIndex(5);
                    } else if (mapCover.getTaskmode().equals("2")) {
                        options = new MarkerOptions()
                                .position(latLng).icon(mMarker2)
                                .zIndex(5);
                    } else if (mapCover.getTaskmode().equals("3")) {
                        options = new MarkerOptions()
                                .position(latLng).icon(mMarker3)
                                .zIndex(5);
                    } else if (mapCover.getTaskmode().equals("4")) {
                        options = new MarkerOptions()
                                .position(latLng).icon(mMarker4)
                                .zIndex(5);
                    } else if (mapCover.getTaskmode().equals("5")) {
                        options = new MarkerOptions()
                                .position(latLng).icon(mMarker5)
                                .zIndex(5);
                    }
                }
            }

            if (options == null) {
                continue;
            }
            //将marker加载到覆盖物上返回marker对象
            marker = (Marker) mBaiDuMap.addOverlay(options);
            Bundle bundle = new Bundle();
            bundle.putSerializable("mapCover", mapCover);
            // The bean travels with the marker, so the click handler needs no lookup into retList.
            marker.setExtraInfo(bundle);
        }

        //将视角放到覆盖物所在的坐标中心点
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
        mBaiDuMap.setMapStatus(msu);
    }

    private void initLoadView() {

        mMapView = (MapView) findViewById(R.id.id_bmapView);
        buttonLoad = (Button) findViewById(R.id.id_baidu_mylocation);
        back = (ImageView) findViewById(R.id.id_baidumap_back);
        back.setOnClickListener(new MyOnClickListener());

        // This controller is the one that markers, location data and camera moves all go through.
        mBaiDuMap = mMapView.getMap();
        MapStatusUpdateFactory.zoomBy(15);

        //单击事件
        buttonLoad.setOnClickListener(new MyOnClickListener());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView is driven from the activity lifecycle, resuming and pausing with it.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is detached before the map view is torn down, so no location callback
        // reaches a destroyed map.
        mLocationClient.unRegisterLocationListener(mLocationListener);
        mMapView.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with onStart: the location layer and the client stop while the screen is hidden
        // and restart when it returns.
        mBaiDuMap.setMyLocationEnabled(false);
        //停止定位
        mLocationClient.stop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mBaiDuMap.setMyLocationEnabled(true);
        // The isStarted check keeps a second start from being issued on a client that is already
        // running.
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    private void initLocation() {
        // Created from onCreate through initTitle, so onStart, which runs after onCreate, finds
        // the client ready to start.
        mLocationClient = new LocationClient(this);
        mLocationListener = new MyLocationListener();

        mLocationClient.registerLocationListener(mLocationListener);
        // 声明LocationClientOption对象
        LocationClientOption option = new LocationClientOption();
        // 设置坐标类型
        option.setCoorType("bd09ll");
        // 需要返回地址信息
        option.setIsNeedAddress(true);
        // 打开Gps,
        option.setOpenGps(true);
        //定位请求的间隔时间设置
        option.setScanSpan(1000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocOption(option);
    }

    private void centerToMyLocation() {
        LatLng latLng = new LatLng(mLatitude, mLongtitude);
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
        // Animates the camera to the last stored fix, not to a newly requested one.
        mBaiDuMap.animateMapStatus(msu);

    }

    //标题栏监听
    private class TitleOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Opens the tab layout only when it is GONE and swaps the arrow to the up image; a
            // click while it is visible does nothing, and setTitileLayout does the closing.
            int state = titleLayout.getVisibility();
            switch (state) {
                case View.GONE:
                    titleLayout.setVisibility(View.VISIBLE);
                    chose.setImageResource(R.drawable.image_top);
                    break;
                default:
                    break;
            }
        }
    }

    //标题标签监听
    private class TabOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each tab click binds the views again and builds a new LocationClient and listener,
            // replacing the ones held in the fields.
            initLoadView();
            initLocation();
            switch (v.getId()) {
                // Only this tab redraws the markers from the current retList; the other tabs
                // change just the title text and show a toast.
                case R.id.id_map_layout_title_tab1:
                    title.setText("剩余时间");

                    initMarker();
                    initMarkerClick();
                    Toast.makeText(BaiDuMapActivity.this, "剩余时间", Toast.LENGTH_LONG).show();
                    setTitileLayout();
                    break;
                case R.id.id_map_layout_title_tab2:
                    title.setText("离我最近");
                    Toast.makeText(BaiDuMapActivity.this, "离我最近", Toast.LENGTH_LONG).show();
                    setTitileLayout();
                    break;
                case R.id.id_map_layout_title_tab3:
                    title.setText("最新任务");
                    Toast.makeText(BaiDuMapActivity.this, "最新任务", Toast.LENGTH_LONG).show();
                    setTitileLayout();
                    break;
                case R.id.id_map_layout_title_tab4:
                    title.setText("最高赏金");
                    Toast.makeText(BaiDuMapActivity.this, "最高赏金", Toast.LENGTH_LONG).show();
                    setTitileLayout();
                    break;
                default:
                    break;
            }
            // Runs after every click, including ids that match no case, so the layout always
            // closes.
            titleLayout.setVisibility(View.GONE);
        }
    }

    private class MyLocationListener implements BDLocationListener {

        //实现接口中的方法
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // MyLocationData 地图实时跟踪回调结果
            MyLocationData locationData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude())
                    .build();
            mBaiDuMap.setMyLocationData(locationData);

            // Stored for centerToMyLocation, which uses the latest fix whenever the button is
            // pressed.
            mLatitude = bdLocation.getLatitude();
            mLongtitude = bdLocation.getLongitude();
            //将视角聚集到我的位置
            if (isFitstIn) {
                LatLng latLng = new LatLng(mLatitude, mLongtitude);
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
                mBaiDuMap.animateMapStatus(msu);
                isFitstIn = false;
                Toast.makeText(context, "当前位置:" + bdLocation.getAddrStr(), Toast.LENGTH_LONG).show();
            }

        }
    }

    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // One listener serves both the my-location button and the back image, dispatching on
            // the clicked view's id.
            switch (v.getId()) {
                case R.id.id_baidu_mylocation:
                    centerToMyLocation();
                    break;
                case R.id.id_baidumap_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }


}
