/*
 * Shows a map tab that finds the user's position, fetches nearby outlets and stations around it
 * from the server, and draws station markers whose info windows open a navigation chooser.
 * initGrantMap checks the location permission and calls initLocationMap. initLocationMap takes the
 * cached fix from MyApplication, then either queries nearby dots or re-filters the dots already
 * held, and creates the AMap if there is none. Because the map uses this fragment as its
 * LocationSource, activate starts an AMapLocationClient. Each good fix moves currentLatLng and
 * starts a query while no response is stored. Query results are converted, turned into
 * MarkerOptions and posted back through sendMessage to handMessage, and the requesting flag is
 * shared across these paths so queries do not overlap.
 */
package com.caltevan.gz.ticket.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.caltevan.gz.ticket.data.Count;
import com.caltevan.gz.ticket.data.bean.MapDot;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.Main;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.ui.widget.popup.MapPopup;
import com.caltevan.gz.ticket.util.NetWorkTool;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.gz.ticket.util.TransLocation;
import com.caltevan.gz.ticket.util.grant.PermissionsManager;
import com.caltevan.gz.ticket.util.grant.PermissionsResultAction;
import com.caltevan.qxn.ticket.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @类描述：地图页面功能实现类
 */
@SuppressWarnings("ALL")
public class TabMap extends BaseFragment implements View.OnClickListener, LocationSource, AMapLocationListener, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener {

    /**
     * Assigned in createView; the fragment lifecycle methods below forward resume, pause, save and
     * destroy to it.
     */
    public MapView mapView;
    /**
     * Built lazily in activate and destroyed and nulled in deactivate; onResume and onPause start
     * and stop it only while it exists.
     */
    public AMapLocationClient mlocationClient;
    public List<MapDot> netDots = new ArrayList<MapDot>();// 从线上获取的网点数据
    public List<MapDot> stopDots = new ArrayList<MapDot>();// 从线上获取的站点数据
    /**
     * Stays null until a successful query in filter mode 0; initLocationMap, onLocationChanged and
     * refreshStopDots all use its null-ness to decide whether to query again.
     */
    public MapDot.MapResult allDots;// 从线上获取的响应数据
    /**
     * Rebuilt by refreshDisplayedDots and refreshStopDots from the converted lists according to
     * dotFilterMode.
     */
    public List<MapDot> temDots = new ArrayList<MapDot>();// 当前需要使用的站点数据
    /**
     * Set in createView to the activity, or to the application context when detached; activate
     * builds the location client with it.
     */
    private Context context;
    /**
     * Inflated once and reused by every later createView call.
     */
    private View rootView;
    /** 标题栏 */
    private Title title;
    /**
     * Taken lazily from mapView in initMapIfNeeded; setting it back to null makes the next
     * initMapIfNeeded run setupMapUi again.
     */
    private AMap aMap;
    /**
     * Supplied by the map in activate and cleared in deactivate; onLocationChanged forwards fixes
     * only while it is non-null.
     */
    private OnLocationChangedListener locationListener;
    private AMapLocationClientOption locationOption;
    /** 站点信息窗口视图 */
    private View infoView;
    /** 弹框视图 */
    private MapPopup mapPopup;
    /**
     * Starts at the same coordinates as defaultLatLng and is replaced by cached or live fixes;
     * queryNearbyDots sends it as the search centre.
     */
    private LatLng currentLatLng = new LatLng(34.061, 103.834);// 当前经纬度
    /**
     * Created only for queries that ask for a dialog; handMessage dismisses whichever instance is
     * held on every message.
     */
    private LoadingDialog loadingDialog;
    /** 选中的marker */
    private Marker selectedMarker;
    private LatLng defaultLatLng = new LatLng(34.061, 103.834);
    /**
     * Rebuilt by buildNetMarkers; refreshMarkers draws only the station options.
     */
    private ArrayList<MarkerOptions> netMarkerOptions = new ArrayList<MarkerOptions>();// 网络购车票网点数据标记
    private ArrayList<MarkerOptions> stopMarkerOptions = new ArrayList<MarkerOptions>();// 站点查询数据标记

    /**
     * Kept so onLocationChanged can switch the location type to 5 after a fix and reapply the same
     * style object.
     */
    private MyLocationStyle locationStyle;
    /**
     * 0 shows outlets plus stations, 1 outlets only, 2 stations only in refreshDisplayedDots; only
     * mode 0 stores allDots.
     */
    private int dotFilterMode = 0;
    /**
     * Set when initLocationMap or a query starts, cleared when a response arrives or when
     * queryNearbyDots skips the request.
     */
    private boolean requesting;

    /**
     * Lets onLocationChanged toast only the first location error after each initGrantMap call;
     * later errors are only logged.
     */
    private boolean errorToastPending = true;

    /**
     * Makes the already-granted paths call initLocationMap just once; the permission-request
     * callback does not check it.
     */
    private boolean grantPending = true;


    /** 初始化地图 */
    public void initGrantMap() {

        // Re-arms the error toast so each call may show one location error again.
        errorToastPending = true;

        // Runtime permission checks apply only from Android M; below it the permission is granted
        // at install, so only grantPending is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionsManager.getInstance().hasPermission(getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Asks the user; onGranted continues with initLocationMap, while onDenied only
                // shows a toast and leaves the map without data.
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                        new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                        new PermissionsResultAction() {
                            @Override
                            public void onGranted(String permission) {
                                initLocationMap();
                            }

                            @Override
                            public void onDenied(String permission) {
                                Toast.showShortToast(getContext(), R.string.toast_location_permission_denied);
                            }
                        });
            } else if (grantPending){
                // Cleared before the call so repeated calls with the permission held do not
                // rebuild the map.
                grantPending = false;
                initLocationMap();
            }
        } else {
            if (grantPending) {
                grantPending = false;
                initLocationMap();
            }
        }

    }

    /** 初始化地图数据 ；站点、网点等数据 */
    public void initLocationMap() {
        // The guard blocks re-entry until a queryNearbyDots response sets requesting back to
        // false, or queryNearbyDots skips the query. The other branch leaves it set.
        if (!requesting){
            requesting = true;
            // If nothing is cached, currentLatLng keeps its previous or initial value.
            AMapLocation aMapLocation = MyApplication.getInstance().getAMapLocation();

            if (aMapLocation != null) {
                currentLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
            }
            // 尚无数据时请求附近点数据
            if ((currentLatLng != null && allDots == null)) {
                // An empty type with no dialog, so the first load fetches every kind of dot in the
                // background.
                queryNearbyDots("", false);
            } else {
                refreshDisplayedDots();
            }

            // Creates the map only on the first call; if refreshDisplayedDots has just nulled aMap
            // it was already rebuilt there.
            initMapIfNeeded(false);
        }

    }

    /**
     * Reached from handMessage after a successful query; it limits the display to stations and
     * redraws the station markers.
     */
    private void refreshStopDots() {
        MobclickAgent.onEvent(getActivity(), Count.Count_Map_Station);

        if (allDots == null) {
            // Type "2" with a dialog; the marker refresh below still runs at once with whatever
            // stopDots holds now.
            queryNearbyDots("2", true);
        }

        // 显示站点
        temDots.clear();
        if (stopDots.size() > 0) {
            temDots.addAll(stopDots);
        }

        refreshMarkers();
    }

    /** 显示站点信息窗口 */
    private void bindInfoWindow(View view) {
        // selectedMarker must already be set by getInfoWindow; the close button hides that
        // marker's window, and the snippet set below is HTML built by the marker builders, so
        // Html.fromHtml turns its br tags into line breaks.
        view.findViewById(R.id.tab_map_popup_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                selectedMarker.hideInfoWindow();
            }
        });

        ((TextView) view.findViewById(R.id.tab_map_popup_title)).setText(selectedMarker.getTitle());
        ((TextView) view.findViewById(R.id.tab_map_popup_content)).setText(Html.fromHtml(selectedMarker.getSnippet()));

        // The go button logs the analytics event, opens the navigation popup for the selected
        // marker and then hides the info window.
        view.findViewById(R.id.tab_map_popup_station_go).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(getActivity(), Count.Count_Map_Navigation);

                showNavigationPopup();
                // 隐藏之前的infoWindow
                selectedMarker.hideInfoWindow();
            }
        });
    }

    /**
     * 根据条件查询附近点
     * @param isDialog	是否显示请求等待数据
     * @param type	地图请求类型
     */
    private void queryNearbyDots(final String type, boolean isDialog) {
        // Runs when the network is available or when Main reports the map page as current;
        // otherwise requesting is cleared so a later call can retry.
        if (NetWorkTool.isNetAvailable() || ((Main) getActivity()).currentPage == ((Main) getActivity()).MAP) {
            requesting = true;
            // 显示等待数据
            if (isDialog) {
                loadingDialog = new LoadingDialog(getActivity());
                loadingDialog.showLoading();
            }
            // For example, before any fix the request sends longitude "103.834" and latitude
            // "34.061" with the given type.
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", type);
            params.put("longitude", String.valueOf(currentLatLng.longitude));
            params.put("latitude", String.valueOf(currentLatLng.latitude));
            new HttpRequest().queryNearbyDotStopInfo(params, new RequestCallBack<MapDot.MapResult>() {
                @Override
                public void onResult(MapDot.MapResult result, int statusCode, String message) {
                    // Status 1 is treated as success; any other status posts the server message as
                    // what -1, which handMessage shows as a toast.
                    if (statusCode == 1) {
                        // 保存全部数据
                        if (dotFilterMode == 0) {// 网点+站点
                            // Other filter modes update the dot lists but leave allDots untouched.
                            allDots = result;
                        }
                        // 赋值网点，并数据转换
                        netDots.clear();
                        // Each list is cleared first so a response replaces the earlier dots, and
                        // each entry goes through TransLocation.bdDecrypt before it becomes a
                        // marker.
                        for (int x = 0; x < result.getNearbyNetDotInfos().size(); x++) {
                            netDots.add(TransLocation.bdDecrypt(result.getNearbyNetDotInfos().get(x)));
                        }
                        // 构建网点
                        buildNetMarkers();
                        stopDots.clear();
                        for (int x = 0; x < result.getNearbyStopInfos().size(); x++) {
                            stopDots.add(TransLocation.bdDecrypt(result.getNearbyStopInfos().get(x)));
                        }
                        // 构建站点
                        buildStopMarkers();

                        // Codes 0 and -1 match the two cases that handMessage handles.
                        sendMessage(0, result);
                    } else {
                        sendMessage(-1, message);
                    }
                    // Cleared after either outcome, so onLocationChanged and initLocationMap can
                    // start the next query.
                    requesting = false;
                }
            });
        } else {
            requesting = false;
        }
    }

    /** 初始化地图，如果不是null，则跳过 */
    private void initMapIfNeeded(boolean isReset) {
        // Only a null aMap triggers setup, so calling this on an existing map changes nothing.
        if (aMap == null) {
            aMap = mapView.getMap();
            setupMapUi(isReset);
        }
    }

    /** 重置 */
    @Override
    public void onClick(View v) {
        // Dropping aMap forces mapView.getMap and setupMapUi to run again, which re-registers the
        // listeners and resets the zoom to 15.
        if (v.getId() == R.id.map_location_reset) {
            aMap = null;
            initMapIfNeeded(false);
        }
    }

    /**
     * 选择不同方式查询完成点
     */
    private void refreshDisplayedDots() {
        // Example: mode 0 with 3 outlets and 5 stations gives 8 entries, outlets first; mode 2
        // gives the 5 stations only.
        temDots.clear();
        if (dotFilterMode == 0) {
            if (netDots.size() > 0) {
                temDots.addAll(netDots);
            }
            if (stopDots.size() > 0) {
                temDots.addAll(stopDots);
            }
        } else if (dotFilterMode == 1) {
            if (netDots.size() > 0) {
                temDots.addAll(netDots);
            }
        } else if (dotFilterMode == 2) {
            if (stopDots.size() > 0) {
                temDots.addAll(stopDots);
            }
        }

        // Clearing aMap makes initMapIfNeeded reapply the whole map setup.
        aMap = null;
        initMapIfNeeded(false);

    }

    /**
     * 设置地图UI资源
     */
    private void setupMapUi(boolean isReset) {
        // Registering this fragment as the location source makes the map call activate and
        // deactivate.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        MyLocationStyle myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
        myLocationStyle.myLocationType(1);// 定位模式
        myLocationStyle.showMyLocation(true);// 设置定位样式显示
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setOnMapLoadedListener(this);// 设置地图加载完成监听
        aMap.setOnMarkerClickListener(this);// 设置标记点击监听
        aMap.setOnInfoWindowClickListener(this);// 设置信息窗口点击监听
        aMap.setInfoWindowAdapter(this);// 设置标记弹框适配器
        aMap.getUiSettings().setScaleControlsEnabled(false);// 设置比例尺是否显示
        aMap.getUiSettings().setZoomControlsEnabled(true);// 设置缩放按钮是否显示
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15f));// 设置初始缩放

        // A second style with a 2000 ms interval replaces the first; onLocationChanged later edits
        // and reapplies this object.
        locationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
        locationStyle.interval(2000);// 两次定位的时间间隔，单位毫秒
        locationStyle.myLocationType(1);// 定位模式
        aMap.setMyLocationStyle(locationStyle);
        // 默认显示蓝点
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }

    /** 刷新 */
    private void refreshMarkers() {
        // clear removes every marker currently on the map, so only the station options are left
        // after the add; false keeps the camera where it is.
        if (aMap != null) {
            aMap.clear();
        }
        aMap.addMarkers(stopMarkerOptions, false);
    }

    /** 构建站点标记 */
    private void buildStopMarkers() {
        // An empty list returns early and keeps the previously built options.
        if (stopDots != null && stopDots.size() > 0) {
            stopMarkerOptions.clear();
            for (MapDot dot : stopDots) {
                MarkerOptions option = new MarkerOptions();
                option.position(new LatLng(dot.getLatitude(), dot.getLongitude()));
                option.title(dot.getName());
                // The snippet is HTML with br separators, read back by bindInfoWindow through
                // Html.fromHtml.
                option.snippet("\u5730\u5740\uff1a" + dot.getAddress() + "<br>\u65f6\u95f4\uff1a"
                        + dot.getBusinessTime() + "</br><br>\u7535\u8bdd\uff1a" + dot.getTel() + "</br>");
                // The icon bitmap is decoded from the resource id that the dot's getTypeIcon
                // returns.
                option.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), dot.getTypeIcon())));
                option.draggable(true);
                // 设置偏移量
                option.setInfoWindowOffset(0, 10);
                option.setFlat(true);
                stopMarkerOptions.add(option);
            }
        }
    }

    /** 构建网点点 */
    private void buildNetMarkers() {
        // An empty list returns early and keeps the previously built options.
        if (netDots != null && netDots.size() > 0) {
            netMarkerOptions.clear();
            for (MapDot dot : netDots) {
                MarkerOptions option = new MarkerOptions();
                option.position(new LatLng(dot.getLatitude(), dot.getLongitude()));
                option.title(dot.getName());
                // Includes the two pre-sale values; the run of &nbsp; entities puts non-breaking
                // spaces before the second one.
                option.snippet("\u5730\u5740\uff1a" + dot.getAddress() + "<br>\u7535\u8bdd\uff1a" + dot.getTel()
                        + "</br><br>\u7f51\u8d2d\u8f66\u7968\u9884\u552e\u671f\uff1a\u975e\u8282\u5047\u65e5"
                        + dot.getPreSale()
                        + "</br><br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\u8282\u5047\u65e5"
                        + dot.getFestivalPreSale() + "</br>");
                option.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), dot.getTypeIcon())));
                option.draggable(true);
                // 设置偏移量
                option.setInfoWindowOffset(0, 10);
                option.setFlat(true);
                netMarkerOptions.add(option);
            }
        }
    }

    /** 显示导航弹框 */
    private void showNavigationPopup() {
        // The popup is built once and reused; its list, marker and position are refreshed on every
        // call so it follows the current selection.
        View parent = LayoutInflater.from(getActivity()).inflate(R.layout.popup_choice_map, null);
        if (mapPopup == null) {
            mapPopup = new MapPopup(getActivity(), MyApplication.getInstance().getMapData(), parent, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        mapPopup.setList(MyApplication.getInstance().getMapData());
        mapPopup.setMarker(selectedMarker);
        mapPopup.setCurrentLatLng(currentLatLng);
        // A second call while the popup is showing closes it instead of showing it again.
        if (mapPopup.isShowing()) {
            mapPopup.dismiss();
        } else {
            mapPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 
     * @return View
     * @描述：
     * 根据marker构造指定View用来显示在地图上
     */
    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow supplies the whole window view, so no separate contents view is given.
        return null;
    }

    /**
     * 
     * @param marker
     * @return
     * @描述：
     * 获取标注信息
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // Recorded first because bindInfoWindow reads selectedMarker; a fresh view is inflated for
        // every window.
        selectedMarker = marker;
        infoView = LayoutInflater.from(getActivity()).inflate(R.layout.station, null);
        bindInfoWindow(infoView);
        return infoView;
    }

    /**
     * 
     * 返回类型：View
     * @描述：
     * 创建并初始化
     */
    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Later calls reuse rootView, so the title setup and mapView.onCreate run only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.map_list, container, false);

            title = (Title) rootView.findViewById(R.id.map_title);
            title.init("车站", null);
            title.hideBack();
            title.resetStatusBar();

            mapView = (MapView) rootView.findViewById(R.id.tab_map);
            rootView.findViewById(R.id.map_location_reset).setOnClickListener(this);

            mapView.onCreate(savedInstanceState);// 此方法必须调用
        }

        // Refreshed on each call because the fragment may have been detached and re-attached.
        context = getActivity();
        if (context == null) {
            context = MyApplication.getInstance().getContext();
        }

        return rootView;
    }

    @Override
    protected void handMessage(int what, Object object) {
        // Any message ends a pending dialog query, whether it succeeded or failed.
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        switch (what) {
            case 0:
                // A successful query shows the station markers.
                refreshStopDots();
                break;
            case -1:
                Toast.showShortToast(getActivity(), object.toString());
                break;
        }
    }

    /**
     * 
     * 返回类型：void
     * @描述：
     * 定位激活
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The client is built only while none exists; deactivate nulls it, so the next activate
        // builds a new one.
        locationListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(context);
            locationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            locationOption.setOnceLocationLatest(true);// 单次定位时获取最新的定位结果
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度模式
            locationOption.setOnceLocationLatest(true);
            mlocationClient.setLocationOption(locationOption);
            // 设置定位请求的时间间隔
            locationOption.setInterval(2000);
            mlocationClient.startLocation();// 启动定位
        }
    }

    /**
     * 
     * @return void
     * @描述：
     * 停止
     */
    @Override
    public void deactivate() {
        // Clearing the listener makes onLocationChanged ignore fixes that arrive after this.
        locationListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /*
     * @see com.amap.api.location.AMapLocationListener#onLocationChanged(com.amap.api.location.AMapLocation)
     * 定位监听，定位成功后触发
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Error code 0 means a good fix; other codes go to the error branch.
        if (locationListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                // 定位成功后自动回调
                locationListener.onLocationChanged(amapLocation);
                currentLatLng = null;
                currentLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                // 缓存定位信息
                MyApplication.getInstance().setAMapLocation(amapLocation);
                // 尚无数据且未在请求时请求附近点数据
                if (allDots == null) {
                    // While no data exists, a query is started here. queryNearbyDots marks
                    // requesting, which keeps initLocationMap from starting another query.
                    if (!requesting) {
                        queryNearbyDots("", false);
                    }
                }
                locationStyle.myLocationType(5);// 把这个值改变，去指定对应的类型
                aMap.setMyLocationStyle(locationStyle);// 修改定位的样式
            } else {// 显示错误信息
                // The message combines the error code and info; it is toasted once per
                // initGrantMap and logged on every failure.
                String errMsg = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                if (errorToastPending) {
                    Toast.showShortToast(getContext(), errMsg);
                    errorToastPending = false;
                }
                Log.e("AmapErr", errMsg);
            }
        }
    }

    /*
     * @see com.amap.api.maps.AMap.OnInfoWindowClickListener#onInfoWindowClick(com.amap.api.maps.model.Marker)
     * 信息窗口点击响应事件
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    /*
     * @see com.amap.api.maps.AMap.OnMarkerClickListener#onMarkerClick(com.amap.api.maps.model.Marker)
     * 对marker标注点点击响应事件
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the map's default marker handling in place.
        return false;
    }

    /*
     * @see com.amap.api.maps.AMap.OnMapLoadedListener#onMapLoaded()
     * 地图加载完成后回调
     */
    @Override
    public void onMapLoaded() {
    }

    @Override
    public void onDestroyView() {
        // rootView is reused by createView, and a view that still has a parent cannot be added to
        // another, so it is detached here.
        super.onDestroyView();
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /** 销毁 */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the map view and the location client when the fragment is destroyed.
        mapView.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    /** 恢复 */
    @Override
    public void onResume() {
        // Resumes the map, restarts any existing location client and reports the resume to
        // analytics.
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
            if (null != mlocationClient) {
                mlocationClient.startLocation();// 启动定位
            }
            if (getActivity() != null) {
                MobclickAgent.onResume(getActivity());
            }
        }
    }

    /** 暂停 */
    @Override
    public void onPause() {
        // Mirrors onResume: pauses the map, stops location updates and reports the pause.
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
            if (null != mlocationClient) {
                mlocationClient.stopLocation();
            }
            if (getActivity() != null) {
                MobclickAgent.onPause(getActivity());
            }
        }
    }

    /** 保存 当前状态 */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The saved map state comes back through mapView.onCreate(savedInstanceState) in
        // createView.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }
}
