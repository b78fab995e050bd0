/*
 * Shows one info item: its title as a header and its text rendered from HTML, with links made
 * tappable through CustomLinkMovementMethod. The item arrives as JSON in the fragment arguments,
 * written by newInstance and parsed in onCreate, and onCreateView reads it directly.
 */
package pl.jalsario.cop19.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import pl.evtario.lib.CustomLinkMovementMethod;
import pl.evtario.lib.QueueableTask;
import pl.jalsario.cop19.R;
import pl.jalsario.cop19.model.InfoItem;

public class InfoDescriptionFragment extends AbstractFragment {
    public static final String TAG = "InfoDescriptionFragment";

    private InfoItem item;

    private View rootView;

    public static InfoDescriptionFragment newInstance(InfoItem item) {
        InfoDescriptionFragment f = new InfoDescriptionFragment();
        Bundle args = new Bundle();
        args.putString("item", new Gson().toJson(item));
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments, item stays null; newInstance always sets them.
        if (args != null) {
            item = new Gson().fromJson(args.getString("item"), InfoItem.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.page_info_description_view, container, false);

        TextView headerView = (TextView) rootView.findViewById(R.id.description_view_header);
        headerView.setText(item.getTitle());

        TextView descView = (TextView) rootView.findViewById(R.id.description_view);
        // Html.fromHtml turns the markup into styled spans, and the movement method set next lets
        // taps on links in that text be handled.
        descView.setText(Html.fromHtml(item.getText()));
        descView.setMovementMethod(new CustomLinkMovementMethod(theActivity));

        return rootView;
    }

    @Override
    public void onEvent(QueueableTask<?, ?> event) {

    }

    @Override
    public String getPageTitle() {
        return theApp.getString(R.string.homepage_btn_information);
    }
}
