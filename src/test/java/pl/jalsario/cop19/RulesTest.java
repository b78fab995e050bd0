/*
 * Drives AppTest's running MainActivity through the rules under the download screens. For the
 * calendar grid it checks where days fall, when the sixth row is needed, and how the grid moves
 * between months. It checks Content's day keys and date parsing, and that stored data survives a
 * reload but not clearing. It checks how Event reads tags, markup and month-only periods from XML,
 * and when MainActivity retries or abandons a failed download attempt. Helpers wrap XML fragments
 * in an event element, find views in the visible fragment via screen(), and read texts through
 * DownloadScreensTest.texts.
 */
package pl.jalsario.cop19;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import de.greenrobot.event.EventBus;
import pl.evtario.lib.QueueableTask.TaskResult;
import pl.evtario.lib.xml.XmlParser;
import pl.jalsario.cop19.fragments.CalendarGridPage;
import pl.jalsario.cop19.model.Event;
import pl.jalsario.cop19.model.PromoText;
import pl.jalsario.cop19.model.Weather;
import pl.jalsario.cop19.tasks.AbstractDownloadTask;
import pl.jalsario.cop19.tasks.WeatherTask;

/** The rules under the download screens: calendar grid, Content, Event's XML, retries, error paths. */
public class RulesTest extends AppTest {

	@Test
	public void calendarGridStartsOnMondayAndAddsASixthRowOnlyWhenNeeded() {
		// December 2024 begins on a Sunday, so the Monday-first grid opens with 25 November and
		// puts the 1st in column 6. Its last week, 30 December to 5 January, needs a sixth row.
		showMonth(2024, Calendar.DECEMBER);
		assertEquals("December 2024 25 1", text(R.id.calendar_month_name) + " " + day(0, 0) + " " + day(0, 6));
		assertEquals(View.VISIBLE, find(R.id.calendar_row_6).getVisibility());
		find(R.id.calendar_btn_next_month).performClick();
		// January 2025 begins on a Wednesday, so row 0 starts on Monday 30 December and the 1st
		// sits in column 2. The 31st is a Friday in the fifth row, so the sixth row is hidden.
		assertEquals("January 2025 30 1", text(R.id.calendar_month_name) + " " + day(0, 0) + " " + day(0, 2));
		assertEquals(View.GONE, find(R.id.calendar_row_6).getVisibility());
		((ViewGroup) find(R.id.calendar_row_1)).getChildAt(0).performClick();
		// The tapped first cell holds 30 December, a day of the previous month, and tapping it
		// switches the grid back to December.
		assertEquals("December 2024", text(R.id.calendar_month_name));
		find(R.id.calendar_btn_prev_month).performClick();
		assertEquals("November 2024", text(R.id.calendar_month_name));
		// February 2021 starts on a Monday and has 28 days, so it fills exactly four rows from
		// (0,0) to (3,6).
		showMonth(2021, Calendar.FEBRUARY);
		assertEquals("1 28", day(0, 0) + " " + day(3, 6));
		assertEquals(View.GONE, find(R.id.calendar_row_6).getVisibility());
	}

	@Test
	public void contentKeysDatesAndStorage() {
		// The key reads as yyyymmdd, so 2013, 11, 18 gives 20131118, and keys compare like dates
		// even across a year end.
		assertEquals(20131118, Content.getDayKey(2013, 11, 18));
		assertTrue(Content.getDayKey(2014, 1, 1) > Content.getDayKey(2013, 12, 31));
		// parseDates returns start year, month and day followed by end year, month and day; here
		// the end comes from end_date.
		assertArrayEquals(new int[] { 2013, 11, 11, 2013, 11, 22 }, dates("<end_date>2013-11-22</end_date>"));
		int[] single = { 2013, 11, 11, 2013, 11, 11 };
		// A missing end_date, one equal to the start, one without a day, or unreadable text each
		// fall back to a one-day period on the start date.
		assertArrayEquals(single, dates(""));
		assertArrayEquals(single, dates("<end_date>2013-11-11</end_date>"));
		assertArrayEquals(single, dates("<end_date>2013-12</end_date>"));
		assertArrayEquals(single, dates("<end_date>soon</end_date>"));

		Content content = ((TheApplication) activity.getApplication()).getContent();
		Calendar day = Calendar.getInstance();
		day.set(2013, Calendar.NOVEMBER, 18);
		// Events are stored under the date string and looked up later by a Calendar for the same
		// day; promo text is stored per language code.
		content.setEvents("2013-11-18", new ArrayList<>(List.of(event("<name>Jazz</name><start_date>2013-11-18</start_date>"))));
		content.setPromoText("en", new Gson().fromJson("[{\"text\":\"Hello\"}]", new TypeToken<ArrayList<PromoText>>() {}.getType()));
		// Dropping the events from memory makes this same object answer null, so the later lookup
		// proves that a new Content reads the data back from storage.
		content.freeEventsFromMemory();
		assertNull(content.getEvents(day));
		Content reloaded = new Content(activity);
		assertEquals("Jazz", reloaded.getEvents(day).get(0).getName());
		assertEquals("Hello", reloaded.getPromoText("en").get(0).getText());
		day.add(Calendar.DAY_OF_MONTH, 1);
		assertNull(reloaded.getEvents(day));
		// clearAll also wipes what is stored, so fresh instances built afterwards find neither the
		// events nor the promo text.
		reloaded.clearAll();
		day.add(Calendar.DAY_OF_MONTH, -1);
		assertNull(new Content(activity).getEvents(day));
		assertNull(new Content(activity).getPromoText("en"));
	}

	@Test
	public void eventReadsItsXmlAndMonthOnlyPeriods() {
		// One event covers several reading rules at once: an entity, bracket markup, a link
		// without a scheme, a longitude that is not a number, and cost given twice.
		Event e = event("<id>7</id><name>Rock &amp; [b]roll[/b]</name><descript>See [url=www.example.org]page[/url]</descript><start_date>2013-11-11</start_date>"
				+ "<start_month>1</start_month><start_year>2013</start_year><end_month>1</end_month><end_year>2013</end_year>"
				+ "<loc_latitude>52.25</loc_latitude><loc_longitude>east</loc_longitude><cost>5</cost><cost>10 zł</cost><colour>red</colour>");
		assertEquals("7|Rock & <b>roll</b>|See <a href=\"http://www.example.org\" >page</a>|2013-11-11|52.25|0.0|10 zł", e.getId() + "|" + e.getName() + "|"
				+ e.getDescription() + "|" + e.getPeriodFormatted() + "|" + e.getLocationLatitude() + "|" + e.getLocationLongitude() + "|" + e.getCost());
		// A month-only period runs from the 1st of the start month to the last day of the end
		// month; 2024 is a leap year, so February ends on the 29th.
		assertEquals("2024-02-01 - 2024-02-29", months(2, 2024, 2, 2024).getPeriodFormatted().toString());
		assertEquals("2023-12-31", months(11, 2023, 12, 2023).getEndDate());
		assertEquals("2023-02-28", months(2, 2023, 2, 2023).getEndDate());
		// 1900 is divisible by 100 but not by 400, so its February has 28 days, while 2000,
		// divisible by 400, gets 29.
		assertEquals("1900-02-28", months(1, 1900, 2, 1900).getEndDate());
		assertEquals("2000-02-29", months(1, 2000, 2, 2000).getEndDate());
		assertEquals("2013-11-30", months(11, 2013, 11, 2013).getEndDate());
		// Without end_year, the month fields yield no start date at all.
		assertNull(event("<start_month>2</start_month><start_year>2024</start_year><end_month>3</end_month>").getStartDate());
	}

	@Test
	public void failedAttemptIsRetriedOnlyBelowFiveOnlineAndWithin40Seconds() throws Exception {
		// Counter 4 with the attempt started 39 s ago is still retried, so the result stays
		// ATTEMPT_FAILED and no dialog appears.
		assertEquals(TaskResult.RESULT_ATTEMPT_FAILED, failWith(4, 39000, false).getTaskResult());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Counter 5 makes the failure permanent; disableErrorMessage keeps the dialog away.
		assertEquals(TaskResult.RESULT_PERMANENT_FAILED, failWith(5, 0, true).getTaskResult());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// An attempt older than 40 s fails for good even with counter 0, and the user sees the
		// unexpected-error message.
		assertEquals(TaskResult.RESULT_PERMANENT_FAILED, failWith(0, 41000, false).getTaskResult());
		assertEquals(activity.getString(R.string.error_unexpected), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The dialog is dismissed and the looper run so the next check reads a newly shown dialog.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		idle(100);
		// With no active network, a fresh attempt fails permanently with the no-internet message
		// instead.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertEquals(TaskResult.RESULT_PERMANENT_FAILED, failWith(0, 0, false).getTaskResult());
		assertEquals(activity.getString(R.string.error_no_internet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void weatherShowsAnUnknownWindDirectionAsDashAndAnUnknownCodeAsNone() {
		// The weather screen first loads normally, so its views exist before the crafted result is
		// posted.
		tap(R.id.menu_pogoda);
		assertTrue(waitUntil(() -> find(R.id.weather_wind).isShown()));
		// The code 999 and the direction "XYZ" fall outside the values the screen knows.
		Weather odd = new Gson().fromJson("{\"temp_C\":\"9\",\"weatherCode\":999,\"winddir16Point\":\"XYZ\",\"windspeedKmph\":\"5\"}", Weather.class);
		// The subclass only swaps what getWeather returns, so the screen handles the task as if it
		// were a finished download.
		WeatherTask task = new WeatherTask(activity, 0) {
			@Override
			public Weather getWeather() {
				return odd;
			}
		};
		task.setTaskResult(TaskResult.RESULT_OK);
		EventBus.getDefault().post(task);
		// The unknown direction shows as "-" while the speed is still shown; the assertion runs
		// right after posting, without idling.
		assertEquals("Wind: - 5 km/h", text(R.id.weather_wind));
		assertEquals(R.drawable.weather_none, shadowOf(((ImageView) find(R.id.weather_today_icon)).getDrawable()).getCreatedFromResId());
	}

	/** Hands MainActivity a failed attempt of a task with that counter, started that long ago. */
	private AbstractDownloadTask failWith(int counter, long age, boolean disableErrorMessage) throws Exception {
		// Builds a task that MainActivity judges exactly as it would a real failed attempt, with a
		// chosen counter and age.
		WeatherTask task = new WeatherTask(activity, 1);
		// startTimestamp is private, so reflection backdates it by age milliseconds.
		Field start = AbstractDownloadTask.class.getDeclaredField("startTimestamp");
		start.setAccessible(true);
		start.set(task, System.currentTimeMillis() - age);
		// The tag is built from counter and age, e.g. "rule439000", so the tasks in one test
		// differ.
		task.setTag("rule" + counter + age);
		task.setBadResponseContentCounter(counter);
		task.setDisableErrorMessage(disableErrorMessage);
		task.setTaskResult(TaskResult.RESULT_ATTEMPT_FAILED);
		// The task goes straight to onEvent instead of the bus, and it is returned so the caller
		// reads the result MainActivity set.
		activity.onEvent(task);
		return task;
	}

	private static Event event(String xml) {
		return new Event(XmlParser.parseXml("<event>" + xml + "</event>"));
	}

	/**
	 * The start is fixed at 11 November 2013, so only the end_date fragment varies between calls.
	 */
	private static int[] dates(String end) {
		return Content.parseDates(event("<start_date>2013-11-11</start_date>" + end));
	}

	private static Event months(int startMonth, int startYear, int endMonth, int endYear) {
		return event("<start_month>" + startMonth + "</start_month><start_year>" + startYear + "</start_year><end_month>" + endMonth + "</end_month><end_year>" + endYear + "</end_year>");
	}

	private void showMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		// The 15th is used as an unambiguous day inside the requested month, and the same Calendar
		// is passed for both arguments.
		c.set(year, month, 15);
		activity.showFragment(CalendarGridPage.getInstance(c, c), false, null, true);
		idle(300);
	}

	private View find(int id) {
		return screen().getView().findViewById(id);
	}

	private String text(int id) {
		return DownloadScreensTest.texts(find(id), id).get(0);
	}

	/**
	 * Only the first four rows are addressable, so row must be 0 to 3.
	 */
	private String day(int row, int column) {
		int[] rows = { R.id.calendar_row_1, R.id.calendar_row_2, R.id.calendar_row_3, R.id.calendar_row_4 };
		return DownloadScreensTest.texts(((ViewGroup) find(rows[row])).getChildAt(column), R.id.calendar_day_item_name).get(0);
	}
}
