/*
 * Runs GPS and network location updates side by side, storing the latest fix from each and passing
 * every callback on to one optional listener. Two internal listeners are registered with the
 * system location service, and only the GPS one tracks availability, through its status callback.
 * getLastBestLocation prefers the GPS fix while GPS last reported AVAILABLE and otherwise falls
 * back to the network fix. startLocating and stopLocating pair the start and stop calls for both
 * providers.
 */
package pl.evtario.lib;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

public class DoubleLocationManager {

	private LocationManager gpsLocationManager;
	private LocationManager networkLocationManager;
	protected Location lastGpsLocation = null;
	protected Location lastNetworkLocation = null;
	/**
	 * Client listener; it stays null with the no-argument constructor until setLocationListener is
	 * called, and every forward checks for that.
	 */
	private LocationListener locationListener = null;
	/**
	 * Starts false and changes only when the GPS provider reports a status, so network fixes are
	 * used until GPS says AVAILABLE; any other status sets it back to false.
	 */
	protected boolean gpsAvailable = false;

	public DoubleLocationManager() {}

	private LocationListener gpsLinstener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			Log.info("Location provider gps: Location changed");
			lastGpsLocation = location;
			if (locationListener != null)
				locationListener.onLocationChanged(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.info(provider + " provider disabled.");
			if (locationListener != null)
				locationListener.onProviderDisabled(provider);
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.info(provider + " provider enabled.");
			if (locationListener != null)
				locationListener.onProviderEnabled(provider);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.info(provider + " status: " + provider + " = " + status);

			if (status == LocationProvider.AVAILABLE)
				gpsAvailable = true;
			else
				gpsAvailable = false;

			if (locationListener != null)
				locationListener.onStatusChanged(provider, status, extras);
		}

	};

	private LocationListener networkLinstener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			Log.info("Location provider network: Location changed");
			lastNetworkLocation = location;
			if (locationListener != null)
				locationListener.onLocationChanged(location);
		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.info(provider + " provider disabled.");
			if (locationListener != null)
				locationListener.onProviderDisabled(provider);
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.info(provider + " provider enabled.");
			if (locationListener != null)
				locationListener.onProviderEnabled(provider);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.info(provider + " status: " + provider + " = " + status);
			if (locationListener != null)
				locationListener.onStatusChanged(provider, status, extras);
		}

	};

	public DoubleLocationManager(LocationListener l) {
		locationListener = l;
	}

	public void startGPSLocating(Context context) {
		gpsLocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// A 0 ms interval and 0 m distance ask for every update the provider produces.
		gpsLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				0L, 0.0f, gpsLinstener);

	}

	public void stopGPSLocating() {
		// Does nothing if startGPSLocating was never called.
		if (gpsLocationManager != null)
			gpsLocationManager.removeUpdates(gpsLinstener);
	}

	public void startNetworkLocating(Context context) {
		networkLocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		networkLocationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 0L, 0.0f, networkLinstener);

	}

	public void stopNetworkLocating() {
		if (networkLocationManager != null)
			networkLocationManager.removeUpdates(networkLinstener);
	}

	public Location getLastBestLocation() {
		// Returns null when GPS is not available and no network fix has arrived yet; while GPS
		// stays available the last GPS fix is returned however old it is.
		if (gpsAvailable && lastGpsLocation != null) {
			Log.info("DoubleLocationManager: using GPS position");
			return lastGpsLocation;
		} else {
			Log.info("DoubleLocationManager: using network position");
			return lastNetworkLocation;
		}
	}

	public void setLocationListener(LocationListener l) {
		locationListener = l;
	}

	public void startLocating(Context context) {
		startGPSLocating(context);
		startNetworkLocating(context);
	}

	public void stopLocating() {
		stopGPSLocating();
		stopNetworkLocating();
	}

}
