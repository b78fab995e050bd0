/*
 * Caches events per day and promo texts per language, both in memory and in SharedPreferences as
 * Gson JSON. The constructor loads both stores. Each setter updates its map and then rewrites that
 * whole map to storage at once. Events go to the "events" preferences file, with the lists and the
 * per-day fetch times under separate keys; promo texts go to the "content" file. The static
 * helpers turn an event's date strings into numbers.
 */
package pl.jalsario.cop19;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import pl.evtario.lib.Utils;
import pl.jalsario.cop19.model.Event;
import pl.jalsario.cop19.model.PromoText;

public class Content {

	private static final String TAG_CONTENT = "content";
	private static final String TAG_CALENDAR_EVENTS = "events";
	private static final String TAG_CALENDAR_EVENTS_DATA = "events_data";
	private static final String TAG_CALENDAR_EVENTS_UPDATE = "events_update";
	private static final String TAG_PROMO_TEXT = "promo_text";

	/**
	 * Gson needs these TypeToken types to rebuild the generic map types at runtime; they are built
	 * in the constructor before loadEvents uses them.
	 */
	private Type eventsCollectionType;
	private Type eventsTimestampsType;

	private HashMap<String, ArrayList<Event>> events;
	/**
	 * Fetch time in milliseconds for each day key, written together with the list in setEvents.
	 */
	private HashMap<String, Long> eventsTimestamps;
	private Context context;

	private HashMap<String, ArrayList<PromoText>> promoText;
	/**
	 * Set by setPromoText and never persisted, so each new Content starts at false.
	 */
	private boolean promoAlreadyRefreshed;

	public Content(Context context) {
		this.events = new HashMap<String, ArrayList<Event>>();
		this.eventsTimestamps = new HashMap<String, Long>();
		eventsCollectionType = new TypeToken<HashMap<String, ArrayList<Event>>>() {
		}.getType();
		eventsTimestampsType = new TypeToken<HashMap<String, Long>>() {
		}.getType();

		promoText = new HashMap<String, ArrayList<PromoText>>();

		this.context = context;
		// Must run after the type tokens and the context are assigned, because loadEvents reads
		// both.
		loadEvents();
		loadPromo();
	}

	private void loadEvents() {
		SharedPreferences sp = context.getSharedPreferences(TAG_CALENDAR_EVENTS, Context.MODE_PRIVATE);
		if (sp.contains(TAG_CALENDAR_EVENTS_DATA)) {
			try {
				this.events = new Gson().fromJson(sp.getString(TAG_CALENDAR_EVENTS_DATA, null), this.eventsCollectionType);
				this.eventsTimestamps = new Gson().fromJson(sp.getString(TAG_CALENDAR_EVENTS_UPDATE, null), this.eventsTimestampsType);
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * A null events map removes both stored keys. Otherwise both maps are serialized and written
	 * together with a synchronous commit.
	 */
	public void saveEvents() {
		if (events == null) {
			SharedPreferences.Editor e = context.getSharedPreferences(TAG_CALENDAR_EVENTS, Context.MODE_PRIVATE).edit();
			e.remove(TAG_CALENDAR_EVENTS_DATA);
			e.remove(TAG_CALENDAR_EVENTS_UPDATE);
			e.commit();
		} else {
			String eventsData = new Gson().toJson(this.events);
			String eventsTimestampsData = new Gson().toJson(this.eventsTimestamps);
			SharedPreferences.Editor e = context.getSharedPreferences(TAG_CALENDAR_EVENTS, Context.MODE_PRIVATE).edit();
			e.putString(TAG_CALENDAR_EVENTS_DATA, eventsData);
			e.putString(TAG_CALENDAR_EVENTS_UPDATE, eventsTimestampsData);
			e.commit();
		}
	}

	private void loadPromo() {
		SharedPreferences sp = context.getSharedPreferences(TAG_CONTENT, Context.MODE_PRIVATE);
		if (sp.contains(TAG_PROMO_TEXT)) {
			try {
				this.promoText = new Gson().fromJson(sp.getString(TAG_PROMO_TEXT, null), new TypeToken<HashMap<String, ArrayList<PromoText>>>() {
				}.getType());
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
	}

	public void savePromo() {
		String promoData = new Gson().toJson(this.promoText);
		SharedPreferences.Editor e = context.getSharedPreferences(TAG_CONTENT, Context.MODE_PRIVATE).edit();
		e.putString(TAG_PROMO_TEXT, promoData);
		e.commit();
	}

	/**
	 * Empties both stores in memory and in storage, and resets the refresh flag so the next promo
	 * fetch is not skipped.
	 */
	public void clearAll() {
		if (events != null) {
			this.events.clear();
			this.eventsTimestamps.clear();
		}
		saveEvents();
		this.promoText.clear();
		this.promoAlreadyRefreshed = false;
		savePromo();
	}

	public void clearPromoAlreadyRefreshed() {
		this.promoAlreadyRefreshed = false;
	}

	/**
	 * Frees from memory (not from persistence)
	 * 
	 */
	public void freeEventsFromMemory() {
		if (events != null) {
			this.events.clear();
			this.eventsTimestamps.clear();
		}
	}

	public void setEvents(CharSequence date, ArrayList<Event> list) {
		// The key is the date's string form, and getEvents looks it up with Utils.formatDate, so
		// callers must pass a date in that same format or the list is never found.
		this.events.put(date.toString(), list);
		this.eventsTimestamps.put(date.toString(), System.currentTimeMillis());
		saveEvents();
	}

	public ArrayList<Event> getEvents(Calendar day) {
		// Returns null for a day that was never fetched or that freeEventsFromMemory cleared.
		return events.get(Utils.formatDate(day));
	}

	public static int getDayKey(int year, int month, int day) {
		// Packs a date into one int so that comparing the ints follows date order while month and
		// day stay below 100, e.g. (12, 3, 4) gives 120304.
		return year * 10000 + month * 100 + day;
	}

	/**
	 * Returns {startYear, startMonth, startDay, endYear, endMonth, endDay} from dash-separated
	 * strings. A malformed start date throws to the caller, while a missing, equal or unparseable
	 * end date falls back to the start values.
	 */
	public static int[] parseDates(Event e) {
		int ret[] = new int[6];
		String startDate = e.getStartDate();
		String dateField[] = startDate.split("-");
		ret[0] = Integer.parseInt(dateField[0]);
		ret[1] = Integer.parseInt(dateField[1]);
		ret[2] = Integer.parseInt(dateField[2]);

		// sprawdzanie end_date
		String endDate = e.getEndDate();
		if (endDate != null && !endDate.equals(startDate)) {
			dateField = endDate.split("-");
			try {
				ret[3] = Integer.parseInt(dateField[0]);
				ret[4] = Integer.parseInt(dateField[1]);
				ret[5] = Integer.parseInt(dateField[2]);
			} catch (Throwable ex) {
				ex.printStackTrace();
				// A partial parse may already have written ret[3] or ret[4], so the fallback
				// overwrites all three.
				ret[3] = ret[0];
				ret[4] = ret[1];
				ret[5] = ret[2];
			}
		} else {
			ret[3] = ret[0];
			ret[4] = ret[1];
			ret[5] = ret[2];
		}
		return ret;
	}

	public void setPromoText(String lang, ArrayList<PromoText> promoTexts) {
		this.promoText.put(lang, promoTexts);
		this.promoAlreadyRefreshed = true;
		savePromo();
	}

	public ArrayList<PromoText> getPromoText(String lang) {
		// Null when nothing is stored for that language.
		return this.promoText.get(lang);
	}

	public boolean isPromoAlreadyRefreshed() {
		return promoAlreadyRefreshed;
	}

}
