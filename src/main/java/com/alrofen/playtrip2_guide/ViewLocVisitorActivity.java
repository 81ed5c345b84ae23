/*
 * Shows a destination from the intent as a pin on an AMap map, and once a position fix arrives
 * after the map has loaded, frames the destination and the device together and stops tracking. The
 * activity is the map's LocationSource: enabling my-location makes the map call activate, which
 * requests AMap updates into onLocationChanged. Each fix is passed on to the map's listener before
 * showMarkerAt redraws the pin. showMarkerAt serves both the map-loaded callback (destination
 * only) and the location callback (destination plus device), and mapLoaded decides when updates
 * stop. The navigate button passes both coordinates to an external map app as a geo URI.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.LatLngBounds.Builder;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.umeng.analytics.MobclickAgent;
import com.alrofen.playtrip2_guide.bean.LocationTarget;
import com.alrofen.playtrip2_guide.utils.ToastUtils;

import java.util.List;
import com.telbetra.hct_guide.util.CommonUtils;

public class ViewLocVisitorActivity extends Activity implements AMapLocationListener, LocationSource  {

	private MapView mapView;
	
	private AMap map;
	/**
	 * Destination read from the "target" extra; every later method relies on it being non-null,
	 * which onCreate enforces by finishing early.
	 */
	private LocationTarget target;
	
	/**
	 * Set only after the first map load; until then a location fix frames both points but keeps
	 * updates running, since the load callback will recenter on the destination alone.
	 */
	boolean mapLoaded;

	private Marker targetMarker;
	private UiSettings uiSettings;
	private TextView addressView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_loc_visitor);
		Intent it=getIntent();
		target=it.getParcelableExtra("target");
		if(target==null){
			CommonUtils.showToast(this, "无效的目的地", 0, true);
			finish();
			return;
		}
		mapView=(MapView)findViewById(R.id.map);
		addressView=(TextView)findViewById(R.id.address_text);
		mapView.onCreate(savedInstanceState);
		map=mapView.getMap();
		//绑定自定义的位置源
		map.setLocationSource(this);
		//显示自己的位置
		map.setMyLocationEnabled(true);
		
		uiSettings=map.getUiSettings();
		uiSettings.setMyLocationButtonEnabled(true);
		uiSettings.setCompassEnabled(true);
		uiSettings.setRotateGesturesEnabled(true);
		uiSettings.setTiltGesturesEnabled(true);
		uiSettings.setLogoPosition(0);
		
		mapLoaded=false;
		
		map.setOnMapLoadedListener(new OnMapLoadedListener() {
			
			@Override
			public void onMapLoaded() {
				// Centers on the destination at zoom 16 before mapLoaded is set, so the next fix
				// goes through the framing branch and then stops updates.
				showMarkerAt(null);
				mapLoaded=true;
			}
		});
		
		if(!TextUtils.isEmpty(target.address)){
			addressView.setText(target.address);
		}
		
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Stops location updates before the map view is torn down; mapView is null when onCreate
		// finished early on a missing target.
		deactivate();
		if(mapView!=null){
			mapView.onDestroy();
		}
	}
	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onPageStart("查看位置界面");
		MobclickAgent.onResume(this);
		mapView.onResume();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("查看位置界面");
		MobclickAgent.onPause(this);
		mapView.onPause();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onLocationChanged(Location location) {
	}
	
	@Override
	public void onLocationChanged(AMapLocation location) {
		// Forwarding first lets the map draw the device position; showMarkerAt may then call
		// deactivate, which clears this listener.
		if (locationListener != null) {
			locationListener.onLocationChanged(location);
		}
		LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
		showMarkerAt(latLng);
	}
	
	private void showMarkerAt(LatLng latLng) {
		// Removes the previous pin so each call leaves exactly one destination marker on the map.
		if (targetMarker != null) {
			targetMarker.remove();
			targetMarker = null;
		}
		if (latLng == null) {
			MarkerOptions options = new MarkerOptions().anchor(0.5f, 1).icon(BitmapDescriptorFactory.fromResource(R.drawable.target_pin));
			targetMarker = map.addMarker(options);
			LatLng target = new LatLng(this.target.lat, this.target.lng);
			targetMarker.setPosition(target);
			// 地图移到地点this.target
			CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(target, 16);
			map.animateCamera(cu);
		} else {
			MarkerOptions options = new MarkerOptions().anchor(0.5f, 1).icon(BitmapDescriptorFactory.fromResource(R.drawable.target_pin));
			targetMarker = map.addMarker(options);
			LatLng target = new LatLng(this.target.lat, this.target.lng);
			targetMarker.setPosition(target);
			Builder builder = new Builder();
			builder.include(target);
			builder.include(latLng);
			LatLngBounds bounds = builder.build();
			// 地图移动到bounds的中心点，并缩放到合适比例，根据bounds填满地图至少一个轴
			CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 50);
			map.animateCamera(cu);
			// 已经显示定位蓝点，取消定位
			if (mapLoaded) {
				// Updates stop after the first framed fix, so later movement of the device does
				// not reframe the map.
				deactivate();
			}
		}
	}
	@Override
	public void onProviderDisabled(String provider) {
	}
	@Override
	public void onProviderEnabled(String provider) {
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	public void clickBack(View v){
		finish();
	}
	
	public void clickTakeMeThere(View v){
		//调用第三方地图软件；
		Location location=map.getMyLocation();
		// Null means the map has no device position yet, so no route can be requested.
		if(location!=null){
			StringBuffer sb=new StringBuffer();
			// Device position is the geo start point and the destination is the query, e.g. device
			// 30.1,120.2 and target 30.5,120.6 give geo:30.1,120.2?q=30.5,120.6.
			sb.append("geo:")
			.append(location.getLatitude()).append(",")
			.append(location.getLongitude()).append("?q=")
			.append(target.lat).append(",")
			.append(target.lng);
			
			Intent intent=new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(sb.toString()));
			//检测设备上是否有可处理的activity
			if(canHandleIntent(intent)){
				startActivity(intent);
			}else{
				ToastUtils.showAlert(this, "提示","您的设备上没有安装导航软件，暂时无法完成导航");
			}
		}else{
			CommonUtils.showToast(this, "暂时无法获取您的位置，请稍后再试", 0, true);
		}
	}
	
	/**
	 * Checks that some installed activity accepts the intent with the default category, because
	 * startActivity would throw ActivityNotFoundException otherwise; an empty result list gives
	 * false.
	 */
	private boolean canHandleIntent(Intent intent) {

		PackageManager pManager = getPackageManager();

		List<ResolveInfo> activities = pManager
				.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);

		return activities.size() > 0;
	}
	
	/**
	 * 定位监听器
	 */
	private OnLocationChangedListener locationListener;
	private LocationManagerProxy locationManager;

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		// The listener is replaced on every call, but the location manager is created only once,
		// so repeated activation does not stack update requests.
		locationListener = listener;
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(this);
			/**
			 * requestLocationData 第一个参数为定位的方式 第二个参数为定位间隔时间，毫秒为单位
			 * 第三个参数为最短定位距离，米为单位 第四个参数为定位监听者
			 */
			locationManager.requestLocationData(
					"lbs", 2000, 10, this);
		}
	}

	/**
	 * 禁用定位
	 */
	@Override
	public void deactivate() {
		// Clearing both fields makes repeated calls harmless and lets a later activate build a
		// fresh manager.
		locationListener = null;
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destroy();
		}
		locationManager = null;
	}
	
}
