/*
 * Backs a single-choice list of keyboard languages: each row shows an entry's text before its last
 * '.', and a tap stores the part after that '.' as the current language number. The tap handler
 * updates the shared ThemeSettings fields, derives the language name, writes three preference keys
 * in one commit and then asks the running SimpleIME to reload. The highlighted row is whichever
 * position equals ThemeSettings.selectedLanguageIndex, so the redraw after a tap moves the
 * highlight.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import jsn.photokeyboard.R;
import jsn.photokeyboard.myphotokeyboard.SimpleIME;

public class LanguageAdapter extends BaseAdapter {

  Context context = null;
  ArrayList<String> languages;


  SharedPreferences.Editor prefsEditor;
  SharedPreferences prefs;
  static class LanguageViewHolder {
    protected TextView label;
  }

  private LayoutInflater inflater;
  public LanguageAdapter(Context  context, ArrayList<String> languages) {
    this.context  = context;

    this.languages = languages;
    this.prefs = this.context.getSharedPreferences(ThemeSettings.preferencesName,
                                                   Context.MODE_PRIVATE);
    // One editor is kept for the adapter's lifetime; every tap reuses it and commits it.
    this.prefsEditor = prefs.edit();
    this.inflater =
        (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

  }



  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private void updateDictionary(String language) {

    // The name is the text before the first '(' or, failing that, before the first '.'; for
    // "English(US).1" and "Hindi.5" it is "English" and "Hindi", and an entry with neither keeps
    // its whole text.
    String name = language;
    if (language.contains("(")) {
      name = language.substring(0, language.indexOf("(", 0));
    } else if (language.indexOf(".", 0) >= 0) {
      name = language.substring(0, language.indexOf(".", 0));
    }

    // Set here before the tap handler writes SelectLangName, which reads this field.
    ThemeSettings.selectedLanguageName = name;

    File src = new File(ThemeSettings.appFolderPath + "/dictionaries/" + name + ".txt");

    if (src.exists()) {

      if (ThemeSettings.isNewerApi)
            {
      }
    }

    src = new File(ThemeSettings.dictionaryPrefix + name + ".txt");

    if (src.exists()) {
      if (ThemeSettings.isNewerApi)
            {
      }
    }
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

  @SuppressLint("ResourceAsColor")
    @Override
  public View getView(final int position, View convertView, final ViewGroup parent) {


    if (convertView == null) {

      convertView = inflater.inflate(R.layout.keypad_lang_item, null);
      final LanguageViewHolder viewHolder = new LanguageViewHolder();
      viewHolder.label = (TextView) convertView.findViewById(R.id.textlang);

      convertView.setTag(viewHolder);
    }

    final LanguageViewHolder holder = (LanguageViewHolder) convertView.getTag();
    // Entries are expected to contain a '.', since the label ends just before the last one:
    // "Hindi.5" shows as "Hindi".
    holder.label.setText(languages.get(position).substring(
        0, languages.get(position).lastIndexOf(".")));


    if (ThemeSettings.selectedLanguageIndex == position) {

          convertView.setBackgroundResource(R.drawable.patti_bg_selected);


    } else {

        convertView.setBackgroundResource(R.drawable.patti_bg_unselected);
    }



            convertView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                ThemeSettings.suggestions.clear();
                            ThemeSettings.selectedLanguageIndex = position;

                            // Takes the text after the last '.', so "Hindi.5" yields 5; a
                            // non-numeric tail makes parseInt throw NumberFormatException.
                            String langNumber = languages.get(position).substring(languages.get(position).lastIndexOf(".")+1, languages.get(position).length());

                            ThemeSettings.currentLang = Integer.parseInt(langNumber);

                            // Runs before the preference writes because it sets
                            // selectedLanguageName, which the third write stores.
                            updateDictionary(languages.get(position));
                            prefsEditor.putInt("CurrLang", ThemeSettings.currentLang);
                            prefsEditor.putInt("SelectLang", ThemeSettings.selectedLanguageIndex);
                            prefsEditor.putString("SelectLangName", ThemeSettings.selectedLanguageName);

                            prefsEditor.commit();

                            SimpleIME.instance.reloadLanguage();
                            // Redraws the rows so the highlight follows the new
                            // selectedLanguageIndex.
                            notifyDataSetChanged();
            }
        });
    return convertView;
  }
}
