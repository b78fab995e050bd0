/*
 * Unrelated static helpers: app version lookup and its numeric encoding, a null-like string test,
 * a sleep that tolerates negatives, MD5 hex digests, a touch fade effect and yyyy-MM-dd date
 * formatting.
 */
package pl.evtario.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

public class Utils {
	
	/**
	 * Returns null if the package manager doesn't find this package.
	 */
	public static String getApplicationVersion(Context context) {
		String appVer = null;
		try {
			appVer = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.debugMore(e.getMessage());
		}
		return appVer;
	}
	
	/**Method parses app version as integer ({major}.{minor}.{subminor}[.{buildnumber})<br/>
	 * Parsing:<br/>
	 * major: version * 100^3<br/>
	 * minor: version * 100^2<br/>
	 * subminor: version * 100^1<br/>
	 * buildnumber: version * 100^0<br/>
	 * */
	public static int parseAppVersionAsInt(String appVersion) {
		String [] verParts = appVersion.split("\\.");
		int ver = 0, j = 3;
		for (int i=0; i<verParts.length; i++) {
			ver += Integer.parseInt(verParts[i]) * Math.pow(100, j);
			j--;
		}
		Log.debug("App version int: " + ver);
		return ver;
	}
	
	public static boolean isStringNull(String jsonString) {
		// The literal "null" counts as absent, as JSON parsing can produce it.
		return (jsonString == null || jsonString.length() == 0 || jsonString.equals("null"));
	}

	//java.lang.IllegalArgumentException: timeout cannot be negative
	public static void sleep(long period) {
		try {
			// An interruption is swallowed, which clears the thread's interrupt status and returns
			// early without telling the caller.
			Thread.sleep(Math.max(period, 0));
		}catch (Throwable t){}
	}
	
	public static final String md5(String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so the hash of non-ASCII text depends on
			// that charset.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF turns the signed byte into 0 to 255: -1 gives "ff", and 10
				// gives "a", which is padded to "0a".
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when no MD5 provider exists.
		return "";
	}
	
	public static void addPressedStateEffect(View v) {
		// One-millisecond animations with fill-after act as an instant switch: alpha drops to 50%
		// on press and returns to full on release or cancel.
		AlphaAnimation fadeIn = new AlphaAnimation(0.5F, 1.0F);
		fadeIn.setDuration(1);
		fadeIn.setFillAfter(true);
		AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.5F);
		fadeOut.setDuration(1);
		fadeOut.setFillAfter(true);

		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL)
					v.startAnimation(fadeIn);
				else if (event.getAction() == MotionEvent.ACTION_DOWN)
					v.startAnimation(fadeOut);
				// Returning false lets the touch still reach click handling.
				return false;
			}
		});
	}
	
	public static CharSequence formatDate(Calendar daySelected) {
		return DateFormat.format("yyyy-MM-dd", daySelected);
	}
}
