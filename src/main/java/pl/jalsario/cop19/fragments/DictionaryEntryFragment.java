/*
 * Shows a dictionary entry's English and Polish phrases and speaks the Polish phrase. sayPhrase
 * queues an IvonaSpeechTask for the Polish text, and onEvent plays the returned audio file with a
 * MediaPlayer, which is released on destroy. The phrase plays by itself once on first start. The
 * alreadySaid flag is saved in the instance state, so a recreated fragment does not play it again.
 */
package pl.jalsario.cop19.fragments;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import pl.evtario.lib.MessageBox;
import pl.evtario.lib.QueueableTask;
import pl.evtario.lib.Utils;
import pl.jalsario.cop19.R;
import pl.jalsario.cop19.model.DictionaryEntry;
import pl.jalsario.cop19.tasks.IvonaSpeechTask;

public class DictionaryEntryFragment extends AbstractFragment implements View.OnClickListener {

	public static final String TAG = "DictionaryPhraseFragment";

	public static DictionaryEntryFragment newInstance(DictionaryEntry e) {

		DictionaryEntryFragment f = new DictionaryEntryFragment();

		Bundle args = new Bundle();
		args.putString("entry", new Gson().toJson(e));

		f.setArguments(args);

		return f;
	}

	private DictionaryEntry entry;
	private View rootView;
	private MediaPlayer mp;
	private boolean alreadySaid;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The flag is restored before onStart runs, so a rotation does not replay the phrase.
		if (savedInstanceState != null) {
			alreadySaid = savedInstanceState.getBoolean("alreadySaid", false);
		}

		Bundle args = getArguments();

		if (args != null) {
			entry = new Gson().fromJson(args.getString("entry"), DictionaryEntry.class);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.page_dictionary_entry, container, false);
		((TextView) rootView.findViewById(R.id.dictionary_top_phrase)).setText(entry.getEn());
		((TextView) rootView.findViewById(R.id.dictionary_bottom_phrase)).setText(entry.getPl());

		View speakerIcon = rootView.findViewById(R.id.dictionary_speaker);
		speakerIcon.setOnClickListener(this);
		Utils.addPressedStateEffect(speakerIcon);

		return rootView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dictionary_speaker) {
			sayPhrase();
		}
	}

	private void sayPhrase() {

		// A new request is made only when nothing is playing, so taps during playback are ignored.
		if (mp == null || !isMpPlaying()) {

			IvonaSpeechTask t = new IvonaSpeechTask(theApp, entry.getPl());
			t.setDisableErrorMessage(true);
			// The task key includes the phrase text.
			addTask("ivona_" + entry.getPl(), t);
		}
	}

	private boolean isMpPlaying() {
		boolean playing = false;

		// Any exception from isPlaying, such as IllegalStateException in an invalid player state,
		// counts as not playing, so a new request is still allowed.
		try {
			playing = mp.isPlaying();
		} catch (Throwable ignore) {}
		return playing;
	}

	@Override
	public void onStart() {
		super.onStart();

		// The flag is set before speaking, so later starts, such as returning from another screen,
		// do not speak again.
		if (!alreadySaid) {
			alreadySaid = true;
			sayPhrase();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releasing the player frees its native resources. Setting it to null lets sayPhrase treat
		// the state as not playing.
		if (mp != null) {
			mp.release();
			mp = null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("alreadySaid", alreadySaid);
	}

	@Override
	public void onEvent(QueueableTask<?, ?> task) {

		if (task instanceof IvonaSpeechTask) {

			if (task.getTaskResult() == QueueableTask.TaskResult.RESULT_OK) {

				// Each successful result gets a new player, and the previous one is released. A
				// failure to set up or start it shows a generic error.
				if (mp != null) {
					mp.release();
				}
				mp = new MediaPlayer();

				try {
					mp.setDataSource(((IvonaSpeechTask) task).getAudioFilePath());
					// prepare() runs synchronously on the local file path, so start() can follow
					// at once.
					mp.prepare();
					mp.start();
				} catch (Exception e) {
					MessageBox.show(theActivity, null, getString(R.string.error_unexpected), getString(R.string.ok), null);
				}

			} else if (task.getTaskResult() == QueueableTask.TaskResult.RESULT_PERMANENT_FAILED) {
				MessageBox.showUnexpectedError(theActivity, null);
			}
		}
	}

	@Override
	public String getPageTitle() {
		return theApp.getString(R.string.homepage_btn_dictionary);
	}
}
