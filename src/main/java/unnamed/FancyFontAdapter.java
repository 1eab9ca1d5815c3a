/*
 * Fills a list with one row per hint string for choosing a fancy font. The row whose position
 * equals ThemeSettings.selectedFancyFont gets the selected background, and the others get the
 * unselected one. The last-row check uses FontTables.fancyFonts rather than hints, so the download
 * background lands on the last hint only when both lists have the same size. Rows are inflated
 * once and reused through a holder kept in the view tag, and a tap passes the row position to
 * SimpleIME.instance.selectFancyFont.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jsn.photokeyboard.R;
import jsn.photokeyboard.myphotokeyboard.SimpleIME;

public class FancyFontAdapter extends BaseAdapter {
    Context context = null;

    private LayoutInflater inflater = null;
    ArrayList<String> hints;
    int columnWidth;

    public FancyFontAdapter(Context context, ArrayList<String> hints, int deviceWidth) {
        super();
        this.context = context;
        this.hints = hints;

        // Integer division drops the remainder; for example, 1080 px gives 360 px.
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
        final FancyFontViewHolder holder;
        // Work that does not depend on position runs only for a newly inflated row: looking up the
        // views, black text, and the size from ThemeSettings.hintTextSize. Recycled rows get their
        // holder back from the tag instead.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.fancyfont_item, null);
            holder = new FancyFontViewHolder();
            holder.hintText = (TextView) rowView
                    .findViewById(R.id.hint_item);
            holder.itemsLayout = (RelativeLayout) rowView
                    .findViewById(R.id.items_lay);
            holder.hintText.setTextColor(Color.BLACK);
            holder.hintText.setTextSize(ThemeSettings.hintTextSize);
            rowView.setTag(holder);
        } else {
            holder = (FancyFontViewHolder) rowView.getTag();
        }


        // The background is set on every bind, in both branches, because a recycled row still
        // carries the background of the position it showed before.
        if (position == ThemeSettings.selectedFancyFont) {
            holder.itemsLayout.setBackgroundResource(R.drawable.fancy_selected);
        } else {
            holder.itemsLayout.setBackgroundResource(R.drawable.fancy_unselected);
        }
        // The last entry is the download item
        if (position == FontTables.fancyFonts.size() - 1)
            holder.itemsLayout.setBackgroundResource(R.drawable.fancydownloadpatti);
        holder.hintText.setText(hints.get(position));

        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // position is captured when the row is bound, and each bind replaces the listener,
                // so a recycled row reports its current position.
                SimpleIME.instance.selectFancyFont(position);
            }
        });

        // Only the root row's color is cleared; the selection and download backgrounds sit on
        // itemsLayout, a child view.
        rowView.setBackgroundColor(Color.TRANSPARENT);

        return rowView;
    }

    /**
     * Caches a row's text and container views so rebinding skips findViewById.
     */
    static class FancyFontViewHolder {
        protected TextView hintText;
        protected RelativeLayout itemsLayout;
    }

}
