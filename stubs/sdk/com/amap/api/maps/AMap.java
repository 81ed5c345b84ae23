// Stand-in for the AMap 3D map SDK's AMap: keeps the markers in a list, the camera centre and zoom, and the
// latest "my location" from the LocationSource (the first one centres the camera); the view draws them around the
// camera centre. A tap on the view
// near a marker clicks it, else clicks the map at the point under the tap.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private LatLng target = new LatLng(39.90923, 116.397428);
    private float zoom = 10;
    private LocationSource locationSource;
    private Location myLocation;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    AMap(MapView view) {
        this.view = view;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (myLocation == null) {
                        target = new LatLng(location.getLatitude(), location.getLongitude());
                    }
                    myLocation = location;
                    view.invalidate();
                }
            });
        } else {
            locationSource.deactivate();
        }
    }

    public Location getMyLocation() {
        return myLocation;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        view.post(new Runnable() {
            @Override
            public void run() {
                listener.onMapLoaded();
            }
        });
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, view, options);
        markers.add(marker);
        return marker;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMapScreenMarkers() {
        // Every added marker is returned, whether on screen or not, while the real AMap returns
        // only those within the current screen.
        return new ArrayList<Marker>(markers);
    }

    public void animateCamera(CameraUpdate update) {
        // The camera jumps at once, with no animation, where the real animateCamera moves there
        // over time.
        if (update.bounds == null) {
            target = update.target;
            if (update.zoom >= 0) {
                zoom = update.zoom;
            }
            view.invalidate();
            return;
        }
        LatLng sw = update.bounds.southwest, ne = update.bounds.northeast;
        target = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
        int w = view.getWidth() - 2 * update.padding, h = view.getHeight() - 2 * update.padding;
        if (w > 0 && h > 0) {
            double fit = Math.min(w / Math.max(ne.longitude - sw.longitude, 1e-6), h / Math.max(ne.latitude - sw.latitude, 1e-6)) * 360 / 256;
            zoom = (float) Math.max(3, Math.min(19, Math.log(fit) / Math.log(2)));
        }
        view.invalidate();
    }

    /** Where a point lies on the view: x, y in pixels from its top left. */
    float[] toScreen(LatLng p) {
        double degreesPerPixel = 360 / (256 * Math.pow(2, zoom));
        return new float[] {(float) (view.getWidth() / 2f + (p.longitude - target.longitude) / degreesPerPixel),
                (float) (view.getHeight() / 2f + (target.latitude - p.latitude) / degreesPerPixel)};
    }

    void tap(float x, float y) {
        double degreesPerPixel = 360 / (256 * Math.pow(2, zoom));
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        for (int i = markers.size() - 1; i >= 0; i--) {
            LatLng p = markers.get(i).getPosition();
            if (p != null && Math.hypot(toScreen(p)[0] - x, toScreen(p)[1] - y) < 48) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(markers.get(i));
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(new LatLng(target.latitude - (y - cy) * degreesPerPixel, target.longitude + (x - cx) * degreesPerPixel));
        }
    }
}
