/*
 * Draws a tab strip: a RelativeLayout holding a HorizontalScrollView that wraps a LinearLayout of
 * TabView views. addTab only registers a tab, applies the host's colors and flags overflow. The
 * views are built later: onSizeChanged posts layoutTabs, which rebuilds the children with equal
 * widths or, once overflowing, with per-tab widths plus padding and, on tablets, left and right
 * arrow buttons. setSelectedNavigationItem selects one tab, unselects the rest and scrolls when
 * overflowing. The arrow clicks move the selection and notify that tab's listener.
 */
package jsn.photokeyboard.myphotokeyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.LinkedList;
import java.util.List;

import jsn.photokeyboard.R;

import unnamed.TabView;

@SuppressLint("InflateParams")
public class MaterialTabHost extends RelativeLayout implements View.OnClickListener {
	/**
	 * Each host's own selection; the constructor sets it to 0, and layoutTabs re-applies it after
	 * rebuilding.
	 */
	private int selectedIndex;

    /**
     * Created once in the constructor; layoutTabs detaches and re-adds the scroll view to this
     * host on every rebuild.
     */
    private HorizontalScrollView scrollView;
    private LinearLayout tabContainer;

    /**
     * Created only by layoutTabs when the device is a tablet and the tabs overflow; otherwise they
     * stay null.
     */
    private ImageButton leftArrow;
    private ImageButton rightArrow;

    /**
     * Set only from XML attributes; a host built without attributes keeps 0 for every color and
     * for textSize.
     */
    private int primaryColor;
    private int iconColor;
    private int textColor;
    private int textSize;
    private int accentColor;

    private List<TabView> tabs;

    /**
     * Set by addTab once the tab count reaches its threshold; nothing here sets it back to false,
     * and removeAllViews leaves it unchanged.
     */
    private boolean overflowing;
    /**
     * Read from attribute 0; it picks the overflow threshold (6 tabs instead of 3) and is passed
     * to every new TabView.
     */
    private boolean scrollable;

    private boolean isTablet;
    private float density;
    /**
     * `tab` and `index` serve as loop variables in layoutTabs; onClick, scrollToTab and
     * setSelectedNavigationItem shadow `index` with their own local variable or parameter.
     */
    private TabView tab;
    private int index;

    public MaterialTabHost(Context context) {
        this(context, null);
    }

    public MaterialTabHost(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
	public MaterialTabHost(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        /** View initialization */
        scrollView = new HorizontalScrollView(context);
        scrollView.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
        scrollView.setHorizontalScrollBarEnabled(false);
        tabContainer = new LinearLayout(context);
        scrollView.addView(tabContainer);

        /** Fetching the main_attrs */
        if (attrs != null) {
            // Attributes are read by position 0–4, so they depend on the attribute order declared
            // in the MaterialTabHost styleable; the text size comes from a dimension resource
            // instead.
            TypedArray arr = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MaterialTabHost, 0, 0);
            try {
                scrollable = arr.getBoolean(0, false);
                primaryColor = arr.getColor(1, Color.parseColor("#fd884f"));
                accentColor = arr.getColor(2, Color.parseColor("#ffffff"));
                iconColor = arr.getColor(3, Color.WHITE);
                textColor = arr.getColor(4, Color.WHITE);
                textSize = (int) context.getResources().getDimension(R.dimen.tabTextSize);
            } finally {
                arr.recycle();
            }
        } else {
            scrollable = false;
        }

        this.isInEditMode();
        overflowing = false;

        isTablet = getResources().getBoolean(R.bool.isTablet);
        density = getResources().getDisplayMetrics().density;
        selectedIndex = 0;
        tabs = new LinkedList<TabView>();

        // Paints the host in the primary color; tabs get the same color in addTab.
        super.setBackgroundColor(primaryColor);
    }

    /** Scrolls to the given tab by summing the widths of the tabs before it */
    private void scrollToTab(int index) {
        // For each tab before the target, its measured width is used; if it has not been laid out
        // yet (width 0), it is estimated as the text width plus 48dp on tablets or 24dp otherwise.
        // For example, with density 2, text width 100 and a phone, that is 148px; scrolling to
        // index 2 sums tabs 0 and 1.
        int scrollingOffset = 0;
        for (int i = 0; i< index; i++){
            int tabWidth = tabs.get(i).getView().getWidth();
            if (tabWidth == 0) {
            	if (isTablet) {
                    tabWidth = (int) (tabs.get(i).getTabWidth() + (48 * density));
                } else {
                    tabWidth = (int) (tabs.get(i).getTabWidth() + (24 * density));
                }
            }
            scrollingOffset += tabWidth;
        }
        scrollView.smoothScrollTo(scrollingOffset, 0);
    }

    public TabView newTab() {
        // The tab is not registered yet; the caller must still pass it to addTab.
        return new TabView(getContext(), scrollable);
    }

    /** Resets the tabs layout and adds all of them again */
    public void layoutTabs() {
        // Uses the superclass version on purpose: this class's own removeAllViews would also empty
        // `tabs`, which the rebuild needs.
        super.removeAllViews();
        tabContainer.removeAllViews();

        if (!overflowing) {
            // Tabs share the width equally; for example, width 1080 with 2 tabs gives 540px each.
            // With no tabs this divides by zero, which is why onSizeChanged returns early when
            // `tabs` is empty.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getWidth() / tabs.size(), LayoutParams.MATCH_PARENT);
            for (TabView tabView : tabs) {
                tabContainer.addView(tabView.getView(), params);
            }
        }
        else {
        	if (isTablet) {
                 for (index = 0; index < tabs.size(); index++) {
                     tab = tabs.get(index);
                     // On tablets each tab is sized to its text width plus 48dp, and the arrows
                     // added below provide the side space.
                     RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (tab.getTabWidth() + (48* density)), LayoutParams.MATCH_PARENT);
                     tabContainer.addView(tab.getView(), params);
                 }
            } else {
            	 for (index = 0; index < tabs.size(); index++) {
                     tab = tabs.get(index);
                     // On phones each tab gets its text width plus 24dp, and spacer views of at
                     // least 60dp go before the first tab and after the last; at density 3 each
                     // spacer is 180px.
                     int tabWidth = (int) (tab.getTabWidth() + (24 * density));
                     if (index == 0) { // add padding to the left
                         View view = new View(tabContainer.getContext());
                         view.setMinimumWidth((int)(60*density));
                         tabContainer.addView(view);
                     }
                     RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tabWidth, LayoutParams.MATCH_PARENT);
                     tabContainer.addView(tab.getView(), params);
                     if (index == tabs.size() - 1) { // add padding to the right
                         View view = new View(tabContainer.getContext());
                         view.setMinimumWidth((int)(60*density));
                         tabContainer.addView(view);
                     }
                 }
            }
        }

        // Arrows appear only on overflowing tablets; the scroll view is placed between them
        // through LEFT_OF and RIGHT_OF rules that refer to the arrow ids, so those ids must be
        // set. In every other case the scroll view fills the host.
        if (isTablet && overflowing) {
            Resources resources = getResources();

            /** Setting up the left button */
            leftArrow = new ImageButton(getContext());
            leftArrow.setId(R.id.left);
            leftArrow.setImageDrawable(resources.getDrawable(R.drawable.left_arrow));
            leftArrow.setBackgroundColor(Color.TRANSPARENT);
            leftArrow.setOnClickListener(this);
            RelativeLayout.LayoutParams leftButtonParams = new RelativeLayout.LayoutParams((int)(density * 56),
            		(int)(density * 48));
            leftButtonParams.addRule(ALIGN_PARENT_LEFT);
            leftButtonParams.addRule(ALIGN_PARENT_TOP);
            leftButtonParams.addRule(ALIGN_PARENT_BOTTOM);
            this.addView(leftArrow, leftButtonParams);

            /** Setting up the right button */
            rightArrow = new ImageButton(getContext());
            rightArrow.setId(R.id.right);
            rightArrow.setImageDrawable(resources.getDrawable(R.drawable.right_arrow));
            rightArrow.setBackgroundColor(Color.TRANSPARENT);
            rightArrow.setOnClickListener(this);
            RelativeLayout.LayoutParams rightButtonParams = new RelativeLayout.LayoutParams((int)(density * 56),
            		(int)(density * 48));
            rightButtonParams.addRule(ALIGN_PARENT_RIGHT);
            rightButtonParams.addRule(ALIGN_PARENT_TOP);
            rightButtonParams.addRule(ALIGN_PARENT_BOTTOM);
            this.addView(rightArrow, rightButtonParams);

            /** Positioning the TabHost layout */
            RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            scrollParams.addRule(LEFT_OF, R.id.right);
            scrollParams.addRule(RIGHT_OF, R.id.left);
            addView(scrollView, scrollParams);
        } else {
        	this.addView(scrollView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        /* Selecting previously selected tab */
        setSelectedNavigationItem(selectedIndex);
    }

    /** Registers a tab and applies the host's colors and position to it */
    public void addTab(TabView tab) {
    	// Colors come from the host's current fields, so tabs added after a setter call still
    	// match. Position is the count before insertion, which numbers tabs 0..n-1 in the order
    	// they were added.
    	tab.setColor(accentColor);
        tab.setBackgroundColor(primaryColor);
        tab.setTextColor(textColor);
        tab.setIconColor(iconColor);
        tab.setPosition(tabs.size());
        tabs.add(tab);
        // The checks use ==, so overflow is flagged when the 3rd tab is added (non-scrollable) or
        // the 6th (scrollable); for example, two non-scrollable tabs share the width equally and a
        // third switches the strip to scrolling layout. Nothing is laid out here; views attach
        // only when layoutTabs runs.
        if (tabs.size() == 3 && !scrollable) {
            overflowing = true;
        }
        if (tabs.size() == 6 && scrollable) {
            overflowing = true;
        }
    }

    /**
     * Returns the first selected tab, or null when none is selected.
     */
    public TabView getCurrentTab() {
        for (TabView tabView : tabs) {
            if (tabView.isSelected()) {
                return tabView;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Only the arrow buttons route here; they exist only after layoutTabs, which ends by
        // selecting a tab, so a current tab is expected. At the first or last tab the matching
        // arrow does nothing.
        TabView tabView = getCurrentTab();
        int index = tabView.getPosition();
        if (v.getId() == R.id.right && index < tabs.size() - 1) {
            index += 1;
            setSelectedNavigationItem(index);
            // setSelectedNavigationItem only changes the visuals, so the tab's listener is called
            // explicitly to move the pager as well.
            tabs.get(index).getTabListener().onTabSelected(tabs.get(index));
        } else if (v.getId() == R.id.left && index > 0) {
            index -= 1;
            setSelectedNavigationItem(index);
            tabs.get(index).getTabListener().onTabSelected(tabs.get(index));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
        // Skipped until there is a width and at least one tab, which also prevents the division by
        // tab count in layoutTabs.
        if (getWidth() == 0 || tabs.size() == 0) {
            return;
        }
        // Posted: views added while this layout pass runs would keep a size of 0.
        post(new Runnable() {
            @Override
            public void run() {
                layoutTabs();
            }
        });
    }

    @Override
    public void removeAllViews() {
    	// Unlike a plain view removal, this also empties the tab registry, so tabs must be added
    	// again before the next layout.
    	tabs.clear();
        tabContainer.removeAllViews();
        super.removeAllViews();
    }

    public void setAccentColor(int color) {
        // Each color setter stores the value for later addTab calls and pushes it to the tabs
        // already added.
        accentColor = color;
        for (TabView tabView : tabs) {
            tabView.setColor(color);
        }
    }

    public void setIconColor(int color) {
        iconColor = color;
        for (TabView tabView : tabs) {
            tabView.setIconColor(color);
        }
    }

    public void setPrimaryColor(int color) {
        primaryColor = color;
        setBackgroundColor(primaryColor);
        for (TabView tab : tabs) {
            tab.setBackgroundColor(color);
        }
    }

	public void setSelectedNavigationItem(int index) {
        // Throws for a negative index or one at or above tabs.size().
        if (index < 0 || index >= tabs.size()) {
            throw new RuntimeException("Index overflow");
        }
        // Exactly one tab ends up selected and every other tab is unselected.
        for (int i = 0; i < tabs.size(); i++) {
            TabView tabView = tabs.get(i);
            if (i == index) {
                tabView.select();
            } else {
                tabs.get(i).unselect();
            }
        }
        // Scrolling is needed only when overflowing; otherwise every tab already fits in the
        // visible width.
        if (overflowing) {
        	 scrollToTab(index);
        }
        selectedIndex = index;
    }

    public void setTextColor(int color) {
        textColor = color;
        for (TabView tab : tabs) {
            tab.setTextColor(color);
        }
    }
}
