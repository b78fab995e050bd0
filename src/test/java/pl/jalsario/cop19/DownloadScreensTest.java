/*
 * Drives the agenda, cultural-events and weather screens of the running MainActivity. Each test
 * waits on list adapters or progress views until the downloaded content appears, then checks row
 * and detail texts. The failure test points the HTTP proxy port at a local port that was just
 * closed. It records the failed download tasks posted on the default EventBus through Failures,
 * then checks the error dialog and the empty-view retry. Helpers look up views in the current
 * screen's fragment view, build list rows straight from the adapter and find calendar cells by
 * their SimpleDate tag.
 */
package pl.jalsario.cop19;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import de.greenrobot.event.EventBus;
import pl.evtario.lib.QueueableTask.TaskResult;
import pl.evtario.lib.Utils;
import pl.jalsario.cop19.fragments.AgendaDescriptionFragment;
import pl.jalsario.cop19.fragments.CalendarEventInfoPage;
import pl.jalsario.cop19.model.Event;
import pl.jalsario.cop19.model.SimpleDate;
import pl.jalsario.cop19.tasks.AbstractDownloadTask;
import pl.jalsario.cop19.tasks.WeatherTask;

/** Jobs 6, 10, 12 and 14: the screens that download, and failed downloads. */
public class DownloadScreensTest extends AppTest {

	@Test
	public void agendaLoadsEachTypeOnceAndOpensAnItem() {
		// tap searches the whole activity, so the side-menu item is reached while the home page is
		// still showing.
		tap(R.id.menu_agenda);
		assertEquals("Agenda", title());
		ListView list = (ListView) find(R.id.list_view);
		// The first download is for meetings and yields three rows. waitUntil gives up after 15 s,
		// and then assertTrue fails.
		assertTrue(waitUntil(() -> list.getAdapter().getCount() == 3));
		// row asks the adapter for a new view instead of a ListView child, so it works even before
		// the list has laid out its children.
		assertEquals(List.of("Opening plenary", "10:00", "Plenary hall"), texts(row(list, 0), R.id.title, R.id.time, R.id.room));
		// The type buttons sit in the agenda screen's own view and are clicked without idling. The
		// next two asserts therefore see the state right after the switch: empty view shown and
		// list hidden while exhibitions load.
		find(R.id.menu_exhibitions).performClick();
		assertEquals(View.VISIBLE, find(R.id.list_view_empty).getVisibility());
		assertEquals(View.GONE, list.getVisibility());
		assertTrue(waitUntil(() -> list.getAdapter().getCount() == 2));
		assertEquals(List.of("Forests and water", "11-15 November"), texts(row(list, 1), R.id.title, R.id.time));
		// An exhibition row holds a date range in its time field and hides the room view.
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.room).getVisibility());
		find(R.id.menu_side_events).performClick();
		assertTrue(waitUntil(() -> list.getAdapter().getCount() == 2));
		assertEquals(List.of("Low-carbon transport", "13:15", "Side room 1"), texts(row(list, 0), R.id.title, R.id.time, R.id.room));
		find(R.id.menu_meetings).performClick();
		// Back on meetings the three rows are there at once, with no wait, and no
		// AgendaTask_MEETINGS is queued, so an already loaded type is not fetched again.
		assertEquals(3, list.getAdapter().getCount());
		assertFalse(((TheApplication) activity.getApplication()).getTaskQueue().isTaskExists("AgendaTask_MEETINGS"));
		// Position 0 with id 0 opens the first row; idle lets the fragment transaction run before
		// screen() is read.
		list.performItemClick(row(list, 0), 0, 0);
		idle(300);
		assertTrue(screen() instanceof AgendaDescriptionFragment);
		assertEquals(List.of("Opening plenary", "Start: 10:00", "End: 13:00", "Room: Plenary hall", "Open to all delegates.", "Webcast live."),
				texts(screen().getView(), R.id.meeting_title, R.id.meeting_start, R.id.meeting_end, R.id.meeting_room, R.id.meeting_notes, R.id.meeting_info));
	}

	@Test
	public void culturalEventsLoadATappedDayAndOpenItsEvents() {
		tap(R.id.menu_kultura);
		assertEquals("Cultural events", title());
		Calendar day = Calendar.getInstance();
		// The 10th exists in every month, so the Calendar.add below keeps the day and the tapped
		// cell is the 10th of the next month.
		day.set(Calendar.DAY_OF_MONTH, 10);
		assertEquals(monthName(day), text(R.id.calendar_month_name));
		day.add(Calendar.MONTH, 1);
		tap(R.id.calendar_btn_next_month);
		assertEquals(monthName(day), text(R.id.calendar_month_name));
		cell(day).performClick();
		ListView list = (ListView) find(R.id.calendar_grid_page_list_view);
		assertTrue(waitUntil(() -> list.getAdapter().getCount() == 4));
		// The four events must also come back from a new Content built on the application, not
		// only from this list's adapter.
		assertEquals(4, new Content(activity.getApplication()).getEvents(day).size());
		// Calendar.MONTH is zero-based and LocalDate months start at 1, hence the +1; November is
		// 10 in Calendar and 11 here.
		LocalDate d = LocalDate.of(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, 10);
		// The subtitle is a range from three days before to four days after the tapped day, for
		// the 10th the 7th to the 14th, in LocalDate's yyyy-MM-dd form.
		assertEquals(List.of("Photo exhibition", d.minusDays(3) + " - " + d.plusDays(4)), texts(row(list, 1), R.id.title, R.id.subtitle));
		list.performItemClick(row(list, 0), 0, 0);
		idle(300);
		assertTrue(screen() instanceof CalendarEventInfoPage);
		assertEquals(List.of("Symphony concert", "ul. Jasna 5", "Warszawa", d.toString(), "19:00", "40 zł", "An evening of music by Polish composers.\nDoors open at 18:30."),
				texts(screen().getView(), R.id.event_name, R.id.event_address_1, R.id.event_address_2, R.id.event_date, R.id.event_time, R.id.event_cost, R.id.event_description));
		// The map button starts an ACTION_VIEW intent with a geo URI; only the coordinate prefix
		// is checked, because a query follows it.
		find(R.id.event_button_map).performClick();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertTrue(map.getDataString(), map.getDataString().startsWith("geo:52.233,21.011?q="));
		// Opening row 3 replaces the details page, so its www button sends that event's address.
		list.performItemClick(row(list, 3), 3, 0);
		idle(300);
		find(R.id.event_button_www).performClick();
		assertEquals("http://www.example.org/plant-festival", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void weatherShowsFourDaysAndAFailedDayAsDash() throws Exception {
		tap(R.id.menu_pogoda);
		assertEquals("Weather", title());
		// The three boxes show the days after today; today's values sit directly on the page.
		int[] boxes = { R.id.weather_1_day_after, R.id.weather_2_day_after, R.id.weather_3_day_after };
		// Loading is complete once the wind text is shown and no box still shows its progress
		// view.
		assertTrue(waitUntil(() -> find(R.id.weather_wind).isShown() && !find(boxes[0]).findViewById(R.id.progress).isShown()
				&& !find(boxes[1]).findViewById(R.id.progress).isShown() && !find(boxes[2]).findViewById(R.id.progress).isShown()));
		// Expected values are read from the weather data file, with the path resolved against the
		// working directory.
		JsonArray days = JsonParser.parseString(Files.readString(Paths.get("stubs/services/data/weather.json"))).getAsJsonObject().getAsJsonArray("days");
		// Maps each weatherCode to the drawable the screen should show. A code missing here makes
		// icons.get return null, and the int cast at the icon check then throws.
		Map<Integer, Integer> icons = Map.of(113, R.drawable.weather_slonecznie, 116, R.drawable.weather_cz_zach, 122, R.drawable.weather_zach,
				296, R.drawable.weather_cz_zach_d, 323, R.drawable.weather_cz_zach_s, 143, R.drawable.weather_mgla, 308, R.drawable.weather_zach_d);
		Map<String, String> winds = Map.of("W", "west", "NW", "northwest", "N", "north", "SW", "southwest", "NE", "northeast", "E", "east", "SSW", "south-southwest");
		for (int i = 0; i < 4; i++) {
			LocalDate d = LocalDate.now().plusDays(i);
			// Each date's entry is picked by day of year modulo the array length; with 7 entries,
			// day 300 gives index 6.
			JsonObject w = days.get(d.getDayOfYear() % days.size()).getAsJsonObject();
			String name = d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH), temp = w.get("temp_C").getAsString() + "°C";
			// For i == 0 the page itself is the box; i from 1 to 3 maps to boxes[0] to boxes[2].
			View page = screen().getView(), box = i == 0 ? page : find(boxes[i - 1]);
			if (i == 0) {
				assertEquals(List.of("Warsaw", name, temp, "Wind: " + winds.get(w.get("winddir16Point").getAsString()) + " " + w.get("windspeedKmph").getAsString() + " km/h"),
						texts(page, R.id.weather_citi, R.id.weather_day, R.id.weather_temp, R.id.weather_wind));
			} else {
				// Later days show the day name and the temperature in one desc text, joined by a
				// newline.
				assertEquals(name + "\n" + temp, texts(box, R.id.desc).get(0));
			}
			// Icons are compared by the resource id each drawable was created from; today's icon
			// has its own view id.
			assertEquals((int) icons.get(w.get("weatherCode").getAsInt()), icon(box.findViewById(i == 0 ? R.id.weather_today_icon : R.id.icon)));
		}
		// The task for day 2 is shown in boxes[1]. It is marked permanently failed and posted
		// directly on the bus.
		WeatherTask failed = new WeatherTask(activity, 2);
		failed.setTaskResult(TaskResult.RESULT_PERMANENT_FAILED);
		EventBus.getDefault().post(failed);
		// The asserts follow the post without idling, so the screen must handle the event during
		// the post. A failed day shows dashes for both name and temperature and the weather_none
		// icon.
		assertEquals("-\n-°C", texts(find(boxes[1]), R.id.desc).get(0));
		assertEquals(R.drawable.weather_none, icon(find(boxes[1]).findViewById(R.id.icon)));
	}

	@Test
	public void failedDownloadIsRetriedByClonesThenReported() throws Exception {
		// Waits for the queue to empty, so downloads left from start-up are not counted among the
		// failures.
		assertTrue(waitUntil(() -> ((TheApplication) activity.getApplication()).getTaskQueue().getAllTaskCount() == 0));
		Failures failures = new Failures();
		EventBus.getDefault().register(failures);
		String proxyPort = System.getProperty("http.proxyPort");
		// Port 0 gets a free port, and try-with-resources closes the socket again, so connections
		// through that proxy port are refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			tap(R.id.menu_kultura);
			// Waits for at least three failed posts, then for the error dialog that follows the
			// final failure.
			assertTrue(waitUntil(() -> failures.counters.size() >= 3));
			assertTrue(waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		} finally {
			// Restored in finally so that the retry at the end, and any later test, reaches the
			// services again.
			System.setProperty("http.proxyPort", proxyPort);
		}
		// Six failed posts are recorded, with the bad-response counter going from 0 to 5.
		assertEquals(List.of(0, 1, 2, 3, 4, 5), failures.counters);
		// All failures share one start timestamp, so the retries carry on one download rather than
		// starting new ones.
		assertEquals(1, failures.starts.stream().distinct().count());
		assertEquals(TaskResult.RESULT_PERMANENT_FAILED, failures.last.getTaskResult());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.error_unexpected), shadowOf(dialog).getMessage().toString());
		assertEquals(View.VISIBLE, find(R.id.calendar_grid_empty).getVisibility());
		((TextView) find(R.id.calendar_month_name)).setText("");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(300);
		assertEquals(monthName(Calendar.getInstance()), text(R.id.calendar_month_name));
		// a day already loaded shows its list in place of the empty view; today is still failed
		Calendar loaded = Calendar.getInstance(), today = Calendar.getInstance();
		// Picks a day other than today: the 1st, or the 2nd when today is the 1st.
		loaded.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
		((TheApplication) activity.getApplication()).getContent().setEvents(Utils.formatDate(loaded), new ArrayList<Event>());
		cell(loaded).performClick();
		// A loaded day shows its list, even with no events, and hides the empty view.
		assertEquals(View.GONE, find(R.id.calendar_grid_empty).getVisibility());
		assertEquals(View.VISIBLE, find(R.id.calendar_grid_page_list_view).getVisibility());
		cell(today).performClick();
		assertEquals(View.VISIBLE, find(R.id.calendar_grid_empty).getVisibility());
		// Tapping the empty view retries today's download. The proxy is restored, so the four
		// events arrive.
		find(R.id.calendar_grid_empty).performClick();
		assertTrue(waitUntil(() -> ((ListView) find(R.id.calendar_grid_page_list_view)).getAdapter().getCount() == 4));
	}

	/** Records the failed downloads posted on the bus. */
	public static class Failures {
		/**
		 * One entry per failed post, in posting order; starts is kept in step with it.
		 */
		final List<Integer> counters = new ArrayList<>();
		final List<Long> starts = new ArrayList<>();
		AbstractDownloadTask last;

		/**
		 * EventBus calls this by its onEvent name for every posted AbstractDownloadTask; results
		 * of RESULT_OK are skipped.
		 */
		public void onEvent(AbstractDownloadTask task) {
			if (task.getTaskResult() != TaskResult.RESULT_OK) {
				counters.add(task.getBadResponseContentCounter());
				starts.add(task.getStartTimestamp());
				last = task;
			}
		}
	}

	/**
	 * Searches only the current screen's view, so ids in the top bar or the main side menu are not
	 * found here.
	 */
	private View find(int id) {
		return screen().getView().findViewById(id);
	}

	private String text(int id) {
		return texts(screen().getView(), id).get(0);
	}

	/**
	 * Reads the given ids in order; each id must be a TextView, or the cast throws.
	 */
	static List<String> texts(View root, int... ids) {
		List<String> texts = new ArrayList<>();
		for (int id : ids) {
			texts.add(((TextView) root.findViewById(id)).getText().toString());
		}
		return texts;
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Builds the header as the calendar shows it: month name from the zero-based Calendar.MONTH,
	 * then the year.
	 */
	private String monthName(Calendar c) {
		return activity.getResources().getStringArray(R.array.month_names)[c.get(Calendar.MONTH)] + " " + c.get(Calendar.YEAR);
	}

	/**
	 * Scans six rows of seven cells, matching the SimpleDate tag by month and day only; fails with
	 * an AssertionError when no cell matches.
	 */
	private View cell(Calendar c) {
		for (int row : new int[] { R.id.calendar_row_1, R.id.calendar_row_2, R.id.calendar_row_3, R.id.calendar_row_4, R.id.calendar_row_5, R.id.calendar_row_6 }) {
			for (int i = 0; i < 7; i++) {
				View cell = ((ViewGroup) find(row)).getChildAt(i);
				SimpleDate d = (SimpleDate) cell.getTag(R.id.tag_related_object);
				if (d.getMonth() == c.get(Calendar.MONTH) && d.getDay() == c.get(Calendar.DAY_OF_MONTH)) {
					return cell;
				}
			}
		}
		throw new AssertionError("no cell for " + c.getTime());
	}

	/**
	 * Returns the resource id the ImageView's drawable was created from, as recorded by its
	 * Robolectric shadow.
	 */
	private static int icon(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}
}
