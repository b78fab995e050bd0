/*
 * Callback for a click on the map at x, y with the current scale.
 */
package pl.evtario.lib.maps;

public interface OnMapClickListener{
	void onMapClicked(int x, int y, float scale);
}
