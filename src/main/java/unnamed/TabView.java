/*
 * Builds a tab as a FrameLayout holding a centred title with a thin bar along its bottom, and
 * keeps the tab's own selected flag. A tap does not change that flag; it only reports selected or
 * reselected to the listener, and the host then calls select or unselect. select shows the bar in
 * the accent colour with the title fully opaque. unselect hides the bar, dims the title and, if
 * the tab had the selection, tells the listener it lost it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One text tab of MaterialTabHost: its title over a selection bar in the accent colour. A tap
 * tells the listener; the host's setSelectedNavigationItem calls select and unselect.
 */
public class TabView implements View.OnClickListener {
    private final FrameLayout view;
    private final TextView title;
    private final View bar;
    private TabListener listener;
    /**
     * Kept even while the tab is unselected, so that select can show it later.
     */
    private int accentColor;
    private int position;
    private boolean selected;

    /** hasIcons: no caller sets an icon, so every tab shows its title. */
    public TabView(Context context, boolean hasIcons) {
        view = new FrameLayout(context);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        view.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        bar = new View(context);
        // Three density-independent pixels, truncated toward zero: at density 2.625 this gives 7
        // px.
        int barHeight = (int) (3 * context.getResources().getDisplayMetrics().density);
        view.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, barHeight, Gravity.BOTTOM));
        view.setOnClickListener(this);
        // Nothing was selected yet, so this only dims the title and hides the bar, with no
        // callback.
        unselect();
    }

    @Override
    public void onClick(View v) {
        // Without a listener, a tap is ignored.
        if (listener == null) return;
        if (selected) listener.onTabReselected(this);
        else listener.onTabSelected(this);
    }

    public TabView setTitle(CharSequence text) {
        title.setText(text);
        return this;
    }

    public TabView setTabListener(TabListener tabListener) {
        listener = tabListener;
        return this;
    }

    public TabListener getTabListener() {
        return listener;
    }

    public void setColor(int color) {
        accentColor = color;
        // An unselected tab keeps its bar transparent, and the colour waits for select.
        if (selected) bar.setBackgroundColor(color);
    }

    public void setBackgroundColor(int color) {
        view.setBackgroundColor(color);
    }

    public void setTextColor(int color) {
        title.setTextColor(color);
    }

    /** Text tabs have no icon to tint. */
    public void setIconColor(int color) {
    }

    /** The host stores the tab's position here. */
    public void setPosition(int tabPosition) {
        position = tabPosition;
    }

    public int getPosition() {
        return position;
    }

    public View getView() {
        return view;
    }

    public int getTabWidth() {
        // Width in pixels of the title text as drawn with the current paint, without padding.
        return (int) title.getPaint().measureText(title.getText().toString());
    }

    public boolean isSelected() {
        return selected;
    }

    public void select() {
        // Unlike unselect, this tells no listener.
        selected = true;
        title.setAlpha(1f);
        bar.setBackgroundColor(accentColor);
    }

    public void unselect() {
        boolean wasSelected = selected;
        selected = false;
        title.setAlpha(0.6f);
        bar.setBackgroundColor(Color.TRANSPARENT);
        // Only a tab that was selected reports onTabUnselected, so repeated unselect calls report
        // once.
        if (wasSelected && listener != null) listener.onTabUnselected(this);
    }
}
