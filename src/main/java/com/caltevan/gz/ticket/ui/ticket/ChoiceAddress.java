/*
 * Screen for picking an address, found by keyword or near the current position through AMap place
 * search, then checked against a service area chosen by the "type" extra and returned to the
 * caller through setResult. create reads the extras for the mode, wires the list and the search
 * box, and builds the map once location permission is in place. setupMap makes this activity the
 * map's location source, and the location client it starts feeds onLocationChanged. A fix taken
 * while locating is set goes through getAddress and onRegeocodeSearched into doSearchQuery("").
 * onPoiSearched filters the answers into poiItems, which the list adapter shows, and onItemClick
 * validates the tapped place, or counts a miss in outOfServiceCount.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.caltevan.gz.ticket.data.bean.OpenCityInfoResult;
import com.caltevan.gz.ticket.data.bean.ShiftDetailResult;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.adapter.ChoiceAddressAdapter;
import com.caltevan.gz.ticket.ui.widget.ClearEditText;
import com.caltevan.gz.ticket.ui.widget.popup.DeletePopup;
import com.caltevan.gz.ticket.util.DistanceUtil;
import com.caltevan.gz.ticket.util.SoftInput;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.gz.ticket.util.grant.PermissionsManager;
import com.caltevan.gz.ticket.util.grant.PermissionsResultAction;
import com.caltevan.qxn.ticket.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChoiceAddress extends BaseActivity
        implements AdapterView.OnItemClickListener, AMapLocationListener,
        AMap.OnMapLoadedListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {

    @BindView(R.id.input_choice_address)
    ClearEditText inputSearch;                  //搜索输入框
    @BindView(R.id.choice_address_list)
    ListView listView;                          //地址列表
    @BindView(R.id.choice_address_location)
    TextView location;                          //当前位置

    private AMap aMap;
    private MapView mapView;

    public AMapLocationClient mlocationClient;
    private LocationSource.OnLocationChangedListener locationChangedListener;//定位监听器
    private AMapLocationClientOption locationOption;//定位参数

    private GeocodeSearch geocodeSearch;    //地址
    private PoiSearch.Query poiQuery;
    private PoiSearch poiSearch;
    private PoiResult poiResult; // poi返回的结果

    /**
     * Set when the user taps the current-location row; the next successful fix clears it and
     * starts a reverse geocode, so later fixes don't redo the search.
     */
    private boolean locating;
    /**
     * Limits the place search to one city; an empty value searches nationwide. It comes from the
     * extras, or else from the first fix, and a reverse geocode overwrites it.
     */
    private String cityName;
    /**
     * Mode read from the "type" extra: 4 and 5 check the pick against a shuttle's counties and
     * areas, 6 against every entry of areaMap, 7 against one cityInfo; any other value returns the
     * pick unchecked.
     */
    private int type;
    /**
     * The adapter is given this list, so search results are written into it in place, followed by
     * notifyDataSetChanged, rather than into a new list.
     */
    private List<PoiItem> poiItems = new ArrayList<PoiItem>();// poi数据
    private ChoiceAddressAdapter adapter;
    private DeletePopup ensurePopup;        //弹出提示
    /**
     * Lets only the first location error of this screen show a toast; later errors are only
     * logged.
     */
    private boolean locationErrorToastEnabled = true;
    /**
     * Counts picks rejected as outside the service area; the third one opens the out-of-service
     * popup and starts the count again.
     */
    private int outOfServiceCount = 0;

    // 拼车
    private ShiftDetailResult.ShiftShuttle shuttle;
    /**
     * Reference point from the extras; returnShuttleResult measures the picked place's distance
     * from it.
     */
    private double latitude;
    private double longitude;

    // 用车
    private Map<String, OpenCityInfoResult.CityInfo> areaMap;
    private OpenCityInfoResult.CityInfo cityInfo;
    private String cityCode;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.choice_address);
        ButterKnife.bind(this);

        outOfServiceCount = 0;

        type = getIntent().getIntExtra("type", 0);

        // 拼车
        if (type == 4 || type == 5) {
            // Shuttle modes need shuttle set here, since onPoiSearched reads its city name for
            // every result.
            shuttle = (ShiftDetailResult.ShiftShuttle) getIntent().getSerializableExtra("shuttle");
            latitude = getIntent().getDoubleExtra("latitude", 0);
            longitude = getIntent().getDoubleExtra("longitude", 0);
            cityName = getIntent().getStringExtra("city");
        }
        // 用车上车
        else if (type == 6) {
            // Pick-up mode: every open city keyed by its city code, each checked in turn when a
            // place is tapped.
            Bundle keyarea = getIntent().getBundleExtra("bundle");
            areaMap = (Map<String, OpenCityInfoResult.CityInfo>) keyarea.getSerializable("areaMap");
        }
        // 用车下车
        else if (type == 7) {
            // Drop-off mode: one city's counties and area, plus the city code that is passed back
            // unchanged.
            Bundle b = getIntent().getBundleExtra("bundle");
            cityInfo = (OpenCityInfoResult.CityInfo) b.getSerializable("areaList");
            cityCode = b.getString("cityCode");
            cityName = cityInfo.getServiceCityName();
        }

        findViewById(R.id.choice_address_back).setOnClickListener(this);
        findViewById(R.id.layout_choice_address_location).setOnClickListener(this);

        // Rows are mapped one to one onto poiItems, which onPoiSearched refills.
        adapter = new ChoiceAddressAdapter(this, poiItems);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);

        inputSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The search key searches once, and with an empty box it only shows a toast; returning
        // false leaves the key's default handling in place.
        inputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String keyword = inputSearch.getText().toString();
                if (TextUtil.isEmptyString(keyword)) {
                    Toast.showShortToast(ChoiceAddress.this, "请输入关键字！");
                    return false;
                }
                doSearchQuery(keyword);
                return false;
            }
        });
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit that leaves text in the box starts a new search, so fast typing queues
                // several requests; onPoiSearched keeps only the answer to the latest one.
                String keyword = inputSearch.getText().toString();
                if (!TextUtil.isEmptyString(keyword)) {
                    doSearchQuery(keyword);
                }
            }
        });


        initStatusBar(R.color.title);
        // From Android M on, the map is only built once fine location is granted; on older
        // versions the install-time grant covers it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionsManager.getInstance().hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionsResultAction() {
                    @Override
                    public void onGranted(String permission) {
                        if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            initMap();
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            Toast.showShortToast(ChoiceAddress.this, R.string.toast_location_permission_denied);
                        }
                    }
                });
            } else {
                initMap();
            }
        } else {
            initMap();
        }
        locationErrorToastEnabled = true;
    }

    @Override
    protected void handMessage(int what, Object obj) {

    }

    /**
     * Builds a new MapView each time, but sets up the map only when aMap is null, which is why the
     * location tap clears aMap first.
     */
    private void initMap() {
        mapView = new MapView(this);
        if (aMap == null) {
            aMap = mapView.getMap();
            setupMap();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choice_address_back:
                SoftInput.hideSoftInput(this, inputSearch);
                finish();
                break;
            // The permission request is asynchronous, so the code below goes on at once and
            // rebuilds the map whether or not the grant has arrived yet.
            case R.id.layout_choice_address_location:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!PermissionsManager.getInstance().hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionsResultAction() {
                            @Override
                            public void onGranted(String permission) {
                                initMap();
                            }

                            @Override
                            public void onDenied(String permission) {
                                Toast.showShortToast(ChoiceAddress.this, R.string.toast_location_permission_denied);
                            }
                        });
                    }
                }
                location.setText("正在定位...");
                // Clearing both fields makes initMap build a fresh map and run setupMap again;
                // with locating set, the next fix reverse geocodes.
                mapView = null;
                aMap = null;
                locating = true;
                initMap();
                break;
        }
    }

    /**
     * Converts degrees to radians for getDistance, for example 180 to π.
     */
    private static double toRadians(double degree) {
        return degree * Math.PI / 180.0;
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            locationOption.setInterval(2000);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(locationOption);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Stops and frees the client, and clears the field so that a later activate builds a new
        // one.
        locationChangedListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Runs one place search of up to 30 results on page 0, in cityName or nationwide. poiQuery
     * keeps this query so onPoiSearched can ignore answers to earlier ones.
     */
    protected void doSearchQuery(String keyword) {
        getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionsManager.getInstance().hasPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                // A denial clears the search box, which fires the text watcher with empty text, so
                // no new search starts; the search below still goes out for this call.
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionsResultAction() {
                            @Override
                            public void onGranted(String permission) {
                            }

                            @Override
                            public void onDenied(String permission) {
                                Toast.showShortToast(ChoiceAddress.this,
                                        R.string.toast_location_permission_denied);
                                inputSearch.setText("");
                            }
                        });
            }
        }
        if(TextUtil.isEmptyString(cityName)) {
            poiQuery = new PoiSearch.Query(keyword, "", "");
        } else {
            poiQuery = new PoiSearch.Query(keyword, "", cityName);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        }
        poiQuery.setPageSize(30);// 设置每页最多返回多少条poiitem
        poiQuery.setPageNum(0);// 设置查第一页

        poiSearch = new PoiSearch(this, poiQuery);
        // An empty keyword comes only from onRegeocodeSearched and limits the search to 1000
        // metres around the last fix, which needs a running location client.
        if (TextUtil.isEmptyString(keyword)) {
            poiSearch.setBound(new PoiSearch.SearchBound(
                    new LatLonPoint(mlocationClient.getLastKnownLocation().getLatitude(),
                            mlocationClient.getLastKnownLocation().getLongitude()), 1000));
        }
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * Passes the lifecycle on to the map view and restarts updates from the existing client.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
        if (null != mlocationClient) mlocationClient.startLocation();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        // Stops location updates while paused; onResume starts them again.
        super.onPause();
        if (mapView != null) mapView.onPause();
        if (null != mlocationClient) mlocationClient.stopLocation();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The map view saves its state into the bundle before the activity saves its own.
        if (mapView != null) mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        // Frees the map view and the location client; deactivate is not called here.
        super.onDestroy();
        if (mapView != null) mapView.onDestroy();
        if (null != mlocationClient) mlocationClient.onDestroy();
    }

    /**
     * 设置一些amap的属性
     */
    private void setupMap() {
        // Registering this as the location source and enabling the location layer makes the map
        // call activate, which starts the location client.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // 设置定位的类型为定位模式
        aMap.setMyLocationType(1);
        aMap.setOnMapLoadedListener(this);
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setScaleControlsEnabled(true);
        uiSettings.setZoomControlsEnabled(true);
        // Starts at zoom level 12. The reverse geocoder is created here, so getAddress works only
        // after setupMap has run.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes reach this method only while the map holds a listener, that is, between activate
        // and deactivate.
        if (locationChangedListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                LatLonPoint lp = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                // A city from the extras wins; otherwise the first fix supplies it.
                if (TextUtil.isEmptyString(cityName)) {
                    cityName = amapLocation.getCity();
                }
                if (locating) {
                    location.setText("定位当前位置");
                    locating = false;
                    getAddress(lp);
                }

            } else {
                // Error code 12 also stops location through deactivate and resets the label; with
                // any other error the client keeps trying.
                if (amapLocation.getErrorCode() == 12) {
                    location.setText("定位当前位置");
                    deactivate();
                }
                String errText = "定位失败:" + amapLocation.getErrorCode() + ": "
                        + amapLocation.getErrorInfo();
                if(locationErrorToastEnabled) {
                    locationErrorToastEnabled = false;
                    Toast.showShortToast(MyApplication.getInstance().getContext(), "定位失败");
                }
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * 响应地理编码
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        // Asks for the address within 200 metres of the point, in AMap's own coordinates; the
        // answer comes to onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng(经纬度)，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    /**
     * 逆地理编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Result code 1000 is taken as success; any other code goes to Toast.showMapErro. On
        // success the geocoded city replaces cityName before the nearby search runs.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
                cityName = result.getRegeocodeAddress().getCity();
                doSearchQuery("");
            } else {
                Toast.showShortToast(this, R.string.toast_search_no_address);
            }
        } else {
            Toast.showMapErro(this, rCode);
        }
    }

    /**
     * 地理编码查询回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Drops answers to any query other than the latest, such as a search started by an
                // earlier keystroke.
                if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                    poiResult = result;
                    // 取得第一页的poiitem数据，页数从数字0开始
                    List<PoiItem> poiItem = poiResult.getPois();
                    if (poiItem != null && poiItem.size() > 0) {
                        // The list is cleared only when the answer has places, so an empty answer
                        // shows a toast and keeps the old rows; if the filter below rejects every
                        // place, the list ends up empty with no toast.
                        poiItems.clear();
                        for (PoiItem pi : poiItem) {
                            // A place whose district name equals its snippet has no street detail
                            // and is never listed; onItemClick rejects such a place too.
                            if (pi.getAdName().equals(pi.getSnippet())) {
                                continue;
                            }
                            // Shuttle modes keep places with no city name or whose city contains
                            // the shuttle's city, for example "Guangzhou City" contains
                            // "Guangzhou".
                            if (type == 4 || type == 5) {
                                if (!TextUtil.isEmptyString(pi.getCityName())
                                        && !pi.getCityName().contains(shuttle.getCityName())) {
                                    continue;
                                }
                                poiItems.add(pi);
                            } else if (type == 7) {
                                // Drop-off mode keeps places with no city name or whose city
                                // contains cityInfo's city name; other modes keep every place.
                                if (TextUtil.isEmptyString(pi.getCityName())
                                        || pi.getCityName().contains(cityInfo.getCityName())) {
                                    poiItems.add(pi);
                                }
                            } else {
                                poiItems.add(pi);
                            }

                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.showShortToast(this, R.string.toast_search_no_address);
                    }
                }
            } else {
                Toast.showShortToast(this, R.string.toast_search_no_address);
            }

        } else {
            Toast.showMapErro(this, rCode);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    // 拼车
    private void returnShuttleResult(String formatAddress, String title, ShiftDetailResult.County county, LatLonPoint latLonPoint) {
        // Distance in kilometres from the picked place to the reference point from the extras,
        // sent back as a string.
        double mile = this.getDistance(latLonPoint.getLatitude(), latLonPoint.getLongitude(), latitude, longitude);
        SoftInput.hideSoftInput(this, inputSearch);
        Intent intent = new Intent(this, ShiftDetail.class);
        intent.putExtra("address", formatAddress);
        intent.putExtra("place", title);
        intent.putExtra("country", county);
        intent.putExtra("lat", latLonPoint.getLatitude());
        intent.putExtra("lon", latLonPoint.getLongitude());
        intent.putExtra("mile", String.valueOf(mile));
        // The mode number doubles as the result code, so the caller can tell which field the
        // address is for.
        setResult(this.type, intent);
        finish();
    }

    // 用车
    private void returnCityResult(String formatAddress, String title, String cityCode, String countryCode, LatLonPoint latLonPoint) {
        SoftInput.hideSoftInput(this, inputSearch);
        Intent intent = new Intent(this, ShiftDetail.class);
        intent.putExtra("address", formatAddress);
        intent.putExtra("place", title);
        intent.putExtra("countryCode", countryCode);
        intent.putExtra("cityCode", cityCode);
        intent.putExtra("lat", latLonPoint.getLatitude());
        intent.putExtra("lon", latLonPoint.getLongitude());
        setResult(this.type, intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row id l is used as the index into poiItems; the size check ignores ids past the end
        // of the list.
        if (poiItems != null && poiItems.size() > (int) l) {
            PoiItem item = poiItems.get((int) l);
            if (this.type == 4 || this.type == 5 ||this.type == 6 || this.type == 7) {
                if (item.getAdName().equals(item.getSnippet())) {
                    Toast.showShortToast(this, "请选择详细的地点");
                    return;
                }
                // The address text is city, then district, then snippet, joined with no separator.
                String formatAddress = item.getCityName() + item.getAdName()
                        + item.getSnippet();
                String title = item.getTitle();
                if (this.type == 4 || this.type == 5){
                    if (shuttle != null) {
                        ShiftDetailResult.County tmpCounty = null;
                        boolean inCountry = false;

                        // A county is matched when its name equals the place's district name
                        // exactly; the first match is sent back with the result.
                        List<ShiftDetailResult.County> countys = shuttle.getCountys();
                        if (countys != null && countys.size() > 0) {
                            for (ShiftDetailResult.County tmpCy : countys) {
                                if(tmpCy.getCountyName().equals(item.getAdName())) {
                                    tmpCounty = tmpCy;
                                    break;
                                }
                            }
                            if (tmpCounty != null) {
                                inCountry = true;
                                returnShuttleResult(formatAddress, title, tmpCounty, item.getLatLonPoint());
                            }
                        }
                        if (!inCountry) {
                            // When no county matches, the place is accepted if it lies within any
                            // area's radius of that area's centre. The distance comes from
                            // getDistance in kilometres, so getRadius() must use the same unit.
                            List<ShiftDetailResult.Area> areas = shuttle.getArea();
                            if (areas != null && areas.size() > 0) {
                                for (ShiftDetailResult.Area tmpArea : areas) {
                                    // 传递过来的为经纬度
                                    double distance = this.getDistance(tmpArea.getLatitude(), tmpArea.getLongitude(),
                                            item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
                                    if (distance - tmpArea.getRadius() <= 0) {
                                        inCountry = true;
                                        returnShuttleResult(formatAddress, title, null, item.getLatLonPoint());
                                        break;
                                    }
                                }
                            }
                        }
                        // A rejected pick counts toward the out-of-service popup below.
                        if (!inCountry) {
                            outOfServiceCount++;
                            Toast.showShortToast(this, "您选择的地点不在服务范围，请重新选择");
                        }
                    } else {
                        Toast.showShortToast(this, "未开通服务");
                    }
                } else if(this.type == 6) {
                    // 用车上车点
                    boolean inCountry = false;
                    // This local cityCode hides the field of the same name; the result carries the
                    // key of the matched areaMap entry.
                    String cityCode = "";
                    String countyCode = "";
                    // Each entry is tried first by county name. Once a county has set cityCode,
                    // later entries skip the area test, but their counties are still compared, and
                    // a later match overwrites both codes. The area test breaks out on the first
                    // hit.
                    Iterator iter = areaMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        String key = (String) entry.getKey();
                        OpenCityInfoResult.CityInfo val = (OpenCityInfoResult.CityInfo) entry.getValue();
                        List<OpenCityInfoResult.County> countys = val.getCountys();
                        if (countys != null && countys.size() > 0) {
                            for(OpenCityInfoResult.County tmp: countys) {
                                if(tmp.getCountyName().equals(item.getAdName())) {
                                    cityCode = key;
                                    countyCode = tmp.getCountyCode();
                                    break;
                                }
                            }
                        }
                        if(TextUtil.isEmptyString(cityCode)) {
                            inCountry = DistanceUtil.isServiceArea(val.getArea(),
                                    item.getLatLonPoint().getLongitude(), item.getLatLonPoint().getLatitude());
                            if(inCountry) {
                                cityCode = key;
                                break;
                            }
                        }
                    }
                    // A non-empty cityCode means the place is served; after an area-only match,
                    // countyCode is still empty.
                    if(!TextUtil.isEmptyString(cityCode)) {
                        returnCityResult(formatAddress, title, cityCode, countyCode, item.getLatLonPoint());
                    } else {
                        outOfServiceCount++;
                        Toast.showShortToast(this, "您选择的地点不在服务范围，请重新选择");
                    }
                } else if(this.type == 7) {
                    boolean inCountry = false;
                    String countyCode = "";
                    // Here cityCode is the field from the extras; a county match also sends back
                    // its county code, while an area match sends an empty one.
                    if(cityInfo != null ) {
                        List<OpenCityInfoResult.County> countys = cityInfo.getCountys();
                        if (countys != null && countys.size() > 0) {
                            for(OpenCityInfoResult.County tmp: countys) {
                                if(tmp.getCountyName().equals(item.getAdName())) {
                                    inCountry = true;
                                    countyCode = tmp.getCountyCode();
                                    break;
                                }
                            }
                        }
                        if(!inCountry) {
                            inCountry = DistanceUtil.isServiceArea(cityInfo.getArea(),
                                    item.getLatLonPoint().getLongitude(), item.getLatLonPoint().getLatitude());
                        }
                        if(inCountry) {
                            returnCityResult(formatAddress, title,
                                    cityCode, countyCode, item.getLatLonPoint());
                        } else {
                            outOfServiceCount++;
                            Toast.showShortToast(this, "您选择的地点不在服务范围，请重新选择");
                        }
                    } else {
                        Toast.showShortToast(this, "未开通服务");
                    }
                }
            } else {
                // Modes with no service check return the address and title, and still end the
                // screen.
                Intent intent = new Intent(this, Charter.class);

                String formatAddress = item.getCityName() + item.getAdName()
                        + item.getSnippet();

                SoftInput.hideSoftInput(this, inputSearch);
                String title = item.getTitle();
                intent.putExtra("address", formatAddress);
                intent.putExtra("title", title);
                setResult(this.type, intent);
                finish();
            }

            // Runs after every accepted tap, even one that has already called finish, so a third
            // miss can open the popup.
            if(outOfServiceCount >= 3) {
                SoftInput.hideSoftInput(this, inputSearch);
                showOutOfServiceDialog();
                outOfServiceCount = 0;
            }
        }
    }

    /**
     * 算两地距离
     */
    public double getDistance(double latx, double lonx, double lany, double lony) {
        // Great-circle distance by the haversine formula on a sphere of radius 6378.137 km,
        // rounded to two decimals. Example: (0, 0) to (1, 0) gives 2·asin(sin 0.5°)·6378.137 ≈
        // 111.3195, returned as 111.32.
        double lat1 = toRadians(latx);
        double lat2 = toRadians(lany);
        double lon1 = toRadians(lonx);
        double lon2 = toRadians(lony);

        double theta = lon1 - lon2;
        double dist = Math.asin(Math.sqrt(Math.pow(Math.sin((lat1 - lat2) / 2), 2)
                +
                Math.cos(lat1)
                        * Math.cos(lat2)
                        * Math.pow(Math.sin(theta / 2), 2))
        ) * 2 * 6378.137;
        // Rounds to hundredths: 111.3195 becomes 11132 after multiplying by 100 and rounding, then
        // 111.32.
        double dist1 = Math.round(dist * 100);
        dist1 = dist1 / 100.0;
        return dist1;
    }

    /**
     * 请求服务弹出框
     */
    private void showOutOfServiceDialog() {
        // The popup is built only once, from the first inflated view; each call inflates a fresh
        // view only to serve as the anchor. A call while the popup is showing closes it instead.
        View contentView = getLayoutInflater().inflate(R.layout.popup_ensure, null);
        if (ensurePopup == null) {
            ensurePopup = new DeletePopup(this, contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ensurePopup.setOnClickEnsureListener(new DeletePopup.onClickEnsureListener() {
                @Override
                public void onClickEnsure(View v) {
                    finish();
                }
            });
            ensurePopup.setContent(getString(R.string.choice_address_no_shuttle_service));
            ensurePopup.setEnsureButtonText(getString(R.string.choice_address_ensure));
            ensurePopup.setCancelButtonText(getString(R.string.choice_address_cancel));
        }
        if (ensurePopup.isShowing()) {
            ensurePopup.dismiss();
        } else {
            ensurePopup.showAtLocation(contentView, Gravity.LEFT, 0, 0);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the grant results to PermissionsManager, which calls the PermissionsResultAction
        // callbacks registered above.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    public void onMapLoaded() {

    }
}
