/*
 * Shows the places of one category under a header with the category's name. The category, with its
 * places, arrives as JSON in the fragment arguments, written by newInstance and parsed in
 * onCreate. refreshScreen, called from onStart, sets the header and the list adapter. Tapping a
 * place opens GreenWarsawDetailFragment for it.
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

import pl.evtario.lib.QueueableTask;
import pl.jalsario.cop19.R;
import pl.jalsario.cop19.model.GreenPlace;
import pl.jalsario.cop19.model.GreenPlacesCategory;
import pl.jalsario.cop19.utils.SafeBaseAdapter;

public class GreenWarsawSubListFragment extends AbstractDrawerFragment implements AdapterView.OnItemClickListener {
    public static final String TAG = "GreenWarsawSubListFragment";

    private GreenPlacesCategory category;

    private ListView listView;
    private TextView headerView;
    private View rootView;

    /**
     * The JSON includes the category's places, so the sublist needs no other data source.
     */
    public static GreenWarsawSubListFragment newInstance(GreenPlacesCategory category) {
        GreenWarsawSubListFragment f = new GreenWarsawSubListFragment();
        Bundle args = new Bundle();
        args.putString("category", new Gson().toJson(category));
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the same "category" key that newInstance writes.
        category = new Gson().fromJson(this.getArguments().getString("category"), GreenPlacesCategory.class);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.page_list_view, container, false);

        listView = (ListView) rootView.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        // The header belongs to the shared list layout; refreshScreen makes it visible only when a
        // category is present.
        headerView = (TextView) rootView.findViewById(R.id.list_view_header);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GreenPlacesAdapter adapter = (GreenPlacesAdapter) parent.getAdapter();
        GreenPlace place = adapter.getItem(position);

        GreenWarsawDetailFragment fragment = GreenWarsawDetailFragment.newInstance(place);
        theActivity.showFragment(fragment, true, GreenWarsawDetailFragment.TAG, false);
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
        // With no category, neither the header nor the adapter is set, and the list stays empty.
        if (category != null) {
            headerView.setText(category.getName());
            headerView.setVisibility(View.VISIBLE);

            // The first call creates the adapter. Later calls, such as on a return to this page,
            // reuse it and call notifyDataSetChanged so the rows are redrawn.
            if (listView.getAdapter() == null) {
                listView.setAdapter(new GreenPlacesAdapter(category));
            } else {
                GreenPlacesAdapter adapter = (GreenPlacesAdapter) listView.getAdapter();
                adapter.setCategory(category);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public String getPageTitle() {
        return theApp.getString(R.string.menu_ekologiczna_warszawa);
    }

    private class GreenPlacesAdapter extends SafeBaseAdapter {

        /**
         * Rows are read straight from this category's getPlaces list, in that list's order.
         */
        private final GreenPlacesCategory items;

        public GreenPlacesAdapter(GreenPlacesCategory category) {
            this.items = category;
        }

        public void setCategory(GreenPlacesCategory category) {
        }

        @Override
        public int getCount() {
            return items.getPlaces().size();
        }

        @Override
        public GreenPlace getItem(int position) {
            return items.getPlaces().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; onItemClick uses position to find the place.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Each row uses the two-line layout, with the place name as title and its address
                // as subtitle.
                convertView = LayoutInflater.from(theActivity).inflate(R.layout.list_item_double_line, parent, false);
            }

            GreenPlace item = getItem(position);

            TextView title = (TextView) convertView.findViewById(R.id.title);
            title.setText(item.getName());

            TextView subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            subtitle.setText(item.getAdress());

            return convertView;
        }
    }
}
