/*
 * Fetches speech audio for a text and writes it to a file in the app's cache directory, then keeps
 * that file's path for whoever receives the finished task.
 */
package pl.jalsario.cop19.tasks;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

import pl.evtario.lib.FileDownloader.CacheMode;
import pl.evtario.lib.Utils;
import pl.jalsario.cop19.Api;

/**
 * Downloads the spoken text from the speech service and saves the audio in the app's cache
 * directory.
 */
public class IvonaSpeechTask extends AbstractDownloadTask {

	private final String text;
	private String audioFilePath;

	public IvonaSpeechTask(Context context, String text) {
		super(context);
		this.text = text;
	}

	@Override
	protected void download() throws Throwable {
		byte[] audio = newDownloader(Api.createSpeechUrl(text), CacheMode.MODE_CACHE_PER_SESSION).download();
		// The name comes from the text's md5, so asking again for the same text overwrites the
		// same file.
		File file = new File(context.getCacheDir(), "speech_" + Utils.md5(text) + ".wav");
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(audio);
		fos.close();
		// The path is set only after the write; any throw before it leaves the path null and fails
		// the attempt.
		audioFilePath = file.getAbsolutePath();
	}

	@Override
	protected AbstractDownloadTask newTask() {
		return new IvonaSpeechTask(context, text);
	}

	public String getAudioFilePath() {
		return audioFilePath;
	}
}
