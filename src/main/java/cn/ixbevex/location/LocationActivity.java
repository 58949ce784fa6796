/*
 * Lets the user view or pick a point on a Baidu map. Launch extras choose the mode. With is_view,
 * a fixed marker is placed at the passed "latlon" and the picker is hidden. Otherwise the map
 * centres on the point DataStore kept from the last pick, or on the device position from
 * GpsTracker. Tapping the pick-up view projects a screen point above the centre label to map
 * coordinates and returns them. In the become-seller flow they go back directly as lat and lon.
 * Otherwise they are first reverse-geocoded to an address, saved in DataStore and returned with
 * result code 1. The MapView is sent the activity's lifecycle calls.
 */
package cn.ixbevex.location;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixbevex.BecomeSeller;
import cn.ixbevex.IxbeVexActivity;
import cn.ixbevex.R;
import cn.ixbevex.component.iView;
import cn.ixbevex.dialog.DialogLoading;
import cn.ixbevex.helper.DataStore;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class LocationActivity extends IxbeVexActivity implements View.OnClickListener {
    String TAG = "LocationActivity";
    /**
     * A new tracker is created on each getLocation call.
     */
    private GpsTracker gpsTracker;
    /**
     * Zoom level used by every zoomToLocation call.
     */
    private static final int ZOOM = 14;
    /**
     * Assigned only inside zoomToLocation, so code that uses it must run after a zoom; getLocation
     * zooms before it enables the location layer.
     */
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    private iView viewPickUp, viewMyLocation;
    private ImageView imgPin;
    private TextView tvCenter;
    /**
     * Draw order for the marker shown in view mode.
     */
    private static final int Z_INDEX = 7;
    private boolean isBecomeSeller = false;
    private RxPermissions rxPermissions;

    private boolean isView = false;
    Dialog dialogShow;
    
    /**
     * Written asynchronously by the permission subscription in isGranted.
     */
    private boolean isGrant = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        // init must run first because setup hides viewPickUp and imgPin, which init looks up.
        init();
        setup();
    }

    /**
     * Picks one of three starting states: view mode with a marker, a first pick with no saved
     * point that uses the device location, or a later pick that centres on the point DataStore
     * kept from the last address pick.
     */
    private void setup() {
        mMapView = findViewById(R.id.map_view);
        rxPermissions = new RxPermissions(this);
        Intent intent = getIntent();

        String title = intent.getStringExtra("title");
        isBecomeSeller = intent.getBooleanExtra("become_seller", false);
        isView = intent.getBooleanExtra("is_view", false);

        setStatusBar(title);
        Log.d(TAG, "setup: " + isView);
        if (isView) {
            viewPickUp.setVisibility(View.INVISIBLE);
            imgPin.setVisibility(View.INVISIBLE);
            addMarker();
            isGranted();
        } else if (DataStore.shared().latLng == null) {
            getLocation();
            Log.d(TAG, "setup: ");
        } else {
            zoomToLocation(DataStore.shared().latLng);
        }
    }

    private void init() {
        viewMyLocation = findViewById(R.id.view_my_location);
        viewMyLocation.setOnClickListener(this);

        viewPickUp = findViewById(R.id.view_set_pick_up);
        viewPickUp.setOnClickListener(this);

        imgPin = findViewById(R.id.img_pin);
        tvCenter = findViewById(R.id.tv_center);
    }

    /**
     * Also called by the my-location button. When GpsTracker cannot supply a position it shows its
     * settings alert and the map does not move.
     */
    public void getLocation() {
        gpsTracker = new GpsTracker(LocationActivity.this);
        if (gpsTracker.canGetLocation()) {
            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();
            Log.d(TAG, "getLocation: " + latitude);
            LatLng latLng = new LatLng(latitude, longitude);
            zoomToLocation(latLng);
            mBaiduMap.setMyLocationEnabled(true);
            MyLocationData locationData = new MyLocationData.Builder()
                    .direction(100).latitude(latitude).longitude(longitude).build();
            mBaiduMap.setMyLocationData(locationData);
        } else {
            gpsTracker.showSettingsAlert();
        }
    }

    private void zoomToLocation(LatLng latLng) {
        // Fetches the BaiduMap again on each call and stores it for later use.
        mBaiduMap = mMapView.getMap();
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(ZOOM);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }
    private void addMarker() {
        // View-mode callers must pass a LatLng parcelable under "latlon", because it is read
        // without a null check.
        LatLng latLng = getIntent().getParcelableExtra("latlon");
        Log.d(TAG, "addMarker: " + latLng.latitude);
        // zoomToLocation() assigns mBaiduMap, which addOverlay below needs.
        zoomToLocation(latLng);
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .zIndex(Z_INDEX)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_address))
                .draggable(false);

        Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);
        // Dragging is turned off both in the options and on the marker that was created.
        marker.setDraggable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_my_location:
                getLocation();
                break;

            case R.id.view_set_pick_up:
                // The chosen point is projected from 230 pixels above tvCenter's top-left screen
                // corner; a label whose corner is at (500, 1200) is projected from (500, 970).
                android.graphics.Point point = getLocationOnScreen(tvCenter);
                point.y -= 230;
                LatLng latLng = mMapView.getMap().getProjection().fromScreenLocation(point);

                if (isBecomeSeller) {
                    Intent intent = new Intent();
                    intent.putExtra("lat", latLng.latitude);
                    intent.putExtra("lon", latLng.longitude);
                    // The become-seller flow returns BecomeSeller.REQUEST_CODE_MAP with the
                    // coordinates only and does no address lookup.
                    setResult(BecomeSeller.REQUEST_CODE_MAP, intent);
                    finish();
                } else {
                    // The loading dialog stays up until onDestroy dismisses it after finish.
                    dialogShow = new DialogLoading().showDialog(this);
                    String address = "";
                    Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                    List<Address> addresses;

                    try {
                        // Runs synchronously and asks for at most one match. On IOException the
                        // address stays "" and the coordinates are still returned.
                        addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                        if (addresses.size() > 0) {
                            address = addresses.get(0).getAddressLine(0);
                        }

                        Timber.d("onClick: " + address);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent();
                    intent.putExtra("address", address);
                    intent.putExtra("lat", latLng.latitude);
                    intent.putExtra("lon", latLng.longitude);

                    // Saving the pick here makes setup open the next picker on this same point.
                    DataStore.shared().latLng = latLng;
                    DataStore.shared().address = address;

                    Log.d(TAG, "onClick: " + address + " " + latLng.latitude);
                    // Result code 1 marks a pick that carries an address.
                    setResult(1, intent);
                    finish();
                }

                break;

            default:
                break;
        }
    }
    
    /**
     * Returns the view's top-left corner in screen pixels.
     */
    public android.graphics.Point getLocationOnScreen(View view) {
        int[] mLoc = new int[2];
        view.getLocationOnScreen(mLoc);
        return new android.graphics.Point(mLoc[0], mLoc[1]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView needs its own resume, pause and destroy calls to follow the activity.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();

        // dialogShow is set only in the address flow, which is why it is checked for null.
        if (dialogShow != null) {
            dialogShow.dismiss();
        }
    }

    /**
     * The subscription can finish after this method returns, so the value returned may still be
     * the earlier isGrant rather than the new result.
     */
    private boolean isGranted() {
        rxPermissions
                .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {
                    if (granted) {
                        isGrant = granted;
                    } else {
                        isGrant = granted;
                    }
                });

        return isGrant;
    }

}
