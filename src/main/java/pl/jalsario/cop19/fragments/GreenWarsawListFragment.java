/*
 * Lists the categories of green places. On the first refreshScreen it reads the raw green_places
 * JSON resource into a list of places, groups them by type into categories, and sorts the
 * categories by name with a Polish collator. The sorted list is kept in categories, so later
 * refreshes only redraw it. Tapping a row opens GreenWarsawSubListFragment for that category.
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
import java.lang.reflect.Type;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import pl.evtario.lib.QueueableTask;
import pl.jalsario.cop19.R;
import pl.jalsario.cop19.model.GreenPlace;
import pl.jalsario.cop19.model.GreenPlacesCategory;
import pl.jalsario.cop19.utils.SafeBaseAdapter;

public class GreenWarsawListFragment extends AbstractDrawerFragment implements AdapterView.OnItemClickListener {
    public static final String TAG = "GreenWarsawListFragment";

    /**
     * Built once in refreshScreen and kept for the life of this fragment instance; null means the
     * resource has not been read yet.
     */
    private ArrayList<GreenPlacesCategory> categories;

    private ListView listView;
    private View rootView;

    public static GreenWarsawListFragment newInstance() {
        return new GreenWarsawListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.page_list_view, container, false);

        listView = (ListView) rootView.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is the one set in refreshScreen, so the cast holds, and position indexes the
        // sorted category list.
        GreenPlacesCategoriesAdapter adapter = (GreenPlacesCategoriesAdapter) parent.getAdapter();
        GreenPlacesCategory category = adapter.getItem(position);

        // The whole category, including its list of places, is handed over and serialized into the
        // new fragment's arguments.
        GreenWarsawSubListFragment fragment = GreenWarsawSubListFragment.newInstance(category);
        theActivity.showFragment(fragment, true, GreenWarsawSubListFragment.TAG, false);
    }

    @Override
    public void onEvent(QueueableTask<?, ?> event) {

    }

    @Override
    public void onStart() {
        super.onStart();

        refreshScreen();
    }

    @Override
    public void refreshScreen() {
        // Loading happens only while categories is null, so returning to this page reuses the
        // sorted list instead of reading the resource again.
        if (categories == null) {
            Type typeToken = new TypeToken<List<GreenPlace>>() {
            }.getType();
            List<GreenPlace> greenPlaces = null;
            try (InputStreamReader res = new InputStreamReader(getResources().openRawResource(R.raw.green_places))) {
                greenPlaces = new Gson().fromJson(res, typeToken);
            } catch (IOException e) {
                // Only closing the reader throws this, after the places are read.
                e.printStackTrace();
            }

            // Places are grouped by their type string, and a category is created the first time a
            // type is seen. For example, places of types A, B, A, A give two categories: A with
            // three places and B with one, each list in the order the places appear in the file.
            HashMap<String, GreenPlacesCategory> tmpCategories = new HashMap<String, GreenPlacesCategory>();
            for (GreenPlace greenPlace : greenPlaces) {
                String type = greenPlace.getType();

                GreenPlacesCategory cat = tmpCategories.get(type);
                if (cat == null) {
                    cat = new GreenPlacesCategory(type);
                    tmpCategories.put(type, cat);
                }
                cat.getPlaces().add(greenPlace);
            }

            categories = new ArrayList<GreenPlacesCategory>();
            // HashMap values come out in no defined order, which is why the list is sorted
            // afterwards.
            for (GreenPlacesCategory cat : tmpCategories.values()) {
                categories.add(cat);
            }

            // A Collator for the Polish locale orders names by Polish alphabet rules, so a letter
            // such as "ł" sorts right after "l", while String.compareTo would place it after "z".
            final Collator c = Collator.getInstance(new Locale("pl"));
            Collections.sort(categories, new Comparator<GreenPlacesCategory>() {
                public int compare(GreenPlacesCategory lhs, GreenPlacesCategory rhs) {
                    return c.compare(lhs.getName(), rhs.getName());
                }
            });
        }

        // The adapter is created once and keeps a reference to the same categories list; later
        // calls only ask it to redraw.
        if (listView.getAdapter() == null) {
            listView.setAdapter(new GreenPlacesCategoriesAdapter(categories));
        } else {
            ((GreenPlacesCategoriesAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public String getPageTitle() {
        return theApp.getString(R.string.menu_ekologiczna_warszawa);
    }

    private class GreenPlacesCategoriesAdapter extends SafeBaseAdapter {

        /**
         * The same list instance as the fragment's categories field, so the sort order shown is
         * the order of that list.
         */
        private final ArrayList<GreenPlacesCategory> items;

        public GreenPlacesCategoriesAdapter(ArrayList<GreenPlacesCategory> categories) {
            this.items = categories;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public GreenPlacesCategory getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; onItemClick relies on position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is, and only a new row is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(theActivity).inflate(R.layout.list_item_common, parent, false);
            }

            GreenPlacesCategory item = getItem(position);

            TextView title = (TextView) convertView.findViewById(R.id.title);
            title.setText(item.getName());

            return convertView;
        }
    }

}
