/*
 * One class serves both list levels. With no arguments it is the top level, and refreshScreen
 * reads the DictionaryGroup list from the raw resource once. Tapping a group builds a new instance
 * whose arguments carry that group as JSON, and that instance lists the group's words. Both levels
 * feed the items field to the same adapter, which tells groups from entries by type and shows
 * Polish text when the language setting is "pl", otherwise English.
 */
package pl.jalsario.cop19.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import pl.evtario.lib.QueueableTask;
import pl.jalsario.cop19.R;
import pl.jalsario.cop19.model.DictionaryEntry;
import pl.jalsario.cop19.model.DictionaryGroup;
import pl.jalsario.cop19.utils.SafeBaseAdapter;

/**
 * Lists the phrase groups from the raw resource. A group opens another instance of this fragment
 * with its phrases, and a phrase opens its entry page.
 */
public class DictionaryFragment extends AbstractFragment implements AdapterView.OnItemClickListener {
	public static final String TAG = "DictionaryFragment";

	private DictionaryGroup group;
	/**
	 * Holds groups at the top level and entries at a group level. It stays null at the top level
	 * until refreshScreen fills it, which is why it is typed List<?>.
	 */
	private List<?> items;

	private ListView listView;
	private TextView headerView;
	private View rootView;

	public static DictionaryFragment newInstance() {
		return new DictionaryFragment();
	}

	/**
	 * The group travels as Gson JSON, so the new fragment works on a copy with equal fields, not
	 * the same object.
	 */
	private static DictionaryFragment newInstance(DictionaryGroup group) {
		DictionaryFragment f = new DictionaryFragment();
		Bundle args = new Bundle();
		args.putString("group", new Gson().toJson(group));
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments this is the group level, loaded from the raw file in refreshScreen.
		Bundle args = getArguments();
		if (args != null) {
			// This runs on every creation, so a recreated fragment rebuilds its group and words
			// from the same arguments.
			group = new Gson().fromJson(args.getString("group"), DictionaryGroup.class);
			items = group.getWords();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.page_list_view, container, false);

		listView = (ListView) rootView.findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);
		headerView = (TextView) rootView.findViewById(R.id.list_view_header);

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();

		// The screen is rebuilt on every start, so a language change shows when the user returns;
		// the raw file is still read only once.
		refreshScreen();
	}

	@Override
	public void refreshScreen() {
		// The header is shown only on the phrase level.
		if (group != null) {
			headerView.setText(getTitle(group));
			headerView.setVisibility(View.VISIBLE);
		}

		// Only the top level reaches this, and only the first time, because the read fills items.
		if (items == null) {
			try (InputStreamReader reader = new InputStreamReader(getResources().openRawResource(R.raw.dictonary))) {
				items = new Gson().fromJson(reader, new TypeToken<List<DictionaryGroup>>() {
				}.getType());
			} catch (IOException e) {
				// Only closing the reader throws this, after the groups are read.
				e.printStackTrace();
			}
		}

		// A new adapter on every refresh re-renders the rows in the current language.
		listView.setAdapter(new ItemsAdapter());
	}

	private String getTitle(DictionaryGroup g) {
		// Any language other than "pl" gets the English title.
		return theSettings.getLanguage().equals("pl") ? g.getTitlePl() : g.getTitleEn();
	}

	@Override
	public void onEvent(QueueableTask<?, ?> event) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getAdapter().getItem(position);

		if (item instanceof DictionaryGroup) {
			// A tapped group opens a new fragment level, so this instance's items are never
			// replaced.
			theActivity.showFragment(DictionaryFragment.newInstance((DictionaryGroup) item), true, DictionaryFragment.TAG, true);
		} else {
			// Anything that is not a group is taken to be an entry; a group level lists only its
			// words.
			theActivity.showFragment(DictionaryEntryFragment.newInstance((DictionaryEntry) item), true, DictionaryEntryFragment.TAG, true);
		}
	}

	@Override
	public String getPageTitle() {
		return theApp.getString(R.string.homepage_btn_dictionary);
	}

	private class ItemsAdapter extends SafeBaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// All ids are 0; onItemClick finds its item by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row is reused as it is, and only its title text is set again.
				convertView = LayoutInflater.from(theActivity).inflate(R.layout.list_item_common, parent, false);
			}

			// Groups and phrases show in the current language.
			Object item = getItem(position);
			String text;
			if (item instanceof DictionaryGroup) {
				text = getTitle((DictionaryGroup) item);
			} else {
				DictionaryEntry entry = (DictionaryEntry) item;
				text = theSettings.getLanguage().equals("pl") ? entry.getPl() : entry.getEn();
			}

			TextView title = (TextView) convertView.findViewById(R.id.title);
			title.setText(text);

			return convertView;
		}
	}
}
