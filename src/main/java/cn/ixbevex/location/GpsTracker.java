/*
 * The constructor asks the LocationManager at once. It registers this object for updates from the
 * network provider and, if that gave no last-known fix, from GPS too, seeding location with the
 * provider's last fix. Later fixes arrive through onLocationChanged and replace the stored one,
 * which getLatitude and getLongitude read.
 */
package cn.ixbevex.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * The device's position from the network or GPS provider: the last known fix, kept up to date
 * while the tracker lives.
 */
public class GpsTracker implements LocationListener {

    /**
     * One minute in milliseconds, the shortest gap between updates requested from a provider;
     * MIN_DISTANCE is the metres moved before another update.
     */
    private static final long MIN_TIME = 1000 * 60;
    private static final float MIN_DISTANCE = 10;

    private final Context context;
    private Location location;
    private boolean canGetLocation = false;

    public GpsTracker(Context context) {
        this.context = context;
        getLocation();
    }

    private void getLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                // A provider is tried only while no fix is held. For example, an enabled network
                // provider with a last fix skips GPS, but one with no last fix falls through to
                // GPS.
                if (location == null && locationManager.isProviderEnabled(provider)) {
                    // Set as soon as a provider is enabled, even if that provider has no
                    // last-known fix yet.
                    canGetLocation = true;
                    locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this);
                    location = locationManager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException e) {
            // Thrown when location permission is missing; the tracker then reports that it cannot
            // get a location.
            canGetLocation = false;
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        // With no fix yet, both coordinates read 0.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /**
     * Asks the user to turn a location provider on in the system settings.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle("GPS settings")
                .setMessage("GPS is not enabled. Do you want to go to the settings menu?")
                .setPositiveButton("Settings", (dialog, which) ->
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton("Cancel", (dialog, which) -> dialog.cancel())
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
