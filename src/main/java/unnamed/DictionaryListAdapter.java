/*
 * Feeds a list of DictionaryItem to a list view, one inflated dictionary_item row per entry,
 * showing the name and a checkbox set from the downloaded flag.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import jsn.photokeyboard.R;

/** Rows of DictionaryActivity: the name, ticked when the dictionary is downloaded. */
public class DictionaryListAdapter extends BaseAdapter {
    Activity activity;
    /**
     * The caller's list itself is kept, so later changes to it show once the view is told the data
     * changed.
     */
    ArrayList<DictionaryItem> items;

    public DictionaryListAdapter(Activity activity, ArrayList<DictionaryItem> items) {
        this.activity = activity;
        this.items = items;
    }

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
        // The position is the id, so an id names a row slot and not a particular dictionary.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and both text and tick are set on every call, so nothing from
        // its previous item remains.
        if (convertView == null) {
            // Passing the parent with false gives the row its layout params without attaching it,
            // because the list attaches rows itself.
            convertView = activity.getLayoutInflater().inflate(R.layout.dictionary_item, parent, false);
        }
        DictionaryItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.textlang)).setText(item.name);
        ((CheckBox) convertView.findViewById(R.id.langselection)).setChecked(item.downloaded);
        return convertView;
    }
}
