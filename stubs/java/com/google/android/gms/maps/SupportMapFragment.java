/*
 * Stand-in for the Google Maps Android API (it needs Google Play services on the device): SupportMapFragment is a
 * plain support Fragment whose view is a TextView in which its GoogleMap writes the camera and markers it is given.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {
	private volatile GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(getActivity());
		map = new GoogleMap(view);
		return view;
	}

	/** Null until the view exists. */
	public GoogleMap getMap() {
		return map;
	}
}
