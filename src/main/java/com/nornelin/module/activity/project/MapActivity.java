/*
 * Shows the company's projects as markers on an AMap map and opens a project's detail screen when
 * its marker is tapped. When the map finishes loading, reload() fetches up to 1000 projects, turns
 * each "lon,lat" coordinate into a MapInfo in mapInfoList, and posts the refreshMap RxBus event.
 * The subscriber registered in init() rebuilds the individual markers and then calls
 * updateMapMarkers, which switches to the clustered view below zoom ORGZOON. Camera moves call
 * updateMapMarkers again, and markerStatus records which mode is showing so that the normal
 * markers are rebuilt only when leaving clustered mode.
 */
package com.nornelin.module.activity.project;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.TProjectInfoEntity;
import com.nornelin.baselib.common.Constants;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.AndroidUtil;
import com.nornelin.baselib.utils.CommonUtils;
import com.nornelin.baselib.widget.IconView;
import com.nornelin.module.R;
import com.nornelin.module.R2;
import com.nornelin.module.activity.video.ezviz.widget.WaitDialog;
import com.nornelin.module.base.BaseActivity;
import com.nornelin.module.map.MapTogeterManager;
import com.nornelin.module.model.MapInfo;
import com.nornelin.module.service.ProjectService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.functions.Action1;

public class MapActivity extends BaseActivity implements AMap.OnMapLoadedListener {

    @BindView(R2.id.windowParent)
    LinearLayout windowParent;
    @BindView(R2.id.bottomButton)
    IconView bottomButton;
    @BindView(R2.id.map_type)
    ImageView mapType;
    @BindView(R2.id.map_project_name)
    TextView mapProjectName;
    @BindView(R2.id.map_address)
    TextView mapAddress;
    @BindView(R2.id.map_manager)
    TextView mapManager;
    @BindView(R2.id.map_problem)
    TextView mapProblem;
    @BindView(R2.id.map_user)
    TextView mapUser;
    @BindView(R2.id.map_ipc)
    TextView mapIpc;
    private List<MapInfo> mapInfoList = new ArrayList<>();
    /**
     * Default centre point: it is added to the starting camera bounds, and the back_top button
     * returns to it at zoom 4.
     */
    private LatLng latlng = new LatLng(36.061, 103.834);
    /**
     * markerStatus is static, so every instance of this screen shares the current mode.
     */
    public static final int MARKER_TOGE = 2;// 聚合状态标记
    public static final int MARKER_NORMA = 1;// 展开状态标记
    public static int markerStatus = MARKER_NORMA;
    /**
     * Zoom threshold for clustering, and also the z-index given to each marker.
     */
    public static float ORGZOON = 10;
    public static String refreshMap = "refreshMap";
    MapView mapView;
    private AMap aMap;
    @BindView(R2.id.back_top)
    FloatingActionButton backTop;
    /**
     * Keyed by project id and filled only by loadMarker; clustered mode reads these Marker objects
     * after aMap.clear() has taken them off the map.
     */
    public Map<String, Marker> markerMap = new ConcurrentHashMap<String, Marker>();
    private WaitDialog mWaitDlg;
    private Context context;
    private TProjectInfoEntity currentProject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        context = this;
        ButterKnife.bind(this);
        initToolBar("项目地图");
        mapView = findViewById(R.id.map);
        // 此方法必须重写 初始化地图
        mapView.onCreate(savedInstanceState);
        init();
    }

    /**
     * 初始化地图
     */
    private void init() {
        aMap = null;
        aMap = mapView.getMap();
        //设置地图缩放按键
        aMap.getUiSettings().setZoomControlsEnabled(false);
        setUpMap();
        mapInfoList.clear();

        // The subscription stays registered until onDestroy unregisters the refreshMap key.
        // Individual markers are rebuilt first so that markerMap is filled before updateMapMarkers
        // may hand it to the clustering manager.
        RxBus.getInstance().register(refreshMap, Integer.class)
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer code) {
                        updateNormalMarkers();
                        updateMapMarkers();
                    }
                });
    }

    /**
     * 设置地图监听事件。
     */
    private void setUpMap() {
        aMap.setOnCameraChangeListener(onCameraChangeListener);// 地图可视的区间范围改变监听
        aMap.setOnMapClickListener(onMapClickListener);// 地图点击事件监听
        // Loading of project data is deferred to onMapLoaded, so camera moves and markers are
        // applied only to a map that is ready.
        aMap.setOnMapLoadedListener(this);// 地图加载完成事件
        // 地图显示类型为标准地图
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
    }


    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        // The MapView lifecycle calls here and in onPause, onDestroy and onSaveInstanceState keep
        // the map's rendering and state in step with the activity.
        mapView.onResume();
        super.onResume();

    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (aMap != null) {
            aMap = null;
        }
        // Drops the subscription made in init() so later refreshMap posts no longer reach this
        // instance.
        RxBus.getInstance().unregister(refreshMap);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 加载全部的marker
     */
    private void loadMarker(List<MapInfo> list) {

        // A null or empty list adds nothing and leaves markerMap as it was.
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            MapInfo mapInfo = list.get(i);
            MarkerOptions markerOptions = new MarkerOptions();
            // Anchors the icon at its bottom centre, so the tip of the pin sits on the coordinate.
            markerOptions.anchor(0.5f, 1);
            markerOptions.title("");
            markerOptions.snippet("");
            markerOptions.position(new LatLng(mapInfo.getLat(), mapInfo.getLon()));
            setIconToOptions(markerOptions);
            Marker marker = aMap.addMarker(markerOptions);
            marker.setObject(mapInfo);
            marker.setZIndex(ORGZOON);
            // A duplicate project id replaces the earlier entry here, but both markers stay on the
            // map.
            markerMap.put(mapInfo.getProjectId(), marker);
        }
    }


    public static final Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Keeps the alpha channel unless the drawable reports itself opaque, in which case the
        // smaller RGB_565 format is used.
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable
                .getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 批量保存Icon
     */
    private void setIconToOptions(MarkerOptions options) {
        ArrayList<BitmapDescriptor> bitmapDescriptors = new ArrayList<BitmapDescriptor>();
        bitmapDescriptors.add(BitmapDescriptorFactory.fromBitmap(drawableToBitmap(ResourceUtils.getDrawable(R.drawable.point1))));
        bitmapDescriptors.add(BitmapDescriptorFactory.fromBitmap(drawableToBitmap(ResourceUtils.getDrawable(R.drawable.point2))));
        bitmapDescriptors.add(BitmapDescriptorFactory.fromBitmap(drawableToBitmap(ResourceUtils.getDrawable(R.drawable.point3))));
        bitmapDescriptors.add(BitmapDescriptorFactory.fromBitmap(drawableToBitmap(ResourceUtils.getDrawable(R.drawable.point4))));
        options.icons(bitmapDescriptors);
    }

    /**
     * 更新聚合的网点数据
     */
    private void updateTogMarkers() {

        // Removes every marker from the map before the clustering manager draws its groups from
        // markerMap.
        aMap.clear();
        MapTogeterManager
                .getInstance(this, aMap)
                .onMapLoadedUpdateMarker(markerMap);
        // 绑定 Marker 被点击事件
        aMap.setOnMarkerClickListener(markerClickListener);

    }

    private AMap.OnCameraChangeListener onCameraChangeListener =
            new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition position) {

                }

                @Override
                public void onCameraChangeFinish(CameraPosition position) {
                    updateMapMarkers();
                }

            };

    private AMap.OnMapClickListener onMapClickListener = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng position) {

        }
    };


    /**
     * Does nothing while no projects are loaded. Example with threshold 10: at zoom 8 the
     * clustered view is redrawn on every camera change; going from 8 to 12 switches back and
     * rebuilds the individual markers once; going from 12 to 13 changes nothing.
     */
    private synchronized void updateMapMarkers() {
        if (mapInfoList != null && mapInfoList.size() > 0) {
            if (aMap.getCameraPosition().zoom < ORGZOON) {
                markerStatus = MARKER_TOGE;
                updateTogMarkers();
            } else if (markerStatus == MARKER_TOGE) {
                markerStatus = MARKER_NORMA;
                updateNormalMarkers();
            }
            System.gc();
        }
    }

    /**
     * 更新除多合1以外的网点数据
     */
    private void updateNormalMarkers() {

        // Gets the map again if aMap is null, since this runs from the RxBus subscriber.
        if (aMap == null) {
            aMap = mapView.getMap();

        }
        aMap.clear();
        // Clearing first means markerMap ends up holding only the markers just added from
        // mapInfoList.
        markerMap.clear();
        loadMarker(mapInfoList);

    }

    @Override
    public void onMapLoaded() {
        reload();
    }


    private void reload() {

        mWaitDlg = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        mWaitDlg.show();

        mapInfoList.clear();

        // The first move fits the three constant cities plus latlng with 150 px padding. The
        // zoomTo(4) that follows replaces the zoom but keeps the centre of those bounds.
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(Constants.XIAN)
                .include(Constants.CHENGDU)
                .include(Constants.BEIJING)
                .include(latlng).build();
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(4));
        TProjectInfoEntity tProjectInfoEntity = new TProjectInfoEntity();
        tProjectInfoEntity.setCompanyId(AndroidUtil.getPcId());
        // Asks for up to 1000 projects belonging to the current company id.
        tProjectInfoEntity.setLimit("1000");
        RetrofitUtil.commonRequest(context, ProjectService.class, "listProjects", new CallBack() {
            @Override
            public void onSuccess(Object obj) {
                mapInfoList.clear();

                Map map_1 = JSONObject.parseObject(JSONObject.toJSONString(obj), Map.class);
                //请求成功，加载数据,将返回数据及的地址转换经纬度
                if ("0".equals(String.valueOf(map_1.get("code")))) {

                    String reListStr = CommonUtils.getReList(map_1);
                    List<TProjectInfoEntity> listProject = JSONObject.parseArray(reListStr,TProjectInfoEntity.class);

                    for (TProjectInfoEntity item : listProject) {
                        try {
                            String address = String.valueOf(item.getCoordinate());
                            MapInfo mapInfo = new MapInfo();
                            if(StringUtils.isEmpty(address)){
                                continue;
                            }
                            // Coordinates arrive as "lon,lat". For "103.834,36.061" the lat is
                            // 36.061 and the lon is 103.834. A value with no comma or with
                            // non-numeric parts throws here, and the catch skips only that
                            // project.
                            mapInfo.setLat(Double.parseDouble(address.split(",")[1]));
                            mapInfo.setLon(Double.parseDouble(address.split(",")[0]));
                            mapInfo.setProjectName(item.getProjectName());
                            mapInfo.setProjectId(String.valueOf(item.getProjectId()));
                            mapInfo.setAbbreviation(String.valueOf(item.getAbbreviation()));
                            mapInfo.setCompany(String.valueOf(item.getCompanyDisplay()));
                            mapInfo.setType(String.valueOf(item.getType()));
                            mapInfo.setProjectManager(String.valueOf(item.getProjectManager()));
                            mapInfo.setAddress(String.valueOf(item.getAddress()));
                            mapInfo.setUserTotalNum(item.getUserCount());
                            mapInfo.setIpcNum(item.getIpcCount());
                            mapInfo.setProblemNum(item.getProblemCount());
                            mapInfoList.add(mapInfo);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    ToastUtils.showShort(String.valueOf(map_1.get("msg")));
                }

                RxBus.getInstance().post(refreshMap, 1);
                mWaitDlg.dismiss();

            }

            @Override
            public void onFailure(Object obj, Throwable ex) {

                // On failure no refreshMap event is posted, so markers already on the map stay as
                // they are.
                ToastUtils.showLong("获取数据失败，请联系系统管理员");
                mWaitDlg.dismiss();
            }

        }, tProjectInfoEntity);

    }

    /**
     * 对marker标注点点击响应事件
     */
    private AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {


        @Override
        public boolean onMarkerClick(Marker marker) {

            // The MapInfo was attached in loadMarker, so only markers that carry a MapInfo open
            // the detail screen.
            MapInfo data = (MapInfo) marker.getObject();
            if (data != null) {
                currentProject = new TProjectInfoEntity();
                currentProject.setProjectId(Long.parseLong(data.getProjectId()));
                currentProject.setAbbreviation(data.getAbbreviation());
                Intent intent = new Intent(context, ProjectDetailActivity.class);
                intent.putExtra("project_id", String.valueOf(currentProject.getProjectId()));
                startActivity(intent);
            }
            // Centres on the tapped marker with tilt 3 and bearing 0 over 1000 ms. The zoom is
            // raised to at least ORGZOON, so a tap at zoom 6 lands at zoom 10 and a tap at zoom 12
            // stays at 12.
            if (aMap.getCameraPosition().zoom < ORGZOON) {
                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(marker.getPosition(), ORGZOON, 3, 0)), 1000, null);
            } else {
                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(marker.getPosition(), aMap.getCameraPosition().zoom, 3, 0)), 1000, null);
            }

            // Returning true marks the tap as handled by this listener.
            return true;
        }
    };

    @OnClick({R2.id.project_layout, R2.id.project_problem, R2.id.project_user, R2.id.project_ipc, R2.id.back_top})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.project_layout) {
            Intent intent = new Intent(context, ProjectDetailActivity.class);
            // currentProject is set only by a marker tap, so this relies on a marker having been
            // tapped earlier.
            intent.putExtra("project_id", String.valueOf(currentProject.getProjectId()));
            startActivity(intent);
        } else if (view.getId() == R.id.project_problem) {
        } else if (view.getId() == R.id.project_user) {
        } else if (view.getId() == R.id.project_ipc) {
        } else if (view.getId() == R.id.back_top) {
            // Hides the panel and flies back to latlng at zoom 4, the same zoom that reload()
            // starts at.
            windowParent.setVisibility(View.GONE);
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, 4, 3, 0)), 1000, null);
        }
    }

}
