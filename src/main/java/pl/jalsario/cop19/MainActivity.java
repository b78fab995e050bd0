/*
 * Hosts the app's screens as fragments in a single container and switches between them from
 * homepage and sliding-menu taps in onClick. Most navigation pops the whole back stack first and
 * then shows the new fragment. Back presses go first to the open menu, then to visible fragments,
 * then to the stack, and last to an exit prompt. The activity subscribes to the default EventBus
 * for finished QueueableTasks: failed downloads are retried after a delay, and an error is shown
 * once retries run out. Attached fragments are tracked through weak references so that the topbar
 * title and list button can follow the visible fragment.
 */
package pl.jalsario.cop19;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pl.evtario.lib.AbstractActivity;
import pl.evtario.lib.InternetMonitor;
import pl.evtario.lib.Log;
import pl.evtario.lib.MessageBox;
import pl.evtario.lib.QueueableTask;
import pl.evtario.lib.Utils;
import pl.jalsario.cop19.fragments.AbstractFragment;
import pl.jalsario.cop19.fragments.AgendaListFragment;
import pl.jalsario.cop19.fragments.CalendarGridPage;
import pl.jalsario.cop19.fragments.DictionaryFragment;
import pl.jalsario.cop19.fragments.GreenWarsawListFragment;
import pl.jalsario.cop19.fragments.HomepageFragment;
import pl.jalsario.cop19.fragments.InfoFragment;
import pl.jalsario.cop19.fragments.JakDojadeFragment;
import pl.jalsario.cop19.fragments.LanguageFragment;
import pl.jalsario.cop19.fragments.MapFragment;
import pl.jalsario.cop19.fragments.WeatherFragment;
import pl.jalsario.cop19.tasks.AbstractDownloadTask;

public class MainActivity extends AbstractActivity implements FragmentManager.OnBackStackChangedListener {

	/**
	 * Posted on the EventBus when the topbar list button is tapped, for subscribers to react to.
	 */
	public static enum BusEvent {
		TOP_RIGHT_BUTTON_CLICKED;
	};

	/**
	 * Set on each accepted tap in onClick, so later taps are ignored until unlockButtons runs.
	 * Only the topbar cases unlock here; the screen-opening cases leave the flag set.
	 */
	private boolean buttonsLocked;
	private SlidingMenu slidingMenu;

	private TextView topbarTitleView;
	private ImageView topbarBtnList;

	private TheApplication theApplication;
	private Settings theSettings;
	private Content theContent;
	private EventBus eventBus;

	/**
	 * Weak references let finished fragments be garbage collected; getActiveFragments prunes the
	 * cleared entries.
	 */
	private List<WeakReference<Fragment>> fragList = new ArrayList<WeakReference<Fragment>>();

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		theApplication = (TheApplication) getApplication();
		// The language is applied before setupView inflates the layout.
		theApplication.setLanguage(this);
		theContent = theApplication.getContent();
		theSettings = theApplication.getSettings();
		eventBus = EventBus.getDefault();
		// Registering is what routes posted QueueableTasks to onEvent; onDestroy unregisters so
		// the bus stops holding this activity.
		eventBus.register(this);
		getSupportFragmentManager().addOnBackStackChangedListener(this);

		setupView();

		// Only on a fresh start; after recreation the fragment manager restores the earlier
		// fragments itself.
		if (b == null) {
			showHomepage();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		eventBus.unregister(this);
		getSupportFragmentManager().removeOnBackStackChangedListener(this);
	}

	private void showHomepage() {
		HomepageFragment homePage = HomepageFragment.newInstance();
		closeAllSubpages(false);
		// The homepage is not added to the back stack, so back from it finds an empty stack and
		// shows the exit prompt.
		showFragment(homePage, false, null, true);
	}

	private void setupView() {
		setContentView(R.layout.activity_main);
		slidingMenu = (SlidingMenu) findViewById(R.id.sliding_menu);
		topbarTitleView = (TextView) findViewById(R.id.topbar_title_view);
		topbarBtnList = (ImageView) findViewById(R.id.topbar_btn_list);
	}

	public void lockButtons() {
		this.buttonsLocked = true;
	}

	public void unlockButtons() {
		this.buttonsLocked = false;
	}

	@Override
	public void onBackPressed() {
		// Order matters: close the menu first, then let a visible fragment consume the press, then
		// pop the stack.
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
		} else {
			boolean consumed = forwardBackPressed();
			if (!consumed) {
				if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
					super.onBackPressed();
				} else {
					// With nothing left to pop, finishing the activity needs a positive answer in
					// the dialog.
					MessageBox.show(this, null, getString(R.string.exit_message), getString(R.string.yes), getString(R.string.no), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface d, int button) {
							if (button == DialogInterface.BUTTON_POSITIVE) {
								finish();
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Homepage and menu ids share cases, so both routes open the same screen with the same back
	 * stack name.
	 */
	public void onClick(View v) {
		if (!this.buttonsLocked) {
			lockButtons();
			switch (v.getId()) {

				case R.id.homepage_btn_information:
				case R.id.menu_information: {
					InfoFragment infoFragment = InfoFragment.newInstance();
					closeAndShowFragment(infoFragment, true, "InfoFragment", true);
					break;
				}
				case R.id.homepage_btn_agenda:
				case R.id.menu_agenda: {
					AgendaListFragment agendaFragment = AgendaListFragment.newInstance();
					closeAndShowFragment(agendaFragment, true, "AgendaFragment", true);
					break;
				}
				case R.id.homepage_btn_dictionary:
				case R.id.menu_dictionary: {
					DictionaryFragment dictFragment = DictionaryFragment.newInstance();
					closeAndShowFragment(dictFragment, true, "DictionaryFragment", true);
					break;
				}
				case R.id.homepage_btn_map:
				case R.id.menu_map: {
					MapFragment newFragment = MapFragment.newInstance();
					closeAndShowFragment(newFragment, true, "MapFragment", true);
					break;
				}

				case R.id.menu_home: {
					showHomepage();
					break;
				}

				case R.id.menu_eco_warsaw: {
					GreenWarsawListFragment ecoFragment = GreenWarsawListFragment.newInstance();
					closeAndShowFragment(ecoFragment, true, "GreenWarsawListFragment", true);
					break;
				}
				case R.id.menu_kultura: {
					CalendarGridPage calendarFragment = CalendarGridPage.newInstance();
					closeAndShowFragment(calendarFragment, true, "CalendarGridPage", true);
					break;
				}
				case R.id.menu_komunikacja: {
					showJakDojadeScreen(true);
					break;
				}
				case R.id.menu_pogoda: {
					WeatherFragment weatherFragment = WeatherFragment.newInstance();
					closeAndShowFragment(weatherFragment, true, "WeatherFragment", true);
					break;
				}
				case R.id.menu_language: {
					LanguageFragment languageFragment = LanguageFragment.newInstance();
					closeAndShowFragment(languageFragment, true, "LanguageFragment", true);
					break;
				}
				// The topbar buttons open no new screen, so they unlock at once.
				case R.id.topbar_btn_logo:
					if (!slidingMenu.isMenuShowing()) {
						slidingMenu.showMenu(true);
					} else {
						slidingMenu.showContent(true);
					}
					unlockButtons();
					break;
				case R.id.topbar_btn_list:
					eventBus.post(BusEvent.TOP_RIGHT_BUTTON_CLICKED);
					unlockButtons();
					break;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("alreadyStarted", true);
		super.onSaveInstanceState(outState);
	}

	/**
	 * With close set to true the back stack is cleared first, as on the menu route; with false the
	 * screen is stacked on top of the current one, as for the link in handleUrlClick.
	 */
	private void showJakDojadeScreen(boolean close) {
		JakDojadeFragment jakdojadeFragment = JakDojadeFragment.newInstance();
		if (close) {
			closeAndShowFragment(jakdojadeFragment, true, "JakDojadeFragment", true);
		} else {
			showFragment(jakdojadeFragment, true, "JakDojadeFragment", true);
		}
	}

	/**
	 * Offers the press to each visible AbstractFragment in attach order and stops at the first one
	 * that returns true.
	 */
	private boolean forwardBackPressed() {
		ArrayList<Fragment> fragments = getActiveFragments();
		for (Fragment f : fragments) {
			if (f.isVisible() && f instanceof AbstractFragment) {
				boolean consumed = ((AbstractFragment) f).onBackPressed();
				if (consumed) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		fragList.add(new WeakReference<Fragment>(fragment));
	}

	/**
	 * Returns the fragments not yet collected, in attach order, and drops the cleared references.
	 * The list can include fragments that are no longer shown, so callers filter by isVisible or
	 * by type.
	 */
	public ArrayList<Fragment> getActiveFragments() {
		ArrayList<Fragment> ret = new ArrayList<Fragment>();
		ArrayList<WeakReference<Fragment>> toRemove = new ArrayList<WeakReference<Fragment>>();
		for (WeakReference<Fragment> ref : fragList) {
			Fragment f = ref.get();
			if (f != null) {
				ret.add(f);
			} else {
				toRemove.add(ref);
			}
		}
		fragList.removeAll(toRemove);
		return ret;
	}

	/**
	 * Acts only on download tasks whose result is RESULT_ATTEMPT_FAILED; any other result or task
	 * type passes through untouched.
	 */
	public void onEvent(QueueableTask<?, ?> task) {
		if (task.getTaskResult() == QueueableTask.TaskResult.RESULT_CANCELED) {
			// canceled tasks are ignored
		} else if (task.getTaskResult() == QueueableTask.TaskResult.RESULT_ATTEMPT_FAILED) {

			if (task instanceof AbstractDownloadTask) {
				AbstractDownloadTask taskCasted = (AbstractDownloadTask) task;
				// A retry needs fewer than 5 bad responses, a reachable network and less than 40
				// seconds since the task started. For example, a task started 30 s ago with
				// counter 2 is retried, while one started 41 s ago is marked permanently failed.
				if (taskCasted.getBadResponseContentCounter() < 5 && InternetMonitor.haveInternet(this) && System.currentTimeMillis() < taskCasted.getStartTimestamp() + 40000) {
					autoRestartTask(task);
				} else {
					task.setTaskResult(QueueableTask.TaskResult.RESULT_PERMANENT_FAILED);
					if (!task.isDisabledErrorMessage()) {
						Log.debug("Task failed (internet OK): " + task + " - " + MessageBox.isMessageAlreadyShown());
						AlertDialog mb = MessageBox.showUnexpectedError(this, null);
						// Once a dialog is returned, dismissing it refreshes every active fragment
						// so screens can redraw after the failure.
						if (mb != null) {
							mb.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									refreshAllFragments();
								}
							});
						}
					}
				}
			}
		}
	}

	/**
	 * Queues a clone of the task, with its counter raised by one, under the original tag after a
	 * delay, so the waiting happens off the UI thread.
	 */
	private void autoRestartTask(final QueueableTask<?, ?> task) {
		AbstractDownloadTask taskCasted = (AbstractDownloadTask) task;
		final int failedCounter = taskCasted.getBadResponseContentCounter();
		final AbstractDownloadTask restartTask = taskCasted.getClone();
		Log.debug("Autorestarting task " + task + " - retry:" + failedCounter);
		restartTask.setBadResponseContentCounter(failedCounter + 1);
		if (restartTask.getBadResponseContentCounter() > 100) {
			return;
		}
		new Thread() {
			public void run() {
				// The delay grows by 1 s per earlier failure and is capped at 5 s: counter 1 gives
				// 0 ms, 3 gives 2000 ms, and 7 or more gives 5000 ms.
				long restartDelay = Math.min((failedCounter - 1) * 1000, 5000);
				Utils.sleep(restartDelay);
				// The task is queued back on the UI thread, the same thread the other calls in
				// this activity use.
				MainActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						theApplication.getTaskQueue().addTask(task.getTag(), restartTask);
					}

				});
			};
		}.start();

	}

	/**
	 * Refreshes the screens of all active fragments
	 */
	private void refreshAllFragments() {
		for (Fragment f : getActiveFragments()) {
			if (f instanceof AbstractFragment) {
				((AbstractFragment) f).refreshScreen();
			}
		}
	}

	/**
	 * The asynchronous pop and the new transaction are queued in that order, so the clear runs
	 * before the new fragment is committed.
	 */
	public void closeAndShowFragment(AbstractFragment newFragment, boolean addToBackstack, String backstackName, boolean shouldReplace) {
		closeAllSubpages(false);
		showFragment(newFragment, addToBackstack, backstackName, shouldReplace);
	}

	public void showFragment(AbstractFragment newFragment, boolean addToBackstack, String backstackName, boolean shouldReplace) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		// Replace removes whatever is in the container first; add puts the new fragment over it.
		if (shouldReplace) {
			ft.replace(R.id.fragment_container, newFragment, backstackName);
		} else {
			ft.add(R.id.fragment_container, newFragment, backstackName);
		}
		if (addToBackstack) {
			ft.addToBackStack(backstackName);
		}
		// Allowing state loss keeps a commit after onSaveInstanceState from throwing, but such a
		// transaction can be lost if the activity is recreated.
		ft.commitAllowingStateLoss();

		// The menu is closed after every navigation, so the user lands on the new content.
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
		}
	}

	/**
	 * Each visible AbstractFragment it meets sets the list button. The first one with a non-null
	 * title also sets the title and ends the loop.
	 */
	@Override
	public void onBackStackChanged() {
		for (Fragment f : getActiveFragments()) {
			if (f instanceof AbstractFragment && f.isVisible()) {
				// obsługa górnego przycisku
				if (f instanceof MapFragment) {
					topbarBtnList.setVisibility(View.VISIBLE);
					topbarBtnList.setImageResource(R.drawable.ico_levels_menu);
				} else if (f instanceof AgendaListFragment) {
					topbarBtnList.setVisibility(View.VISIBLE);
					topbarBtnList.setImageResource(R.drawable.ico_agenda_menu);
				} else {
					topbarBtnList.setVisibility(View.INVISIBLE);
				}

				String pageTitle = ((AbstractFragment) f).getPageTitle();
				if (pageTitle != null) {
					topbarTitleView.setText(pageTitle);
					break;
				}
			}
		}
	}

	private void closeAllSubpages(boolean immediate) {
		if (immediate) {
			// Popping to a null name with POP_BACK_STACK_INCLUSIVE removes every entry on the
			// stack.
			getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else {
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	@Override
	public void handleUrlClick(String url) {
		// "goto:jakdojade" opens the screen without clearing the stack. A "youtube:" prefix is
		// stripped and the rest opened. A URL that no activity can open is ignored.
		if (url.equals("goto:jakdojade")) {
			showJakDojadeScreen(false);
		} else {
			if (url.startsWith("youtube:")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.substring("youtube:".length())));
					startActivity(intent);
				} catch (Throwable t) {
					// ignore
				}
			} else {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} catch (Throwable t) {
					// ignore
				}
			}
		}
	}

}
