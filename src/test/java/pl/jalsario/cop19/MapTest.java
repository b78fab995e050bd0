/*
 * Exercises the floor map screen. After another screen is opened over it and closed, the test
 * checks the eight level rows in the side menu, and level 4's place list and picture. It then
 * picks a place from the list and by tapping near it, zooms with a pinch, pans with a drag and
 * switches to level 2. Touches are built as MotionEvents and sent straight to the
 * ZoomableImageView. Picture coordinates are turned into view coordinates through the image
 * matrix, whose values also measure zoom and pan.
 */
package pl.jalsario.cop19;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.junit.Test;

import pl.evtario.lib.maps.Point;
import pl.evtario.lib.maps.ZoomableImageView;
import pl.jalsario.cop19.fragments.LanguageFragment;
import pl.jalsario.cop19.fragments.MapFragment;

public class MapTest extends AppTest {

	/**
	 * Set in floorMap only after the map screen comes back; the helpers below read them, so they
	 * work only after that point.
	 */
	private ZoomableImageView map;
	private ListView list;

	@Test
	public void floorMap() throws Exception {
		tap(R.id.menu_map);
		assertTrue(screen() instanceof MapFragment);
		assertEquals(activity.getString(R.string.homepage_btn_map), title());
		// a screen opened over the map and closed again: the map's new view shows level 4 in full
		activity.showFragment(LanguageFragment.newInstance(), true, null, true);
		idle(300);
		activity.onBackPressed();
		idle(300);
		assertTrue(screen() instanceof MapFragment);
		// The views are looked up after returning, so they belong to the map fragment's new view.
		SlidingMenu side = (SlidingMenu) screen().getView().findViewById(R.id.sliding_menu);
		map = (ZoomableImageView) side.findViewById(R.id.page_map_view);
		list = (ListView) side.findViewById(R.id.list_view);
		LinearLayout levels = (LinearLayout) side.getMenu();
		int[] colors = activity.getResources().getIntArray(R.array.map_level_colors);
		// Rows run top-down from level 7 to level 0, so row j shows level 7 - j. Row 3 is level 4,
		// the only selected row; colours get an opaque alpha.
		assertEquals(8, levels.getChildCount());
		for (int j = 0; j < 8; j++) {
			View row = levels.getChildAt(j);
			assertEquals(String.valueOf(7 - j), ((TextView) row.findViewById(R.id.level_nr)).getText().toString());
			assertEquals(0xFF000000 | colors[7 - j], ((ColorDrawable) row.getBackground()).getColor());
			assertEquals(j == 3, row.isSelected());
		}
		showsLevel(4, "4.01 Hall 4|4.02 Meeting room 4|4.03 Office 4|4.04 Cafe 4|4.05 Toilets|");
		assertEquals("Hall 4", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

		// a listed place is marked; a tap far from every place keeps that mark
		list.performItemClick(list.getChildAt(1), 1, 0);
		Point listed = (Point) list.getAdapter().getItem(1);
		assertSame(listed, map.getPoint());
		// Picture point (20,20) lies far from every place, so the marked point stays the listed
		// one.
		tapPicture(20, 20);
		assertSame(listed, map.getPoint());

		// a tap between 4.05 (256,256) and 4.04 (370,350) marks the nearer 4.04, a row below the visible ones
		assertTrue(list.getLastVisiblePosition() < 3);
		// The tap at (330,320) is about 98 from 4.05 and 50 from 4.04.
		tapPicture(330, 320);
		assertEquals("4.04", map.getPoint().getId());
		// Idle lets the list's scroll to the new row finish.
		idle(200);
		assertTrue(list.getFirstVisiblePosition() <= 3 && list.getLastVisiblePosition() >= 3);

		// pinch zooms, drag pans
		float scale = values()[Matrix.MSCALE_X];
		touch(MotionEvent.ACTION_DOWN, 60, 120);
		// The second pointer goes down with index 1 encoded in the action bits.
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 120, 260, 120);
		// The pointers spread from 200 to 300 apart, a factor of 1.5, and the assert below asks
		// for more than 1.1.
		touch(MotionEvent.ACTION_MOVE, 30, 120, 290, 120);
		touch(MotionEvent.ACTION_MOVE, 10, 120, 310, 120);
		touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 120, 310, 120);
		touch(MotionEvent.ACTION_UP, 10, 120);
		assertTrue(values()[Matrix.MSCALE_X] > scale * 1.1f);
		float[] before = values();
		// The drag moves by 60 and 40 in total, so the translation must grow by the same amounts,
		// within 0.5, with the scale unchanged.
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 130, 120);
		touch(MotionEvent.ACTION_MOVE, 160, 140);
		touch(MotionEvent.ACTION_UP, 160, 140);
		float[] after = values();
		assertEquals(before[Matrix.MTRANS_X] + 60, after[Matrix.MTRANS_X], 0.5);
		assertEquals(before[Matrix.MTRANS_Y] + 40, after[Matrix.MTRANS_Y], 0.5);
		assertEquals(before[Matrix.MSCALE_X], after[Matrix.MSCALE_X], 0.001);

		// another level from the side menu that the top-right button opens
		tap(R.id.topbar_btn_list);
		assertTrue(side.isMenuShowing());
		// Level 2 is row 7 - 2 = 5. Choosing it closes the menu and clears the marked point.
		levels.getChildAt(7 - 2).performClick();
		assertFalse(side.isMenuShowing());
		assertTrue(levels.getChildAt(5).isSelected() && !levels.getChildAt(3).isSelected());
		assertNull(map.getPoint());
		showsLevel(2, "2.01 Hall 2|2.02 Meeting room 2|2.03 Office 2|2.04 Cafe 2|2.05 Toilets|");
	}

	/** The level's places are listed and its picture shown, once loaded. */
	private void showsLevel(int level, String places) throws Exception {
		ListAdapter adapter = list.getAdapter();
		// Places are listed as "id name|" for each adapter item, in adapter order.
		StringBuilder listed = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			Point p = (Point) adapter.getItem(i);
			listed.append(p.getId()).append(' ').append(p.getName()).append('|');
		}
		assertEquals(places, listed.toString());
		// Takes the pixel at (10,10) of the level's asset picture. The wait below then holds only
		// once the view shows this level's 512-wide bitmap, not the previous one.
		int colour = BitmapFactory.decodeStream(activity.getAssets().open(MapFragment.mapNames[level])).getPixel(10, 10);
		assertTrue(waitUntil(() -> map.getDrawable().getIntrinsicWidth() == 512
				&& ((BitmapDrawable) map.getDrawable()).getBitmap().getPixel(10, 10) == colour));
		idle(200);
	}

	private float[] values() {
		// Copies the nine matrix values; MSCALE_X and MTRANS_X/Y index scale and translation.
		float[] v = new float[9];
		map.getImageMatrix().getValues(v);
		return v;
	}

	/** Taps the map view where it shows this point of the picture. */
	private void tapPicture(float x, float y) {
		float[] xy = {x, y};
		// mapPoints applies the current matrix, so the tap lands on that picture point at any zoom
		// or pan.
		map.getImageMatrix().mapPoints(xy);
		touch(MotionEvent.ACTION_DOWN, xy);
		touch(MotionEvent.ACTION_UP, xy);
	}

	/** Sends a touch event to the map view with pointers at these view points (x, y pairs). */
	private void touch(int action, float... xy) {
		// Each x, y pair makes one pointer; an odd trailing value is ignored.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			// Pointer ids equal their indices, matching the index encoded in the pointer-down and
			// pointer-up actions.
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with unit precision and zero meta state, buttons,
		// device, edge flags, source and flags; the event bypasses the activity.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}
