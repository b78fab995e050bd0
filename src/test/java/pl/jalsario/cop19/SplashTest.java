/*
 * Runs the manifest's launcher activity under Robolectric. In the main test ServicesStandIn is
 * started first; the splash shows the first logo, the version name and code, and settings that
 * hold "en". Later it switches to the second logo, then starts MainActivity and finishes, and
 * MainActivity opens on HomepageFragment. The second test shows that leaving the splash early
 * starts nothing. tearDown resets AppTest's static state after each test.
 */
package pl.jalsario.cop19;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pl.jalsario.cop19.fragments.HomepageFragment;
import stubs.ServicesStandIn;

/** Job 1: the launcher's splash, its two logos, the version text and the hand-over to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@After
	public void tearDown() throws Exception {
		AppTest.resetStatics();
	}

	/** Creates the launcher activity; the splash's countdown starts with onStart, in start(). */
	private ActivityController<? extends Activity> create() throws Exception {
		// The launcher class is resolved from the manifest's launch intent instead of being named
		// here.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("pl.jalsario.cop19");
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
	}

	private static int logo(Activity splash) {
		return shadowOf(((ImageView) splash.findViewById(R.id.splash)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void splashShowsTwoLogosAndVersionThenOpensHome() throws Exception {
		ServicesStandIn.start();
		ActivityController<? extends Activity> controller = create();
		// Time is measured from just before start() because the countdown begins in onStart.
		long start = System.currentTimeMillis();
		Activity splash = controller.start().get();
		assertTrue(splash instanceof SplashActivity);
		assertEquals(R.drawable.splash_logo_1, logo(splash));
		PackageInfo info = splash.getPackageManager().getPackageInfo(splash.getPackageName(), 0);
		assertEquals("v." + info.versionName + "\nbuild " + info.versionCode, ((TextView) splash.findViewById(R.id.splash_version)).getText().toString());
		assertEquals("en", ((TheApplication) splash.getApplication()).getSettings().getLanguage());

		assertTrue(AppTest.waitUntil(() -> logo(splash) == R.drawable.splash_logo_2));
		long second = System.currentTimeMillis() - start;
		// The second logo must appear no sooner than 1.1 s after start.
		assertTrue("second logo at " + second, second >= 1100);

		// The splash thread starts MainActivity and then finishes.
		assertTrue(AppTest.waitUntil(splash::isFinishing));
		long main = System.currentTimeMillis() - start;
		// MainActivity is started no sooner than 1.75 s after start.
		assertTrue("main at " + main, main >= 1750);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// MainActivity is built from the very intent the splash sent.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomepageFragment);
	}

	@Test
	public void leavingTheSplashOpensNothing() throws Exception {
		// The splash is finished and stopped well before its countdown ends.
		ActivityController<? extends Activity> controller = create().start().resume();
		controller.get().finish();
		controller.pause().stop();
		// Waiting 2.2 s, longer than the hand-over takes above, shows that a stopped splash starts
		// nothing.
		AppTest.idle(2200);
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}
}
