/*
 * Shows a mobile journey-planner page in a WebView in one of three modes, chosen by three buttons:
 * a route to a fixed destination, a route from it, or an open search. The to-COP mode needs a
 * start point, so it waits for the first fix from DoubleLocationManager and covers the wait with a
 * wait window and a 10-second timer. Whichever of the three arrives first calls loadToCopRoute,
 * which switches to the UI thread, removes the other two fallbacks and loads the URL. Location
 * tracking and cookie sync run only between onResume and onPause. Each mode switch clears cookies
 * and the WebView history, so Back stays within the current mode.
 */
package pl.jalsario.cop19.fragments;

import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Timer;
import java.util.TimerTask;

import pl.evtario.lib.DoubleLocationManager;
import pl.evtario.lib.PleaseWaitWindow;
import pl.evtario.lib.QueueableTask;
import pl.jalsario.cop19.R;

public class JakDojadeFragment extends AbstractFragment implements View.OnClickListener {

	public static final String TAG = "JakDojadeFragment";

	public static JakDojadeFragment newInstance() {
		return new JakDojadeFragment();
	}

	private View rootView, btnToCop, btnFromCop, btnOther, progressView;
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The sync manager has to exist before onResume and onPause call getInstance. The location
		// manager is also created here because onResume starts it.
		CookieSyncManager.createInstance(theActivity);
		locationManager = new DoubleLocationManager(locationListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		CookieSyncManager.getInstance().startSync();
		locationManager.startLocating(theActivity);
	}

	@Override
	public void onPause() {
		super.onPause();
		CookieSyncManager.getInstance().stopSync();
		locationManager.stopLocating();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.page_jak_dojade, container, false);

		progressView = rootView.findViewById(R.id.progress);
		webView = (WebView) rootView.findViewById(R.id.webview);
		// Returning true after loading the URL here keeps every link inside this WebView instead
		// of handing it to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressView.setVisibility(View.GONE);
				// The flag is set by loadUrl and reset at once, so later in-page navigation keeps
				// its history.
				if (clearHistoryOnPageFinished) {
					clearHistoryOnPageFinished = false;
					view.clearHistory();
				}
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		btnToCop = rootView.findViewById(R.id.jak_dojade_do_cop);
		btnFromCop = rootView.findViewById(R.id.jak_dojade_z_cop);
		btnOther = rootView.findViewById(R.id.jak_dojade_inne);
		btnToCop.setOnClickListener(this);
		btnFromCop.setOnClickListener(this);
		btnOther.setOnClickListener(this);
		// Starts the to-COP flow as soon as the view exists. The route loads at once from
		// lastLocation, or the wait window appears.
		setSelectedButton(btnToCop);

		return rootView;
	}

	@Override
	public boolean onBackPressed() {
		// Back walks the WebView history first. The fragment's default handling runs only when
		// that history is empty.
		if (webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v == btnToCop || v == btnFromCop || v == btnOther)
			setSelectedButton(v);
	}

	private Location lastLocation;

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String s, int i, Bundle bundle) {
		}

		@Override
		public void onProviderEnabled(String s) {
		}

		@Override
		public void onProviderDisabled(String s) {
		}

		// Only the first fix loads the route, and only while the to-COP mode is selected. Later
		// fixes just refresh lastLocation, which is used the next time the to-COP button is pressed.
		@Override
		public void onLocationChanged(Location location) {
			if (lastLocation != null)
				lastLocation = location;
			else {
				lastLocation = location;
				if (btnToCop.isSelected())
					loadToCopRoute(location);
			}
		}
	};

	private DoubleLocationManager locationManager;

	private PleaseWaitWindow pww;
	private Timer watchdog;
	private boolean clearHistoryOnPageFinished;

	private void setSelectedButton(View v) {
		btnFromCop.setSelected(v == btnFromCop);
		btnToCop.setSelected(v == btnToCop);
		btnOther.setSelected(v == btnOther);
		// Cookies are dropped on every switch, so each mode opens a fresh page session.
		CookieManager.getInstance().removeAllCookie();

		if (v == btnToCop) {
			if (lastLocation != null)
				loadToCopRoute(lastLocation);
			else {
				// After 10000 ms the timer thread loads the route without a start point if no fix
				// has arrived. loadToCopRoute itself moves the work onto the UI thread.
				watchdog = new Timer();
				watchdog.schedule(new TimerTask() {
					@Override
					public void run() {
						if (lastLocation == null)
							loadToCopRoute(null);
					}
				}, 10000);

				pww = new PleaseWaitWindow(theActivity).display();
				pww.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the wait window loads the route at once without a start point
						// instead of waiting for the timer.
						watchdog.cancel();
						loadToCopRoute(null);
					}
				});
			}
		} else if (v == btnFromCop) {
			// Uses the same fixed name and coordinates as the to-COP route, but under the keys fn
			// and fc instead of tn and tc. The lang value comes from a string resource, so it
			// follows the app language.
			String url = "http://m.jakdojade.pl/?fn=COP19&" + "fc=52.239741:21.045513&" + "cid=3000&"
					+ "lang=" + theActivity.getString(R.string.jak_dojade_api_lang);
			loadUrl(url);
		} else {
			String url = "http://m.jakdojade.pl/?" + "cid=3000&" + "lang="
					+ theActivity.getString(R.string.jak_dojade_api_lang);
			loadUrl(url);
		}
	}

	/**
	 * Clearing history once the new page has finished keeps Back from walking into a previous
	 * mode's pages. The progress view stays until onPageFinished hides it.
	 */
	private void loadUrl(String url) {
		webView.loadUrl(url);
		webView.clearView();
		clearHistoryOnPageFinished = true;
		progressView.setVisibility(View.VISIBLE);
	}

	private void loadToCopRoute(final Location loc) {
		// theActivity is null once the fragment is detached, so a late timer or location callback
		// then does nothing.
		if (theActivity == null)
			return;
		theActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Dismisses the wait window and stops the watchdog, whichever path reached here first.
				if (pww != null) {
					pww.dismiss();
					pww = null;
				}
				if (watchdog != null) {
					watchdog.cancel();
					watchdog = null;
				}
				String url = "http://m.jakdojade.pl/?" + "tn=COP19&" + "tc=52.239741:21.045513&"
						+ "cid=3000&" + "lang=" + theActivity.getString(R.string.jak_dojade_api_lang);
				// With a fix at latitude 52.1 and longitude 21.0, this appends
				// "&fc=52.1:21.0&as=true" as the start point. Without a fix, the page opens with
				// only the destination filled in.
				if (loc != null)
					url += "&" + "fc=" + loc.getLatitude() + ":" + loc.getLongitude() + "&as=true";
				loadUrl(url);
			}
		});
	}

	@Override
	public void onEvent(QueueableTask<?, ?> task) {
	}

	@Override
	public String getPageTitle() {
		return theApp.getString(R.string.menu_komunikacja_miejska);
	}

}
