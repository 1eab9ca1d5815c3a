/*
 * Backs a multi-select list of languages where ThemeSettings.selectedLanguages holds one
 * "label.position" string per ticked row, e.g. "French.2" for row 2. Tapping the checkbox or the
 * row toggles that string, refusing to drop the last remaining entry, and then the last entry in
 * the list becomes the current language. Both handlers rebuild the current number, index and name
 * from that entry and persist them, with the full list as a JSON array, in one commit.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jsn.photokeyboard.R;

import org.json.JSONArray;

public class MultiLanguageAdapter extends BaseAdapter {

  Context context = null;
  ArrayList<String> languages;

  SharedPreferences.Editor prefsEditor;
  SharedPreferences prefs;
  static class LanguageCheckHolder {
    protected TextView label;
    protected CheckBox checkBox;
    RelativeLayout rowLayout;
  }

  private LayoutInflater inflater;
  public MultiLanguageAdapter(Context  context, ArrayList<String> languages) {
    this.context  = context;
    this.languages = languages;
    this.prefs =  this.context.getSharedPreferences(ThemeSettings.preferencesName,
                                                   Context.MODE_PRIVATE);
    this.prefsEditor = prefs.edit();
    this.inflater =
        (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  
  
  
  /**
   * Cuts at the first '(' if present, else at the first '.', so "German.5" gives "German"; an
   * entry without '(' relies on the '.' that every selectedLanguages entry gets from the handlers.
   */
  private void updateLanguageName(String currLang) {
    ThemeSettings.selectedLanguageName =
            (currLang.contains("("))
            ? (currLang.substring(0, currLang.indexOf("(", 0)))
            : (currLang.substring(0, currLang.indexOf(".", 0)));
  }

  
  public String getLanguage(int position) {
    return languages.get(position);
  }
  @Override
  public int getCount() {
    return languages.size();
  }
  @Override
  public Object getItem(int position) {
    return getLanguage(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, final ViewGroup parent) {
    if (convertView == null) {
      // Rows are inflated once and reused; the holder caches the label, row layout and checkbox
      // views.
      convertView = inflater.inflate(R.layout.lang_item, null);
      final LanguageCheckHolder viewHolder = new LanguageCheckHolder();
      viewHolder.label = (TextView) convertView.findViewById(R.id.textlang);
      viewHolder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rl_lang);
      viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.langselection);
      convertView.setTag(viewHolder);
    }

    final LanguageCheckHolder holder = (LanguageCheckHolder) convertView.getTag();
    // The label is the raw entry; the ".position" suffix exists only inside selectedLanguages.
    holder.label.setText(languages.get(position));

    String lang = (languages.get(position));
    // Must be built exactly as the handlers build it, or the checkbox state and the stored list
    // disagree.
    String compare = lang + "." + position;
    if (ThemeSettings.selectedLanguages.contains(compare)) {
      holder.checkBox.setChecked(true);
    } else
      holder.checkBox.setChecked(false);
    // Even rows get the striped drawable and odd rows are transparent.
    if (position % 2 == 0)
      holder.rowLayout.setBackgroundResource(R.drawable.rl_list_patti);
     else
      holder.rowLayout.setBackgroundColor(Color.TRANSPARENT);

    holder.checkBox.setOnClickListener(new View.OnClickListener() {

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
          ThemeSettings.suggestions.clear();
          ThemeSettings.langChangeFlag = 0;
          // By the time a CheckBox click listener runs the box has already toggled, so checked
          // here means the user just ticked it.
          if (holder.checkBox.isChecked()) {
            ThemeSettings.selectedLanguages.add(languages.get(position) + "." + position);
          } else if (!holder.checkBox.isChecked()) { 
            // Keeps at least one language: unticking the only entry re-ticks the box and leaves
            // the list unchanged; remove matches by string equality and drops the first match.
            if (ThemeSettings.selectedLanguages.size() > 1)
              ThemeSettings.selectedLanguages.remove(languages.get(position) + "." + position);
            else
              holder.checkBox.setChecked(true);
          }

          // Called before currentLang, selectedLanguageIndex and the name are recomputed below.
          ThemeSettings.savePreferences(context);

          if (ThemeSettings.selectedLanguages.size() == 1) {
          	ThemeSettings.langChangeFlag = 0;
          	prefsEditor.putInt("flg_lang_change", 0);
          }
          // The number comes from the last list entry, so it is that row's adapter position: for
          // ["French.2", "German.5"] it is 5.
          String langNumber = ThemeSettings.selectedLanguages.get
                         (ThemeSettings.selectedLanguages.size() - 1).substring
                         (ThemeSettings.selectedLanguages.get
                         (ThemeSettings.selectedLanguages.size() - 1).lastIndexOf(".")+1,
                          ThemeSettings.selectedLanguages.get
                                  (ThemeSettings.selectedLanguages.size() - 1).length());
          ThemeSettings.currentLang = Integer.parseInt(langNumber);
          // An index into selectedLanguages, not an adapter position; in the example above it is
          // 1.
          ThemeSettings.selectedLanguageIndex = ThemeSettings.selectedLanguages.size()-1;
          
          updateLanguageName(ThemeSettings.selectedLanguages.get(
          ThemeSettings.selectedLanguages.size() - 1));
          ThemeSettings.langChangeFlag = 0;
          // The whole list is stored as a JSON array string, e.g. ["French.2","German.5"].
          prefsEditor.putString("SelectedLanguages",
                  new JSONArray(ThemeSettings.selectedLanguages).toString());
          
          prefsEditor.putInt("CurrLang", Integer.parseInt(langNumber));
          prefsEditor.putInt("SelectLang", ThemeSettings.selectedLanguageIndex);
          prefsEditor.putString("SelectLangName", ThemeSettings.selectedLanguageName);
          prefsEditor.putInt("flg_lang_change", ThemeSettings.langChangeFlag);

          prefsEditor.commit();
        }
      });
      
    // Row taps toggle the box by hand, since a plain view click does not, and then repeat the
    // checkbox handler's bookkeeping.
    convertView.setOnClickListener(new View.OnClickListener() {
      @SuppressLint("NewApi")
      @Override
      public void onClick(View v) {
        ThemeSettings.suggestions.clear();
        ThemeSettings.langChangeFlag = 0;
        if (!holder.checkBox.isChecked()) {
          // Adds the same "label.position" form that getView checks for.
          ThemeSettings.selectedLanguages.add(languages.get(position) + "." + position);
          holder.checkBox.setChecked(true);
        } else if (holder.checkBox.isChecked()) { 
          // Unchecked first, then re-checked below if this was the only selected language.
          holder.checkBox.setChecked(false);
          if (ThemeSettings.selectedLanguages.size() > 1)
              ThemeSettings.selectedLanguages.remove(languages.get(position) + "." + position);
          else
              holder.checkBox.setChecked(true);
        }

        ThemeSettings.savePreferences(context);
        
        if (ThemeSettings.selectedLanguages.size() == 1) {
            ThemeSettings.langChangeFlag = 0;
            prefsEditor.putInt("flg_lang_change", 0);
        }
        // Same derivation as in the checkbox handler: the last selected entry decides the current
        // language.
        String langNumber = ThemeSettings.selectedLanguages.get
                (ThemeSettings.selectedLanguages.size() - 1).substring
                        (ThemeSettings.selectedLanguages.get
                                (ThemeSettings.selectedLanguages.size() - 1).lastIndexOf(".")+1,
                                        ThemeSettings.selectedLanguages.get
                                                (ThemeSettings.selectedLanguages.size() - 1).length());
        ThemeSettings.currentLang = Integer.parseInt(langNumber);
        ThemeSettings.selectedLanguageIndex = ThemeSettings.selectedLanguages.size()-1;

        updateLanguageName(ThemeSettings.selectedLanguages.get(
          ThemeSettings.selectedLanguages.size() - 1));
        ThemeSettings.langChangeFlag = 0;

          prefsEditor.putString("SelectedLanguages",
                  new JSONArray(ThemeSettings.selectedLanguages).toString());
          prefsEditor.putInt("CurrLang", Integer.parseInt(langNumber));
          prefsEditor.putInt("SelectLang", ThemeSettings.selectedLanguageIndex);
          prefsEditor.putString("SelectLangName", ThemeSettings.selectedLanguageName);
          prefsEditor.putInt("flg_lang_change", ThemeSettings.langChangeFlag);
          prefsEditor.commit();
      }
    });
    return convertView;
  }
}
