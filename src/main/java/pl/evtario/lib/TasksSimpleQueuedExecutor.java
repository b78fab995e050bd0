/*
 * Priority queue that runs QueueableTasks, at most five at a time. addTask inserts a task by
 * priority and calls updateState, which starts at most one pending task per call and notifies the
 * listener. Tasks post themselves on the default EventBus when they finish or are cancelled.
 * onEvent then calls removeTask, which drops the task from both queues and both tag maps and calls
 * updateState to start the next one. The constructor registers on the bus, and unregister detaches
 * it.
 */
package pl.evtario.lib;

import de.greenrobot.event.EventBus;

import java.util.Hashtable;
import java.util.Vector;

public class TasksSimpleQueuedExecutor {
    public interface TasksSimpleQueuedExecutorListener {
		void onTasksSimpleQueuedExecutorStateChanged(TasksSimpleQueuedExecutor tasksSimpleQueuedExecutor);
	}

	public static final String TAG = "TSQE";
	private static final int MAX_RUNNING_TASKS = 5;
	
	private Vector<QueueableTask<?, ?>> pendingTasks = new Vector<QueueableTask<?, ?>>();
	private Vector<QueueableTask<?, ?>> currentlyExecuting = new Vector<QueueableTask<?, ?>>();
	private final Hashtable<QueueableTask<?, ?>, String> tasksTags = new Hashtable<QueueableTask<?, ?>, String>();
	private final Hashtable<String, QueueableTask<?, ?>> tasksTagsReverse = new Hashtable<String, QueueableTask<?, ?>>();
	private final TasksSimpleQueuedExecutorListener taskExecutorListener; 
	
	public TasksSimpleQueuedExecutor(TasksSimpleQueuedExecutorListener taskExecutorListener) {
		this.taskExecutorListener = taskExecutorListener;
		EventBus.getDefault().register(this);
	}

	public void unregister() {
		EventBus.getDefault().unregister(this);		
	}
	
	public synchronized boolean addTask(String tag, QueueableTask<?, ?> task) {
        Log.debug("Adding new task: " + tag);

        // Hashtable.contains searches values, and the values here are tags, so this rejects a
        // duplicate tag; the rejected task is neither tagged nor queued.
        if (!tasksTags.contains(tag)) {
			task.setTag(tag);
			int insertIndex = 0;
			// Insert task after pending tasks of the same or higher priority
			// and before tasks with lower priority
			for (insertIndex = 0; insertIndex < pendingTasks.size(); insertIndex++) {
				if (task.getPriority() > pendingTasks.get(insertIndex)
						.getPriority()) {
					break;
				}
			}
			Log.debug(TAG + " Inserting " + tag + " at " + insertIndex);
			pendingTasks.add(insertIndex, task);
			tasksTags.put(task, tag);
			tasksTagsReverse.put(tag, task);
			updateState();
			return true;
		} else {
			Log.warn("Task with the same TAG already exists: " + tag);
			return false;
		}
	}

	private synchronized void updateState() {
		// Each call starts at most one task. Running slots fill as further add and remove calls
		// each trigger a start.
		if (currentlyExecuting.size() < MAX_RUNNING_TASKS && pendingTasks.size() > 0) {
			QueueableTask<?, ?> task = pendingTasks.firstElement();
			pendingTasks.removeElement(task);
			currentlyExecuting.addElement(task);
			// An AsyncTask instance can be executed only once, so a task object that has run can't
			// be added again.
			task.execute(); 
			Log.debugMore("Task executed: " + task + " - " + task.getTag());
		}

		if (taskExecutorListener != null)
			taskExecutorListener.onTasksSimpleQueuedExecutorStateChanged(this);
		Log.info("Task queue (E,P,T,TR,L): " + currentlyExecuting.size() + " " + pendingTasks.size() + " "
				+ tasksTags.size() + " " + tasksTagsReverse.size());
	}
	
	/**
	 * EventBus delivers every QueueableTask posted on the default bus. Removing a task this
	 * executor doesn't hold changes no queue, but updateState still runs.
	 */
	public void onEvent(final QueueableTask<?, ?> task) {
		removeTask(task);
	}
	
	public synchronized void removeTask(QueueableTask<?, ?> task) {
		pendingTasks.removeElement(task);
		currentlyExecuting.removeElement(task);
		Object tag = tasksTags.remove(task);
		if (tag != null)
			tasksTagsReverse.remove(tag);

		updateState();
	}
	
	public synchronized void removeTaskByTag(String tag) {
		QueueableTask<?, ?> task = tasksTagsReverse.remove(tag);
		if (task != null) {
			tasksTags.remove(task);
			pendingTasks.removeElement(task);
			currentlyExecuting.removeElement(task);
		}
		updateState();
	}
	
	public synchronized boolean isTaskExists(String tag) {
		return tasksTagsReverse.containsKey(tag);
	}
	
	public synchronized int getAllTaskCount()
	{
		return pendingTasks.size() + currentlyExecuting.size();
	}
	
	/**
	 * Pending tasks are cancelled first, so freeing a running slot doesn't start one of them. Each
	 * cancel already posts, which reaches removeTask through onEvent; the direct removeTask then
	 * finds nothing and only reruns updateState.
	 */
	public synchronized void cancellAllTasks() {
		try {
			// Iterate over copies, removeTask modifies the queues
			for (QueueableTask<?, ?> task : new Vector<QueueableTask<?, ?>>(pendingTasks)) {
				task.cancel();
				removeTask(task);
			}
			for (QueueableTask<?, ?> task : new Vector<QueueableTask<?, ?>>(currentlyExecuting)) {
				task.cancel();
				removeTask(task);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

}
