package pl.jalsario.cop19;

import android.text.format.DateFormat;

import java.util.Calendar;

public class Api {

	private static final String API_KEY = "YOUR_API_KEY";

	/**
	 * Requests events for one day only: the same yyyy-MM-dd string fills both the start and end
	 * fields.
	 */
	public static String createGetAllMobileEventsUrl(int languageIndex, Calendar date) {
		CharSequence dateStr = DateFormat.format("yyyy-MM-dd", date);
		if (languageIndex == 2) {
			return "http://www.kulturalna.warszawa.pl/xmlgateway," + API_KEY + ",events," + dateStr + "," + dateStr + "," + languageIndex + ",0,0,0,0.html";
		} else {
			return "http://www.kulturalna.warszawa.pl/xmlgateway," + API_KEY + ",events," + dateStr + "," + dateStr + "," + languageIndex + ",0,0,0,0.html";
		}
	}

}
