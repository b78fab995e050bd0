/*
 * Browses a tree of info items one level at a time. The root instance, made by the public
 * newInstance without arguments, reads its list from the raw cop_baza_wiedzy JSON resource. Each
 * deeper instance receives a parent item in its arguments, lists that item's children and shows
 * the parent's title as a header. Tapping an item with children opens another InfoFragment one
 * level deeper, tapping an item with only text opens InfoDescriptionFragment, and an item with
 * neither does nothing.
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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import pl.evtario.lib.QueueableTask;
import pl.jalsario.cop19.R;
import pl.jalsario.cop19.model.InfoItem;
import pl.jalsario.cop19.utils.SafeBaseAdapter;

public class InfoFragment extends AbstractFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = "InfoFragment";

    /**
     * The parent item whose children are listed; null for the root level.
     */
    private InfoItem item;
    /**
     * The children of item at deeper levels, or the list read from the raw resource at the root.
     */
    private List<InfoItem> items;

    private ListView listView;
    private TextView headerView;
    private View rootView;

    public static InfoFragment newInstance() {
        return new InfoFragment();
    }

    /**
     * Private, so nested levels are created only from onItemClick; the JSON carries the item's
     * whole subtree, so deeper levels read no resource.
     */
    private static InfoFragment newInstance(InfoItem item) {
        InfoFragment f = new InfoFragment();
        Bundle args = new Bundle();
        args.putString("item", new Gson().toJson(item));
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            item = new Gson().fromJson(args.getString("item"), InfoItem.class);
            // Taking the children here leaves items non-null, so refreshScreen skips reading the
            // raw resource.
            items = item.getItems();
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

        refreshScreen();
    }

    @Override
    public void refreshScreen() {
        // The header appears only for nested levels, which have a parent item.
        if (item != null) {
            headerView.setText(item.getTitle());
            headerView.setVisibility(View.VISIBLE);
        }

        // The resource is read only at the root, and only once per instance, because items stays
        // set afterwards.
        if (items == null) {
            try (InputStream rawData = getResources().openRawResource(R.raw.cop_baza_wiedzy)) {
                items = new Gson().fromJson(new InputStreamReader(rawData), new TypeToken<List<InfoItem>>() {
                }.getType());
            } catch (IOException e) {
                // Only closing the stream throws this, after the items are read.
                e.printStackTrace();
            }
        }

        // A new adapter is set on every refresh over the current items list.
        listView.setAdapter(new ItemsAdapter(items));
    }

    @Override
    public void onEvent(QueueableTask<?, ?> event) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ItemsAdapter adapter = (ItemsAdapter) parent.getAdapter();
        InfoItem item = adapter.getItem(position);

        // Children are checked first, so an item with both children and text opens as a list
        // rather than as a description.
        if (item.getItems() != null) {
            InfoFragment newFragment = InfoFragment.newInstance(item);
            this.theActivity.showFragment(newFragment, true, InfoFragment.TAG, true);
        } else if (item.getText() != null) {
            InfoDescriptionFragment newFragment = InfoDescriptionFragment.newInstance(item);
            this.theActivity.showFragment(newFragment, true, InfoDescriptionFragment.TAG, true);
        }
    }

    @Override
    public String getPageTitle() {
        return theApp.getString(R.string.homepage_btn_information);
    }

    private class ItemsAdapter extends SafeBaseAdapter {

        private final List<InfoItem> items;

        public ItemsAdapter(List<InfoItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public InfoItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; onItemClick uses position to find the item.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(theActivity).inflate(R.layout.list_item_common, parent, false);
            }

            InfoItem item = getItem(position);

            TextView title = (TextView) convertView.findViewById(R.id.title);
            title.setText(item.getTitle());

            return convertView;
        }
    }
}
