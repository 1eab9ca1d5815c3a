/*
 * Shows GIF files from one directory as grid cells. Each cell loads directory + "/" + its path
 * through Ion, and a tap passes that same full path to commitGif on the context, so the context
 * must be a SimpleIME. The caller's path list is copied at construction, so later changes to it do
 * not reach the adapter. getCount returns the count passed in rather than the list size, so count
 * must not exceed the number of paths.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import jsn.photokeyboard.R;
import jsn.photokeyboard.myphotokeyboard.SimpleIME;

public class GifRowAdapter extends BaseAdapter {
    /**
     * Owned by the adapter: filled with a copy of the constructor argument.
     */
    ArrayList<String> paths = new ArrayList<String>();
    int count = 0;
    String directory;
    Context context = null;
    private LayoutInflater inflater = null;
    int itemSize;

    public GifRowAdapter(Context context, ArrayList<String> paths, int count, String directory, int columns) {
        super();
        this.context = context;
        this.paths.clear();
        this.paths.addAll(paths);
        // Returned unchanged by getCount; the adapter never compares it with paths.size().
        this.count = count;
        this.directory = directory;
        // Cell width is the screen width divided by columns, minus 24 dp. For example,
        // 1080 px with 4 columns at 3x density gives 270 − 72 = 198 px. Cell height is 12 dp more
        // than the width.
        itemSize = ThemeSettings.getScreenWidth() / columns - ThemeSettings.dpToPx(24);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public String getPath(int position) {
        return paths.get(position);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getPath(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        final GifRowViewHolder holder;
        if (rowView == null) {
            holder = new GifRowViewHolder();
            rowView = inflater.inflate(R.layout.gif_item_row, null);
            holder.container = (RelativeLayout) rowView.findViewById(R.id.lybg);
            // The cell is sized only when inflated; recycled cells keep the right size because
            // itemSize does not change for the adapter's life.
            holder.container.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize + ThemeSettings.dpToPx(12)));
            holder.image = (ImageView) rowView.findViewById(R.id.imageView);
            rowView.setTag(holder);
        } else
            holder = (GifRowViewHolder) rowView.getTag();

        // The listener is replaced on each bind, so a recycled cell commits the path for its
        // current position.
        holder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((SimpleIME) context).commitGif(directory + "/" + paths.get(position));
            }
        });
        // Loading on every bind replaces the image a recycled cell showed for its earlier
        // position.
        Ion.with(context).load("file://" + directory + "/" + paths.get(position)).intoImageView(holder.image);
        return rowView;
    }

    class GifRowViewHolder {
        RelativeLayout container;
        ImageView image;
    }
}
