/*
 * Walks MainActivity through four screens via AppTest's taps and idling. The information tree
 * leads to descriptions whose links start a browser intent, switch to the transit screen, or do
 * nothing when no app can take them. In the dictionary an entry fetches speech audio into the
 * cache, plays it with MediaPlayer, and ends in an error dialog when the service can't be reached.
 * Green places are listed by type, with a detail page and a map whose view holds the camera and
 * markers as text. Transit loads a web page whose URL depends on the chosen mode and on a location
 * fix. Helpers read and tap rows of the visible ListView and touch description links through the
 * view's movement method.
 */
package pl.jalsario.cop19;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import pl.evtario.lib.MessageBox;
import pl.evtario.lib.PleaseWaitWindow;
import pl.jalsario.cop19.fragments.DictionaryEntryFragment;
import pl.jalsario.cop19.fragments.HomepageFragment;
import pl.jalsario.cop19.fragments.InfoDescriptionFragment;
import pl.jalsario.cop19.fragments.InfoFragment;
import pl.jalsario.cop19.fragments.JakDojadeFragment;

/**
 * Jobs 5, 7, 9 and 11: the information tree, the dictionary with speech, green places and transit.
 */
public class ScreensTest extends AppTest {

	@Test
	public void informationTreeOpensLevelsTextsAndLinks() {
		tap(R.id.menu_information);
		assertTrue(screen() instanceof InfoFragment);
		assertEquals(activity.getString(R.string.homepage_btn_information), title());
		open(1);
		assertEquals("Warsaw", text(R.id.list_view_header));
		open(0);
		assertTrue(screen() instanceof InfoDescriptionFragment);
		assertEquals("City guide", text(R.id.description_view_header));
		// The link opens a browser intent for its address instead of a screen inside the app.
		touchLink("city website");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.warszawa.pl", view.getDataString());
		// a video link that no installed app opens is ignored
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.handleUrlClick("youtube:http://www.youtube.com/watch?v=cop19");
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		shadowOf(activity.getApplication()).checkActivities(false);

		// Two backs leave the description and the Warsaw list, returning to the tree's first
		// level.
		activity.onBackPressed();
		activity.onBackPressed();
		idle(300);
		open(0);
		open(1);
		assertTrue(text(R.id.description_view).startsWith("The stadium is close"));
		// This link switches to the transit screen inside the app rather than starting an intent.
		touchLink("Plan your trip");
		assertTrue(screen() instanceof JakDojadeFragment);
		// The transit screen opens a wait dialog on arrival; cancelling it keeps it from leaking
		// into later checks.
		ShadowDialog.getLatestDialog().cancel();
		idle(100);
	}

	@Test
	public void dictionarySpeaksThePolishPhrase() throws Exception {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Every MediaPlayer created is recorded, so the test can count players and read each one's
		// state.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Each source is reported as 2000 ms long with no preparation delay, so playback can reach
		// completion on the test clock.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		tap(R.id.menu_dictionary);
		assertEquals("Greetings", row(0));
		assertEquals("At the restaurant", row(2));
		open(0);
		assertEquals("Greetings", text(R.id.list_view_header));
		assertEquals("Good morning", row(0));
		open(0);
		assertTrue(screen() instanceof DictionaryEntryFragment);
		assertEquals("Good morning", text(R.id.dictionary_top_phrase));
		assertEquals("Dzień dobry", text(R.id.dictionary_bottom_phrase));
		// Opening the entry downloads and plays the phrase without a tap, in a single player.
		assertTrue(waitUntil(() -> players.size() == 1 && shadowOf(players.get(0)).getState() == State.STARTED));
		// The downloaded audio is cached as one speech_ file that starts with a RIFF header.
		File[] audio = activity.getCacheDir().listFiles((dir, name) -> name.startsWith("speech_"));
		assertEquals(1, audio.length);
		assertEquals("RIFF", new String(Files.readAllBytes(audio[0].toPath()), 0, 4, "US-ASCII"));

		// Taps while the phrase plays are ignored; once it has ended the speaker says it again.
		View speaker = screen().getView().findViewById(R.id.dictionary_speaker);
		speaker.performClick();
		idle(500);
		assertEquals(1, players.size());
		// After completion, a tap builds a second player and releases the first, which ends in
		// END.
		assertTrue(waitUntil(() -> shadowOf(players.get(0)).getState() == State.PLAYBACK_COMPLETED));
		speaker.performClick();
		assertTrue(waitUntil(() -> players.size() == 2 && shadowOf(players.get(1)).getState() == State.STARTED));
		assertEquals(State.END, shadowOf(players.get(0)).getState());

		// With the service out of reach, the retries end in the error dialog.
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			// The flag is reset so that MessageBox shows the error even if a message was shown
			// earlier.
			MessageBox.setMessageAlreadyShown(false);
			// Leaving the entry releases the playing second player.
			activity.onBackPressed();
			idle(300);
			assertEquals(State.END, shadowOf(players.get(1)).getState());
			open(1);
			assertTrue(waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
			assertEquals(activity.getString(R.string.error_unexpected), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			// The failed download never reaches playback, so no third player appears.
			assertEquals(2, players.size());
		} finally {
			// The earlier proxy port is put back so later tests reach the services again.
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void greenPlacesByTypeWithDetailsAndMap() {
		tap(R.id.menu_eco_warsaw);
		assertEquals(activity.getString(R.string.menu_ekologiczna_warszawa), title());
		// The five types are listed in this order.
		String[] types = { "Lasy", "Łąki", "Ogrody", "Parki", "Ścieżki" };
		for (int i = 0; i < types.length; i++) {
			assertEquals(types[i], row(i));
		}
		open(1);
		assertEquals("Łąki", text(R.id.list_view_header));
		assertEquals(2, list().getCount());
		assertEquals("Łąki Kępy Potockiej / ul. Kępa Potocka", row(0));
		open(0);
		assertEquals("Łąki Kępy Potockiej", text(R.id.name));
		assertEquals("ul. Kępa Potocka", text(R.id.address));
		assertEquals("Meadows by a pond among the housing blocks.", text(R.id.description));
		screen().getView().findViewById(R.id.goto_www).performClick();
		Intent www = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, www.getAction());
		assertEquals("http://www.um.warszawa.pl", www.getDataString());
		// The map fragment's view wraps a TextView into which the map writes its camera and
		// markers as text.
		TextView map = (TextView) ((ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.map_view).getView()).getChildAt(0);
		// The camera centres on the place at zoom 15, and its single marker has its info window
		// shown, adding the title and address. The map is filled later, so the test waits for the
		// text.
		assertTrue(waitUntil(() -> map.getText().toString().equals("52.2792, 20.9847 (zoom 15.0)\n* 52.2792, 20.9847\nŁąki Kępy Potockiej\nul. Kępa Potocka")));
	}

	@Test
	public void transitLoadsRoutesAndWalksWebHistoryOnBack() {
		tap(R.id.menu_komunikacja);
		assertEquals(activity.getString(R.string.menu_komunikacja_miejska), title());
		WebView web = (WebView) screen().getView().findViewById(R.id.webview);
		String lang = "lang=" + activity.getString(R.string.jak_dojade_api_lang);
		String toCop = "http://m.jakdojade.pl/?tn=COP19&tc=52.239741:21.045513&cid=3000&" + lang;

		// "to" opens first and waits for a fix; cancelling the wait loads it without a start point.
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait instanceof PleaseWaitWindow && wait.isShowing());
		assertEquals(null, shadowOf(web).getLastLoadedUrl());
		// Cancelling the wait loads the "to" page without a start point.
		wait.cancel();
		idle(100);
		assertEquals(toCop, shadowOf(web).getLastLoadedUrl());

		// The "from" and "other" modes load at once without waiting.
		tap(R.id.jak_dojade_z_cop);
		assertEquals("http://m.jakdojade.pl/?fn=COP19&fc=52.239741:21.045513&cid=3000&" + lang, shadowOf(web).getLastLoadedUrl());
		tap(R.id.jak_dojade_inne);
		assertEquals("http://m.jakdojade.pl/?cid=3000&" + lang, shadowOf(web).getLastLoadedUrl());

		// A location fix ends the wait and becomes the start point.
		tap(R.id.jak_dojade_do_cop);
		wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		// The fix needs a current time and elapsed-realtime stamp, besides position and accuracy,
		// to count as fresh.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(52.25);
		fix.setLongitude(21.0);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle(100);
		assertFalse(wait.isShowing());
		// The fix closes the wait and reloads the page with fc set to the fix and as=true.
		assertEquals(toCop + "&fc=52.25:21.0&as=true", shadowOf(web).getLastLoadedUrl());

		// While the page has history, back steps the WebView once and stays on the transit screen;
		// without history, back returns to the homepage.
		shadowOf(web).setCanGoBack(true);
		activity.onBackPressed();
		idle(100);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(screen() instanceof JakDojadeFragment);
		shadowOf(web).setCanGoBack(false);
		activity.onBackPressed();
		idle(300);
		assertTrue(screen() instanceof HomepageFragment);

		// a first fix that comes once another mode is chosen keeps that mode's page
		tap(R.id.menu_komunikacja);
		web = (WebView) screen().getView().findViewById(R.id.webview);
		ShadowDialog.getLatestDialog().cancel();
		idle(100);
		// Choosing "other" before any fix arrives means the late fix must not replace its page.
		tap(R.id.jak_dojade_inne);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle(100);
		assertEquals("http://m.jakdojade.pl/?cid=3000&" + lang, shadowOf(web).getLastLoadedUrl());
	}

	private ListView list() {
		return (ListView) screen().getView().findViewById(R.id.list_view);
	}

	/** The row's title, and its subtitle after " / " when it has one. */
	private String row(int position) {
		ListView list = list();
		// A null convertView makes the adapter build a fresh row, read straight from the adapter
		// rather than from what the list has laid out.
		View row = list.getAdapter().getView(position, null, list);
		TextView subtitle = (TextView) row.findViewById(R.id.subtitle);
		return ((TextView) row.findViewById(R.id.title)).getText() + (subtitle == null ? "" : " / " + subtitle.getText());
	}

	/** Taps a row of the visible list. */
	private void open(int position) {
		ListView list = list();
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		idle(300);
	}

	private String text(int id) {
		return ((TextView) screen().getView().findViewById(id)).getText().toString();
	}

	/**
	 * Touches a link of the description through the view's movement method. Robolectric's legacy
	 * text layout puts every touch at offset 0, so the text handed over starts at the link.
	 */
	private void touchLink(String linkText) {
		TextView view = (TextView) screen().getView().findViewById(R.id.description_view);
		CharSequence text = view.getText();
		Spannable fromLink = new SpannableString(text.subSequence(text.toString().indexOf(linkText), text.length()));
		// The movement method acts on ACTION_UP, and with the text starting at the link, the touch
		// at offset 0 lands on it.
		view.getMovementMethod().onTouchEvent(view, fromLink, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		idle(300);
	}
}
