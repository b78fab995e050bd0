/*
 * Launches the app as its launcher would and reports what the first screen shows. It starts
 * ServicesStandIn, builds the manifest's launcher activity, polls for the activity it hands over
 * to, and builds that one too. After six seconds of idling it prints the top bar title and each
 * visible non-empty text, then draws the window into target/start.png. NATIVE graphics mode makes
 * the drawing produce real pixels.
 */
package pl.jalsario.cop19;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.ServicesStandIn;

/**
 * Starts the app as its host would: the services stand-in behind the proxy setting, the manifest's
 * launcher activity, the splash's own hand-over; then prints the screen and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		ServicesStandIn.start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("pl.jalsario.cop19");
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		Intent next = null;
		// Polls at most 100 times, about ten seconds, for the splash's hand-over intent.
		for (int i = 0; i < 100 && next == null; i++) {
			idle(100);
			next = shadowOf(activity).getNextStartedActivity();
		}
		activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		idle(6000);
		View root = activity.getWindow().getDecorView();
		System.out.println("Title: " + ((TextView) activity.findViewById(R.id.topbar_title_view)).getText());
		print(root);
		// The bitmap takes the decor view's laid-out size, so the PNG shows the whole window.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + png.getAbsolutePath());
	}

	/**
	 * Advances the main looper in 50 ms steps while also sleeping real time, so background threads
	 * progress too, until millis of wall-clock time pass.
	 */
	private static void idle(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	private static void print(View view) {
		// Invisible views and their whole subtrees are skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// A TextView with text is printed as a leaf; empty TextViews and views that aren't groups
		// print nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
