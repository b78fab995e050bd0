/*
 * Stand-in for the Google Maps Android API's camera move (it needs Google Play services on the device): the
 * target and zoom that GoogleMap.moveCamera shows.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
