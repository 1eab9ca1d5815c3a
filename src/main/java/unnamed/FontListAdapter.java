/*
 * Fills the font picker list, with a checkbox per row and, in "online" mode, a preview image for
 * entries not yet downloaded. Both the checkbox and the row click turn the row position into a
 * fontStyleList index using the offsets on FontSetActivity.instance. They store that index in
 * "CurrFontStyle", copy it to the static ThemeSettings.currentFontStyle, reset
 * ThemeSettings.selectedFancyFont to 0, and rebind all rows. getView then checks the box of the
 * row whose index matches. Every mode except "free" dereferences FontSetActivity.instance, so that
 * instance must exist before those rows bind.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jsn.photokeyboard.R;
import jsn.photokeyboard.myphotokeyboard.FontSetActivity;

/**
 * List adapter for the font picker. It has three modes: "free", "system" and "online". The mode
 * decides how a row position maps to an index into ThemeSettings.fontStyleList and to the stored
 * "CurrFontStyle".
 */
public class FontListAdapter extends BaseAdapter {
    Context context = null;
    /**
     * Scratch field that each bind overwrites with the typeface it just built.
     */
    Typeface typeface;
    SharedPreferences prefs;
    /**
     * One editor is created here and reused for every click, so each commit also writes anything
     * else pending on it.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Compared with equals against "free", "system" and "online". Any other value leaves the label
     * text and checkbox state as the inflated or recycled row had them, and makes both click
     * listeners do nothing.
     */
    String mode;

    private LayoutInflater inflater = null;
    ArrayList<String> fontNames;

    public FontListAdapter(Context context, ArrayList<String> fontNames,
                           String fontMode) {
        super();
        this.context = context;
        this.fontNames = fontNames;
        this.mode = fontMode;
        // The same private preferences file also holds the "doRate" flag and "rateCount" read and
        // written in the row listener.
        prefs = this.context.getSharedPreferences(ThemeSettings.preferencesName,
                Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside fontNames, as ArrayList.get does.
     */
    public String getFontName(int position) {
        return fontNames.get(position);
    }

    @Override
    public int getCount() {
        // Shows no rows while ThemeSettings.fontStyleList is empty, because getView indexes into it to
        // build typefaces.
        return ThemeSettings.fontStyleList.size() > 0 ? fontNames.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getFontName(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        final FontItemViewHolder holder;
        // Views are looked up only when a row is inflated; recycled rows reuse the holder stored
        // in the tag.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.font_item, null);
            holder = new FontItemViewHolder();
            holder.label = (TextView) rowView.findViewById(R.id.textlang);
            holder.container = (RelativeLayout) rowView.findViewById(R.id.rlLang);
            holder.checkBox = (CheckBox) rowView
                    .findViewById(R.id.langselection);
            holder.preview = (ImageView) rowView.findViewById(R.id.imageView1);
            rowView.setTag(holder);
        } else {
            holder = (FontItemViewHolder) rowView.getTag();
        }
        {
            // "free" uses the position directly as the fontStyleList index. "system" adds freeFontCount,
            // which FontListFragment sets to the number of free entries. "online" also adds
            // systemFontCount. For example, with 27 free fonts, system row 2 is fontStyleList index 29.
            if (mode.equals("free")) {
                // Row 0 is the "Default" entry. Its fontStyleList slot holds the string "Default", not
                // an asset path, so it uses the platform default typeface.
                if (position == 0) {
                    holder.label.setTypeface(Typeface.DEFAULT);
                } else {
                    // The fontStyleList entry at the same position must be an asset path;
                    // Typeface.createFromAsset throws a RuntimeException when the asset is
                    // missing.
                    typeface = Typeface.createFromAsset(context.getAssets(),
                            ThemeSettings.fontStyleList.get(position));
                    holder.label.setTypeface(typeface);
                }
            } else if (mode.equals("system")) {
                // Entries after the free ones are absolute file paths. For example, with
                // freeFontCount 27, system row 0 reads index 27.
                typeface = Typeface.createFromFile(ThemeSettings.fontStyleList
                        .get(FontSetActivity.instance.freeFontCount + position));
                holder.label.setTypeface(typeface);
            }

            if (mode.equals("free")) {
                holder.preview.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.label.setText(fontNames.get(position));
                // Check the box of the current font
                if (ThemeSettings.currentFontStyle == position) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            } else if (mode.equals("system")) {
                holder.preview.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.label.setText(fontNames.get(position));
                // Check the box of the current font
                if (ThemeSettings.currentFontStyle == FontSetActivity.instance.freeFontCount + position) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            } else if (mode.equals("online")) {
                // Names containing ":online" are not downloaded yet: the text before the last
                // colon is shown, and the preview replaces the checkbox. Downloaded names must
                // contain a dot, because the label cuts at the last one, so "Sofia.ttf" shows as
                // "Sofia".
                if (fontNames.get(position).contains(":online")) {
                    holder.preview.setVisibility(View.VISIBLE);
                    holder.checkBox.setVisibility(View.GONE);
                    holder.label.setText(fontNames.get(position).substring(0,
                            fontNames.get(position).lastIndexOf(":")));
                } else {
                    holder.preview.setVisibility(View.GONE);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.label.setText(fontNames.get(position).substring(0,
                            fontNames.get(position).lastIndexOf(".")));
                    // Check the box of the current font
                    if (ThemeSettings.currentFontStyle == FontSetActivity.instance.freeFontCount
                            + position + FontSetActivity.instance.systemFontCount) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                }
            }
            // Set Background

            if (position % 2 == 0) {
                // Both branches set a background because recycled rows would otherwise keep the
                // stripe of their earlier position.
                holder.container
                        .setBackgroundResource(R.drawable.rl_list_patti);
            } else {
                holder.container.setBackgroundColor(Color.TRANSPARENT);
            }

            // The checkbox needs its own listener because it takes its own taps instead of passing
            // them to the row. The steps are: reset selectedFancyFont, store the index with a blocking
            // commit, update the static currentFontStyle, then rebind every row. The stored index
            // must use the same offsets as the comparison in getView, or the wrong box ends up
            // checked.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode.equals("free")) {
                        ThemeSettings.selectedFancyFont = 0;
                        prefsEditor.putInt("CurrFontStyle", position);
                        prefsEditor.commit();
                        ThemeSettings.currentFontStyle = position;
                        notifyDataSetChanged();
                    } else if (mode.equals("system")) {
                        ThemeSettings.selectedFancyFont = 0;
                        prefsEditor.putInt("CurrFontStyle", position
                                + FontSetActivity.instance.freeFontCount);
                        prefsEditor.commit();
                        ThemeSettings.currentFontStyle = position
                                + FontSetActivity.instance.freeFontCount;
                        notifyDataSetChanged();
                    } else if (mode.equals("online")) {
                        if (fontNames.get(position).contains(":online")) {
                            // For an entry not yet downloaded, a tap only starts
                            // FontSetActivity.instance.downloadFont with the row position; no
                            // preference or current font changes.
                            FontSetActivity.instance.downloadFont(position);
                        } else {
                            ThemeSettings.selectedFancyFont = 0;
                            // For example, 27 free and 10 system fonts put online row 3 at index
                            // 40.
                            prefsEditor.putInt("CurrFontStyle", position
                                    + FontSetActivity.instance.freeFontCount
                                    + FontSetActivity.instance.systemFontCount);
                            prefsEditor.commit();
                            ThemeSettings.currentFontStyle = position
                                    + FontSetActivity.instance.freeFontCount
                                    + FontSetActivity.instance.systemFontCount;
                            notifyDataSetChanged();
                        }
                    }
                }
            });

            rowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A row tap first sets rateCount to 2 when "doRate" is true, using its own
                    // editor and commit. It then repeats the checkbox logic, so any change to the
                    // offsets must be made in both listeners and in the checked comparisons above.
                    boolean doRate = prefs.getBoolean("doRate", false);
                    if (doRate) {
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putInt("rateCount", 2);
                        edit.commit();
                    }
                    if (mode.equals("free")) {
                        ThemeSettings.selectedFancyFont = 0;
                        prefsEditor.putInt("CurrFontStyle", position);
                        prefsEditor.commit();
                        ThemeSettings.currentFontStyle = position;
                        notifyDataSetChanged();
                    } else if (mode.equals("system")) {
                        ThemeSettings.selectedFancyFont = 0;
                        prefsEditor.putInt("CurrFontStyle", position
                                + FontSetActivity.instance.freeFontCount);
                        prefsEditor.commit();
                        ThemeSettings.currentFontStyle = position
                                + FontSetActivity.instance.freeFontCount;
                        notifyDataSetChanged();
                    } else if (mode.equals("online")) {
                        if (fontNames.get(position).contains(":online")) {
                            FontSetActivity.instance.downloadFont(position);
                        } else {
                            ThemeSettings.selectedFancyFont = 0;
                            prefsEditor.putInt("CurrFontStyle", position
                                    + FontSetActivity.instance.freeFontCount
                                    + FontSetActivity.instance.systemFontCount);
                            prefsEditor.commit();
                            ThemeSettings.currentFontStyle = position
                                    + FontSetActivity.instance.freeFontCount
                                    + FontSetActivity.instance.systemFontCount;
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }
        return rowView;
    }

    /**
     * Caches a row's views; preview is shown only for ":online" entries and the checkbox only for
     * the others.
     */
    static class FontItemViewHolder {
        protected TextView label;
        protected CheckBox checkBox;
        RelativeLayout container;
        ImageView preview;
    }
}
