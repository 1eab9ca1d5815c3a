/*
 * Shows hint strings in EmojiTextView cells, with no click handling. Text color and size come from
 * ThemeSettings and are applied only when a cell is first inflated. Every bind then sets the text
 * layout to wrap-content width, match-parent height and 18 px side margins before setting the
 * text.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jsn.adapter.EmojiTextView;
import jsn.photokeyboard.R;

public class HintAdapter extends BaseAdapter {
    Context context = null;

    private LayoutInflater inflater = null;
    ArrayList<String> hints;
    int columns, columnWidth;

    public HintAdapter(Context context, ArrayList<String> hints, int columns, int deviceWidth) {
        super();
        this.context = context;
        this.hints = hints;
        this.columns = columns;
        // Integer division; for example, 1080 px gives 360 px.
        columnWidth = deviceWidth / 3;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public String getHint(int position) {
        return hints.get(position);
    }

    @Override
    public int getCount() {
        return hints.size();
    }

    @Override
    public Object getItem(int position) {
        return getHint(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        HintViewHolder holder;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.hint_item, null);
            holder = new HintViewHolder();
            holder.hintText = (EmojiTextView) rowView
                    .findViewById(R.id.hint_item);
            // Color and size are set only at inflate time, so later changes to ThemeSettings reach
            // only cells inflated afterwards.
            holder.hintText.setTextColor(ThemeSettings.hintColorCode);
            holder.hintText.setTextSize(ThemeSettings.hintTextSize);
            rowView.setTag(holder);
        } else
            holder = (HintViewHolder) rowView.getTag();

        // setMargins takes raw pixels, not dp, so the 18 px gap looks narrower on denser screens.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        param.setMargins(18, 0, 18, 0);
        holder.hintText.setLayoutParams(param);

        holder.hintText.setText(hints.get(position));

        // Clears the root cell's color on every bind, including for recycled cells.
        rowView.setBackgroundColor(Color.TRANSPARENT);
        return rowView;
    }

    /**
     * Caches the text view so rebinding skips findViewById.
     */
    static class HintViewHolder {
        protected EmojiTextView hintText;
    }

}
