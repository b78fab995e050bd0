/*
 * Shows a splash image for about 1.75 s, swaps in a second image partway through, then opens
 * MainActivity and finishes. A background thread counts sleep ticks and hands each image change to
 * the UI thread. The activityDestroyed flag is set on the UI thread and read by that background
 * thread, and it stops the jump to MainActivity once the activity is finishing or destroyed.
 */
package pl.jalsario.cop19;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

public class SplashActivity extends Activity {

	private TheApplication theApp;
	private volatile boolean activityDestroyed;
	private Thread splashTread;
	private ImageView splash;

	private boolean isSecondSplash = false;
	private int mSplashTime = 1750;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		theApp = (TheApplication) getApplication();
		theApp.setLanguage(this);
		// Tablets are locked to landscape before super.onCreate runs.
		if (theApp.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		System.gc();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		splash = (ImageView) findViewById(R.id.splash);
		this.activityDestroyed = false;

		try {
			if (TheApplication.DEBUG) {
				((TextView) findViewById(R.id.splash_version)).setText("v." + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "\nbuild " + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.activityDestroyed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.isFinishing()) {
			this.activityDestroyed = true;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The guard keeps a later onStart, after onStop, from starting a second timer.
		if (splashTread == null) {
			// thread for displaying the SplashScreen
			splashTread = new Thread() {
				@Override
				public void run() {
					try {
						int waited = 0;
						while (waited < mSplashTime) {
							sleep(100);
							waited += 100;

							// The swap happens once, after 3/5 of the time: 1750 * 3 / 5 = 1050,
							// so it fires on the tick where waited reaches 1100.
							if (!isSecondSplash && waited > mSplashTime * 3 / 5) {
								isSecondSplash = true;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										splash.setImageResource(R.drawable.splash_logo_2);
									}
								});
							}
						}
					} catch (InterruptedException e) {
						// do nothing
					} finally {
						// The finally block also runs on interruption, so the activity still moves
						// on unless it was already marked destroyed.
						gotoMainMenu();
					}

				}
			};
			splashTread.start();
		}

	}

	protected void gotoMainMenu() {
		if (!activityDestroyed) {
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

}
