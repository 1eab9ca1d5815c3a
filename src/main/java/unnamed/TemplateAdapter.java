/*
 * Shows saved text templates with prefix search: the filter narrows items into filtered, and rows
 * always read from filtered. A row tap hands its current filtered text to
 * SimpleIME.insertTemplate. Both lists start as the same object passed to the constructor, and
 * publishResults later replaces filtered with a new list, leaving items untouched.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import jsn.photokeyboard.R;
import jsn.photokeyboard.myphotokeyboard.SimpleIME;

public class TemplateAdapter extends BaseAdapter implements Filterable {

	private ArrayList<String> filtered = new ArrayList<String>();

	ArrayList<String> items = new ArrayList<String>();

	Context context  = null;

	private LayoutInflater inflater;

	/**
	 * Created once in the constructor and returned by every getFilter call.
	 */
	public TemplateFilter filter;

	public TemplateAdapter(Context  context, ArrayList<String> templates) {

		this.context  = context;

		this.items = templates;

		this.filtered = templates;

		this.inflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		filter = new TemplateFilter();

	}

	public String getFilteredItem(int position) { return this.filtered.get(position);

	}

	@Override
	public int getCount() {
		return this.filtered.size();

	}

	@Override
	public Filter getFilter() {

		return this.filter;

	}

	@Override
	public Object getItem(int position) { return this.getFilteredItem(position);

	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		TemplateViewHolder holder;

		if (convertView == null) {

			holder = new TemplateViewHolder();

			convertView = this.inflater.inflate(R.layout.template_item, null);

			holder.label = (TextView) convertView.findViewById(R.id.textView1);

			holder.row = (LinearLayout) convertView.findViewById(R.id.llItem);

			convertView.setTag(holder);
		} else {
			holder = (TemplateViewHolder) convertView.getTag();

		}

		holder.label.setText(this.filtered.get(position));

		holder.row.setOnClickListener(new View.OnClickListener() {

			@Override

			public void onClick(View v) {

				// The text is read at tap time, so it reflects the filtered list in effect when
				// the user taps.
				SimpleIME.insertTemplate(getFilteredItem(position));

			}
		});

		return convertView;

	}

	class TemplateViewHolder {
		LinearLayout row;
		TextView label;
	}

	class TemplateFilter extends Filter {

		private TemplateFilter() {
		}

		@Override

		protected FilterResults performFiltering(CharSequence constraint) {

		 // Lower-cases with Locale.US and drops one leading space, so " He" becomes "he"; the
		 // normalised text is then saved to ThemeSettings.searchText.
		 String filterString = constraint.toString().toLowerCase(Locale.US);

         if (filterString.startsWith(" "))
			 filterString = filterString.substring(1, filterString.length());

		 ThemeSettings.searchText = filterString;

		 FilterResults results = new FilterResults();

					// Create a new ArrayList that will hold our filtered results

                 final ArrayList<String> allItems = TemplateAdapter.this.items;

          			 int count = allItems.size();

          			 final ArrayList<String> matches = new ArrayList<String>(count);


                    String filterableString;


                    // Case-insensitive prefix match over the full items list: "he" keeps "Hello
                    // there" but not "Oh hello", and an empty string keeps every item.
                    for (int i = 0; i < count; i++) {

          					filterableString = allItems.get(i);

          					if (filterableString.toLowerCase(Locale.US).startsWith(filterString)) {

          						matches.add(filterableString);

          					}

                        }

          					results.values = matches;

          					results.count = matches.size();

                        return results;

		}

		@Override

		protected void publishResults(CharSequence constraint, FilterResults results) {

			// Runs on the UI thread after performFiltering's background work, so swapping the list
			// here is what notifyDataSetChanged then draws.
			TemplateAdapter.this.filtered = (ArrayList<String>) results.values;

			// An empty result is reported to the keyboard before the list redraws.
			if(TemplateAdapter.this.filtered.size()==0)
				SimpleIME.instance.onEmptyTemplateResults();

			notifyDataSetChanged();
		}
	}
}
