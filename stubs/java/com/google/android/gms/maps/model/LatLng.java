/*
 * Stand-in for the Google Maps Android API's LatLng (it needs Google Play services on the device): a point in
 * degrees, written as "latitude, longitude".
 */
package com.google.android.gms.maps.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return latitude + ", " + longitude;
	}
}
