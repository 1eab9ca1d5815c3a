package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import jsn.photokeyboard.R;
import jsn.photokeyboard.myphotokeyboard.FontSetActivity;

import org.json.JSONArray;

/**
 * Fragment that lists the bundled ("free") fonts. It also seeds ThemeSettings.fontStyleList with their
 * asset paths.
 */
public class FontListFragment extends Fragment {
    View rootView;
    ListView fontList;
    /**
     * This list is static and is recreated on every onCreateView, so it always belongs to the view
     * created last.
     */
    public static ArrayList<String> fontNames = null;
    FontListAdapter adapter;

    /**
     * The display names must stay in the same order as fontAssetPaths[1..26], because the adapter
     * uses list position as the fontStyleList index. That gives 27 names for positions 0–26.
     */
    private void populateFonts() {
        fontNames.add("Default");
        // The contains checks stop duplicates when the view is recreated. Positions only line up
        // if fontStyleList starts with these 27 entries in this order.
        if (!ThemeSettings.fontStyleList.contains("Default"))
            ThemeSettings.fontStyleList.add("Default");
        fontNames.add("Closeup Font");
        fontNames.add("Panefresco Font");
        fontNames.add("Aardvark Cafe Font");
        fontNames.add("Ultra Font");
        fontNames.add("Typewritter Font");
        fontNames.add("AYearWithoutRain Font");
        fontNames.add("AA-TypeWritter Font");
        fontNames.add("Abricos Font");
        fontNames.add("Texgy-Recursor Font");
        fontNames.add("King-Richard Font");
        fontNames.add("Alienoid-Flux Font");
        fontNames.add("Leander Font");
        fontNames.add("Maiden-Orange Font");
        fontNames.add("Marketing-Script Font");
        fontNames.add("Becker Font");
        fontNames.add("Podkova Font");
        fontNames.add("Renault Font");
        fontNames.add("X-Files Font");
        fontNames.add("Monitorica-Rg Font");
        fontNames.add("Johanna-Italic Font");
        fontNames.add("London Font");
        fontNames.add("Sofia Font");
        fontNames.add("Slot Font");
        fontNames.add("ShortStack Font");
        fontNames.add("Rousseau Font");
        fontNames.add("Twilight Font");

        // Uses indices 1 to 26, so fontAssetPaths needs at least 27 elements. Index 0 matches
        // "Default" and is not added here.
        for (int i = 1; i <= 26; i++) {
            if (!ThemeSettings.fontStyleList.contains(ThemeSettings.fontAssetPaths[i])) {
                ThemeSettings.fontStyleList.add(ThemeSettings.fontAssetPaths[i]);
            }
        }

        // Set to 27 here. The system and online tabs add this offset to their positions.
        FontSetActivity.instance.freeFontCount = fontNames.size();
        // Stores the whole fontStyleList list as a JSON array under "allfonts". apply writes in the
        // background, while commit blocks until the write finishes.
        FontSetActivity.instance.prefsEditor.putString("allfonts",
                new JSONArray(ThemeSettings.fontStyleList).toString());
        if (ThemeSettings.isNewerApi)
            FontSetActivity.instance.prefsEditor.apply();
        else
            FontSetActivity.instance.prefsEditor.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.font_fragment_layout, container,
                false);
        fontList = (ListView) rootView.findViewById(R.id.fontlist);

        fontNames = new ArrayList<>();
        fontNames.clear();
        populateFonts();

        adapter = new FontListAdapter(getActivity().getApplicationContext(),
                fontNames, "free");
        fontList.setAdapter(adapter);
        return rootView;
    }

}
