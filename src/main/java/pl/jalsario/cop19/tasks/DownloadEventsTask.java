package pl.jalsario.cop19.tasks;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;

import pl.evtario.lib.FileDownloader.CacheMode;
import pl.evtario.lib.Utils;
import pl.evtario.lib.xml.XmlParser;
import pl.evtario.lib.xml.XmlTag;
import pl.jalsario.cop19.Api;
import pl.jalsario.cop19.model.Event;

/**
 * Downloads the events of one day from the city's XML gateway (a root tag holding "event" tags)
 * and stores them in Content under that day.
 */
public class DownloadEventsTask extends AbstractDownloadTask {

	private final Calendar day;
	private ArrayList<Event> events;

	public DownloadEventsTask(Context context, Calendar day) {
		super(context);
		this.day = day;
	}

	@Override
	protected void download() throws Throwable {
		// The gateway numbers its languages: 1 is Polish, 2 is English.
		int languageIndex = theApp.getSettings().getLanguage().equals("pl") ? 1 : 2;
		String xml = newDownloader(Api.createGetAllMobileEventsUrl(languageIndex, day), CacheMode.MODE_NO_CACHE).downloadString();
		ArrayList<Event> list = new ArrayList<Event>();
		for (XmlTag tag : XmlParser.parseXml(xml).tags) {
			if (tag.name.equals("event")) {
				list.add(new Event(tag));
			}
		}
		events = list;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Stored on the main thread, where the calendar reads Content.
		if (events != null) {
			theApp.getContent().setEvents(Utils.formatDate(day), events);
		}
		super.onPostExecute(result);
	}

	@Override
	protected AbstractDownloadTask newTask() {
		return new DownloadEventsTask(context, day);
	}
}
