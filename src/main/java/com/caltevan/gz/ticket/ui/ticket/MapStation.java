/*
 * Shows one station, passed in as the "dot" extra, on an AMap map with a marker, and tracks the
 * user's position on the same map. create binds the views, forwards the saved state to the
 * MapView, then calls initGrantMap, which asks for fine location where needed and then runs
 * initMap once to configure the map. Because the activity is the map's LocationSource, the map
 * drives activate and deactivate, which start and tear down an AMapLocationClient. Fixes come back
 * through onLocationChanged and are passed on to the map's listener, while the pause, resume and
 * destroy overrides forward to both the MapView and the client.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.Manifest;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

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
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.caltevan.gz.ticket.data.bean.MapDot;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.util.ThreadPoolUtils;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.gz.ticket.util.grant.PermissionsManager;
import com.caltevan.gz.ticket.util.grant.PermissionsResultAction;
import com.caltevan.qxn.ticket.R;

import java.util.ArrayList;

public class MapStation extends BaseActivity implements View.OnClickListener,
		AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener,
		AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, LocationSource {

	@BindView(R.id.map_station_title)
	Title title;
	/**
	 * Station read from the intent; it supplies the title text and the marker's position and icon.
	 */
	private MapDot dot;
	private AMap map;
	@BindView(R.id.map_station)
	MapView mapView;
	/**
	 * Set by the map in activate and cleared in deactivate; while it is null, onLocationChanged
	 * drops every fix.
	 */
	private LocationSource.OnLocationChangedListener locationChangedListener;
	@Override
	protected void create(Bundle savedInstanceState) {
		this.setContentView(R.layout.map_station);
		ButterKnife.bind(this);
		this.dot = (MapDot) this.getIntent().getSerializableExtra("dot");
		// The MapView must get onCreate with the saved state before getMap is called in initMap.
		mapView.onCreate(savedInstanceState);
		this.title.init(dot.getName(), this);
		this.initGrantMap();
	}

	private void initMap(){
		// The null check makes initMap idempotent, so a repeated grant cannot add a second marker
		// or re-register the listeners.
		if(this.map==null){
			map = mapView.getMap();
			this.configureMap();
		}
	}

	private void configureMap(){
		// The location source is registered before my-location is enabled, so the map can call
		// activate on this activity.
		this.map.setLocationSource(this);
		this.map.getUiSettings().setMyLocationButtonEnabled(true);
		this.map.setMyLocationEnabled(true);
		this.map.setMyLocationType(1);

		this.map.setOnMapLoadedListener(this);
		this.map.setOnMarkerClickListener(this);

		this.map.setOnInfoWindowClickListener(this);
		this.map.setInfoWindowAdapter(this);

		// The marker is added before the camera is zoomed to level 15, so the zoom applied
		// afterwards is the one that stays.
		this.addStationMarker();
		// 设置比例尺
		this.map.getUiSettings().setScaleControlsEnabled( true );
		// 设置地图缩放控件
		this.map.getUiSettings().setZoomControlsEnabled(true);
		// 设置地图缩放手势
		this.map.getUiSettings().setZoomGesturesEnabled(true);
		// 初始化地图缩放等级
		this.map.moveCamera(CameraUpdateFactory.zoomTo(15));
	}

	private void addStationMarker(){
		// With no dot the map is still configured but shows no station marker.
		if(this.dot!=null) {
			ArrayList<MarkerOptions> ops = new ArrayList<MarkerOptions>();
			MarkerOptions op = new MarkerOptions();
			op.position(new LatLng(this.dot.getLatitude(), this.dot.getLongitude()));
			op.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), this.dot.getTypeIcon())));
			op.draggable(true);
			op.setInfoWindowOffset(0, 10);
			op.setFlat(true);
			ops.add(op);
			// A one-element list is passed because addMarkers takes a list; true asks the map to
			// centre on the added markers.
			this.map.addMarkers(ops, true);
		}
	}

	@Override
	protected void handMessage(int what, Object result) {
	}

	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	//定位回调
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Error code 0 means success; only then is the fix handed to the map's my-location layer.
		if(this.locationChangedListener!=null&&amapLocation!=null){
			if(amapLocation != null
					&& amapLocation.getErrorCode() == 0){
				Log.e("TabMap", "定位成功:lat="+amapLocation.getLatitude()+"\nlon="+amapLocation.getLongitude());
				this.locationChangedListener.onLocationChanged(amapLocation);
			}
			else {
				String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
				// showErrorToast lets only the first failure after initGrantMap show a toast;
				// later failures are only logged.
				if(this.showErrorToast){
					this.showErrorToast = false;
					Toast.showShortToast(MyApplication.getInstance().getContext(), "定位失败");
				}
				Log.e("AmapErr",errText);
			}
		}
	}


	//地图加载结束回调
	@Override
	public void onMapLoaded() {
		// Re-applies zoom 15 once loading finishes, repeating the zoom set in configureMap.
		this.map.moveCamera(CameraUpdateFactory.zoomTo(15));
	}

	//地图标记点击回调
	@Override
	public boolean onMarkerClick(Marker arg0) {
		return false;
	}

	@Override
	public void activate(OnLocationChangedListener onLocationChangedListener) {
		// The listener is replaced on every call, but the client is created and started only when
		// none exists.
		this.locationChangedListener = onLocationChangedListener;
		if( this.mlocationClient == null ){
			this.mlocationClient = new AMapLocationClient(this);
			this.locationOption = new AMapLocationClientOption();
			this.mlocationClient.setLocationListener(this);
			this.locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			this.mlocationClient.setLocationOption(locationOption);
			this.mlocationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
		// Clearing the listener first stops any late fix from reaching the map; the client is then
		// stopped, destroyed and nulled, so the next activate builds a new one.
		this.locationChangedListener = null;
		if(mlocationClient != null){
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// The client may already be null if deactivate ran first.
		if(mlocationClient != null) {
			mlocationClient.onDestroy();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if(this.mapView != null){
			this.mapView.onSaveInstanceState(outState);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		// Updates stop while paused; onResume restarts them only if a client exists, which is
		// between activate and deactivate.
		if(mlocationClient != null) {
			mlocationClient.stopLocation();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		if(mlocationClient != null) {
			mlocationClient.startLocation();
		}
	}

	/**
	 * Location client owned by this activity; it is non-null only between activate and deactivate.
	 */
	public AMapLocationClient mlocationClient;
	private AMapLocationClientOption locationOption;
	private boolean showErrorToast = true;

	public void initGrantMap() {
		// Re-arming the flag lets one failure toast show per permission or initialisation pass.
		this.showErrorToast = true;
		// Below API 23, or when fine location is already granted, the map is configured at once on
		// the UI thread; otherwise initMap runs only from onGranted, and a denial leaves the map
		// unconfigured.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&&!PermissionsManager.getInstance().hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
					new PermissionsResultAction() {
						@Override
						public void onGranted(String permission) {
							initMap();
						}

						@Override
						public void onDenied(String permission) {
							Toast.showShortToast(MapStation.this,R.string.toast_location_permission_denied);
						}
					});
		} else {
			MapStation.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MapStation.this.initMap();
				}
			});
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Results must be forwarded so PermissionsManager can invoke the onGranted or onDenied
		// callback registered in initGrantMap.
		PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
	}
}
