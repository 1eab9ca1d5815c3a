/*
 * Shows one button per label in a grid and draws positions 0 to 4 with the drawables lay1 to lay5.
 * The labels only set the count and getItem; the button text is never set here. Tapping a button
 * calls SimpleIME.instance.selectKeyboardLayout with its position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.ArrayList;

import jsn.photokeyboard.R;
import jsn.photokeyboard.myphotokeyboard.SimpleIME;

public class LayoutButtonAdapter extends BaseAdapter {

    /**
     * Passed in only to get the LayoutInflater service.
     */
    Context context = null;

    ArrayList<String> labels;
    private LayoutInflater inflater = null;


    public LayoutButtonAdapter(Context context, ArrayList<String> labels) {
        this.context = context;
        this.labels = labels;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public String getLabel(int position) {
        return labels.get(position);
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return getLabel(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        LayoutViewHolder holder;
        if (rowView == null) {
            // The button is looked up only when a cell is inflated; recycled cells reuse the
            // holder from the tag.
            rowView = inflater.inflate(R.layout.cutom_grid_item, null);
            holder = new LayoutViewHolder();
            holder.button = (Button) rowView
                    .findViewById(R.id.GridItemButton);
            rowView.setTag(holder);
        } else
            holder = (LayoutViewHolder) rowView.getTag();

        {

            // Only positions 0 to 4 have a drawable, so labels should hold at most five entries; a
            // higher position keeps whatever background the inflated or recycled button already
            // had.
            if (position == 0) {
                holder.button.setBackgroundResource(R.drawable.lay1);

            } else if (position == 1) {
                holder.button.setBackgroundResource(R.drawable.lay2);

            } else if (position == 2) {
                holder.button.setBackgroundResource(R.drawable.lay3);

            } else if (position == 3) {
                holder.button.setBackgroundResource(R.drawable.lay4);

            } else if (position == 4) {
                holder.button.setBackgroundResource(R.drawable.lay5);

            }

            // The listener goes on the button, which takes taps itself; it is replaced on each
            // bind so the captured position matches the current cell.
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimpleIME.instance.selectKeyboardLayout(position);
                }
            });
        }

        return rowView;
    }

    /**
     * Caches the cell's button so rebinding skips findViewById.
     */
    static class LayoutViewHolder {
        protected Button button;
    }


}
