/*
 * Builds the request URLs for the remote feeds the app reads: daily events, promo texts, agenda,
 * weather and speech. Each method only concatenates a string and makes no network call; dates are
 * written as yyyy-MM-dd through Android's DateFormat.
 */
package pl.jalsario.cop19;

import android.text.format.DateFormat;

import java.net.URLEncoder;
import java.util.Calendar;

import pl.jalsario.cop19.fragments.AgendaListFragment.AgendaType;

public class Api {

	private static final String API_KEY = "YOUR_API_KEY";

	public static String createGetAllMobileEventsUrl(int languageIndex, Calendar date) {
		// The one formatted day fills both the start and the end slot, so a request covers exactly
		// that day.
		CharSequence dateStr = DateFormat.format("yyyy-MM-dd", date);
		if (languageIndex == 2) {
			return "http://www.kulturalna.warszawa.pl/xmlgateway," + API_KEY + ",events," + dateStr + "," + dateStr + "," + languageIndex + ",0,0,0,0.html";
		} else {
			return "http://www.kulturalna.warszawa.pl/xmlgateway," + API_KEY + ",events," + dateStr + "," + dateStr + "," + languageIndex + ",0,0,0,0.html";
		}
	}

	public static String createPromoTextUrl(String lang) {
		// The language code is appended as given, without URL encoding.
		return "http://content.example.com/promo?lang=" + lang;
	}

	/**
	 * The type travels in lower case, e.g. "side_events".
	 */
	public static String createAgendaUrl(AgendaType type) {
		return "http://content.example.com/agenda?type=" + type.name().toLowerCase();
	}

	public static String createWeatherUrl(Calendar date) {
		return "http://weather.example.com/forecast?q=Warsaw&format=json&date=" + DateFormat.format("yyyy-MM-dd", date);
	}

	public static String createSpeechUrl(String text) throws Exception {
		// URLEncoder turns spaces into '+' and escapes other characters as UTF-8 bytes; the
		// checked UnsupportedEncodingException is why the method declares throws Exception.
		return "http://tts.example.com/speech?lang=pl&format=wav&text=" + URLEncoder.encode(text, "UTF-8");
	}

}
