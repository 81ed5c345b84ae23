/*
 * Lets the user pick a point on an AMap map and returns its address and coordinates to the caller.
 * The activity is the map's own location source: activate starts network location updates, and
 * each fix goes to the map's my-location layer. Until a city name is known, each fix also starts a
 * reverse geocode that fills city. Tapping the map or a marker stores the coordinates, clears
 * address and starts a reverse geocode; onRegeocodeSearched fills address only if the reply
 * matches the stored coordinates. Keyword search needs city and drops blue markers for up to
 * twenty matches, and clickDone needs a geocoded address before it returns.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.umeng.analytics.MobclickAgent;
import com.telbetra.hct_guide.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class PickLocationActivity extends Activity implements AMapLocationListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener {
    private EditText searchBox;
    private View resultView;
    private TextView addressView;
    private MapView mapView;

    /**
     * The green marker for the current choice; placeMarker removes the old one first, so at most
     * one exists.
     */
    private Marker selectedMarker;
    AMap map;
    private UiSettings uiSettings;
    private String address;
    /**
     * Coordinates of the current choice, also used by onRegeocodeSearched to tell a current reply
     * from a stale one.
     */
    private double latitude = 0, longitude = 0;
    private OnLocationChangedListener locationChangedListener;
    private LocationManagerProxy locationManager;
    /**
     * Shared geocoder whose replies go to this activity's onRegeocodeSearched; lookupCity uses a
     * separate instance, so city lookups never reach that method.
     */
    private GeocodeSearch geocodeSearch;
    /**
     * Markers from the latest keyword search; clickSearch removes them from the map and empties
     * the list before each new search.
     */
    List<Marker> markers;

    private void clearSelectedMarker(){
        if(selectedMarker != null){
            selectedMarker.remove();
            selectedMarker = null;
        }
    }

    private void placeMarker(LatLng position){
        clearSelectedMarker();
        // Anchor (0.5, 1) puts the bottom centre of the pin on the position.
        selectedMarker = map.addMarker(new MarkerOptions().anchor(0.5f, 1f).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
        selectedMarker.setPosition(position);
    }

    private void reverseGeocode(LatLonPoint latLonPoint) {
        // 1000 is the search radius given to RegeocodeQuery, and GeocodeSearch.AMAP marks the
        // point as AMap coordinates; the answer arrives later in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    private void searchPoi(String keyWord){
        // city is filled only by lookupCity after a location fix, so a search made before the
        // first fix only shows a toast.
        if(TextUtils.isEmpty(city)){
            CommonUtils.showToast(this, "暂时无法获取您的位置，请稍后再试", Toast.LENGTH_SHORT, true);
        }else{
            PoiSearch.Query query = new PoiSearch.Query(keyWord, "", city);
            // Asks for the first page of at most 20 results within city.
            query.setPageNum(0);
            query.setPageSize(20);
            PoiSearch poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult result, int rCode) {
                    // 0 is success; codes 27 and 32 get their own toasts, and any other code is
                    // shown with its value.
                    if (rCode == 0) {
                        if (result != null && result.getQuery() != null &&
                                result.getPois() != null && result.getPois().size() > 0) {
                            // Every match gets a blue marker and widens the bounds, so the camera
                            // then fits all matches with 50 pixels of padding.
                            LatLngBounds.Builder bounds = new LatLngBounds.Builder();
                            for (PoiItem poiItem : result.getPois()) {
                                Marker marker = map.addMarker(new MarkerOptions().anchor(0.5f, 1f).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
                                double lat = poiItem.getLatLonPoint().getLatitude();
                                double lng = poiItem.getLatLonPoint().getLongitude();
                                LatLng latLng = new LatLng(lat, lng);
                                marker.setPosition(latLng);
                                markers.add(marker);
                                bounds.include(latLng);
                            }
                            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(),50));
                        } else {
                            CommonUtils.showToast(PickLocationActivity.this, "未找到搜索的地点", Toast.LENGTH_SHORT, true);
                        }
                    } else if (rCode == 27) {
                        CommonUtils.showToast(PickLocationActivity.this, "网络错误，无法获取位置信息", Toast.LENGTH_SHORT, true);
                    } else if (rCode == 32) {
                        CommonUtils.showToast(PickLocationActivity.this, "地图Key错误", Toast.LENGTH_SHORT, true);
                    } else {
                        CommonUtils.showToast(PickLocationActivity.this, "未知错误：" + rCode, Toast.LENGTH_SHORT, true);
                    }
                }

                @Override
                public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

                }
            });
            poiSearch.searchPOIAsyn();
        }
    }


    /**
     * Set by lookupCity; while it is empty, each location fix starts another lookup.
     */
    String city;
    /**
     * 查询城市名
     */
    private void lookupCity(LatLonPoint latLonPoint){
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                if (rCode == 0) {
                    if (result != null && result.getRegeocodeAddress() != null
                            && result.getRegeocodeAddress().getFormatAddress() != null) {
                        city = result.getRegeocodeAddress().getCity();
                        CommonUtils.showToast(PickLocationActivity.this, "您所在位置："+city, Toast.LENGTH_SHORT, true);
                    } else {
                        CommonUtils.showToast(PickLocationActivity.this, "此地无信息", Toast.LENGTH_SHORT, true);
                    }
                } else if (rCode == 27) {
                    CommonUtils.showToast(PickLocationActivity.this, "网络错误，无法获取位置信息", Toast.LENGTH_SHORT, true);
                } else if (rCode == 32) {
                    CommonUtils.showToast(PickLocationActivity.this, "地图Key错误", Toast.LENGTH_SHORT, true);
                } else {
                    CommonUtils.showToast(PickLocationActivity.this, "未知错误：" + rCode, Toast.LENGTH_SHORT, true);
                }
            }
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        // Uses the same radius as reverseGeocode, but the reply goes to the listener above, which
        // only sets city and shows it.
        geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(latLonPoint, 1000, GeocodeSearch.AMAP));
    }


    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        this.locationChangedListener = onLocationChangedListener;
        // The manager is created once, and later calls only replace the listener. 2000 and 10 are
        // the minimum time in milliseconds and the minimum distance in metres between network
        // updates.
        if(locationManager == null){
            locationManager = LocationManagerProxy.getInstance(this);
            locationManager.requestLocationData(
                    LocationProviderProxy.AMapNetwork, 2000, 10, this);
        }
    }

    public void clickBack(View view){
        setResult(RESULT_CANCELED);
        finish();
    }


    /**
     * Returns RESULT_OK with an empty address and 0,0 coordinates, which the caller gets as a
     * cleared location rather than a cancel.
     */
    public void clickDelete(View view){
        Intent i = new Intent();
        i.putExtra("address", "");
        i.putExtra("lat", 0d);
        i.putExtra("lng", 0d);
        setResult(RESULT_OK, i);
        finish();
    }

    public void clickDone(View view){
        // address is null from any tap until its reverse geocode succeeds, so this blocks
        // returning coordinates that have no address.
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(this, "位置还未获取成功", Toast.LENGTH_SHORT).show();
        } else {
            Intent i = new Intent();
            i.putExtra("address", address);
            i.putExtra("lat", latitude);
            i.putExtra("lng", longitude);
            setResult(RESULT_OK, i);
            finish();
        }
    }

    public void clickSearch(View view){
        String keyword = searchBox.getText().toString();
        if(!TextUtils.isEmpty(keyword)){
            CommonUtils.showToast(this, "正在搜索，请稍后...", Toast.LENGTH_SHORT, true);
            // Old result markers are removed before searching, so each search shows only its own
            // matches.
            for (Marker marker : markers) {
                marker.remove();
            }
            markers.clear();
            CommonUtils.hideKeyboard(this, getCurrentFocus());
            searchPoi(keyword);
        }else{
            CommonUtils.showToast(this, "请输入目的地关键字", Toast.LENGTH_SHORT, true);
        }
    }

    @Override
    public void deactivate() {
        locationChangedListener = null;
        // Stops updates and destroys the manager, then nulls it so a later activate builds a new
        // one.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destroy();
        }
        locationManager = null;
    }

    @Override
    public void onBackPressed() {
        // Back behaves like clickBack and returns RESULT_CANCELED.
        clickBack(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_location);
        searchBox = (EditText)findViewById(R.id.search_box);
        resultView = findViewById(R.id.result_view);
        addressView = (TextView)findViewById(R.id.address);
        mapView = (MapView)findViewById(R.id.map);
        // MapView needs each Activity lifecycle call passed on: onCreate here, and onResume,
        // onPause, onSaveInstanceState and onDestroy below.
        mapView.onCreate(savedInstanceState);
        map = mapView.getMap();
        // Makes this activity the map's location source, so enabling my-location leads the map to
        // call activate.
        map.setLocationSource(this);
        map.setMyLocationEnabled(true);
        map.setOnMarkerClickListener(this);
        map.setOnMapClickListener(this);
        uiSettings = map.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setRotateGesturesEnabled(true);
        uiSettings.setTiltGesturesEnabled(true);
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setZoomPosition(0);
        uiSettings.setLogoPosition(0);

        //Geocoder
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);

        Intent i = getIntent();
        latitude = i.getDoubleExtra("lat", 0);
        longitude = i.getDoubleExtra("lng", 0);
        address = i.getStringExtra("address");
        // A choice passed in by the caller is shown with its marker and address, and the camera
        // moves to it. Without an address, the coordinates from the extras are kept but nothing is
        // drawn.
        if(!TextUtils.isEmpty(address)){
            resultView.setVisibility(View.VISIBLE);
            addressView.setText(address);
            LatLng latLng = new LatLng(latitude, longitude);
            placeMarker(latLng);
            CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(latLng);
            map.animateCamera(cameraUpdate);
        }
        // Created here, before any search, tap or marker click can use it.
        markers = new ArrayList<>();

        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action runs the same code as the search button.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    clickSearch(v);
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Fixes are ignored once deactivate has cleared the listener.
        if (locationChangedListener != null) {
            locationChangedListener.onLocationChanged(location);
            // city is set asynchronously, so several fixes may start lookups before the first
            // reply arrives.
            if(TextUtils.isEmpty(city)){
                lookupCity(new LatLonPoint(location.getLatitude(), location.getLongitude()));
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Sets every search marker back to blue before a free point is chosen.
        for (Marker marker : markers) {
            marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
        }

        // Hides the old address and clears address so clickDone refuses until the new reply
        // arrives.
        resultView.setVisibility(View.INVISIBLE);
        address = null;
        latitude = latLng.latitude;
        longitude = latLng.longitude;
        placeMarker(latLng);
        CommonUtils.showToast(this, "正在获取点击点位置信息", Toast.LENGTH_SHORT, true);
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        reverseGeocode(latLonPoint);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only search markers change colour: all turn blue and the tapped one red. Tapping the
        // green selection marker skips this but still geocodes its position again.
        if(markers.indexOf(marker) != -1){
            for (Marker m : markers) {
                m.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
            }
            marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));

        }
        LatLng latLng = marker.getPosition();
        resultView.setVisibility(View.INVISIBLE);
        address = null;
        latitude = latLng.latitude;
        longitude = latLng.longitude;
        reverseGeocode(new LatLonPoint(latLng.latitude, latLng.longitude));
        return true; //true: wont move to center automatically

    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("选择位置界面"); 
        MobclickAgent.onPause(this);
        mapView.onPause();
        // Updates stop while paused and restart in onResume; the manager itself stays until
        // deactivate.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // The reply carries its query point. If the user has tapped another spot since, the
        // coordinates differ and the stale reply is dropped. For example, a tap at A and then at B
        // leaves latitude and longitude at B, so A's reply returns here without touching address.
        LatLonPoint point = (result != null && result.getRegeocodeQuery() != null) ? result.getRegeocodeQuery().getPoint() : null;
        if (point != null && (point.getLatitude() != latitude || point.getLongitude() != longitude)) {
            return;
        }
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                address = result.getRegeocodeAddress().getFormatAddress();
                addressView.setText(address);

                // An empty formatted address keeps the result view hidden, while clickDone still
                // refuses because address is empty.
                if(TextUtils.isEmpty(address)){
                    resultView.setVisibility(View.INVISIBLE);
                }else{
                    resultView.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(this, "此地无信息", Toast.LENGTH_SHORT).show();
            }
        } else if (rCode == 27) {
            CommonUtils.showToast(this, "网络错误，无法获取位置信息", Toast.LENGTH_SHORT, true);
        } else if (rCode == 32) {
            CommonUtils.showToast(this, "地图Key错误", Toast.LENGTH_SHORT, true);
        } else {
            CommonUtils.showToast(this, "未知错误：" + rCode, Toast.LENGTH_SHORT, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("选择位置界面"); //统计页面
        MobclickAgent.onResume(this);

        mapView.onResume();
        // Updates resume only if activate has already created the manager; the first request is
        // made in activate.
        if (locationManager != null) {
            locationManager.requestLocationData(
                    LocationProviderProxy.AMapNetwork, 2000, 10, this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mapView.onSaveInstanceState(bundle);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

}
