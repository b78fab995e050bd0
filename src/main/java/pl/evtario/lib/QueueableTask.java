/*
 * AsyncTask base for tasks that TasksSimpleQueuedExecutor runs. Each task carries a tag, a
 * priority and a TaskResult. It posts itself on the default EventBus when it finishes (RESULT_OK)
 * or is cancelled (RESULT_CANCELED), and the executor takes that post as the signal to remove it
 * from its queues. Subclasses supply doInBackground.
 */
package pl.evtario.lib;

import android.os.AsyncTask;

import de.greenrobot.event.EventBus;

public abstract class QueueableTask<Progress, Result> extends AsyncTask<Void, Progress, Result>
{
	public enum TaskResult {RESULT_INCOMPLETED, RESULT_OK, RESULT_CANCELED, RESULT_ATTEMPT_FAILED, RESULT_PERMANENT_FAILED};
	public static final int PRIORITY_LOWEST = 0, PRIORITY_LOW = 2, PRIORITY_NORMAL = 5, PRIORITY_HIGH = 8, PRIORITY_HIGHEST = 10;
	
	/**
	 * Separate from AsyncTask's own cancellation: cancel() sets it without interrupting the
	 * background work, and isCancelledExt reads it.
	 */
	protected boolean cancelled;
	protected String tag;
	/**
	 * Higher values are taken from the executor's queue earlier. The constants span 0 to 10, but
	 * nothing enforces that range.
	 */
	protected int priority =  PRIORITY_NORMAL;
	protected TaskResult taskResult = TaskResult.RESULT_INCOMPLETED;
	protected boolean disableErrorMessage;
	
	private EventBus eventBus = EventBus.getDefault();
		
	/**
	 * A task cancelled while its background work ran keeps RESULT_CANCELED and is not posted again.
	 */
	@Override
	protected void onPostExecute(Result result) {
		pl.evtario.lib.Log.debug("onPostExecute " + tag);
		if (cancelled) {
			return;
		}
		taskResult = TaskResult.RESULT_OK;
		eventBus.post(this);
	}
	
	/**
	 * Posts straight away through onCancelled, so the executor drops the task from
	 * currentlyExecuting even though doInBackground may still be running.
	 */
	public void cancel() {
		cancelled = true;
		onCancelled();
	}
	
	public boolean isCancelledExt() {
		return cancelled;
	}
	
	@Override
	protected void onCancelled() {
		taskResult = TaskResult.RESULT_CANCELED;
		eventBus.post(this);
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
	
	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	public int getPriority() {
		return priority;
	}

	public TaskResult getTaskResult() {
		return taskResult;
	}
	
	public void setTaskResult(TaskResult taskResult) {
		this.taskResult = taskResult;
	}
	
	public void setDisableErrorMessage(boolean disableErrorMessage) {
		this.disableErrorMessage = disableErrorMessage;
	}

	public boolean isDisabledErrorMessage() {
		return disableErrorMessage;
	}
}
