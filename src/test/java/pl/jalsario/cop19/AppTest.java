package pl.jalsario.cop19;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import pl.evtario.lib.MessageBox;
import stubs.ServicesStandIn;

/**
 * Starts MainActivity as the splash hands over to it, with the services stand-in behind the proxy
 * setting, and drives its screens the way the menu does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected MainActivity activity;

	@Before
	public void startApp() throws Exception {
		ServicesStandIn.start();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(300);
	}

	/**
	 * The sandbox keeps statics from test to test: the earlier apps' subscribers on the default bus
	 * and the flag of a dialog left open.
	 */
	@After
	public void tearDown() throws Exception {
		resetStatics();
	}

	public static void resetStatics() throws Exception {
		MessageBox.setMessageAlreadyShown(false);
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
	}

	/** Taps the view with this id in the activity, as android:onClick does. */
	protected void tap(int id) {
		activity.findViewById(id).performClick();
		idle(300);
	}

	/** Runs the main looper for that long, with background threads and the clock going on. */
	protected static void idle(long millis) {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(20);
		}
	}

	/** Idles until the condition holds, 15 s at most. */
	protected static boolean waitUntil(BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return true;
			}
			sleep(20);
		}
		return false;
	}

	protected Fragment screen() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	protected String title() {
		return ((TextView) activity.findViewById(R.id.topbar_title_view)).getText().toString();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
