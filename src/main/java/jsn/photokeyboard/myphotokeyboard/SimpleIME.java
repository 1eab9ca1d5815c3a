/*
 * An input method service that builds its key grid in code and routes every tap through onKey.
 * onKey commits text to the current input connection and then refreshes the word suggestions.
 * onCreate loads the pair counts from words.txt into wordIndex and folds them into per-word totals
 * in vocabulary, and updateHints ranks candidates with both. The view is inflated once in
 * onCreateInputView; applyTheme runs there and on every onStartInputView to resolve background,
 * key drawable and font before showKeys rebuilds the rows. Panels (menu, fancy fonts, languages,
 * layouts, stickers, GIFs) replace the keys with a strip plus a grid through showPanel, and other
 * classes reach the running service through the static instance.
 */
package jsn.photokeyboard.myphotokeyboard;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jsn.photokeyboard.R;
import unnamed.AssetCopyTask;
import unnamed.FancyFontAdapter;
import unnamed.FontTables;
import unnamed.GifAdapter;
import unnamed.GifItem;
import unnamed.GifRowAdapter;
import unnamed.HintAdapter;
import unnamed.LanguageAdapter;
import unnamed.LayoutButtonAdapter;
import unnamed.RepeatTouchListener;
import unnamed.StickerAdapter;
import unnamed.StickerItem;
import unnamed.StickerListAdapter;
import unnamed.StringMatcher;
import unnamed.TemplateAdapter;
import unnamed.ThemeSettings;
import unnamed.VibratorHelper;
import unnamed.VoiceInputHelper;
import unnamed.WordIndex;

/**
 * The keyboard. Keys are built from one line of rows per language (R.array.kbd_langs, rows split
 * by spaces) and drawn on the photo, colour or theme that ThemeSettings holds.
 */
public class SimpleIME extends InputMethodService implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy; insertTemplate dereferences it, so it can only be
     * used while the service is alive.
     */
    public static SimpleIME instance;

    /** Key text colour of each bundled theme, in the order of ChoosePhotoActivity's tmpPos tables. */
    public static int[] textColors = {
            0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF,
            0xFFFFFF99, 0xFFFFFF99, 0xFFFFFF99, 0xFFFFFF99, 0xFFFFFF99, 0xFFFFFF99, 0xFFFFFF99,
            0xFF99FFFF, 0xFF99FFFF, 0xFF99FFFF, 0xFF99FFFF, 0xFF99FFFF, 0xFF99FFFF, 0xFF99FFFF };

    View root, topBar;
    LinearLayout keysView, panel;
    GridView hintGrid, templateGrid, strip, grid;
    /**
     * shifted applies to one letter only, because onKey clears it after use; symbols switches the
     * rows to R.string.kbd_symbols; templateMode makes updateHints filter and show the template
     * grid.
     */
    boolean shifted, symbols, templateMode;
    /**
     * Index into R.array.kbd_layouts, persisted as "KeyboardLayout" by selectKeyboardLayout and
     * restored in onCreate.
     */
    int layout;
    /**
     * Typeface for text keys, replaced by loadKeyFont on every applyTheme.
     */
    Typeface keyFont = Typeface.DEFAULT;
    /**
     * Shared key background from the theme. addKey gives each key its own mutated copy. It stays
     * at its previous value, or null, when the theme drawable lookup fails, and then keys get no
     * background.
     */
    Drawable keyBackground;
    WordIndex wordIndex;
    /**
     * Word to summed pair count, built in onCreate; this is the base score of a suggestion.
     */
    Map<String, Integer> vocabulary = new HashMap<String, Integer>();
    TemplateAdapter templateAdapter;
    /**
     * Stickers of the pack last opened from the strip; sendSticker indexes this list by grid
     * position.
     */
    ArrayList<StickerItem> stickers = new ArrayList<StickerItem>();
    /**
     * Entries of the GIF strip; onGifClicked indexes it by position, so it must match what
     * GifAdapter shows.
     */
    ArrayList<GifItem> gifs = new ArrayList<GifItem>();

    /**
     * Every key shares this listener: a short vibration, then the Integer tag that addKey set is
     * passed to onKey.
     */
    View.OnClickListener keyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VibratorHelper.getInstance(SimpleIME.this).vibrate(20);
            onKey((Integer) v.getTag());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Loads the theme state that applyTheme, showKeys and loadKeyFont read later.
        ThemeSettings.loadPreferences(this);
        // The layout index comes from the same preferences file that selectKeyboardLayout writes.
        layout = getSharedPreferences(ThemeSettings.preferencesName, MODE_PRIVATE).getInt("KeyboardLayout", 0);
        wordIndex = new WordIndex(this);
        // A load failure is swallowed, so suggestions draw on whatever wordIndex holds after the
        // attempt.
        try {
            wordIndex.loadFromAsset("words.txt");
        } catch (IOException e) {
        }
        // Every word of the pairs, with the sum of its pair counts.
        for (Map.Entry<String, Integer> e : wordIndex.counts.entrySet())
            for (String w : e.getKey().split("_")) {
                // Example: entries good_morning=3 and good_night=2 give vocabulary good=5,
                // morning=3, night=2.
                Integer c = vocabulary.get(w);
                vocabulary.put(w, (c == null ? 0 : c) + e.getValue());
            }
    }

    @Override
    public void onDestroy() {
        // Cleared so that static callers do not reach a destroyed service.
        instance = null;
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        // Inflated without a parent; the returned view becomes the keyboard window's content.
        root = getLayoutInflater().inflate(R.layout.keyboard, null);
        topBar = root.findViewById(R.id.kbd_top);
        keysView = (LinearLayout) root.findViewById(R.id.kbd_keys);
        panel = (LinearLayout) root.findViewById(R.id.kbd_panel);
        hintGrid = (GridView) root.findViewById(R.id.kbd_hints);
        templateGrid = (GridView) root.findViewById(R.id.kbd_templates);
        strip = (GridView) root.findViewById(R.id.kbd_strip);
        grid = (GridView) root.findViewById(R.id.kbd_grid);
        // All toolbar and tab buttons go to this service's onClick, which switches on the view id.
        for (int id : new int[] { R.id.kbd_menu, R.id.kbd_emoji, R.id.kbd_search, R.id.kbd_close, R.id.kbd_tab_abc,
                R.id.kbd_tab_templates, R.id.kbd_tab_fonts, R.id.kbd_tab_lang, R.id.kbd_tab_layout, R.id.kbd_mic,
                R.id.kbd_tab_contact, R.id.kbd_tab_themes, R.id.kbd_tab_fontset })
            root.findViewById(id).setOnClickListener(this);
        // The list given here is ThemeSettings.suggestions itself, which updateHints clears and
        // refills in place before notifying this adapter.
        hintGrid.setAdapter(new HintAdapter(this, (ArrayList<String>) ThemeSettings.suggestions, 3,
                ThemeSettings.getScreenWidth()));
        hintGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The trailing space ends the word, so the next letters typed start a new one and
                // the hints clear.
                replaceWord(ThemeSettings.suggestions.get(position) + " ");
            }
        });
        // Template texts come from resources; updateHints narrows them through the adapter's
        // filter using the typed word.
        templateAdapter = new TemplateAdapter(this, new ArrayList<String>(
                Arrays.asList(getResources().getStringArray(R.array.kbd_template_texts))));
        templateGrid.setAdapter(templateAdapter);
        // The sticker packs strip: a pack shows its stickers, the "more" entry the GIFs.
        strip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // showStickers keeps the pack list in the strip's tag, so a position maps to the
                // same entries that the adapter shows.
                StickerItem pack = ((ArrayList<StickerItem>) parent.getTag()).get(position);
                // Kind 2 is the "gif" entry that showStickers always adds last.
                if (pack.kind == 2) {
                    showGifs();
                    return;
                }
                // Set before the strip is notified, so the redraw reads the new pack name.
                ThemeSettings.selectedSticker = pack.name;
                ((StickerListAdapter) parent.getAdapter()).notifyDataSetChanged();
                stickers.clear();
                // Every .png in the pack folder is a sticker except small_thumb; for example,
                // a.png, b.png and small_thumb.png give stickers a and b, sorted by fileNames.
                for (String name : fileNames(ThemeSettings.storagePath + "/sticker/" + pack.name, ".png"))
                    if (!name.equals("small_thumb"))
                        stickers.add(new StickerItem(name, false, 0, null, null));
                // The column count follows orientation, 3 in portrait and 4 otherwise, and the
                // same count is passed to the adapter.
                boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                grid.setNumColumns(portrait ? 3 : 4);
                grid.setAdapter(new StickerAdapter(SimpleIME.this, stickers, portrait ? 3 : 4,
                        ThemeSettings.dpToPx(SimpleIME.this, 120), pack.name));
            }
        });
        // Runs only after the views exist, since applyTheme returns early while root is null.
        applyTheme();
        return root;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        // Preferences are reread on every start, so changes made in the settings screens show
        // without recreating the view.
        ThemeSettings.loadPreferences(this);
        // Each new field opens on the letter rows; the shift state is kept.
        symbols = false;
        // The mic button is shown only when voice input is available on the device.
        root.findViewById(R.id.kbd_mic).setVisibility(VoiceInputHelper.isVoiceInputAvailable(this) ? View.VISIBLE : View.GONE);
        applyTheme();
    }

    /** Reads the look from ThemeSettings and redraws: background, top bar, keys, text colour, font. */
    public void applyTheme() {
        // Nothing to draw before onCreateInputView has inflated root.
        if (root == null)
            return;
        // Cleared here because the whole look is about to be redrawn.
        ThemeSettings.themeChanged = false;
        boolean land = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int pos = getSharedPreferences(ThemeSettings.preferencesName, MODE_PRIVATE).getInt("tmpPos", 0);
        // Portrait and landscape use separate photo files, chosen by the current orientation.
        File image = new File(getFilesDir(), land ? "keyboard_image_land.png" : "keyboard_image.png");
        // No photo nor applied theme yet: the theme's own background.
        if (!image.exists() && land)
            ThemeSettings.applyLandscapeThemeBackground(this, pos);
        else if (!image.exists())
            ThemeSettings.applyPortraitThemeBackground(this, pos);
        // A solid colour chosen for the current orientation takes precedence over the photo.
        if (land ? ThemeSettings.isLandscapeBgColorChanged : ThemeSettings.isPortraitBgColorChanged)
            root.setBackgroundColor(ThemeSettings.defaultBgColor);
        else
            root.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(image.getPath())));
        // Bundled theme: tmpPos 0..20 runs over the 30s, 20s and 10s drawables (ChoosePhotoActivity).
        try {
            // Defaults to this app's resources; an online theme swaps in the resources of its own
            // package and its theme number.
            Resources res = getResources();
            String pkg = getPackageName();
            String key;
            int n;
            if (ThemeSettings.onlineThemeSelected) {
                pkg = ThemeSettings.onlinePackageName;
                res = getPackageManager().getResourcesForApplication(pkg);
                n = ThemeSettings.onlineThemeNo;
                key = "key_unpresed";
            } else {
                // Example: pos 0 gives n=30, pos 8 gives (3-1)*10+1=21, and pos 20 gives
                // (3-2)*10+6=16.
                n = (3 - pos / 7) * 10 + pos % 7;
                // Only the 30s themes use key_unpresed; the 20s and 10s use key_presed.
                key = n >= 30 ? "key_unpresed" : "key_presed";
            }
            // getIdentifier returns 0 for a missing name and getDrawable then throws; the catch
            // swallows it, leaving the previous key and top-bar drawables in place.
            keyBackground = res.getDrawable(res.getIdentifier(key + n, "drawable", pkg));
            // mutate gives the top bar its own drawable state, so setAlpha does not change other
            // users of the same resource.
            Drawable top = res.getDrawable(res.getIdentifier("top_bg" + n, "drawable", pkg)).mutate();
            top.setAlpha(ThemeSettings.topBgTransparency);
            topBar.setBackground(top);
        } catch (Exception e) {
        }
        // Toolbar icons are tinted with the key text colour; SRC_IN keeps each icon's shape and
        // replaces its colour.
        for (int id : new int[] { R.id.kbd_menu, R.id.kbd_emoji, R.id.kbd_mic, R.id.kbd_search, R.id.kbd_close })
            ((ImageView) root.findViewById(id)).setColorFilter(ThemeSettings.textColorCode, PorterDuff.Mode.SRC_IN);
        // The font is loaded before showKeys because addKey applies keyFont to every text key it
        // creates.
        keyFont = loadKeyFont();
        showKeys();
    }

    /** currentFontStyle: 0 the default, then fontStyleList (asset or device font path), then fontFiles. */
    Typeface loadKeyFont() {
        // Example: with 5 entries in fontStyleList, i=7 picks index 2, the third file that
        // fontFiles lists.
        int i = ThemeSettings.currentFontStyle;
        try {
            if (i == 0)
                return Typeface.DEFAULT;
            // Indexes past fontStyleList continue into the files of fontFiles, in the order
            // File.list returns them.
            if (i >= ThemeSettings.fontStyleList.size()) {
                String dir = ThemeSettings.appFolderPath + "/fontFiles";
                return Typeface.createFromFile(dir + "/" + new File(dir).list()[i - ThemeSettings.fontStyleList.size()]);
            }
            String path = ThemeSettings.fontStyleList.get(i);
            // An absolute path is a device font; anything else is an asset path.
            return path.startsWith("/") ? Typeface.createFromFile(path) : Typeface.createFromAsset(getAssets(), path);
        } catch (Exception e) {
            // Any failure, including a missing folder or an index past its listing, falls back to
            // the default font.
            return Typeface.DEFAULT;
        }
    }

    void showKeys() {
        // The keys replace whatever panel was showing.
        panel.setVisibility(View.GONE);
        keysView.setVisibility(View.VISIBLE);
        // Rows are rebuilt from scratch on every call, so shift, symbol, layout and language
        // changes all go through here.
        keysView.removeAllViews();
        ((HintAdapter) hintGrid.getAdapter()).notifyDataSetChanged(); // a language change empties suggestions
        // In letter mode the layout's line is placed before the language's rows in one
        // space-separated string; for example, layout "ab" and language "cd ef" give rows ab, cd
        // and ef.
        String rows = symbols ? getString(R.string.kbd_symbols)
                : getResources().getStringArray(R.array.kbd_layouts)[layout] + " "
                + getResources().getStringArray(R.array.kbd_langs)[ThemeSettings.currentLang];
        // trim stops a leading or trailing space from producing an empty row at either end.
        String[] lines = rows.trim().split(" ");
        for (int r = 0; r < lines.length; r++) {
            LinearLayout row = addRow();
            boolean last = r == lines.length - 1;
            // Shift and delete flank only the last letter row, each 1.5 weights wide against 1 per
            // letter.
            if (last)
                addKey(row, null, R.drawable.btn_shift_off10, Keyboard.KEYCODE_SHIFT, 1.5f);
            String line = lines[r];
            // Walks the line by code point, so a letter outside the BMP becomes one key rather
            // than two surrogate halves.
            for (int i = 0; i < line.length(); i = line.offsetByCodePoints(i, 1)) {
                String letter = new String(Character.toChars(line.codePointAt(i)));
                // The label shows the shifted form, but the tag keeps the row's own code point;
                // onKey applies shift itself.
                addKey(row, shifted ? letter.toUpperCase() : letter, 0, line.codePointAt(i), 1);
            }
            // Delete also gets a RepeatTouchListener that calls the shared keyListener.
            if (last)
                addKey(row, null, R.drawable.btn_back10, Keyboard.KEYCODE_DELETE, 1.5f)
                        .setOnTouchListener(new RepeatTouchListener(400, 80, keyListener));
        }
        // The bottom row is the same in every mode; only the mode key's label flips between ?123
        // and ABC.
        LinearLayout row = addRow();
        addKey(row, symbols ? "ABC" : "?123", 0, Keyboard.KEYCODE_MODE_CHANGE, 1.5f);
        addKey(row, ",", 0, ',', 1);
        addKey(row, null, R.drawable.btn_space10, ' ', 4);
        addKey(row, ".", 0, '.', 1);
        // Enter sends '\n', which onKey turns into the editor action when the field asks for one.
        addKey(row, null, R.drawable.btn_enter10, '\n', 1.5f);
    }

    LinearLayout addRow() {
        LinearLayout row = new LinearLayout(this);
        // Height 0 with weight 1 splits the keyboard height equally between rows.
        keysView.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return row;
    }

    /** A text key, or an icon key when label is null; its tag is the code onKey gets. */
    View addKey(LinearLayout row, String label, int icon, int code, float weight) {
        View key;
        // A null label selects the icon branch; icon is ignored for text keys.
        if (label == null) {
            ImageView image = new ImageView(this);
            image.setImageResource(icon);
            image.setColorFilter(ThemeSettings.textColorCode, PorterDuff.Mode.SRC_IN);
            key = image;
        } else {
            TextView text = new TextView(this);
            text.setText(label);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(20);
            text.setTextColor(ThemeSettings.textColorCode);
            text.setTypeface(keyFont);
            key = text;
        }
        if (keyBackground != null) {
            // Each key gets its own mutable copy of the shared drawable, so setAlpha affects only
            // this key's background.
            Drawable background = keyBackground.getConstantState().newDrawable().mutate();
            background.setAlpha(ThemeSettings.keyTransparency);
            key.setBackground(background);
        }
        // keyListener reads this tag back as an Integer, so every key needs one.
        key.setTag(code);
        key.setOnClickListener(keyListener);
        // Width 0 with a weight shares the row in proportion; for example, 10 letters plus two 1.5
        // keys split it into 13 parts.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight);
        params.setMargins(2, 2, 2, 2);
        row.addView(key, params);
        return key;
    }

    /** One key press: the code of a letter, or a Keyboard.KEYCODE_* for the special keys. */
    public void onKey(int code) {
        InputConnection ic = getCurrentInputConnection();
        // With no connected field there is nothing to edit, and the hints stay as they were.
        if (ic == null)
            return;
        // Delete and enter are handled before the default branch, so their codes are never
        // committed as characters.
        if (code == Keyboard.KEYCODE_DELETE) {
            // A fancy letter is a surrogate pair: delete both halves.
            CharSequence before = ic.getTextBeforeCursor(2, 0);
            // Two chars are deleted only when the two before the cursor form a surrogate pair;
            // otherwise one, including when fewer than two chars precede the cursor.
            ic.deleteSurroundingText(before != null && before.length() == 2
                    && Character.isSurrogatePair(before.charAt(0), before.charAt(1)) ? 2 : 1, 0);
        } else if (code == Keyboard.KEYCODE_SHIFT) {
            // Shift toggles and redraws the labels; the next letter key consumes it below.
            shifted = !shifted;
            showKeys();
        } else if (code == Keyboard.KEYCODE_MODE_CHANGE) {
            // Symbol mode swaps the letter rows for R.string.kbd_symbols and keeps the same bottom
            // row.
            symbols = !symbols;
            showKeys();
        } else if (code == '\n') {
            // Enter runs the field's action unless the field sets IME_FLAG_NO_ENTER_ACTION or its
            // action is none or unspecified; in those cases it inserts a newline.
            int options = getCurrentInputEditorInfo().imeOptions;
            int action = options & EditorInfo.IME_MASK_ACTION;
            if ((options & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0 && action > EditorInfo.IME_ACTION_NONE)
                ic.performEditorAction(action);
            else
                ic.commitText("\n", 1);
        } else {
            // Letters, comma, dot and space all arrive here as code points.
            String text = new String(Character.toChars(code));
            if (shifted) {
                // Shift covers a single letter: it is cleared and the keys are redrawn in lower
                // case.
                text = text.toUpperCase();
                shifted = false;
                showKeys();
            }
            // The letter is mapped to the selected fancy font before it is committed.
            ic.commitText(fancy(text, ThemeSettings.selectedFancyFont), 1);
        }
        // Hints are recomputed after every press except the early return for a missing connection.
        updateHints();
    }

    /** The letter in fancy font number font (0 = plain). */
    String fancy(String letter, int font) {
        // i is the letter's char index in table 0 and is used as a code point index in the chosen
        // table, because fancy letters may be surrogate pairs; for example, i=2 picks that table's
        // third code point.
        int i = FontTables.fancyFonts.get(0).indexOf(letter);
        if (font == 0 || i < 0)
            return letter;
        String table = FontTables.fancyFonts.get(font);
        return new String(Character.toChars(table.codePointAt(table.offsetByCodePoints(0, i))));
    }

    String textBefore() {
        // Only the last 40 chars are read, which bounds both typedWord and the previous-word
        // lookup.
        CharSequence before = getCurrentInputConnection().getTextBeforeCursor(40, 0);
        return before == null ? "" : before.toString();
    }

    /** The letters before the cursor back to the last non-letter. */
    String typedWord() {
        String text = textBefore();
        int start = text.length();
        // Example: the text "hi there, wor" stops at 'w' and gives the word "wor".
        while (start > 0 && Character.isLetter(text.charAt(start - 1)))
            start--;
        return text.substring(start);
    }

    /** Words that the typed word starts, the most used after the previous word first. */
    void updateHints() {
        String before = textBefore();
        String word = typedWord().toLowerCase();
        // The text before the typed word, trimmed and split on whitespace, ends with the previous
        // word. For example, "good mor" gives word "mor" and prev "good". With nothing before,
        // split yields one empty string and prev is empty.
        String[] previous = before.substring(0, before.length() - word.length()).trim().split("\\s+");
        String prev = previous[previous.length - 1].toLowerCase();
        HashMap<String, Integer> found = new HashMap<String, Integer>();
        // An empty word finds nothing, so the hints clear after a space or punctuation. Each match
        // scores its own total plus 1000 per count wordIndex gives for prev and that word; for
        // example, 5 + 1000*2 = 2005 beats 800 + 0.
        if (word.length() > 0)
            for (String w : vocabulary.keySet())
                if (StringMatcher.editDistance(word, w) < 1)
                    found.put(w, vocabulary.get(w) + 1000 * wordIndex.getCount(prev, w));
        ArrayList<String> sorted = StringMatcher.sortedKeys(found);
        ThemeSettings.suggestions.clear();
        // At most three suggestions are kept, matching the 3 passed to HintAdapter.
        ThemeSettings.suggestions.addAll(sorted.subList(0, Math.min(3, sorted.size())));
        ((HintAdapter) hintGrid.getAdapter()).notifyDataSetChanged();
        // In template mode the template grid is shown and filtered by the typed word;
        // onEmptyTemplateResults can hide it again.
        if (templateMode) {
            templateGrid.setVisibility(View.VISIBLE);
            templateAdapter.getFilter().filter(word);
        }
    }

    /** Replaces the word being typed with text. */
    void replaceWord(String text) {
        InputConnection ic = getCurrentInputConnection();
        // Removes the typed word's letters before the cursor, then commits text in their place;
        // the hints follow.
        ic.deleteSurroundingText(typedWord().length(), 0);
        ic.commitText(text, 1);
        updateHints();
    }

    public static void insertTemplate(String text) {
        // Static entry point for template taps; it needs a running service, because instance is
        // dereferenced.
        instance.replaceWord(text);
    }

    public void onEmptyTemplateResults() {
        templateGrid.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.kbd_close:
            // Hides the keyboard window.
            requestHideSelf(0);
            break;
        case R.id.kbd_search:
            // NEW_TASK is required because these starts come from a service context, not an
            // activity.
            startActivity(new Intent(this, SearchActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            break;
        case R.id.kbd_mic:
            new VoiceInputHelper(this).switchToVoice(ThemeSettings.selectedLanguageName);
            break;
        case R.id.kbd_tab_contact:
            // The contact screen receives the target app's package and the keyboard's current
            // height.
            startActivity(new Intent(this, ContactListActivity.class).putExtra("pkgName", getCurrentInputEditorInfo()
                    .packageName).putExtra("kbdHeight", root.getHeight()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            break;
        case R.id.kbd_tab_themes:
            startActivity(new Intent(this, ListOnlineThemeActivity.class).putExtra("fromKbd", true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            break;
        case R.id.kbd_tab_fontset:
            startActivity(new Intent(this, FontSetActivity.class).putExtra("fontflg", true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            break;
        case R.id.kbd_menu:
            showPanel(null, null, 1);
            break;
        case R.id.kbd_emoji:
            showStickers();
            break;
        case R.id.kbd_tab_abc:
            showKeys();
            break;
        case R.id.kbd_tab_templates:
            // The toggle hides the template grid first; when template mode turns on, updateHints
            // filters the grid for the current word and shows it.
            templateMode = !templateMode;
            templateGrid.setVisibility(View.GONE);
            showKeys();
            if (templateMode)
                updateHints();
            break;
        case R.id.kbd_tab_fonts:
            ArrayList<String> previews = new ArrayList<String>();
            // Builds one preview per table except the last, which the "More" entry stands for;
            // selectFancyFont ignores that last position.
            for (int font = 0; font < FontTables.fancyFonts.size() - 1; font++) {
                // Each preview spells Fancy in that font; letters missing from table 0 stay plain.
                String preview = "";
                for (char c : "Fancy".toCharArray())
                    preview += fancy(String.valueOf(c), font);
                previews.add(preview);
            }
            previews.add("More");
            // Three fancy-font previews per row.
            showPanel(null, new FancyFontAdapter(this, previews, ThemeSettings.getScreenWidth()), 3);
            break;
        case R.id.kbd_tab_lang:
            showPanel(null, new LanguageAdapter(this, ThemeSettings.selectedLanguages), 1);
            break;
        case R.id.kbd_tab_layout:
            // Layouts are shown five per row; selectKeyboardLayout takes an index into this same
            // array.
            showPanel(null, new LayoutButtonAdapter(this, new ArrayList<String>(
                    Arrays.asList(getResources().getStringArray(R.array.kbd_layouts)))), 5);
            break;
        }
    }

    void showPanel(ListAdapter stripAdapter, ListAdapter gridAdapter, int columns) {
        // INVISIBLE, unlike GONE, keeps the key area's layout space while a panel shows.
        keysView.setVisibility(View.INVISIBLE);
        panel.setVisibility(View.VISIBLE);
        // With a strip adapter, the strip puts all its entries in one row by using one column per
        // item.
        strip.setVisibility(stripAdapter == null ? View.GONE : View.VISIBLE);
        if (stripAdapter != null)
            strip.setNumColumns(stripAdapter.getCount());
        // A null adapter empties the strip that an earlier panel left behind.
        strip.setAdapter(stripAdapter);
        grid.setNumColumns(columns);
        grid.setAdapter(gridAdapter);
    }

    /** Sticker packs: copied out of the assets on first use, then one strip entry per category image. */
    void showStickers() {
        // The copy runs in the background; this call goes on to list whatever the category folder
        // already holds, which may be nothing the first time.
        if (!new File(ThemeSettings.storagePath + "/sticker").exists())
            new AssetCopyTask(this) {
                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    // The packs are copied now: refill the strip if it is still shown.
                    if (panel.getVisibility() == View.VISIBLE && strip.getAdapter() instanceof StickerListAdapter)
                        showStickers();
                }
            }.execute();
        ArrayList<StickerItem> packs = new ArrayList<StickerItem>();
        for (String name : fileNames(ThemeSettings.storagePath + "/category", ".png"))
            packs.add(new StickerItem(name, false, 0, null, null));
        // The gif entry (kind 2) always comes last; the strip listener opens showGifs for it.
        packs.add(new StickerItem("gif", false, 2, null, null));
        // The strip listener reads this tag to map a position to a pack.
        strip.setTag(packs);
        showPanel(new StickerListAdapter(this, packs, "category"), null, 3);
    }

    /** Names in dir ending in ext, without it, sorted; none when dir is missing. */
    ArrayList<String> fileNames(String dir, String ext) {
        ArrayList<String> names = new ArrayList<String>();
        // File.list returns null for a missing or unreadable directory, and that case yields an
        // empty list.
        String[] files = new File(dir).list();
        for (String file : files == null ? new String[0] : files)
            if (file.endsWith(ext))
                names.add(file.substring(0, file.length() - ext.length()));
        // Sorting keeps strip and grid order independent of the file system's listing order.
        Collections.sort(names);
        return names;
    }

    public void sendSticker(int position, String packDir) {
        // packDir is prefixed as given, so it must end with a separator, and position must index
        // the stickers the strip listener last loaded.
        shareFile(packDir + stickers.get(position).name + ".png", "image/png");
    }

    /** The bundled GIFs and a "more" entry (back to the stickers); below, the GIFs sent before. */
    void showGifs() {
        gifs.clear();
        try {
            // Each name drops its last four chars; for example, "cat.gif" becomes "cat".
            for (String file : getAssets().list("gifimage")) {
                GifItem item = new GifItem();
                item.name = file.substring(0, file.length() - 4);
                gifs.add(item);
            }
        } catch (IOException e) {
        }
        GifItem more = new GifItem();
        // Type 2 marks the entry that onGifClicked treats as the way back to the stickers.
        more.type = 2;
        gifs.add(more);
        // GIFs sent before are the files that onGifClicked has already copied into
        // storagePath/gif.
        ArrayList<String> sent = new ArrayList<String>();
        for (String name : fileNames(ThemeSettings.storagePath + "/gif", ".gif"))
            sent.add(name + ".gif");
        showPanel(new GifAdapter(this, gifs, ThemeSettings.dpToPx(this, 44)),
                new GifRowAdapter(this, sent, sent.size(), ThemeSettings.storagePath + "/gif", 4), 4);
    }

    public void onGifClicked(int position) {
        GifItem item = gifs.get(position);
        // Any type above 1 is the back entry.
        if (item.type > 1) {
            showStickers();
            return;
        }
        String path = ThemeSettings.storagePath + "/gif/" + item.name + ".gif";
        // A type 0 item is a bundled asset and is copied to storage first, because a file path is
        // what gets shared; other types are shared from the path as it is.
        if (item.type == 0) {
            try {
                // Creates the gif folder on first use.
                new File(path).getParentFile().mkdirs();
                InputStream in = getAssets().open("gifimage/" + item.name + ".gif");
                FileOutputStream out = new FileOutputStream(path);
                byte[] buffer = new byte[4096];
                // Copies in 4096-byte blocks until read returns no more bytes.
                for (int n; (n = in.read(buffer)) > 0; )
                    out.write(buffer, 0, n);
                out.close();
                in.close();
            } catch (IOException e) {
                // A failed copy sends nothing.
                return;
            }
        }
        commitGif(path);
    }

    public void commitGif(String path) {
        shareFile(path, "image/gif");
    }

    /** Hands a file to the app being typed in, when it takes one. */
    void shareFile(String path, String type) {
        // ACTION_SEND with EXTRA_STREAM hands over a file URI; setPackage limits the target to the
        // app that owns the current field.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        intent.setPackage(getCurrentInputEditorInfo().packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resolveActivity is null when that app has no matching send activity, and the user sees a
        // toast instead of an exception.
        if (intent.resolveActivity(getPackageManager()) != null)
            startActivity(intent);
        else
            Toast.makeText(this, "Sorry! This app can't take it", Toast.LENGTH_SHORT).show();
    }

    public void reloadLanguage() {
        // A new language leaves symbol mode, so its letters show at once.
        symbols = false;
        showKeys();
    }

    public void selectKeyboardLayout(int position) {
        layout = position;
        // Saved so that onCreate restores this layout next time.
        getSharedPreferences(ThemeSettings.preferencesName, MODE_PRIVATE).edit().putInt("KeyboardLayout", layout).apply();
        showKeys();
    }

    public void selectFancyFont(int position) {
        // The last row is the download entry: no fonts to fetch here.
        if (position == FontTables.fancyFonts.size() - 1)
            return;
        // The chosen font applies to letters committed from now on, through fancy in onKey.
        ThemeSettings.selectedFancyFont = position;
        showKeys();
    }
}
