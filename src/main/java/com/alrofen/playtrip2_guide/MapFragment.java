/*
 * Shows a point on an AMap map, with blue markers for trip members. The point comes from here():
 * the LocationTarget argument if one was given, or else a copy of LocationService.lastLocation.
 * onCreateView draws the point and starts a member request, and the broadcast receiver repeats
 * both. onDestroyView unregisters the receiver and drops the map and marker, so late callbacks
 * skip their drawing. The buttons pass the members and the point to the member-location list,
 * whose result code 1 recentres the map, or to the send screen, which gets a reverse-geocoded
 * address when there is no target.
 */
package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.alrofen.playtrip2_guide.bean.LocationTarget;
import com.alrofen.playtrip2_guide.bean.MemberLocation;
import com.alrofen.playtrip2_guide.config.ApiUrls;
import com.alrofen.playtrip2_guide.network.HttpRequest;
import com.alrofen.playtrip2_guide.network.RequestCallback;
import com.alrofen.playtrip2_guide.network.parser.MemberLocationsResponse;
import com.alrofen.playtrip2_guide.utils.ResponseUtils;
import com.telbetra.hct_guide.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The map: with a target it shows that place; the trip's map (getInstance) shows the guide's latest position,
 * again on each "MapFragment_REFRESH". Both show the trip members' last positions from the server, list them by
 * distance from the shown place (a member picked there is centred) and send the shown place to a member or the group.
 */
public class MapFragment extends Fragment implements View.OnClickListener {
	/**
	 * Shared by getInstance for the trip's tab; fragments made with a target are separate and are
	 * never stored here.
	 */
	private static MapFragment instance;
	private LocationTarget target;
	private MapView mapView;
	private Marker marker;
	/**
	 * Replaced by a new list on each successful load and empty until then, so the buttons can pass
	 * an empty list.
	 */
	private ArrayList<MemberLocation> members = new ArrayList<MemberLocation>();
	/**
	 * The member markers now drawn, kept so that showMembers can remove them before drawing a new
	 * set.
	 */
	private final List<Marker> memberMarkers = new ArrayList<Marker>();
	/**
	 * Non-null while a member request is running; loadMembers starts no other until onFinish
	 * clears it.
	 */
	private HttpRequest request;
	/**
	 * Registered in onCreateView and unregistered in onDestroyView; each broadcast redraws the
	 * point and reloads the members.
	 */
	private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showPosition();
			loadMembers();
		}
	};

	public MapFragment() {
	}

	public MapFragment(LocationTarget target) {
		// Kept in the arguments, which a fragment rebuilt after rotation or a restore gets back.
		Bundle arguments = new Bundle();
		arguments.putParcelable("target", target);
		setArguments(arguments);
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
		// Read on each view creation; with no bundle or no target the fragment follows the guide's
		// own position.
		target = getArguments() == null ? null : (LocationTarget) getArguments().getParcelable("target");
		View view = inflater.inflate(R.layout.fragment_map, container, false);
		mapView = (MapView) view.findViewById(R.id.map);
		// MapView needs its lifecycle forwarded by hand: onCreate here, then onResume, onPause,
		// onSaveInstanceState and onDestroy below.
		mapView.onCreate(savedInstanceState);
		view.findViewById(R.id.member_list_button).setOnClickListener(this);
		view.findViewById(R.id.send_location_button).setOnClickListener(this);
		showPosition();
		loadMembers();
		getActivity().registerReceiver(refreshReceiver, new IntentFilter("MapFragment_REFRESH"));
		return view;
	}

	/** The shown place: the target, or else the guide's latest fix. */
	private Location here() {
		if (target == null) {
			// Null until the service has had a fix; otherwise a copy is returned.
			return LocationService.lastLocation == null ? null : new Location(LocationService.lastLocation);
		}
		// A Location built from the target's coordinates, so callers handle both cases with one
		// type.
		Location location = new Location("target");
		location.setLatitude(target.lat);
		location.setLongitude(target.lng);
		return location;
	}

	private void showPosition() {
		Location here = here();
		// Returns quietly before the view exists, after it is destroyed, or before any fix; a
		// later broadcast tries again.
		if (mapView == null || here == null) {
			return;
		}
		LatLng position = new LatLng(here.getLatitude(), here.getLongitude());
		// The marker is made once and then moved, so repeated refreshes never stack pins. The
		// anchor puts the icon's bottom centre on the point.
		if (marker == null) {
			marker = mapView.getMap().addMarker(new MarkerOptions().anchor(0.5f, 1).icon(BitmapDescriptorFactory.fromResource(R.drawable.target_pin)));
		}
		marker.setPosition(position);
		mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
	}

	private void loadMembers() {
		App app = (App) getActivity().getApplication();
		// One request at a time, and none while App has no trip.
		if (request != null || app.getTrip() == null) {
			return;
		}
		request = HttpRequest.create(ApiUrls.MEMBER_LOCATIONS).addHeader("accessToken", app.token)
				.addParam("tripPlanId", app.getTrip().tripPlanId + "");
		request.execute(new RequestCallback() {
			@Override
			public void onSuccess(HttpRequest request, String result) {
				MemberLocationsResponse response = MemberLocationsResponse.fromJson(result);
				// getActivity() is null once the fragment is detached, so a late reply is dropped
				// there.
				if (getActivity() != null && ResponseUtils.checkResponse(getActivity(), response, true) && response.items != null) {
					members = new ArrayList<MemberLocation>(response.items);
					showMembers();
				}
			}

			@Override
			public void onFinish(HttpRequest request) {
				// Cleared in onFinish, which the next loadMembers needs before it can send another
				// request.
				MapFragment.this.request = null;
			}
		});
	}

	private void showMembers() {
		// Old markers go first so members who moved or left don't stay on the map.
		for (Marker m : memberMarkers) {
			m.remove();
		}
		memberMarkers.clear();
		for (MemberLocation m : members) {
			// A position of exactly 0,0 counts as unknown and gets no marker. The view may also be
			// gone by the time the reply arrives.
			if (mapView != null && (m.lat != 0 || m.lng != 0)) {
				Marker memberMarker = mapView.getMap().addMarker(new MarkerOptions().anchor(0.5f, 1).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
				memberMarker.setPosition(new LatLng(m.lat, m.lng));
				memberMarkers.add(memberMarker);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Final so the geocode callback can use the same point.
		final Location here = here();
		if (here == null) {
			CommonUtils.showToast(getActivity(), "暂时无法获取您的位置，请稍后再试", Toast.LENGTH_SHORT, true);
		} else if (v.getId() == R.id.member_list_button) {
			// Request code 1 is the one onActivityResult matches. The subtitle says whether
			// distances are measured from the guide or from the destination.
			startActivityForResult(new Intent(getActivity(), MemberLocationListActivity.class).putParcelableArrayListExtra("location_members", members)
					.putExtra("target", here).putExtra("sub_title", target == null ? "离您由近到远" : "离目的地由近到远"), 1);
		} else if (target != null) {
			// With a target, its stored address is sent as is; otherwise the address is looked up
			// first.
			sendLocation(here, target.address);
		} else {
			GeocodeSearch search = new GeocodeSearch(getActivity());
			search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
				@Override
				public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
					if (getActivity() != null) {
						// rCode 0 with an address counts as a hit; any other code or an empty
						// result falls back to a generic label.
						sendLocation(here, rCode == 0 && result != null && result.getRegeocodeAddress() != null
								? result.getRegeocodeAddress().getFormatAddress() : "我的位置");
					}
				}

				@Override
				public void onGeocodeSearched(GeocodeResult result, int rCode) {
				}
			});
			// Looks up the address within a 200 radius of the point, in AMap coordinates; the
			// answer arrives in onRegeocodeSearched.
			search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(here.getLatitude(), here.getLongitude()), 200, GeocodeSearch.AMAP));
		}
	}

	private void sendLocation(Location here, String address) {
		// Passes the point both as a Location and as separate lat and lng doubles, together with
		// the address.
		startActivity(new Intent(getActivity(), MemberLocationListSendLocationActivity.class).putParcelableArrayListExtra("location_members", members)
				.putExtra("target", here).putExtra("lat", here.getLatitude()).putExtra("lng", here.getLongitude()).putExtra("address", address));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// Defaults to 0 when the extra is missing, which matches only a member whose id is 0;
			// a match centres the map at zoom 17.
			long id = data.getLongExtra("user_id", 0);
			for (MemberLocation m : members) {
				if (m.id == id && mapView != null) {
					mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(m.lat, m.lng), 17));
				}
			}
		}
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
		// Guarded because the state can be saved after onDestroyView has nulled the map.
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView, since every new view registers again.
		getActivity().unregisterReceiver(refreshReceiver);
		mapView.onDestroy();
		// With these nulled, showPosition and showMembers skip drawing for replies that arrive
		// after the view is gone, and the next view gets a new marker.
		mapView = null;
		marker = null;
	}
}
