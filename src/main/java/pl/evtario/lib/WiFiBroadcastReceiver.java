/*
 * Tracks whether WiFi is enabled and tells a listener when that changes. The constructor takes a
 * first reading, and register subscribes to WiFi state and supplicant connection broadcasts. Each
 * broadcast rereads WifiManager.isWifiEnabled and calls the listener only when the value differs
 * from the last one stored.
 */
package pl.evtario.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

public class WiFiBroadcastReceiver extends BroadcastReceiver {

	public interface WiFiStateListener {
		void onWifiStateChanged(boolean wifiEnabled);
	}
	
	private boolean lastState;
	private final Context context;
	private final WiFiStateListener wiFiStateListener;
	
	public WiFiBroadcastReceiver(Context context, WiFiStateListener wiFiStateListener) {
		this.context = context;
		this.wiFiStateListener = wiFiStateListener;
		// lastState starts false, so if WiFi is already on, the listener is called with true from
		// inside this constructor.
		checkWifiState(context);
	}
	
	public void register() {
        context.registerReceiver(this, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        context.registerReceiver(this, new IntentFilter(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION));
	}
	
	public void unregister() {
		// Both filters were registered with this one receiver, so a single unregister call removes
		// both.
		context.unregisterReceiver(this);
	}
		
	@Override
	public void onReceive(Context context, Intent intent) {
	    String action = intent.getAction();
	    // NETWORK_STATE_CHANGED_ACTION is accepted too, though neither filter registered in
	    // register includes it.
	    if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION) || action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION) || action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION))
	    	checkWifiState(context);
	}
	
	private void checkWifiState(Context context) {
	    WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    // Only the enabled flag is compared, not whether a network is connected.
	    if (lastState != wifi.isWifiEnabled())
	    	wiFiStateListener.onWifiStateChanged(wifi.isWifiEnabled());
	    lastState = wifi.isWifiEnabled();
	    if (wifi.isWifiEnabled()) {
	        Log.info("onReceive You are connected to WiFi");
	    }
	    else {
	    	Log.info("onReceive You are NOT connected to WiFi");
	    }
	}
}
