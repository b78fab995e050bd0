/*
 * Shows one green place: its name, address and language-dependent description, a map centred on it
 * with a marker, and a control that opens its web address. The place travels as JSON in the
 * fragment arguments, written by newInstance and parsed back in onCreate, so it is rebuilt when
 * the fragment is recreated. onCreateView inflates the layout, looks up the map fragment and
 * starts a background thread that waits for the map before placing the camera and marker. onStart
 * fills the texts through refreshScreen, and onDestroyView removes the map fragment again.
 */
package pl.jalsario.cop19.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import pl.evtario.lib.QueueableTask;
import pl.evtario.lib.Utils;
import pl.jalsario.cop19.R;
import pl.jalsario.cop19.model.GreenPlace;

public class GreenWarsawDetailFragment extends AbstractDrawerFragment implements View.OnClickListener {
    public static final String TAG = "GreenWarsawDetailFragment";

    private View rootView;

    private GreenPlace greenPlace;

    private GoogleMap map;
    private SupportMapFragment mapFragment;

    /**
     * Serializes the place to JSON under the "greenPlace" key; onCreate reads the same key back,
     * so both places must use the same name.
     */
    public static GreenWarsawDetailFragment newInstance(GreenPlace greenPlace) {
        GreenWarsawDetailFragment f = new GreenWarsawDetailFragment();
        Bundle args = new Bundle();
        args.putString("greenPlace", new Gson().toJson(greenPlace));
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must already be set, as newInstance does; without them getArguments() returns
        // null.
        greenPlace = new Gson().fromJson(this.getArguments().getString("greenPlace"), GreenPlace.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.page_green_warsaw_details, container, false);

        // The map fragment is found through the fragment manager by id, not inside rootView, and
        // its GoogleMap may not exist yet, which is why positioning is deferred to
        // moveToInitialPosition.
        mapFragment = ((SupportMapFragment) getFragmentManager().findFragmentById(R.id.map_view));
        moveToInitialPosition();

        return rootView;
    }

    /**
     * Polls mapFragment.getMap() off the UI thread every 100 ms, up to 50 tries (about 5 seconds),
     * stopping early once both the map and theActivity are non-null. If either is still null after
     * the last try, no camera move or marker happens. Map calls are posted to the UI thread
     * through runOnUiThread.
     */
    private void moveToInitialPosition() {
        new Thread() {
            @Override
            public void run() {
                int counter = 0;
                while (counter < 50) {
                    map = mapFragment.getMap();
                    if (theActivity != null && map != null) {
                        break;
                    }
                    Utils.sleep(100);
                    counter++;
                }

                if (theActivity != null && map != null) {
                    theActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The camera uses the same coordinates as the marker, at zoom level
                            // 15.
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(greenPlace.getLat(), greenPlace.getLng()), 15));
                            map.setMyLocationEnabled(true);
                            Marker marker = map.addMarker(new MarkerOptions()
                                                                  .position(new LatLng(greenPlace.getLat(), greenPlace.getLng()))
                                                                  .title(greenPlace.getName()).snippet
                                            (greenPlace.getAdress()));
                            // Opening the info window right away shows the name and address
                            // without a tap on the marker.
                            marker.showInfoWindow();
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map fragment is removed when this view is torn down; commitAllowingStateLoss commits
        // even if the activity has already saved its state, where a plain commit would throw.
        Fragment f = getFragmentManager().findFragmentById(R.id.map_view);
        if (f != null) {
            getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        // The only handled view is goto_www, whose listener is set in refreshScreen; the place's
        // www string is parsed as a URI and opened with an ACTION_VIEW intent.
        if (v.getId() == R.id.goto_www) {
            String url = greenPlace.getWww();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
    }

    @Override
    public void onEvent(QueueableTask<?, ?> event) {

    }

    @Override
    public void onStart() {
        super.onStart();

        // Texts are filled in onStart rather than onCreateView, so they are set again each time
        // the fragment becomes visible.
        refreshScreen();
    }

    @Override
    public void refreshScreen() {
        ((TextView) rootView.findViewById(R.id.name)).setText(greenPlace.getName());
        ((TextView) rootView.findViewById(R.id.address)).setText(greenPlace.getAdress());
        ((TextView) rootView.findViewById(R.id.description)).setText(theSettings.getLanguage().equals("pl") ? greenPlace
                .getDescriptionPL() : greenPlace.getDescriptionEN());
        // The description is chosen by the language setting: exactly "pl" gives the Polish text,
        // any other value the English one.
        rootView.findViewById(R.id.goto_www).setOnClickListener(this);
    }

    @Override
    public String getPageTitle() {
        return theApp.getString(R.string.menu_ekologiczna_warszawa);
    }
}
