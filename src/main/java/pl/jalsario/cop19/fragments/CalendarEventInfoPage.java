/*
 * Shows the details of one event and lets the user open its location in a map app or its web page.
 * newInstance serializes the Event to JSON into the fragment arguments, and onCreateView parses it
 * back and fills the text views through updateDescription. The image is loaded only once the first
 * layout pass has run, because it is scaled to the view's measured size. Both buttons route
 * through onClick, which fires an ACTION_VIEW intent and shows a generic error if no activity can
 * start.
 */
package pl.jalsario.cop19.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import pl.evtario.lib.CustomLinkMovementMethod;
import pl.evtario.lib.MessageBox;
import pl.evtario.lib.QueueableTask;
import pl.jalsario.cop19.R;
import pl.jalsario.cop19.model.Event;

public class CalendarEventInfoPage extends AbstractFragment implements View.OnClickListener {

	public static final String TAG = CalendarEventInfoPage.class.getSimpleName();

	public static CalendarEventInfoPage newInstance(Event event) {

		CalendarEventInfoPage f = new CalendarEventInfoPage();

		Bundle args = new Bundle();
		// Passing the event as a JSON string keeps it in the arguments Bundle, which the framework
		// keeps when it recreates the fragment.
		args.putString("event", new Gson().toJson(event));

		f.setArguments(args);

		return f;
	}
	
	private Event event;
	private View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		String eventStr = getArguments().getString("event");
		// The event is parsed again each time the view is created, so the event field always
		// matches the arguments.
		event = new Gson().fromJson(eventStr, Event.class);

		rootView = inflater.inflate(R.layout.page_calendar_event_description, container, false);

		updateDescription();
		setupOnFirstGlobalLayout(rootView);
		
		return rootView;
	}

	@Override
	protected void onFirstGlobalLayout() {
		// The view's width and height are zero before layout, so resize() needs this callback to
		// get real dimensions. An empty or null image path leaves the view unchanged.
		if (event.getImage() != null && event.getImage().length() > 0) {
			ImageView imgView = (ImageView) rootView.findViewById(R.id.event_image);
			Picasso.with(theApp)
				.load(event.getImage())
				.resize(imgView.getWidth(), imgView.getHeight())
				.centerCrop()
				.into(imgView);
		}
	}
	
	private void updateDescription() {

		// HTML collapses plain newlines into spaces, so they are turned into <br/> before
		// Html.fromHtml to keep the line breaks.
		String desc = event.getDescription().replace("\n", "<br/>");
		TextView descriptionTextView = (TextView) rootView.findViewById(R.id.event_description);
		descriptionTextView.setText(Html.fromHtml(desc));
		descriptionTextView.setMovementMethod(new CustomLinkMovementMethod(theActivity));
		
		((TextView) rootView.findViewById(R.id.event_name)).setText(Html.fromHtml(event.getName()));
		((TextView) rootView.findViewById(R.id.event_address_1)).setText(Html.fromHtml(event.getLocationAddress()));
		((TextView) rootView.findViewById(R.id.event_address_2)).setText(Html.fromHtml(event.getLocationCity()));
		((TextView) rootView.findViewById(R.id.event_date)).setText(event.getPeriodFormatted());
		((TextView) rootView.findViewById(R.id.event_time)).setText(Html.fromHtml(event.getStartTime()));
		((TextView) rootView.findViewById(R.id.event_cost)).setText(Html.fromHtml(event.getCost()));

		rootView.findViewById(R.id.event_button_map).setOnClickListener(this);

		// The web button gets a listener only when there is a non-empty URL, so otherwise a tap on
		// it does nothing.
		if (event.getUrl() != null && event.getUrl().length() > 0) {
			rootView.findViewById(R.id.event_button_www).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {

		Intent intent;
		switch (v.getId()) {

			case R.id.event_button_map: {

				double latitude = event.getLocationLatitude();
				double longitude = event.getLocationLongitude();
				String label = event.getLocationName();
				// For latitude 52.5, longitude 21.0 and label "Hall A", this yields
				// "geo:52.5,21.0?q=52.5%2C21.0(Hall%20A)&z=16". Uri.encode escapes the comma and
				// the space but leaves the parentheses, and z sets the zoom.
				String uriBegin = "geo:" + latitude + "," + longitude;
				String query = latitude + "," + longitude + "(" + label + ")";
				String encodedQuery = Uri.encode(query);
				String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
				Uri uri = Uri.parse(uriString);
				intent = new Intent(android.content.Intent.ACTION_VIEW, uri);

				// If no installed app handles the geo URI, startActivity throws and the user sees
				// a message box instead of a crash.
				try {
					startActivity(intent);
				}
				catch (Throwable e) {
					MessageBox.show(theActivity, null, getString(R.string.error_unexpected), getString(R.string.ok), null);
				}

				break;
			}

			case R.id.event_button_www: {

				// Uri.parse does not check the URL, so a malformed address fails in startActivity
				// and lands in the catch below.
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.getUrl()));

				try {
					startActivity(intent);
				}
				catch (Throwable e) {
					MessageBox.show(theActivity, null, getString(R.string.error_unexpected), getString(R.string.ok), null);
				}

				break;
			}
		}
	}

	/**
	 * The page starts no tasks and its content comes only from the arguments, so task events and
	 * refreshes need no handling.
	 */
	@Override
	public void onEvent(QueueableTask<?, ?> task) {
		
	}

	@Override
	public void refreshScreen() {
		
	}

	@Override
	public String getPageTitle() {
		return theApp.getString(R.string.menu_wydarzenia_kulturalne);
	}
}
