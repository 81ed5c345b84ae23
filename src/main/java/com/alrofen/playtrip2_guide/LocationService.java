/*
 * A started service that asks the AMap location proxy for network fixes and stores each one in the
 * static lastLocation, which other screens read directly. It offers no binding.
 */
package com.alrofen.playtrip2_guide;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;

/**
 * Follows the guide's position while the session runs; the map shows the latest fix.
 */
public class LocationService extends Service implements AMapLocationListener {
	static Location lastLocation;
	private LocationManagerProxy locationManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		locationManager = LocationManagerProxy.getInstance(this);
		// Asks for updates on a 60000 ms interval with a 50 m distance threshold, delivered to
		// onLocationChanged(AMapLocation).
		locationManager.requestLocationData(LocationProviderProxy.AMapNetwork, 60000, 50, this);
	}

	@Override
	public void onDestroy() {
		// Updates are removed before the proxy is destroyed, and lastLocation keeps the last fix
		// after the service stops.
		locationManager.removeUpdates(this);
		locationManager.destroy();
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		lastLocation = location;
	}

	/**
	 * The plain Location callback is left empty, so only AMap fixes are stored.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}
}
