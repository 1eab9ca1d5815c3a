/*
 * Lists the names under assets/themes in a two-column grid whose adapter marks the saved folder,
 * read from the preferences when the view is created and again after SubThemeActivity returns. A
 * tap passes the tapped entry's label, its position and whether it is a static theme to
 * SubThemeActivity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.IOException;
import java.util.ArrayList;

import jsn.photokeyboard.myphotokeyboard.SubThemeActivity;

/**
 * Grid of the bundled theme folders: assets/themes holds one thumbnail per folder, named after it
 * ("1galaxy.png" for assets/1galaxy). A tap opens that folder in SubThemeActivity.
 */
public class ThemeFragment extends Fragment implements AdapterView.OnItemClickListener {

	static final String THUMBS = "themes";

	ArrayList<AppEntry> folders = new ArrayList<AppEntry>();
	ThemeAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView grid = new GridView(getActivity());
		grid.setNumColumns(2);
		// If listing the assets fails, the grid shows whatever was added so far, possibly nothing.
		try {
			for (String name : getActivity().getAssets().list(THUMBS)) {
				folders.add(new AppEntry(name, false));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		adapter = new ThemeAdapter(getActivity(), folders, selectedFolder());
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		return grid;
	}

	private String selectedFolder() {
		SharedPreferences prefs = getActivity().getSharedPreferences(ThemeSettings.preferencesName, Context.MODE_PRIVATE);
		// The saved folder name plus ".png" has the same form as the thumbnail names listed from
		// assets/themes.
		return prefs.getString("folderName", "") + ".png";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = folders.get(position).label;
		Intent intent = new Intent(getActivity(), SubThemeActivity.class);
		intent.putExtra("folderName", name);
		// Static themes are drawn over a background (assets/background or the user's photo).
		intent.putExtra("staticTheme", name.startsWith("static"));
		intent.putExtra("folderPosition", position);
		// Request code 125 is not checked when the result comes back.
		startActivityForResult(intent, 125);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Whatever the request or result, the mark is refreshed from the preferences, where the
		// sub screen may have saved a new folder.
		adapter.setSelectedTheme(selectedFolder());
	}
}
