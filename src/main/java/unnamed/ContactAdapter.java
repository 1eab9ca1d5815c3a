/*
 * A list adapter over contacts that keeps the full list and a shown subset. getFilter's background
 * pass matches a lower-cased query against names and raw numbers, and publishResults swaps in the
 * shown list and redraws. Every row tap calls shareContact on ContactListActivity's static
 * instance with that row's number, so the activity must be alive while the list is displayed.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jsn.photokeyboard.R;
import jsn.photokeyboard.myphotokeyboard.ContactListActivity;

/**
 * Contact rows, filtered by name or number. A row tap shares its number through
 * ContactListActivity.shareContact.
 */
public class ContactAdapter extends BaseAdapter implements Filterable {

	Context context;
	List<Contact> allContacts;
	List<Contact> shownContacts;

	public ContactAdapter(Context context, List<Contact> contacts) {
		this.context = context;
		allContacts = contacts;
		// Both start as the same list; filtering replaces only shownContacts, so allContacts keeps
		// every contact.
		shownContacts = contacts;
	}

	@Override
	public int getCount() {
		return shownContacts.size();
	}

	@Override
	public Object getItem(int position) {
		return shownContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated once and reused; text and click listener are reset on every bind,
			// so a recycled row never keeps an old contact.
			convertView = LayoutInflater.from(context).inflate(R.layout.contact_item, parent, false);
		}
		final Contact contact = shownContacts.get(position);
		((TextView) convertView.findViewById(R.id.contactName)).setText(contact.getName());
		((TextView) convertView.findViewById(R.id.contactNumber)).setText(contact.getNumber());
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactListActivity.instance.shareContact(contact.getNumber());
			}
		});
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Names match case-insensitively and numbers match as typed; for example, "55"
				// keeps any number containing 55, and an empty query keeps everyone.
				String text = constraint.toString().toLowerCase();
				List<Contact> found = new ArrayList<Contact>();
				for (Contact c : allContacts) {
					if (c.getName().toLowerCase().contains(text) || c.getNumber().contains(text)) {
						found.add(c);
					}
				}
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				shownContacts = (List<Contact>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
