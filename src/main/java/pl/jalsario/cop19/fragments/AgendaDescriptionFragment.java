/*
 * Shows the detail page for one agenda entry. newInstance stores the item as JSON plus its
 * AgendaType in the arguments, and onCreate reads the type and parses the JSON back into the
 * concrete item class that type names, so the item survives fragment recreation. onCreateView
 * inflates one shared layout and, per type, fills some rows and hides the rest, with meeting-like
 * types also going through fillInfoAndNotes. Labelled rows come from format, which pairs a string
 * resource with the value in gray.
 */
package pl.jalsario.cop19.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import pl.evtario.lib.QueueableTask;
import pl.jalsario.cop19.R;
import pl.jalsario.cop19.fragments.AgendaListFragment.AgendaType;
import pl.jalsario.cop19.model.AgendaItem;
import pl.jalsario.cop19.model.ExhibitItem;
import pl.jalsario.cop19.model.MeetingItem;

public class AgendaDescriptionFragment extends AbstractFragment {

	public static final String TAG = "AgendaDescriptionFragment";

	private AgendaItem item;
	private View rootView;
	private AgendaType type;

	public static AgendaDescriptionFragment newInstance(AgendaItem item, AgendaType type) {
		AgendaDescriptionFragment fragment = new AgendaDescriptionFragment();
		Bundle args = new Bundle();
		// The JSON keeps the object's fields but not its class, so the type is stored beside it
		// and picks the class to rebuild in onCreate.
		args.putString("item", new Gson().toJson(item));
		args.putSerializable("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		String jsonItem = args.getString("item");
		type = (AgendaType) args.getSerializable("type");
		// Requires the type argument, since switching on a null enum throws NullPointerException.
		// Side events share the MeetingItem shape, so they parse the same way as meetings.
		switch (type) {
		case MEETINGS:
			item = new Gson().fromJson(jsonItem, MeetingItem.class);
			break;
		case EXHIBITS:
			item = new Gson().fromJson(jsonItem, ExhibitItem.class);
			break;
		case SIDE_EVENTS:
			item = new Gson().fromJson(jsonItem, MeetingItem.class);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The meeting layout serves all three types; each branch hides the rows its type has no
		// data for.
		rootView = inflater.inflate(R.layout.page_agenda_detail_meeting, container, false);

		if (type == AgendaType.MEETINGS) {
			// The cast relies on onCreate having parsed MEETINGS into a MeetingItem.
			MeetingItem m = (MeetingItem) item;
			((TextView) rootView.findViewById(R.id.meeting_title)).setText(m.getTitle());
			rootView.findViewById(R.id.meeting_date).setVisibility(View.GONE);
			((TextView) rootView.findViewById(R.id.meeting_start)).setText(format(R.string.meeting_start, m.getTimeStart()));
			((TextView) rootView.findViewById(R.id.meeting_end)).setText(format(R.string.meeting_end, m.getTimeEnd()));
			((TextView) rootView.findViewById(R.id.meeting_room)).setText(format(R.string.meeting_room, m.getRoom()));
			rootView.findViewById(R.id.meeting_additional_info).setVisibility(View.GONE);
			rootView.findViewById(R.id.meeting_address).setVisibility(View.GONE);
			rootView.findViewById(R.id.meeting_organizer).setVisibility(View.GONE);
			rootView.findViewById(R.id.meeting_theme).setVisibility(View.GONE);
			rootView.findViewById(R.id.meeting_phone).setVisibility(View.GONE);
			fillInfoAndNotes(m);
		} else if (type == AgendaType.EXHIBITS) {
			// Exhibits use the organization as the title and the duration in the start row; they
			// have no notes or info, so those rows are hidden here directly instead of through
			// fillInfoAndNotes.
			ExhibitItem m = (ExhibitItem) item;
			((TextView) rootView.findViewById(R.id.meeting_title)).setText(m.getOrganization());
			rootView.findViewById(R.id.meeting_date).setVisibility(View.GONE);
			((TextView) rootView.findViewById(R.id.meeting_start)).setText(format(R.string.meeting_duration, m.getDuration()));
			rootView.findViewById(R.id.meeting_end).setVisibility(View.GONE);
			rootView.findViewById(R.id.meeting_room).setVisibility(View.GONE);
			((TextView) rootView.findViewById(R.id.meeting_additional_info)).setText(format(R.string.meeting_organization, m.getOrganization()));
			((TextView) rootView.findViewById(R.id.meeting_address)).setText(format(R.string.meeting_email, m.getEmail()));
			((TextView) rootView.findViewById(R.id.meeting_organizer)).setText(format(R.string.meeting_organizer, m.getOrganizer()));
			((TextView) rootView.findViewById(R.id.meeting_theme)).setText(format(R.string.meeting_theme, m.getTheme()));
			((TextView) rootView.findViewById(R.id.meeting_phone)).setText(format(R.string.meeting_phone, m.getPhone()));
			rootView.findViewById(R.id.meeting_info_label).setVisibility(View.GONE);
			rootView.findViewById(R.id.meeting_info).setVisibility(View.GONE);
			rootView.findViewById(R.id.meeting_notes_label).setVisibility(View.GONE);
			rootView.findViewById(R.id.meeting_notes).setVisibility(View.GONE);
		}else if (type == AgendaType.SIDE_EVENTS) {
			// Same as meetings, but organizer and theme rows are also shown.
			MeetingItem m = (MeetingItem) item;
			((TextView) rootView.findViewById(R.id.meeting_title)).setText(m.getTitle());
			rootView.findViewById(R.id.meeting_date).setVisibility(View.GONE);
			((TextView) rootView.findViewById(R.id.meeting_start)).setText(format(R.string.meeting_start, m.getTimeStart()));
			((TextView) rootView.findViewById(R.id.meeting_end)).setText(format(R.string.meeting_end, m.getTimeEnd()));
			((TextView) rootView.findViewById(R.id.meeting_room)).setText(format(R.string.meeting_room, m.getRoom()));
			rootView.findViewById(R.id.meeting_additional_info).setVisibility(View.GONE);
			rootView.findViewById(R.id.meeting_address).setVisibility(View.GONE);
			((TextView) rootView.findViewById(R.id.meeting_organizer)).setText(format(R.string.meeting_organizer, m.getOrganizer()));
			((TextView) rootView.findViewById(R.id.meeting_theme)).setText(format(R.string.meeting_theme, m.getTheme()));
			rootView.findViewById(R.id.meeting_phone).setVisibility(View.GONE);
			fillInfoAndNotes(m);
		}

		return rootView;
	}

	/**
	 * Each label and text pair is shown only when the value is non-null and non-empty; otherwise
	 * both views are hidden so no bare heading is left on screen.
	 */
	private void fillInfoAndNotes(MeetingItem m) {
		if (m.getNotes()!=null && m.getNotes().length() > 0) {
			((TextView) rootView.findViewById(R.id.meeting_notes_label)).setText(R.string.meeting_notes);
			((TextView) rootView.findViewById(R.id.meeting_notes)).setText(m.getNotes());
		} else {
			rootView.findViewById(R.id.meeting_notes_label).setVisibility(View.GONE);
			rootView.findViewById(R.id.meeting_notes).setVisibility(View.GONE);
		}

		if (m.getComment()!=null && m.getComment().length() > 0) {
			((TextView) rootView.findViewById(R.id.meeting_info_label)).setText(R.string.meeting_information);
			((TextView) rootView.findViewById(R.id.meeting_info)).setText(m.getComment());
		} else {
			rootView.findViewById(R.id.meeting_info_label).setVisibility(View.GONE);
			rootView.findViewById(R.id.meeting_info).setVisibility(View.GONE);
		}
	}

	/**
	 * Builds HTML from the label text followed by the value inside a font tag whose color is the
	 * integer read from the gray color resource, then Html.fromHtml turns it into styled text.
	 */
	private CharSequence format(int labelId, String data) {
		return Html.fromHtml(getString(labelId) + "<font color=\"" + getResources().getColor(R.color.common_label_gray) + "\">" + data + "</font>");
	}

	@Override
	public void onEvent(QueueableTask<?, ?> task) {
	}

	@Override
	public String getPageTitle() {
		// Uses the same agenda title as the list page.
		return theActivity.getString(R.string.homepage_btn_agenda);
	}

}
