/*
 * Lets the user pick Polish or English by tapping one of two flags. A different choice is stored
 * in settings, and the app restarts on a new MainActivity after cached content is cleared. Picking
 * the language already in use just goes back.
 */
package pl.jalsario.cop19.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pl.evtario.lib.QueueableTask;
import pl.jalsario.cop19.MainActivity;
import pl.jalsario.cop19.R;

public class LanguageFragment extends AbstractFragment implements View.OnClickListener {

	public static final String TAG = "LanguageFragment";

	public static LanguageFragment newInstance() {
		return new LanguageFragment();
	}

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.page_lang, container, false);
		rootView.findViewById(R.id.flag_pl).setOnClickListener(this);
		rootView.findViewById(R.id.flag_en).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		// Taps on any other view fall through the switch and change nothing.
		switch (v.getId()) {
			case R.id.flag_pl:
				setLanguage("pl");
				break;
			case R.id.flag_en:
				setLanguage("en");
				break;
		}
	}

	@SuppressLint("InlinedApi")
	private void setLanguage(final String language) {
		// The chosen code is compared with the stored one, so re-picking the current language
		// restarts nothing.
		if (!language.equals(theSettings.getLanguage())) {
			theSettings.setLang(language);
			// finish() runs before the new MainActivity starts, so the old activity is replaced
			// rather than left on the back stack.
			theActivity.finish();
			theContent.clearAll();
			Intent intent = new Intent(theActivity, MainActivity.class);
			startActivity(intent);
		} else {
			theActivity.onBackPressed();
		}
	}

	@Override
	public void onEvent(QueueableTask<?, ?> task) {
	}

	@Override
	public String getPageTitle() {
		return theActivity.getString(R.string.app_name);
	}

}
