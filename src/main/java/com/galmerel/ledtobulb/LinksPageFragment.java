/*
 * Shows a fixed list of reference links on one pager page. A static table of resource ids is built
 * once, when the class loads. onCreateView inflates the page, and populateLinks turns each entry
 * into a row with an icon, title, description and URL text. Tapping a row opens its URL with an
 * ACTION_VIEW intent; if no activity can handle the intent, an alert dialog is shown instead.
 */
package com.galmerel.ledtobulb;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmerel.lib.ui.a.AlertDialogs;

import java.util.ArrayList;
import java.util.List;

public class LinksPageFragment extends Fragment {

    /**
     * Holds only resource ids, which are resolved to text when a row is filled or tapped.
     */
    private static class LinkEntry {
        int iconRes;
        int titleRes;
        int descRes;
        int urlRes;
        public LinkEntry(int iconRes, int titleRes, int descRes, int urlRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.descRes = descRes;
            this.urlRes = urlRes;
        }
    }
	
	/**
	 * Because the list is static, all instances share it and it is filled only once. The order of
	 * the adds is the order of the rows on screen.
	 */
	private static List<LinkEntry> links = new ArrayList<>();
	static {
		links.add(new LinkEntry(R.drawable.link, R.string.links_lumen_title, R.string.links_lumen_desc, R.string.links_lumen_url));
        links.add(new LinkEntry(R.drawable.link, R.string.links_kelvin_title, R.string.links_kelvin_desc, R.string.links_kelvin_url));
        links.add(new LinkEntry(R.drawable.link, R.string.links_sockets_title, R.string.links_sockets_desc, R.string.links_sockets_url));
        links.add(new LinkEntry(R.drawable.link, R.string.links_esockets_title, R.string.links_esockets_desc, R.string.links_esockets_url));
        links.add(new LinkEntry(R.drawable.link, R.string.links_elabel_title, R.string.links_elabel_desc, R.string.links_elabel_url));
	}

	ViewGroup linksWrapper;

    private void populateLinks() {
        // Clearing first means a repeat call replaces the rows instead of adding a second set.
        linksWrapper.removeAllViews();
        // getActivity() must not be null, so this method must run only while the fragment is
        // attached, as it does from onCreateView.
        LayoutInflater inflater = getActivity().getLayoutInflater();

        int c = links.size();
        for(int i=0; i<c; i++) {
            // The entry is final so the click listener below can capture it, which gives each row
            // its own URL.
            final LinkEntry entry = links.get(i);
            // With a null root, the row's own layout_ attributes are not used, and addView gives
            // the row the wrapper's default layout parameters.
            View element = inflater.inflate(R.layout.converter_page_links_element, null);
            ((ImageView)element.findViewById(R.id.imageView)).setImageResource(entry.iconRes);
            ((TextView)element.findViewById(R.id.textViewTitle)).setText(entry.titleRes);
            ((TextView)element.findViewById(R.id.textViewDesc)).setText(entry.descRes);
            ((TextView)element.findViewById(R.id.textViewLink)).setText(entry.urlRes);

            element.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(entry.urlRes)));
                    try {
                        startActivity(web);
                    }
                    catch (ActivityNotFoundException e) {
                        // Reached when no installed app can handle the URL intent, for example
                        // when no browser is present.
                        AlertDialogs.showDialog(R.string.alerttitle_actnotfound, R.string.alerttext_actnotfound, 0, getActivity());
                    }
                }
            });

            linksWrapper.addView(element);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.converter_page_links, container, false);

        linksWrapper = (ViewGroup)view.findViewById(R.id.linksElementWrapper);
        populateLinks();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("x", "y");
        super.onSaveInstanceState(outState);
    }
}
