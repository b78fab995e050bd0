/*
 * Keeps the chosen UI language in the "SETTINGS" preferences file. It defaults to "pl" for a
 * Polish-country locale and to "en" otherwise, and a stored value overrides that default; setLang
 * updates memory and saves at once.
 */
package pl.jalsario.cop19;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {

	private final static String TAG_SETTINGS = "SETTINGS";
	private final TheApplication theApplication;

	private String language;

	public Settings(TheApplication theApplication) {
		this.theApplication = theApplication;
		initialize();
	}

	public void initialize() {
		String defaultLang;
		// Checks the country rather than the language, so e.g. locale en_PL also defaults to pl.
		if (theApplication.getResources().getConfiguration().locale.getCountry().equals("PL")) {
			defaultLang = "pl";
		} else {
			defaultLang = "en";
		}
		this.language = defaultLang;
		SharedPreferences sp = theApplication.getSharedPreferences(TAG_SETTINGS, Context.MODE_PRIVATE);
		if (sp != null) {
			this.language = sp.getString("language", defaultLang);
		}
	}

	public void save() {
		SharedPreferences.Editor e = theApplication.getSharedPreferences(TAG_SETTINGS, Context.MODE_PRIVATE).edit();
		e.putString("language", this.language);
		e.commit();
	}

	public void setLang(String language) {
		this.language = language;
		save();
	}

	public String getLanguage() {
		return language;
	}
}
