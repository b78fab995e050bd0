/*
 * Stand-in for the Google Maps Android API's Marker (it needs Google Play services on the device): written as its
 * position, plus its title and snippet once its info window shows; onChange redraws the map's text.
 */
package com.google.android.gms.maps.model;

public class Marker {
	private final MarkerOptions options;
	private final Runnable onChange;
	private boolean infoWindowShown;

	public Marker(MarkerOptions options, Runnable onChange) {
		this.options = options;
		this.onChange = onChange;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
		onChange.run();
	}

	@Override
	public String toString() {
		return "* " + options.position + (infoWindowShown ? "\n" + options.title + "\n" + options.snippet : "");
	}
}
