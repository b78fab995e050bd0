/*
 * Callback that receives the view whose selection changed and the newly selected index.
 */
package pl.evtario.lib;

import android.view.View;

public interface OnSelectionChangedListener {
	void onSelectionChangedListener(View sender, int idx);
}
