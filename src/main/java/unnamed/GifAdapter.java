/*
 * Shows GifItem entries as cells with a fixed square image size. An item's type picks a bundled
 * asset GIF, a downloaded GIF under ThemeSettings.storagePath, or the "more" drawable, all loaded
 * through Ion except the drawable. setLoading changes one item's loading flag and rebinds, and
 * getView then overlays an animated loading GIF on that cell. A tap reports the cell position to
 * SimpleIME.instance.onGifClicked.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import jsn.photokeyboard.R;
import jsn.photokeyboard.myphotokeyboard.SimpleIME;

public class GifAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater = null;
    ArrayList<GifItem> items;
    /**
     * gifImage and loadingView are adapter fields reassigned on every bind, so they point only at
     * the views of the most recently bound cell.
     */
    ImageView gifImage;
    ImageView loadingView;
    RelativeLayout.LayoutParams imageParams;

    public GifAdapter(Context context, ArrayList<GifItem> items, int imageSize) {
        this.context = context;
        this.items = items;
        // A single LayoutParams of imageSize by imageSize is shared by every cell's image.
        this.imageParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public String getGifName(int position) {
        return items.get(position).name;
    }

    /**
     * Throws for a position outside items; notifyDataSetChanged rebinds every visible cell, which
     * shows or hides the overlay.
     */
    public void setLoading(int position, boolean loading) {
        items.get(position).loading = loading;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getGifName(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        final GifViewHolder holder;
        if (rowView == null) {
            holder = new GifViewHolder();
            rowView = inflater.inflate(R.layout.gif_item, null);
            rowView.setTag(holder);
        } else
            holder = (GifViewHolder) rowView.getTag();
        // Unlike the other adapters, this one looks up the image views on every bind, not only
        // when a cell is inflated.
        gifImage = (ImageView) rowView.findViewById(R.id.imageView1);
        loadingView = (ImageView) rowView.findViewById(R.id.ivLoading);
        holder.background = (RelativeLayout) rowView.findViewById(R.id.lybg);
        holder.background.setBackgroundResource(R.drawable.kbd_gif_bg);
        gifImage.setLayoutParams(imageParams);
        loadingView.setVisibility(View.GONE);

        GifItem item = items.get(position);
        // type 0: bundled asset, type 1: downloaded file, otherwise the "more" button
        if (item.type == 0)
            Ion.with(context).load("file:///android_asset/gifimage/"
                    + item.name + ".gif").intoImageView(gifImage);
        else if (item.type == 1)
            Ion.with(context).load("file://" + ThemeSettings.storagePath
                    + "/gif/" + item.name + ".gif").intoImageView(gifImage);
        else
            gifImage.setImageResource(R.drawable.more_gif_unpresed);

        // Both branches set visibility so a recycled cell does not keep the overlay of its
        // previous item.
        if (items.get(position).loading) {
            loadingView.setVisibility(View.VISIBLE);
            Ion.with(context).load("file:///android_asset/gif_loading.gif").intoImageView(loadingView);
        } else
            loadingView.setVisibility(View.GONE);

        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is replaced on each bind, so it reports the cell's current
                // position.
                SimpleIME.instance.onGifClicked(position);
            }
        });
        return rowView;
    }

    /**
     * Caches only the background container; the image views are looked up again on each bind.
     */
    class GifViewHolder {
        RelativeLayout background;
    }
}
