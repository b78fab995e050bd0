package pl.jalsario.cop19.tasks;

import android.content.Context;

import de.greenrobot.event.EventBus;

import pl.evtario.lib.FileDownloader;
import pl.evtario.lib.FileDownloader.CacheMode;
import pl.evtario.lib.Log;
import pl.evtario.lib.QueueableTask;
import pl.jalsario.cop19.TheApplication;

/**
 * A download run by the task queue. An attempt whose download or parsing throws ends as
 * RESULT_ATTEMPT_FAILED and is posted like any result, so MainActivity retries it through
 * getClone or declares it failed.
 */
public abstract class AbstractDownloadTask extends QueueableTask<Void, Void> {

	protected final Context context;
	protected final TheApplication theApp;
	private int badResponseContentCounter;
	/**
	 * Kept by clones, so the retry window counts from the first attempt.
	 */
	private long startTimestamp = System.currentTimeMillis();

	public AbstractDownloadTask(Context context) {
		this.context = context;
		this.theApp = (TheApplication) context.getApplicationContext();
	}

	/**
	 * Runs in the background. Any throwable fails the attempt.
	 */
	protected abstract void download() throws Throwable;

	/**
	 * A new task with the same request, since an AsyncTask runs only once.
	 */
	protected abstract AbstractDownloadTask newTask();

	protected FileDownloader newDownloader(String url, CacheMode cacheMode) {
		return new FileDownloader(url, url, theApp.getCacheControler(), cacheMode);
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			download();
		} catch (Throwable t) {
			Log.noticeException(t);
			taskResult = TaskResult.RESULT_ATTEMPT_FAILED;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// The base class would turn a failed attempt into RESULT_OK. A cancelled task is not retried.
		if (taskResult == TaskResult.RESULT_ATTEMPT_FAILED && !cancelled) {
			EventBus.getDefault().post(this);
		} else {
			super.onPostExecute(result);
		}
	}

	public AbstractDownloadTask getClone() {
		AbstractDownloadTask clone = newTask();
		clone.startTimestamp = startTimestamp;
		clone.badResponseContentCounter = badResponseContentCounter;
		clone.disableErrorMessage = disableErrorMessage;
		clone.priority = priority;
		return clone;
	}

	public int getBadResponseContentCounter() {
		return badResponseContentCounter;
	}

	public void setBadResponseContentCounter(int badResponseContentCounter) {
		this.badResponseContentCounter = badResponseContentCounter;
	}

	public long getStartTimestamp() {
		return startTimestamp;
	}
}
