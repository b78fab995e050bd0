/*
 * Lists the agenda for three categories switched from a sliding side menu. selectAgenda marks the
 * chosen menu entry, sets curentType and, if that category has no cached list yet, queues an
 * AgendaTask; onEvent stores each finished task's list in the matching field and refreshes if it
 * is the visible category. refreshScreen picks the cached list for curentType and feeds one reused
 * MeetingsAdapter, and tapping a row opens AgendaDescriptionFragment with the item and type.
 * curentType and the cached lists are fields, so a view rebuilt on the same fragment instance
 * reopens the last category without reloading.
 */
package pl.jalsario.cop19.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pl.evtario.lib.QueueableTask;
import pl.evtario.lib.Utils;
import pl.jalsario.cop19.MainActivity;
import pl.jalsario.cop19.R;
import pl.jalsario.cop19.model.AgendaItem;
import pl.jalsario.cop19.model.ExhibitItem;
import pl.jalsario.cop19.model.MeetingItem;
import pl.jalsario.cop19.tasks.AgendaTask;
import pl.jalsario.cop19.utils.SafeBaseAdapter;

public class AgendaListFragment extends AbstractFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = "AgendaFragment";

	private View rootView;

	private View menuItemMeetings;
	private View menuItemExhibitions;
	private View menuItemSideEvents;

	private SlidingMenu sideMenu;
	private ListView listView;
	private View emptyListView;
	private TextView agendaDayNumber;
	private AgendaType curentType;
	private ArrayList<AgendaItem> meetingItems;
	private ArrayList<AgendaItem> exhibitionsItems;
	private ArrayList<AgendaItem> sideEventsItems;
	private ArrayList<AgendaItem> currentItems;
	/**
	 * The list shown by the previous refresh, compared by identity to tell a category switch or
	 * newly loaded data from a plain redraw.
	 */
	private ArrayList<AgendaItem> lastItems;

	public static AgendaListFragment newInstance() {
		return new AgendaListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.page_agenda, container, false);
		sideMenu = (SlidingMenu) rootView.findViewById(R.id.sliding_menu);
		listView = (ListView) rootView.findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);
		emptyListView = rootView.findViewById(R.id.list_view_empty);
		agendaDayNumber = (TextView) rootView.findViewById(R.id.agenda_day_number);

		// Shows today's day of month clamped to the event's fixed first and last day, so outside
		// that range the badge shows the nearest end day.
		Calendar c = Calendar.getInstance();
		Calendar cStart = Calendar.getInstance();
		cStart.set(2013, Calendar.NOVEMBER, 11, 0, 0, 0);
		Calendar cEnd = Calendar.getInstance();
		cEnd.set(2013, Calendar.NOVEMBER, 22, 23, 59, 59);

		if (c.before(cStart)) {
			c = cStart;
		} else if (c.after(cEnd)) {
			c = cEnd;
		}
		agendaDayNumber.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));

		menuItemMeetings = rootView.findViewById(R.id.menu_meetings);
		menuItemExhibitions = rootView.findViewById(R.id.menu_exhibitions);
		menuItemSideEvents = rootView.findViewById(R.id.menu_side_events);
		Utils.addPressedStateEffect(menuItemMeetings);
		Utils.addPressedStateEffect(menuItemExhibitions);
		Utils.addPressedStateEffect(menuItemSideEvents);
		menuItemMeetings.setOnClickListener(this);
		menuItemExhibitions.setOnClickListener(this);
		menuItemSideEvents.setOnClickListener(this);

		// Restores the category kept from an earlier view; the default branch cannot be reached
		// with the three constants but falls back to meetings.
		if (curentType != null) {
			switch (curentType) {
			case MEETINGS:
				selectAgenda(menuItemMeetings);
				break;
			case EXHIBITS:
				selectAgenda(menuItemExhibitions);
				break;
			case SIDE_EVENTS:
				selectAgenda(menuItemSideEvents);
				break;
			default:
				selectAgenda(menuItemMeetings);
				break;
			}
		} else {
			selectAgenda(menuItemMeetings);
		}

		return rootView;
	}

	@Override
	public boolean onBackPressed() {
		// Back first closes an open side menu and counts as consumed; otherwise the base class
		// decides.
		boolean swallowupBack = true;
		if (sideMenu.isMenuShowing()) {
			sideMenu.showContent(true);
		} else {
			swallowupBack = super.onBackPressed();
		}
		return swallowupBack;
	}

	@Override
	public void onClick(View v) {
		selectAgenda(v);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter holds the same list the row was drawn from, so the position indexes the
		// tapped item.
		MeetingsAdapter adapter = (MeetingsAdapter) parent.getAdapter();
		AgendaItem item = adapter.getItem(position);
		AgendaDescriptionFragment fragment = AgendaDescriptionFragment.newInstance(item, curentType);
		theActivity.showFragment(fragment, true, AgendaDescriptionFragment.TAG, true);
	}

	private void selectAgenda(View v) {
		menuItemMeetings.setSelected(false);
		menuItemExhibitions.setSelected(false);
		menuItemSideEvents.setSelected(false);
		// Closing the menu on every selection returns the user to the list.
		sideMenu.showContent(true);

		if (v == menuItemMeetings) {
			menuItemMeetings.setSelected(true);
			curentType = AgendaType.MEETINGS;
			currentItems = meetingItems;

		} else if (v == menuItemExhibitions) {
			menuItemExhibitions.setSelected(true);
			curentType = AgendaType.EXHIBITS;
			currentItems = exhibitionsItems;

		} else if (v == menuItemSideEvents) {
			menuItemSideEvents.setSelected(true);
			curentType = AgendaType.SIDE_EVENTS;
			currentItems = sideEventsItems;

		}

		// Null means not loaded yet, so a loaded but empty list is not fetched again. The task key
		// includes the type, giving each category its own task name.
		if (currentItems == null) {
			AgendaTask task = new AgendaTask(theActivity, curentType);
			addTask("AgendaTask_" + curentType, task);
		}

		// Runs even while loading, so the empty view shows until onEvent delivers the list.
		refreshScreen();

	}

	@Override
	public void onEvent(QueueableTask<?, ?> task) {
		if (task instanceof AgendaTask) {
			AgendaTask agendaTask = (AgendaTask) task;
			if (agendaTask.getType()==AgendaType.MEETINGS) {
				meetingItems = agendaTask.getMeetingItems();
			} else if (agendaTask.getType()==AgendaType.EXHIBITS) {
				exhibitionsItems = agendaTask.getMeetingItems();
			}else if (agendaTask.getType()==AgendaType.SIDE_EVENTS) {
				sideEventsItems = agendaTask.getMeetingItems();
			}

			// A result for a category that is not visible is only cached, and appears when that
			// category is selected.
			if (agendaTask.getType()==curentType) {
				refreshScreen();
			}
		}
	}

	/**
	 * Reacts to the top-right button event by toggling the side menu open or closed.
	 */
	public void onEvent(MainActivity.BusEvent e) {
		if (e == MainActivity.BusEvent.TOP_RIGHT_BUTTON_CLICKED) {
			if (sideMenu.isMenuShowing()) {
				sideMenu.showContent(true);
			} else {
				sideMenu.showMenu(true);
			}
		}
	}

	@Override
	public void refreshScreen() {
		super.refreshScreen();
		// Nothing is shown before the first selection sets curentType.
		if (curentType != null) {
			switch (curentType) {
			case MEETINGS:
				currentItems = meetingItems;
				break;
			case EXHIBITS:
				currentItems = exhibitionsItems;
				break;
			case SIDE_EVENTS:
				currentItems = sideEventsItems;
				break;
			}
			// Visibility follows null, not emptiness: a loaded empty list shows an empty ListView
			// rather than the empty view.
			listView.setVisibility(currentItems != null ? View.VISIBLE : View.GONE);
			emptyListView.setVisibility(currentItems == null ? View.VISIBLE : View.GONE);

			// The adapter is created once and afterwards only pointed at the new list, keeping the
			// same adapter instance on the ListView.
			if (listView.getAdapter() == null) {
				listView.setAdapter(new MeetingsAdapter(currentItems));
			} else {
				MeetingsAdapter adapter = (MeetingsAdapter) listView.getAdapter();
				adapter.setItems(currentItems);
				adapter.notifyDataSetChanged();
			}

			// Scrolls back to the top only when the list object changed, such as switching from
			// meetings to exhibits; posting delays it until after the ListView has handled the
			// data change.
			if (lastItems != currentItems) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						listView.setSelection(0);
					}
				});
			}

			lastItems = currentItems;
		}
	}

	public static enum AgendaType {
		MEETINGS, EXHIBITS, SIDE_EVENTS
	}

	private class MeetingsAdapter extends SafeBaseAdapter {

		private List<AgendaItem> items;

		public MeetingsAdapter(List<AgendaItem> items) {
			this.items = items;
		}

		public void setItems(ArrayList<AgendaItem> meetingItems) {
			this.items = meetingItems;
		}

		@Override
		public int getCount() {
			// A null list, meaning still loading, reports zero rows.
			return items != null ? items.size() : 0;
		}

		@Override
		public AgendaItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; both item kinds share one layout, so each branch sets the
			// room views' visibility and a recycled row keeps no state from the other kind.
			if (convertView == null) {
				convertView = LayoutInflater.from(theActivity).inflate(R.layout.list_item_meeting, parent, false);
			}

			AgendaItem item = getItem(position);

			if (item instanceof MeetingItem) {
				MeetingItem meetingItem = (MeetingItem) item;
				TextView title = (TextView) convertView.findViewById(R.id.title);
				title.setText(meetingItem.getTitle());
				TextView time = (TextView) convertView.findViewById(R.id.time);
				time.setText(meetingItem.getTimeStart());
				TextView room = (TextView) convertView.findViewById(R.id.room);
				room.setText(meetingItem.getRoom());

				convertView.findViewById(R.id.room).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.room_icon).setVisibility(View.VISIBLE);
			} else if (item instanceof ExhibitItem) {
				ExhibitItem meetingItem = (ExhibitItem) item;
				TextView title = (TextView) convertView.findViewById(R.id.title);
				title.setText(meetingItem.getTheme());
				TextView time = (TextView) convertView.findViewById(R.id.time);
				time.setText(meetingItem.getDuration());
				
				convertView.findViewById(R.id.room).setVisibility(View.GONE);
				convertView.findViewById(R.id.room_icon).setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	@Override
	public String getPageTitle() {
		return theActivity.getString(R.string.homepage_btn_agenda);
	}
}
