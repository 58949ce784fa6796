/*
 * Delivers one location fix to a callback. requestSingleUpdate registers a listener on the network
 * provider, or on GPS when the network provider is off. After the first fix the listener removes
 * itself and passes the position on as float coordinates. If neither provider is enabled nothing
 * is registered and the callback never runs.
 */
package cn.ixbevex.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

public class SingleShotLocationProvider {

	/**
	 * Receives the first fix; this overload of requestLocationUpdates delivers it on the calling
	 * thread's Looper, so that thread must have one.
	 */
	public static interface LocationCallback {
		public void onNewLocationAvailable(GPSCoordinates location);
	}

	public static void requestSingleUpdate(final Context context, final LocationCallback callback) {

		final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		LocationListener locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				Log.d("TAG", "onLocationChanged: " + location.getLatitude());
				callback.onNewLocationAvailable(new GPSCoordinates(location.getLatitude(), location.getLongitude()));
				// Removing the listener after the first fix is what makes this single-shot;
				// without it, updates would keep arriving under the 0 ms and 0 m thresholds.
				locationManager.removeUpdates(this);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				Log.d("Status Changed", String.valueOf(status));
			}

			@Override
			public void onProviderEnabled(String provider) {
				Log.d("Provider Enabled", provider);
			}

			@Override
			public void onProviderDisabled(String provider) {
				Log.d("Provider Disabled", provider);
			}

		};

		// Prefer the network provider, fall back to GPS
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			// A minimum time of 0 and a minimum distance of 0 ask for the first update as soon as
			// one is available.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		} else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		}
	}

	/**
	 * Both constructors replace the -1 defaults.
	 */
	public static class GPSCoordinates {
		public float longitude = -1;
		public float latitude = -1;

		public GPSCoordinates(float theLatitude, float theLongitude) {
			longitude = theLongitude;
			latitude = theLatitude;
		}

		public GPSCoordinates(double theLatitude, double theLongitude) {
			// A float keeps about seven significant digits, so a longitude of 104.928212345
			// becomes roughly 104.92821.
			longitude = (float) theLongitude;
			latitude = (float) theLatitude;
		}
	}
}
