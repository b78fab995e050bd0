/*
 * Base for adapters that ignores null observer unregistration and passes others to BaseAdapter.
 */
package pl.jalsario.cop19.utils;

import android.database.DataSetObserver;
import android.widget.BaseAdapter;

public abstract class SafeBaseAdapter extends BaseAdapter {

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null)
			super.unregisterDataSetObserver(observer);
	}
}
