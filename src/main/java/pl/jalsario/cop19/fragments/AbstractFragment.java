package pl.jalsario.cop19.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;

import de.greenrobot.event.EventBus;

import pl.evtario.lib.QueueableTask;
import pl.jalsario.cop19.Content;
import pl.jalsario.cop19.MainActivity;
import pl.jalsario.cop19.Settings;
import pl.jalsario.cop19.TheApplication;

/**
 * Base of every screen. While attached it receives task results and MainActivity.BusEvent on the
 * default EventBus through its public onEvent methods.
 */
public abstract class AbstractFragment extends Fragment {

	/**
	 * Null while detached. theApp, theContent and theSettings stay set.
	 */
	protected MainActivity theActivity;
	protected TheApplication theApp;
	protected Content theContent;
	protected Settings theSettings;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		theActivity = (MainActivity) activity;
		theApp = (TheApplication) activity.getApplication();
		theContent = theApp.getContent();
		theSettings = theApp.getSettings();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		EventBus.getDefault().unregister(this);
		theActivity = null;
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
		// MainActivity.onClick leaves the buttons locked until the opened screen shows.
		theActivity.unlockButtons();
	}

	protected void addTask(String tag, QueueableTask<?, ?> task) {
		theApp.getTaskQueue().addTask(tag, task);
	}

	/**
	 * Calls onFirstGlobalLayout once, after the first layout of the view.
	 */
	protected void setupOnFirstGlobalLayout(final View view) {
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				onFirstGlobalLayout();
			}
		});
	}

	protected void onFirstGlobalLayout() {
	}

	public void refreshScreen() {
	}

	/**
	 * Returns true when the screen consumed the back press.
	 */
	public boolean onBackPressed() {
		return false;
	}

	public abstract void onEvent(QueueableTask<?, ?> task);

	public abstract String getPageTitle();
}
