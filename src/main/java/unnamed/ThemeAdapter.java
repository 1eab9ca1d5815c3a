/*
 * Shows theme previews with a check icon on the entry whose label equals selectedTheme;
 * setSelectedTheme changes that name and redraws every row. Each row's preview image is loaded as
 * the row is bound.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jsn.photokeyboard.R;

public class ThemeAdapter extends BaseAdapter {

	private Activity activity;
	
	private ArrayList<AppEntry> themes;
	
	/**
	 * Static, so all instances share one inflater, replaced by each constructor call.
	 */
	private static LayoutInflater inflater = null;

	String selectedTheme;
	
	PackageManager packageManager;
	
	public ThemeAdapter(Activity activity , 
						ArrayList<AppEntry> themes,
						String selectedTheme) {
		this.selectedTheme = selectedTheme;
		this.activity = activity;
		this.themes = themes;
		packageManager = activity.getPackageManager();
	    inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setSelectedTheme(String name){
		this.selectedTheme = name;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return themes.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the AppEntry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	ThemeLoadTask loadTask;
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		
		final AppEntry theme = themes.get(position);
		
		ThemeViewHolder holder;
		// New rows are inflated with a holder caching the preview and check icon views; recycled
		// rows reuse that holder.
		if(convertView==null){
			vi = inflater.inflate(R.layout.raw_item_themes, null);
			holder = new ThemeViewHolder();
			holder.preview = (ImageView) vi.findViewById(R.id.btnAlbum);
			holder.checkIcon = (ImageView) vi.findViewById(R.id.checkbox);
			vi.setTag(holder);
		} else {
			holder = (ThemeViewHolder)convertView.getTag();
		}
		
		// The check icon is set both ways on every bind, so a recycled row cannot keep a stale
		// tick.
		if (theme.label.equals(selectedTheme)) {
			
			holder.checkIcon.setVisibility(View.VISIBLE);
		}
		
		else
			holder.checkIcon.setVisibility(View.GONE);

		// Entries marked selected load their label through Picasso. All others start a new
		// ThemeLoadTask, and loadTask holds only the most recent one.
		if (theme.selected) {
			Picasso.with(activity)
				.load(theme.label)
				.centerCrop()
				.into(holder.preview);
		}
		else {
			
			// Each bind of such an entry starts a task, recycled rows included, given the preview
			// view to fill and the label as its argument.
			loadTask = new ThemeLoadTask(activity, holder.preview);
			loadTask.execute(theme.label);
		}
		
		return vi;
	}

	public static class ThemeViewHolder{
		ImageView preview;
		ImageView checkIcon;
	}
	
}
