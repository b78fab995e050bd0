/*
 * Base activity whose subclasses must decide how a clicked URL is handled.
 */
package pl.evtario.lib;

import android.support.v4.app.FragmentActivity;

public abstract class AbstractActivity  extends FragmentActivity {

	public abstract void handleUrlClick(String url);
	

}
