/*
 * Reports device identifiers, the phone number and, through one of two inner helpers picked at
 * construction, the SDK level and model name.
 */
package pl.evtario.lib;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceInfo {
	private Context context;
	private PhoneInfoSdk deviceInfoSdk;

	public DeviceInfo(Context c) {
		context = c;

		// If creating the level-4 helper throws, including an error while loading it, the level-3
		// helper is used, which reports a fixed "3" and the model without the maker.
		try {
			deviceInfoSdk = new PhoneInfoSdk4();
		} catch (Throwable e) {
			deviceInfoSdk = new PhoneInfoSdk3();
		}

	}

	public String getIMEI() {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String IMEI = telephonyManager.getDeviceId();
		// A missing device id becomes "0"; getMyPhoneNumber has no such substitute.
		if (IMEI == null) {
			IMEI = "0";
		}
		return IMEI;
	}

	public String getSdkLevel() {
		return deviceInfoSdk.getSdkInt();
	}

	public String getModelName() {
		return deviceInfoSdk.getModelName();
	}

	public String getMyPhoneNumber() {
		TelephonyManager tMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tMgr.getLine1Number();
	}

	private abstract class PhoneInfoSdk {
		public abstract String getSdkInt();
		
		public abstract String getModelName();
	}

	private class PhoneInfoSdk3 extends PhoneInfoSdk {
		public String getSdkInt() {
			return "3";
		}

		@Override
		public String getModelName() {
			return Build.MODEL;
		}

	}

	private class PhoneInfoSdk4 extends PhoneInfoSdk {
		public String getSdkInt() {
			return "" + android.os.Build.VERSION.SDK_INT;

		}

		@Override
		public String getModelName() {
			return android.os.Build.MANUFACTURER + " "
					+ android.os.Build.MODEL;
		}

	}

}
