package pl.evtario.lib;

import android.net.Uri;

public class UrlLib {

	/**
	 * For example "http://a.b.pl:8080/x?y" gives "a.b.pl"; null when the URL has no host.
	 */
	public static String getHostFromUrl(String url) {
		return Uri.parse(url).getHost();
	}
}
