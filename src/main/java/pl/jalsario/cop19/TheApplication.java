/*
 * Holds the objects shared across the app for the process lifetime. Android calls onCreate once
 * before any activity: it starts crash reporting, builds the task queue and settings, reads the
 * debug flag, and creates then initializes the cache controller, while content is built lazily by
 * getContent. setLanguage applies the stored language to an activity's resources.
 */
package pl.jalsario.cop19;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

import com.crashlytics.android.Crashlytics;

import java.util.Locale;

import pl.evtario.lib.CacheControler;
import pl.evtario.lib.TasksSimpleQueuedExecutor;

/**
 * An application object, that can hold anything we want to.
 */
public class TheApplication extends Application implements TasksSimpleQueuedExecutor.TasksSimpleQueuedExecutorListener {

	private TasksSimpleQueuedExecutor taskQueue;
	/**
	 * Static so code without a context can read it; it is false until onCreate reads the
	 * debug_mode boolean resource.
	 */
	public static boolean DEBUG;

	private Settings settings;
	private Content content;

	private CacheControler cacheControler;

	@Override
	public void onCreate() {
		super.onCreate();
		Crashlytics.start(this);
		taskQueue = new TasksSimpleQueuedExecutor(this);
		settings = new Settings(this);
		DEBUG = getResources().getBoolean(R.bool.debug_mode);

		cacheControler = new CacheControler(this);
		cacheControler.initialize();
	}


	public CacheControler getCacheControler() {
		return cacheControler;
	}

	
	public TasksSimpleQueuedExecutor getTaskQueue() {
		return taskQueue;
	}

	public Content getContent() {
		// Created on the first request and the same instance is reused afterwards.
		if (content == null) {
			content = new Content(this);
		}
		return content;
	}

	public Settings getSettings() {
		return settings;
	}

	@Override
	public void onTasksSimpleQueuedExecutorStateChanged(TasksSimpleQueuedExecutor taskExecutor) {
	}


	public boolean isTablet() {
		return false;
	}

	public void setLanguage(Activity activity) {
		String language = settings.getLanguage();

		Locale loc = new Locale(language);
		Locale.setDefault(loc);
		Configuration config = new Configuration();
		config.locale = loc;
		activity.getBaseContext().getResources().updateConfiguration(config, null);

	}

}
