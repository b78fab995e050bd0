/*
 * Fetches the agenda items of one type and parses them into exhibition or meeting objects
 * according to that type.
 */
package pl.jalsario.cop19.tasks;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import pl.evtario.lib.FileDownloader.CacheMode;
import pl.jalsario.cop19.Api;
import pl.jalsario.cop19.fragments.AgendaListFragment.AgendaType;
import pl.jalsario.cop19.model.AgendaItem;
import pl.jalsario.cop19.model.ExhibitItem;
import pl.jalsario.cop19.model.MeetingItem;

/**
 * Downloads the agenda items of one type: a JSON array of exhibitions or, for the other types,
 * of meetings.
 */
public class AgendaTask extends AbstractDownloadTask {

	private final AgendaType type;
	/**
	 * Stays null unless download completes.
	 */
	private ArrayList<AgendaItem> meetingItems;

	public AgendaTask(Context context, AgendaType type) {
		super(context);
		this.type = type;
	}

	@Override
	protected void download() throws Throwable {
		// The session cache is keyed by the URL, because newDownloader passes it as both address
		// and name.
		String json = newDownloader(Api.createAgendaUrl(type), CacheMode.MODE_CACHE_PER_SESSION).downloadString();
		// getParameterized builds ArrayList<ExhibitItem> or ArrayList<MeetingItem> at run time, so
		// Gson creates the right subclass. Both subclasses extend AgendaItem, so the list is kept
		// as ArrayList<AgendaItem>.
		meetingItems = new Gson().fromJson(json, TypeToken.getParameterized(ArrayList.class, type == AgendaType.EXHIBITS ? ExhibitItem.class : MeetingItem.class).getType());
	}

	@Override
	protected AbstractDownloadTask newTask() {
		return new AgendaTask(context, type);
	}

	public AgendaType getType() {
		return type;
	}

	public ArrayList<AgendaItem> getMeetingItems() {
		return meetingItems;
	}
}
