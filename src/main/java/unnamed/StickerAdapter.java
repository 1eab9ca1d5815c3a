/*
 * Supplies a grid of sticker thumbnails from one pack, loading each PNG from
 * storagePath/sticker/<pack>/<name>.png through Ion. Layout sizes are computed once in the
 * constructor from the display width, orientation and texture size, then applied to each row as it
 * is bound. A tap passes the row position and the pack directory to
 * SimpleIME.instance.sendSticker.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import jsn.photokeyboard.R;
import jsn.photokeyboard.myphotokeyboard.SimpleIME;

public class StickerAdapter extends BaseAdapter {
    ArrayList<StickerItem> stickers = null;

    int columns = 0;
    Context context = null;
    String stickerDir = ThemeSettings.defaultStickerDir;
    String packName;
    private LayoutInflater inflater;
    Display display;
    RelativeLayout.LayoutParams imageParams;
    LinearLayout.LayoutParams itemParams;

    public StickerAdapter(Context context,
                          ArrayList<StickerItem> stickers,
                          int columns,
                          int textureSize,
                          String packName) {
        this.context =  context;
        this.packName = packName;
        this.stickers = stickers;
        this.columns = columns;
        this.inflater =
            (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.display =
            ((WindowManager)this.context.getSystemService(  Context.WINDOW_SERVICE))
            .getDefaultDisplay();

        // Image height is half the texture size, so a textureSize of 300 gives 150 px, while the
        // width fills the cell.
        this.imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                           textureSize / 2);
        // Portrait fits three items across and landscape four, each narrowed by 4 dp: on a 1080 px
        // wide portrait screen where dpToPx gives 12, an item is 360 - 12 = 348 px wide.
        if (this.context.getResources().getConfiguration().orientation
            ==
                Configuration.ORIENTATION_PORTRAIT) {
            this.itemParams = new LinearLayout.LayoutParams(display.getWidth() / 3
                                                            - ThemeSettings.dpToPx(context, 4f),
                                                            LinearLayout.LayoutParams.WRAP_CONTENT);

        } else
            this.itemParams = new LinearLayout.LayoutParams((display.getWidth()/ 4)
                                                            - ThemeSettings.dpToPx(context, 4f),
                                                            LinearLayout.LayoutParams.WRAP_CONTENT);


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
        StickerViewHolder holder;

        // New rows are inflated and get a holder caching the image view; recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {

            holder = new StickerViewHolder();
            convertView = inflater.inflate(R.layout.gif_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.imageView1);
            convertView.setTag(holder);

        } else {
            holder = (StickerViewHolder) convertView.getTag();
        }

        // The background view is looked up and the shared layout params reapplied on every bind,
        // recycled or not.
        holder.background = (RelativeLayout) convertView.findViewById(R.id.lybg);
        holder.background.setLayoutParams(this.itemParams);
        holder.image.setLayoutParams(imageParams);
        // A final copy is needed because the anonymous callback below captures it.
        final StickerViewHolder finalHolder = holder;
        String spath = ThemeSettings.storagePath + "/sticker/" + this.packName + "/"
                       + this.stickers.get(position).name + ".png";

        // Ion loads the file URI into the image view asynchronously; onCompleted runs once loading
        // finishes, and the animation starts without examining error.
        Ion.with(context).load("file://" + spath)
            .intoImageView(holder.image)
            .setCallback(new FutureCallback<ImageView>() {
                @Override
                public void onCompleted(Exception error, ImageView view) {
                    // grow the image from its centre once it has loaded
                    ScaleAnimation grow = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,Animation.RELATIVE_TO_SELF, 0.5f , Animation.RELATIVE_TO_SELF, 0.5f );
                    grow.setDuration(200);
                    finalHolder.image.startAnimation(grow);

                }

            });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The directory passed ends with '/', matching the load path above without the
                // file name.
                SimpleIME.instance.sendSticker
                    (position, ThemeSettings.storagePath + "/sticker/" +
                               StickerAdapter.this.packName + "/");

            }

        });
        return convertView;
    }
    /**
     * Inner holder; its background field is refreshed in every getView call.
     */
    class StickerViewHolder {
        ImageView image;
        RelativeLayout background;
    }
}
