/*
 * Narrows a list of ItemStats to those whose title contains the search text, ignoring case, and
 * hands the result to a SongAdapter to redraw.
 */
package app.data;

import android.widget.Filter;

import java.util.ArrayList;

import app.adapter.SongAdapter;
import app.catalog.model.ItemStats;

public class CategoryFilter extends Filter {
    public ArrayList<ItemStats> items;
    public SongAdapter adapter;

    public CategoryFilter(ArrayList<ItemStats> items, SongAdapter adapter) {
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        // Null or empty text returns the original list itself, not a copy. For example, the text
        // "lo" becomes "LO" and keeps the title "Hello", because "HELLO" contains it.
        if (constraint != null && constraint.length() > 0) {
            constraint = constraint.toString().toUpperCase();
            ArrayList<ItemStats> filteredItems = new ArrayList<ItemStats>();

            for (int i = 0, l = items.size(); i < l; i++) {
                ItemStats config = items.get(i);
                if (config.getTitle().toUpperCase().contains(constraint))
                    filteredItems.add(config);
            }
            results.count = filteredItems.size();
            results.values = filteredItems;
        } else {
            results.count = items.size();
            results.values = items;
        }
        return results;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        // Android runs this on the UI thread; the adapter's list is replaced and it is asked to
        // redraw.
        adapter.songs = (ArrayList<ItemStats>) results.values;
        adapter.notifyDataSetChanged();
    }
}
