package com.alrofen.playtrip2_guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.alrofen.playtrip2_guide.bean.LocationTarget;

/**
 * The map: with a target it shows that place; the trip's map (getInstance) shows the guide's latest position,
 * again on each "MapFragment_REFRESH".
 */
public class MapFragment extends Fragment {
	private static MapFragment instance;
	private LocationTarget target;
	private MapView mapView;
	private Marker marker;
	private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showPosition();
		}
	};

	public MapFragment() {
	}

	public MapFragment(LocationTarget target) {
		this.target = target;
	}

	public static MapFragment getInstance() {
		if (instance == null) {
			instance = new MapFragment();
		}
		return instance;
	}

	public static void clearInstance() {
		instance = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mapView = new MapView(getActivity());
		mapView.onCreate(savedInstanceState);
		showPosition();
		getActivity().registerReceiver(refreshReceiver, new IntentFilter("MapFragment_REFRESH"));
		return mapView;
	}

	private void showPosition() {
		LatLng position = target != null ? new LatLng(target.lat, target.lng) : LocationService.lastLocation == null ? null
				: new LatLng(LocationService.lastLocation.getLatitude(), LocationService.lastLocation.getLongitude());
		if (mapView == null || position == null) {
			return;
		}
		if (marker == null) {
			marker = mapView.getMap().addMarker(new MarkerOptions().anchor(0.5f, 1).icon(BitmapDescriptorFactory.fromResource(R.drawable.target_pin)));
		}
		marker.setPosition(position);
		mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(refreshReceiver);
		mapView.onDestroy();
		mapView = null;
		marker = null;
	}
}
