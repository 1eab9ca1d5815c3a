/*
 * Lists the stickers of one folder, highlighting the entry whose name equals
 * ThemeSettings.selectedSticker and choosing each row's image by the item's kind. Kinds 0 and 1
 * load storagePath/<folder>/<name>.png through Ion, and kind 2 shows a fixed drawable. The adapter
 * sets no click handling of its own.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import jsn.photokeyboard.R;

public class StickerListAdapter extends BaseAdapter {
    ArrayList<StickerItem> stickers = null;

    Context context = null;
    String stickerDir = ThemeSettings.defaultStickerDir;
    String folderName;
    private LayoutInflater inflater;
    Display display;

    public StickerListAdapter(Context context, ArrayList<StickerItem> stickers, String folderName) {
        this.context = context;
        this.folderName = folderName;
        this.stickers = stickers;
        this.inflater =
            (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.display =
            ((WindowManager)this.context.getSystemService(  Context.WINDOW_SERVICE))
            .getDefaultDisplay();

    }

    public String getSticker(int num) {
        return this.stickers.get(num).name;
    }

    @Override
    public int getCount() {
        return this.stickers.size();
    }

    @Override
    public Object getItem(int position) {
        return getSticker(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        StickerListViewHolder holder;


        // Only the holder is created for new rows; its two views are looked up again below on
        // every bind.
        if (convertView == null) {

            holder = new StickerListViewHolder();
            convertView = inflater.inflate(R.layout.sticker_list_item, null);
            convertView.setTag(holder);

        } else {
            holder = (StickerListViewHolder) convertView.getTag();
        }

        holder.image = (ImageView) convertView.findViewById(R.id.imageView1);
        holder.background =
            (RelativeLayout) convertView.findViewById(R.id.lybg);

        StickerItem sitem = this.stickers.get(position);
        // Matching is by name, so two items with the same name are both highlighted;
        // selectedSticker must not be null.
        if (ThemeSettings.selectedSticker.equals(sitem.name)) {

            holder.background.setBackgroundResource(R.drawable.select_patti);
        } else
            holder.background.setBackgroundColor(Color.TRANSPARENT);

        // Kinds 0 and 1 load the same path, and unlike StickerAdapter there is no "/sticker/"
        // segment: folderName is joined straight to storagePath.
        if (sitem.kind  ==  0)	{
            String spath = ThemeSettings.storagePath + "/" +
                             folderName + "/" + sitem.name + ".png";
            Ion.with(context).load("file://" + spath)
                   .intoImageView(holder.image);
        }
        else
            if (sitem.kind ==  1) {
                String spath = ThemeSettings.storagePath + "/" +
                                           folderName + "/" + sitem.name + ".png";
            Ion.with(context).load("file://" + spath)
                                     .intoImageView(holder.image);


            } else
                if (sitem.kind  ==  2)	{
                    // Any kind other than 0, 1 or 2 leaves whatever image the recycled row showed
                    // before.
                    holder.image.setImageResource(R.drawable.more_gif_unpresed);
                }

        return convertView;

    }

    /**
     * Plain holder; both fields are overwritten in every getView call.
     */
    class StickerListViewHolder {
        ImageView image;
        RelativeLayout background;
    }
}
