/*
 * Shows a floor image for one of several map levels. A side menu switches levels, a sliding panel
 * lists the named places on the current level, and a tap on the map selects a place. When the view
 * is created, loadData reads three binary asset formats made of unsigned 16-bit big-endian numbers
 * and length-prefixed strings. initSideMenu then builds one row per map, and setMap selects a
 * level, refreshes the list and decodes that level's image in an AsyncTask. mapView's current
 * point is the shared selection: list taps and map taps set it, and the adapter's arrow icon reads
 * it. The previous bitmap is recycled on every level switch and when the view is destroyed.
 */
package pl.jalsario.cop19.fragments;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.IOException;
import java.io.InputStream;

import pl.evtario.lib.MessageBox;
import pl.evtario.lib.QueueableTask;
import pl.evtario.lib.Utils;
import pl.evtario.lib.maps.Map;
import pl.evtario.lib.maps.OnMapClickListener;
import pl.evtario.lib.maps.PlaceType;
import pl.evtario.lib.maps.Point;
import pl.evtario.lib.maps.ZoomableImageView;
import pl.jalsario.cop19.MainActivity;
import pl.jalsario.cop19.R;
import pl.jalsario.cop19.utils.SafeBaseAdapter;

public class MapFragment extends AbstractDrawerFragment implements View.OnClickListener, OnMapClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = "MapFragment";
	/**
	 * Map container height as a fraction of its width. It is used by the layout listener in
	 * onCreateView.
	 */
	private static final float MAP_IMAGE_PROPORTIONS = 0.85f;
	private static final int DEFAULT_LEVEL = 4;
	/**
	 * setMap(i) opens mapNames[i], so these entries line up by index with the maps read from
	 * maps.dat.
	 */
	public static final String[] mapNames = {"maps/map_0_0x0.png", "maps/map_1_0x0.png", "maps/map_2_0x0.png", "maps/map_3_0x0.png", "maps/map_4_0x0.png", "maps/map_5_0x0.png", "maps/map_6_0x0.png", "maps/map_7_0x0.png"};

	public static MapFragment newInstance() {
		return new MapFragment();
	}

	/**
	 * Holds the decoded image so that clearMapBitmap can recycle it later.
	 */
	protected Bitmap mapBitmap;

	private Map[] maps;
	private PlaceType[] placeTypes;

	private View rootView, mapProgressView;
	private ZoomableImageView mapView;

	/**
	 * Starts at 0, and is set back to 0 when the view is destroyed, so each new view's
	 * setMap(DEFAULT_LEVEL) passes the early return. A first setMap(0) would load nothing.
	 */
	private int mapIndex = 0;
	private RelativeLayout mapViewContainer;
	private SlidingMenu sideMenu;
	private SlidingUpPanelLayout drawer;
	private ListView listView;

	private AssetManager assets;

	@Override
	public boolean onBackPressed() {
		// Back first closes the side menu, then collapses the panel, and only then falls back to
		// the default handling.
		if (sideMenu.isMenuShowing()) {
			sideMenu.showContent(true);
			return true;
		}
		if (drawer.isExpanded()) {
			drawer.collapsePane();
			return true;
		}
		return super.onBackPressed();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.page_map, container, false);
		sideMenu = (SlidingMenu) rootView.findViewById(R.id.sliding_menu);
		drawer = (SlidingUpPanelLayout) rootView.findViewById(R.id.sliding_drawer);
		mapView = (ZoomableImageView) rootView.findViewById(R.id.page_map_view);
		mapViewContainer = (RelativeLayout) rootView.findViewById(R.id.page_map_view_container);
		mapProgressView = rootView.findViewById(R.id.page_map_progress);

		listView = (ListView) rootView.findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);

		assets = getActivity().getAssets();

		loadData();
		initSideMenu();
		// Needs loadData and initSideMenu first: it reads maps[DEFAULT_LEVEL] and selects a menu
		// child.
		setMap(DEFAULT_LEVEL);

		mapView.setOnMapClickListener(this);

		// Real widths and heights are known only after layout. The listener removes itself first,
		// so the sizing runs once.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				// Example: container width 400 px at density 2 gives 400*0.85+8 = 348. On an 800
				// px root, the panel gets 452 and the map 348. On a 500 px root, the panel's 152
				// is raised to 200 (two fifths), leaving the map 300.
				int requestedMapHeight = (int) (mapViewContainer.getWidth() * MAP_IMAGE_PROPORTIONS + 4 * getResources().getDisplayMetrics().density);
				int initialPanelHeight = rootView.getHeight() - requestedMapHeight ;
				initialPanelHeight = Math.max(initialPanelHeight, rootView.getHeight() * 2 / 5);
				mapViewContainer.getLayoutParams().height = rootView.getHeight() - initialPanelHeight;

				setupDynamicContentHeight(drawer, R.id.content, R.id.handle, R.id.list_view, initialPanelHeight);
			}
		});

		return rootView;
	}

	private void initSideMenu() {
		LayoutInflater layoutInflater = LayoutInflater.from(theActivity);
		LinearLayout menuLayout = (LinearLayout) sideMenu.getMenu();
		int[] mapLevelColors = getResources().getIntArray(R.array.map_level_colors);
		// Rows are added from the highest index down, so the top row is the last map. setMap
		// undoes this with childCount-1-i; with 8 rows, level 4 is child 3.
		for (int i = maps.length-1; i >= 0; i-- ) {
			LinearLayout menuItem = (LinearLayout) layoutInflater.inflate(R.layout.view_side_menu_item, menuLayout, false);
			String mapNr = maps[i].getName();
			// Each map name is expected to begin with "level", and the rest is shown as the
			// number; "level2" shows "2". A shorter name throws here.
			mapNr = mapNr.substring("level".length());
			((TextView) menuItem.findViewById(R.id.level_nr)).setText(mapNr);
			menuItem.setTag(R.id.tag_related_object_index, i);
			menuItem.setOnClickListener(this);
			// Adding 0xFF000000 makes colours given without an alpha byte opaque. The colour array
			// needs at least maps.length entries.
			menuItem.setBackgroundColor(0xFF000000 + mapLevelColors[i]);
			menuLayout.addView(menuItem);
		}
	}

	private void setMap(final int i) {
		// Skips reloading and reselecting the level already shown.
		if (i == mapIndex)
			return;
		mapIndex = i;
		mapView.setPoint(null);
		LinearLayout menu = (LinearLayout) sideMenu.getMenu();
		for (int j = 0; j < menu.getChildCount(); j++) {
			menu.getChildAt(j).setSelected(false);
		}
        menu.getChildAt(menu.getChildCount()-1-i).setSelected(true);

		updatePointsAdapter();

		// The image is decoded off the UI thread. onPreExecute releases the old bitmap before
		// decoding starts, so two large images are not held together.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected void onPreExecute() {
				mapProgressView.setVisibility(View.VISIBLE);
				clearMapBitmap();
			}

			@Override
			protected Bitmap doInBackground(Void... voids) {
				Bitmap bitmap = null;
				Utils.sleep(200);
				try {
					System.gc();
					InputStream img = assets.open(mapNames[i]);
					bitmap = BitmapFactory.decodeStream(img);
					img.close();
				} catch (Throwable e) {
					e.printStackTrace();
					Crashlytics.logException(e);
					MessageBox.showUnexpectedError(theActivity, null);//TODO w tle?
				}

				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap b) {
				mapBitmap = b;
				mapView.setImageBitmap(b);
				mapView.invalidate();
				mapProgressView.setVisibility(View.GONE);
			}
		}.execute();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearMapBitmap();
		mapIndex = 0;
	}

	@Override
	public void onStart() {
		super.onStart();
		theContent.freeEventsFromMemory();
	}

	private void clearMapBitmap() {
		// mapView gets a 5x5 placeholder before the old bitmap is recycled, so it never keeps a
		// recycled bitmap to draw.
		mapView.setImageBitmap(Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888));
		if (mapBitmap != null && !mapBitmap.isRecycled())
			mapBitmap.recycle();
		mapBitmap = null;
	}

	private void loadData() {
		// Place types load first, then maps. Coordinates go last because they fill in points
		// created by loadMaps. If maps.dat fails, mapsCount is 0 and no coordinate file is read.
		loadPlaceTypes();
		int mapsCount = loadMaps();
		for (int i = 0; i < mapsCount; i++)
			loadCoordinates(i);
	}

	private void updatePointsAdapter() {
		// The adapter is created on the first call only. Later calls swap its items in place and
		// refresh the list.
		if (listView.getAdapter() == null)
			listView.setAdapter(new MapPlacesAdapter(getCurrentMap().getPointsWithNames()));
		else {
			MapPlacesAdapter adapter = (MapPlacesAdapter) listView.getAdapter();
			adapter.setItems(getCurrentMap().getPointsWithNames());
			adapter.notifyDataSetChanged();
		}
	}

	private int loadMaps() {
		// maps.dat holds a map count, then a length-prefixed name and point count per map. After
		// that come a place count, then a length-prefixed compound name, a type and a map number
		// per place.
		try (InputStream mapsStream = assets.open("maps/maps.dat")) {
			int mapsCount = readInt(mapsStream);
			maps = new Map[mapsCount];
			for (int i = 0; i < mapsCount; i++) {
				int length = readInt(mapsStream);
				String mapName = readString(mapsStream, length);
				int numberOfPoints = readInt(mapsStream);
				maps[i] = new Map(mapName, numberOfPoints);
			}

			int placesCount = readInt(mapsStream);
			for (int i = 0; i < placesCount; i++) {
				int length = readInt(mapsStream);
				String placeNameCompound = readString(mapsStream, length);
				int pointType = readInt(mapsStream);
				int mapNumber = readInt(mapsStream);

				// Splits at the first backslash: "A12\Hall" gives id "A12" and name "Hall".
				// Without a backslash, the id is empty and the whole text is the name.
				int splitPosition = placeNameCompound.indexOf('\\');
				String id;
				String name;
				if (splitPosition >= 0) {
					id = placeNameCompound.substring(0, splitPosition);
					name = placeNameCompound.substring(splitPosition+1);
				} else {
					id = "";
					name = placeNameCompound;
				}
				// mapNumber must be below maps.length. Otherwise an ArrayIndexOutOfBoundsException
				// escapes, because only IOException is caught.
				maps[mapNumber].addPoint(new Point(id, name, pointType, mapNumber));
			}
			return mapsCount;
		} catch (IOException e) {
			e.printStackTrace();
			// Returning 0 stops loadData from reading any coordinates, though maps may be partly
			// filled already.
			return 0;
		}
	}

	private void loadPlaceTypes() {
		try (InputStream placeTypesStream = assets.open("maps/place_types.dat")) {
			int typesCount = readInt(placeTypesStream);
			placeTypes = new PlaceType[typesCount];
			for (int i = 0; i < typesCount; i++) {
				int length = readInt(placeTypesStream);
				String placeTypeName = readString(placeTypesStream, length);
				placeTypes[i] = new PlaceType(placeTypeName);
				int placeTypeIconNumber = readInt(placeTypesStream);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void loadCoordinates(int mapNum) {
		// places_N.dat holds a point count, then four numbers per point. The first two are set as
		// coordinates on the map's point at the same position.
		try (InputStream coords = assets.open("maps/places_" + mapNum + ".dat")) {
			int pointsCount = readInt(coords);

			for (int i = 0; i < pointsCount; i++) {
				int x = readInt(coords);
				int y = readInt(coords);
				int dx = readInt(coords);
				int dy = readInt(coords);
				Point p = maps[mapNum].getPoint(i);
				p.setCoords(x, y);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The panel is collapsed so the map and the newly set point are visible.
		if (drawer.isExpanded())
			drawer.collapsePane();
		MapPlacesAdapter placesAdapter = (MapPlacesAdapter) parent.getAdapter();
		Point item = placesAdapter.getItem(position);
		mapView.setPoint(item);
	}

	@Override
	public void onMapClicked(int x, int y, float scale) {
		Log.d(TAG, "onMapClicked: "+x+" "+y+" Searching map: "+mapIndex);
		Map currentMap = getCurrentMap();
		Point p = currentMap.findPoint(x, y, scale);
		if (p != null) {
			mapView.setPoint(p);
			// The list position is found by identity in getPointsWithNames; for example, the third
			// named point gives 2. The list scrolls only when that row is off screen.
			// notifyDataSetChanged always runs so the arrow icons redraw.
			int position = -1;
			int i = 0;
			for (Point ip : currentMap.getPointsWithNames()) {
				if (ip == p) {
					position = i;
					break;
				} else
					i++;
			}
			if (position >= 0 && (position < listView.getFirstVisiblePosition() || position > listView.getLastVisiblePosition()))
				listView.setSelectionFromTop(position, 0);
			((MapPlacesAdapter) listView.getAdapter()).notifyDataSetChanged();
		}
	}

	private Map getCurrentMap() {
		return maps[mapIndex];
	}

	@Override
	public void onClick(View v) {
		// Only side menu rows carry this tag, so taps from other views using this listener are
		// ignored.
		Integer index = (Integer) v.getTag(R.id.tag_related_object_index);
		if (index != null) {
			setMap(index);
			sideMenu.showContent(true);
		}
	}

	private class MapPlacesAdapter extends SafeBaseAdapter {
		/**
		 * Items can be replaced wholesale through setItems; getItemId is always 0.
		 */
		private Point[] items;

		public MapPlacesAdapter(Point[] items) {
			this.items = items;
		}

		public void setItems(Point[] items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Point getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(theActivity).inflate(R.layout.list_item_double_line, parent, false);
			Point item = getItem(position);
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView subtitle = (TextView) convertView.findViewById(R.id.subtitle);
			ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);
			title.setText(item.getName());
			subtitle.setText(item.getId());
			// The selected point is compared by identity with mapView's point, and only that row
			// shows the map marker.
			arrow.setImageResource(item == mapView.getPoint() ? R.drawable.point_map : R.drawable.arrow_right);
			return convertView;
		}
	}

	@Override
	public void onEvent(QueueableTask<?, ?> task) {
	}

	/**
	 * The value is unsigned, from 0 to 255. End of stream becomes an IOException, so a truncated
	 * file aborts that loader.
	 */
	private int readByte(InputStream stream) throws IOException {
		int value = stream.read();
		if (value == -1)
			throw new IOException("Unexpected end of file");
		return value;
	}

	private int readInt(InputStream stream) throws IOException {
		// Java evaluates the left operand first, so the first byte is the high one. Bytes 0x01
		// 0x2C give 1*256+44 = 300, and the range is 0 to 65535.
		return readByte(stream) * 256 + readByte(stream);
	}

	private String readString(InputStream stream, int length) throws IOException {
		byte[] bytes = new byte[length];
		// A single read returning fewer than length bytes raises the same error. The bytes are
		// decoded with the platform default charset.
		int read = stream.read(bytes);
		if (read != length)
			throw new IOException("Unexpected end of file");
		return new String(bytes);
	}

	/**
	 * Handles the top-right button event from MainActivity by toggling the side menu open or
	 * closed.
	 */
	public void onEvent(MainActivity.BusEvent e) {
		if (e == MainActivity.BusEvent.TOP_RIGHT_BUTTON_CLICKED) {
			if (sideMenu.isMenuShowing())
				sideMenu.showContent(true);
			else
				sideMenu.showMenu(true);
		}
	}

	@Override
	public String getPageTitle() {
		return theActivity.getString(R.string.homepage_btn_map);
	}
}
