/*
 * Backs a list of ThemeInfo items and shows each item's image, plus its background image when
 * showThumb is set, both loaded with Picasso. While no online theme is selected, a row shows a
 * checkbox and dark mask when selectAll is on or its name matches selectedName, and hides them
 * otherwise. setSelectedName picks one item and clears selectAll, setSelectAll marks every row,
 * and both redraw the list.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import jsn.photokeyboard.R;

public class

SubThemeAdapter

extends BaseAdapter {

    private Activity activity;
    /**
     * Because this is static, all adapters share one inflater, and each new adapter replaces it.
     */
    private static LayoutInflater inflater = null;
    boolean showThumb;
    private ArrayList<ThemeInfo> items;
    String selectedName;
    PackageManager packageManager;
    boolean selectAll;

    public

    SubThemeAdapter(Activity activity, ArrayList<ThemeInfo> items,
                    String name, boolean isDownloaded, boolean showThumb) {
        this.activity = activity;
        this.showThumb = showThumb;
        this.items = items;
        this.selectedName = name;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        packageManager = activity.getPackageManager();
        // A downloaded set starts with every row marked.
        selectAll = isDownloaded;

    }

    public void setSelectedName(String name) {
        selectedName = name;
        selectAll = false;
        notifyDataSetChanged();
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so they change whenever the list changes.
        return position;
    }

    public static

    class ViewHolder {
        ImageView image;
        View mask;
        LinearLayout contentLayout;
        ImageView background;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ThemeInfo themeInfo = (ThemeInfo) getItem(position);
        // A new row builds its holder here, while a recycled row gets the holder stored as its tag
        // at the end of getView.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sub_theme_raw_item, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.background = (ImageView) convertView.findViewById(R.id.imageViewBack);
            holder.mask = convertView.findViewById(R.id.rl_black_mask);
            holder.contentLayout = ((LinearLayout) convertView.findViewById(R.id.ll_contentview));

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With an online theme selected, the checkbox and mask keep whatever state the recycled
        // row had.
        if(!ThemeSettings.onlineThemeSelected){
            if (selectAll){
                ((ImageView) convertView.findViewById(R.id.iv_checkbox)).setVisibility(View.VISIBLE);
                holder.mask.setVisibility(View.VISIBLE);
            }
            else if (themeInfo.name.equals(selectedName)){
                ((ImageView) convertView.findViewById(R.id.iv_checkbox)).setVisibility(View.VISIBLE);
                holder.mask.setVisibility(View.VISIBLE);
            }else{
                ((ImageView) convertView.findViewById(R.id.iv_checkbox)).setVisibility(View.GONE);
                holder.mask.setVisibility(View.GONE);
            }
        }

        // fit() waits until the view is measured, then scales the image to its size.
        Picasso.with(activity).load(themeInfo.getImageUrl()).fit().into(holder.image);
        if (showThumb)
        {
            // With local files, getBackgroundImage() is read as a file path. Otherwise it goes to
            // the loader as given.
            if(ThemeSettings.useLocalFiles) {
                Picasso.with(activity).load(new File(themeInfo.getBackgroundImage())).fit().into(holder.background);
            }
            else {
                Picasso.with(activity).load(themeInfo.getBackgroundImage()).fit().into(holder.background);
            }
        }


        // The tag is set on every call, so a recycled row always yields its holder.
        convertView.setTag(holder);
        return convertView;
    }


}
