/*
 * Shows a Monday-first month grid of up to six weeks, with the list of events for the selected day
 * below it. The arguments carry the month shown and the selected day. refreshScreen asks
 * theContent for the events of the selected day, and if none are returned it queues a
 * DownloadEventsTask; onEvent calls refreshScreen again when that task ends. showEvents spreads
 * each event across every day of its date range into dayEventsMap, keyed by getDayKey.
 * updateCalendarView then draws the grid and hands the selected day's bucket to the EventsAdapter.
 * Day cells, the month arrows and the empty-list view all share onClick.
 */
package pl.jalsario.cop19.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pl.evtario.lib.Log;
import pl.evtario.lib.QueueableTask;
import pl.evtario.lib.Utils;
import pl.jalsario.cop19.Content;
import pl.jalsario.cop19.R;
import pl.jalsario.cop19.model.Event;
import pl.jalsario.cop19.model.SimpleDate;
import pl.jalsario.cop19.tasks.DownloadEventsTask;
import pl.jalsario.cop19.utils.SafeBaseAdapter;

public class CalendarGridPage extends AbstractFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = CalendarGridPage.class.getSimpleName();

	/**
	 * Both the month shown and the selected day start as today.
	 */
	public static CalendarGridPage newInstance() {
		Calendar currentCalendar = Calendar.getInstance();
		return CalendarGridPage.getInstance(currentCalendar, currentCalendar);
	}

	public static CalendarGridPage getInstance(Calendar month, Calendar daySelected) {

		CalendarGridPage f = new CalendarGridPage();

		Bundle args = new Bundle();
		args.putInt("year", month.get(Calendar.YEAR));
		args.putInt("month", month.get(Calendar.MONTH));
		args.putInt("day", month.get(Calendar.DAY_OF_MONTH));

		args.putInt("shown_year", daySelected.get(Calendar.YEAR));
		args.putInt("shown_month", daySelected.get(Calendar.MONTH));
		args.putInt("shown_day", daySelected.get(Calendar.DAY_OF_MONTH));

		f.setArguments(args);

		return f;
	}
	
	private Calendar monthSelected;
	private Calendar daySelected;
	
	private Calendar firstMonthDay;
	private Calendar lastMonthDay;
	private Calendar firstGridDay;
	
	private ArrayList<LinearLayout> calendarRows;
	private SparseArray<ArrayList<Event>> dayEventsMap = new SparseArray<ArrayList<Event>>();

	private ArrayList<Event> eventsList;
	private View rootView;
	private TextView monthNameView;
	private ProgressBar progressBar;
	private ListView eventsListView;
	
	private View monthArrowNext;
	private View monthArrowPrev;
	private View emptyListView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// daySelected is a clone, so the two calendars are separate objects. set() changes only
		// the date fields, and the time of day stays the current time.
		monthSelected = Calendar.getInstance();
		daySelected = (Calendar) monthSelected.clone();

		Bundle args = getArguments();
		monthSelected.set(args.getInt("year"), args.getInt("month"), args.getInt("day"));
		daySelected.set(args.getInt("shown_year"), args.getInt("shown_month"), args.getInt("shown_day"));

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.page_calendar_grid, container, false);
		
		// A month can span six Monday-first weeks, so there are six rows. The sixth is hidden
		// unless one of its days falls in the month shown.
		calendarRows = new ArrayList<LinearLayout>();
		calendarRows.add((LinearLayout) rootView.findViewById(R.id.calendar_row_1));
		calendarRows.add((LinearLayout) rootView.findViewById(R.id.calendar_row_2));
		calendarRows.add((LinearLayout) rootView.findViewById(R.id.calendar_row_3));
		calendarRows.add((LinearLayout) rootView.findViewById(R.id.calendar_row_4));
		calendarRows.add((LinearLayout) rootView.findViewById(R.id.calendar_row_5));
		calendarRows.add((LinearLayout) rootView.findViewById(R.id.calendar_row_6));
		
		monthNameView = (TextView) rootView.findViewById(R.id.calendar_month_name);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

		monthArrowPrev = rootView.findViewById(R.id.calendar_btn_prev_month);
		monthArrowNext = rootView.findViewById(R.id.calendar_btn_next_month);
		
		monthArrowPrev.setOnClickListener(this);
		monthArrowNext.setOnClickListener(this);
		
		eventsListView = (ListView) rootView.findViewById(R.id.calendar_grid_page_list_view);
		eventsListView.setOnItemClickListener(this);
		
		emptyListView = rootView.findViewById(R.id.calendar_grid_empty);
		emptyListView.setOnClickListener(this);
		
		updateCalendarView();
		
		return rootView;
	}

	@Override
	public void onClick(View v) {
		
		// Only day cells carry a SimpleDate tag, so this branch tells them apart from the arrows
		// and the empty view.
		if (v.getTag(R.id.tag_related_object) != null) {
			
			SimpleDate dayClicked = (SimpleDate) v.getTag(R.id.tag_related_object);
			
			// Tapping a grayed day from a neighbouring month switches the grid to that month, set
			// to its first day. Only the month number is compared, not the year.
			if (dayClicked.getMonth() != monthSelected.get(Calendar.MONTH)) {
				
				monthSelected.set(dayClicked.getYear(), dayClicked.getMonth(), 1);
			}
			
			// The selected day is set to midnight. Milliseconds come from getInstance and are not
			// cleared.
			daySelected = Calendar.getInstance();
			daySelected.set(dayClicked.getYear(), dayClicked.getMonth(), dayClicked.getDay(), 0, 0, 0);
			
			updateCalendarView();

			refreshScreen();
			
		} else if (v == monthArrowPrev) {
			
			// The arrows move only the month shown. The selected day stays, and refreshScreen
			// redraws the grid.
			monthSelected.add(Calendar.MONTH, -1);
			
			refreshScreen();
			
		} else if (v == monthArrowNext) {
			
			monthSelected.add(Calendar.MONTH, 1);
			
			refreshScreen();
			
		} else if (v == emptyListView) {

			// Clearing the stored failure makes refreshScreen request the download again instead
			// of showing the empty view.
			taskResult = null;
			
			emptyListView.setVisibility(View.GONE);
			eventsListView.setVisibility(View.VISIBLE);
			
			refreshScreen();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The instanceof check guards the cast to EventsAdapter.
		if (parent.getAdapter() instanceof EventsAdapter) {

			Event event = ((EventsAdapter) parent.getAdapter()).getItem(position);
			CalendarEventInfoPage page = CalendarEventInfoPage.newInstance(event);
			theActivity.showFragment(page, true, CalendarEventInfoPage.TAG, false);
		}
	}
	
	private void updateCalendarView() {

		if (getActivity() == null || calendarRows == null) {
			return;
		}
		
		firstMonthDay = (Calendar) monthSelected.clone();
		firstMonthDay.set(Calendar.DAY_OF_MONTH, 1);
		
		firstGridDay = (Calendar) firstMonthDay.clone();
		// DAY_OF_WEEK counts Sunday as 1 and Monday as 2, so subtracting 2 gives the Monday-first
		// column. Example: a month starting on Wednesday (4) gives column 2, so the grid starts
		// two days earlier, on Monday. A Sunday gives -1, which wraps to 6.
		int firstDayPosition = firstMonthDay.get(Calendar.DAY_OF_WEEK) - 2;
		
		if (firstDayPosition < 0) {
			firstDayPosition += 7;
		}
		
		firstGridDay.add(Calendar.DAY_OF_MONTH, - firstDayPosition);
		
		// The first day of the next month minus one day. For February 2024 that is 1 March minus
		// one, which is 29 February.
		lastMonthDay = (Calendar) firstMonthDay.clone();
		lastMonthDay.add(Calendar.MONTH, 1);
		lastMonthDay.add(Calendar.DAY_OF_MONTH, -1);
		
		Log.debug("Calendar format " + DateFormat.format("yyyy-MM-dd", monthSelected));
		
		// Row six is hidden first and made visible inside the loop only if one of its cells falls
		// in the month shown.
		calendarRows.get(5).setVisibility(View.GONE);
		
		Calendar dayIterator = (Calendar) firstGridDay.clone();
		
		for (int i = 0; i < calendarRows.size(); i++) {
			
			LinearLayout calendarRow = calendarRows.get(i);
			
			// dayIterator moves forward one day per cell across all rows, so the cells hold
			// consecutive days starting at firstGridDay.
			for (int j = 0; j < calendarRow.getChildCount(); j++) {

				SimpleDate dayIteratorSimple = new SimpleDate(dayIterator.get(Calendar.YEAR), dayIterator.get(Calendar.MONTH), dayIterator.get(Calendar.DAY_OF_MONTH));
				
				View cellView = calendarRow.getChildAt(j);
				TextView dayNumberView = (TextView) cellView.findViewById(R.id.calendar_day_item_name);
				dayNumberView.setText(String.valueOf(dayIterator.get(Calendar.DAY_OF_MONTH)));

				boolean dayBelongToCurrentMonth = true;
				
				if (dayIterator.get(Calendar.MONTH) != monthSelected.get(Calendar.MONTH)) {
					dayBelongToCurrentMonth = false;
				} else {
					dayNumberView.setTextColor(getResources().getColor(R.color.calendar_day_label_normal));
				}
				
				// The selection and today highlights apply only to days of the month shown. A
				// selected day that spills into a neighbouring month is drawn grayed.
				if (dayBelongToCurrentMonth) {
					
					if (
						dayIterator.get(Calendar.DAY_OF_MONTH) == daySelected.get(Calendar.DAY_OF_MONTH) &&
						dayIterator.get(Calendar.MONTH) == daySelected.get(Calendar.MONTH) &&
						dayIterator.get(Calendar.YEAR) == daySelected.get(Calendar.YEAR)
					) {

						cellView.setSelected(true);
						dayNumberView.setSelected(true);
						dayNumberView.setTextColor(getResources().getColor(R.color.calendar_day_label_normal_selected));
						dayNumberView.setBackgroundResource(R.drawable.calendar_cell_bg_s);

					} else {
						
						cellView.setSelected(false);
						dayNumberView.setSelected(false);
						dayNumberView.setTextColor(getResources().getColor(R.color.calendar_day_label_normal));

						// The today background is used only when that day is not also the selected
						// one, because the selected style takes priority.
						Calendar today = Calendar.getInstance();
						
						if (
							dayIterator.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH) &&
							dayIterator.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
							dayIterator.get(Calendar.YEAR) == today.get(Calendar.YEAR)
						)
						{
							dayNumberView.setBackgroundResource(R.drawable.calendar_cell_today_bg_s);
						}
						else
						{
							dayNumberView.setBackgroundResource(android.R.color.transparent);
						}
					}
				} else {

					cellView.setSelected(false);
					dayNumberView.setSelected(false);
					dayNumberView.setTextColor(getResources().getColor(R.color.calendar_day_label_grayed));
					dayNumberView.setBackgroundResource(android.R.color.transparent);
				}
				
				// onClick reads this tag to learn which date was tapped.
				cellView.setTag(R.id.tag_related_object, dayIteratorSimple);
				cellView.setOnClickListener(this);
				
				if (i == 5 && dayIterator.get(Calendar.MONTH) == monthSelected.get(Calendar.MONTH)) {
					calendarRow.setVisibility(View.VISIBLE);
				}
				
				dayIterator.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		
		monthNameView.setText(getResources().getStringArray(R.array.month_names)[monthSelected.get(Calendar.MONTH)] + " " + monthSelected.get(Calendar.YEAR));
		
		// Calendar.MONTH is zero-based, and adding 1 matches the keys that showEvents builds.
		// Without it the lookup would hit the wrong month's bucket.
		int dayKey = getDayKey(daySelected.get(Calendar.YEAR), daySelected.get(Calendar.MONTH) + 1, daySelected.get(Calendar.DAY_OF_MONTH));
		ArrayList<Event> dayEventList = dayEventsMap.get(dayKey);
		
		// The adapter is created once, and later calls only swap its list. A day with no bucket
		// gives a null list, which the adapter shows as empty.
		if (eventsListView.getAdapter() == null) {
			eventsListView.setAdapter(new EventsAdapter(dayEventList));
		}
		else
		{
			((EventsAdapter) eventsListView.getAdapter()).setEvents(dayEventList);
		}
	}
	
	private int getDayKey(int year, int month, int day) {
		// Example: 21 November 2013 gives 2013*10000 + 11*100 + 21 = 20131121.
		return year * 10000 + month * 100 + day; // klucz nie musi być żadną sumą kontrolną - musi tylko gwarantować niepowtarzalność
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each time the page starts, the events are reloaded and the grid is redrawn.
		refreshScreen();
	}

	private void showEvents() {

		dayEventsMap.clear();
		
		for (Event e : eventsList) {
			
			try {
				
				// The six values are the start and end year, month and day. The months are
				// one-based here, so 1 is subtracted before Calendar.set and endMonth is compared
				// with MONTH + 1.
				int[] parsedDates = Content.parseDates(e);
				int year = parsedDates[0];
				int month = parsedDates[1];
				int day = parsedDates[2];

				int endYear = parsedDates[3];
				int endMonth = parsedDates[4];
				int endDay = parsedDates[5];
				
				Calendar c = Calendar.getInstance();
				c.set(year, month - 1, day);

				// The end test runs before periodLimit is decremented. The loop stops when the end
				// date is reached or when the limit drops below zero, so at most 367 days are
				// filled. An end date earlier than the start runs until that limit.
				int periodLimit = 365; // ograniczenie na wszelki wypadek aby zapobiec zawieszeniu aplikacji przy błędnej dacie
				
				while (true) {
					
					int dayKey = getDayKey(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
					// get() with a default returns a fresh list for a new day. put() then stores
					// it, and putting back a list that already exists changes nothing.
					ArrayList<Event> dayList = dayEventsMap.get(dayKey, new ArrayList<Event>());
					dayList.add(e);
					dayEventsMap.put(dayKey, dayList);
					
					if (
						(c.get(Calendar.YEAR) == endYear && c.get(Calendar.MONTH) + 1 == endMonth && c.get(Calendar.DAY_OF_MONTH) == endDay) ||
						periodLimit < 0
					) {
						break;
					}
					
					c.add(Calendar.DAY_OF_MONTH, 1);
					periodLimit--;
				}
				
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
		
		updateCalendarView();
	}
	
	@Override
	public void refreshScreen() {

		// The map is cleared and the grid redrawn before the lookup, so the previous events vanish
		// while new ones load.
		dayEventsMap.clear();
		updateCalendarView();
		
		// Events are fetched for the selected day. A null result leads to a download request, or
		// to the empty view after a permanent failure.
		eventsList = theContent.getEvents(daySelected);

		if (eventsList != null) {
			
			showEvents();
			progressBar.setVisibility(View.GONE);
			emptyListView.setVisibility(View.GONE);
			eventsListView.setVisibility(View.VISIBLE);
			
		} else {
			
			// Only a permanent failure stops re-requesting.
			if (taskResult == QueueableTask.TaskResult.RESULT_PERMANENT_FAILED) {
				progressBar.setVisibility(View.GONE);
				emptyListView.setVisibility(View.VISIBLE);
				eventsListView.setVisibility(View.GONE);
			} else {
			
				// The task key is built from the selected day, so each day's download gets its own
				// key.
				requestDownloadEvents();
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	private void requestDownloadEvents() {

		DownloadEventsTask downloadEventsTask = new DownloadEventsTask(theApp, daySelected);
		addTask("DET_" + Utils.formatDate(daySelected), downloadEventsTask);
	}

	/**
	 * Holds the last non-OK final result of a download. A later RESULT_OK does not clear it, so a
	 * permanent failure stays until the empty view is tapped.
	 */
	private QueueableTask.TaskResult taskResult;
	
	@Override
	public void onEvent(QueueableTask<?, ?> task) {

		// A failed attempt is left to MainActivity, which retries it or declares it failed.
		if (task instanceof DownloadEventsTask && task.getTaskResult() != QueueableTask.TaskResult.RESULT_ATTEMPT_FAILED) {

			if (task.getTaskResult() != QueueableTask.TaskResult.RESULT_OK) {
				taskResult = task.getTaskResult();
			}

			refreshScreen();
		}
	}

	@Override
	public String getPageTitle() {
		return theApp.getString(R.string.menu_wydarzenia_kulturalne);
	}
	
	/**
	 * Holds the events of the selected day. The list may be null, and it is replaced through
	 * setEvents.
	 */
	private class EventsAdapter extends SafeBaseAdapter {

		private List<Event> items;

		public EventsAdapter(List<Event> items) {
			this.items = items;
		}

		public void setEvents(ArrayList<Event> dayEventList) {
			
			items = dayEventList;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list means a day with no events, so the count is 0.
			return items == null ? 0 : items.size();
		}

		@Override
		public Event getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0. onItemClick uses the position, not the id.
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row view is reused and only its two text fields are overwritten.
			if (convertView == null) {
				convertView = LayoutInflater.from(theActivity).inflate(R.layout.list_item_calendar, parent, false);
			}

			Event item = getItem(position);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView subtitle = (TextView) convertView.findViewById(R.id.subtitle);

			title.setText(Html.fromHtml(item.getName()));
			subtitle.setText(item.getPeriodFormatted());
			
			return convertView;
		}
	}
}
