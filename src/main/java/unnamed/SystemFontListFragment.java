/*
 * On each view creation, starts a fresh fontNames list, fills it from FontFileScanner's map of
 * installed fonts and shows it through FontListAdapter. The same pass appends the map's keys to
 * the shared ThemeSettings.fontStyleList and saves that whole list as JSON under "allfonts", the
 * key that loadPreferences reads back. It uses FontSetActivity.instance for the font count and the
 * preferences editor, so that instance must exist before the view is built.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Map;

import jsn.photokeyboard.R;
import jsn.photokeyboard.myphotokeyboard.FontSetActivity;

import org.json.JSONArray;

/**
 * Lists the installed fonts found by FontFileScanner and records their keys in
 * ThemeSettings.fontStyleList.
 */
public class SystemFontListFragment extends Fragment {

    FontListAdapter adapter;

    ListView fontList;

    View rootView;

    /**
     * Shared with other classes, and null until the first onCreateView.
     */
    public static ArrayList<String> fontNames = null;


    /**
     * fontNames must be created before this runs, or add() throws. Map values are shown, while
     * keys are added to fontStyleList only if not already there.
     */
    private void loadFonts() {
        // A null map adds nothing: systemFontCount becomes 0 and fontStyleList is saved unchanged.
        Map<String, String> fontPaths = FontFileScanner.scanFontFiles();

        if (fontPaths != null) for (Map.Entry<String, String> f : fontPaths.entrySet()) {
            fontNames.add(f.getValue());
            // Keys stay unique across repeated scans, so a second view creation finds them all
            // present and adds none.
            if (!ThemeSettings.fontStyleList.contains(f.getKey()))
                ThemeSettings.fontStyleList.add(f.getKey());
        }
        // Set to the font count, which is one past the last index. FontSetActivity.instance must
        // already exist.
        FontSetActivity.instance.systemFontCount = fontNames.size();

        // Stores every entry of fontStyleList, the bundled fonts included, not only the fonts
        // found by this scan.
        FontSetActivity.instance.prefsEditor
                .putString("allfonts",new JSONArray(ThemeSettings.fontStyleList).toString());

        // isNewerApi chooses apply(), which writes in the background, over commit(), which blocks
        // until written.
        if (ThemeSettings.isNewerApi) {
                                    FontSetActivity.instance.prefsEditor.apply();
                                } else {
                                    FontSetActivity.instance.prefsEditor.commit();
                                }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.font_fragment_layout, container, false);
        fontList = (ListView)rootView.findViewById(R.id.fontlist);
        // fontNames is static, so it is replaced here to avoid adding a second copy of the fonts
        // when the view is recreated.
        fontNames = new ArrayList<String>();
        fontNames.clear();
        loadFonts();
        // The adapter keeps this list object; a later onCreateView replaces the static field
        // instead of changing this list.
        adapter = new FontListAdapter(getActivity(), fontNames,"system");
        fontList.setAdapter(adapter);
        return rootView;
    }

}
