/*
 * Stand-in for the Google Maps Android API's map (it needs Google Play services on the device): keeps the camera
 * and markers it is given and writes them as plain text into the view of its SupportMapFragment.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	private final TextView view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraUpdate camera;

	GoogleMap(TextView view) {
		this.view = view;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
		show();
	}

	/** The stand-in has no location layer. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, new Runnable() {
			@Override
			public void run() {
				show();
			}
		});
		markers.add(marker);
		show();
		return marker;
	}

	private void show() {
		StringBuilder text = new StringBuilder();
		if (camera != null) {
			text.append(camera.target).append(" (zoom ").append(camera.zoom).append(')');
		}
		for (Marker marker : markers) {
			text.append('\n').append(marker);
		}
		view.setText(text);
	}
}
