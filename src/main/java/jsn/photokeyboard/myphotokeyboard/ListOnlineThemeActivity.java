/*
 * Hosts the theme browser: a ViewPager of ThemeFragment pages with a MaterialTabHost tab strip
 * kept in step with it in both directions. onPageSelected moves the tab selection when the user
 * swipes, and onTabSelected moves the pager when a tab is tapped. onCreate configures the global
 * ImageLoader singleton, shows a banner and builds one tab per adapter page. The static `instance`
 * lets other code call showProgress and hideProgress while the activity lives. Back either just
 * finishes or, when opened from the keyboard, restarts StartActivity as a fresh task.
 */
package jsn.photokeyboard.myphotokeyboard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import jsn.photokeyboard.R;

import unnamed.AdManager;
import unnamed.BadgeNotifier;
import unnamed.TabListener;
import unnamed.TabView;
import unnamed.ThemeFragment;

public class ListOnlineThemeActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, TabListener {

	/**
	 * Read from the "fromKbd" extra (default false); it decides whether onBackPressed relaunches
	 * StartActivity.
	 */
	boolean fromKeyboard;
	ViewPager viewPager;
	MaterialTabHost tabHost;
	TabPagerAdapter pagerAdapter;
	/**
	 * Indexed by page position; getCount returns 1, so only index 0 is read, and getPageTitle
	 * shows it upper-cased as "OFFLINE".
	 */
	String[] tabTitles = { "Offline"};
	/**
	 * Set in onCreate so other classes can reach the live activity, and cleared in onDestroy.
	 */
	public static ListOnlineThemeActivity instance;
	ProgressBar progressBar;
	DisplayImageOptions imageOptions;

	private void initImageLoader() {
        // Images are cached in memory, scaled to exactly the target size, rotated per EXIF data
        // and decoded as RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // The options become the defaults of the process-wide ImageLoader, and WeakMemoryCache
        // holds cached bitmaps only through weak references.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(imageOptions)
                .memoryCache(new WeakMemoryCache())
                .build();
        ImageLoader.getInstance().init(config);
    }

	/**
	 * Both progress methods assume onCreate has already assigned `progressBar`.
	 */
	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.list_online_theme_activity);
		AdManager.showAdmobBanner(this, (RelativeLayout) findViewById(R.id.adView));
		tabHost = (MaterialTabHost) findViewById(R.id.tabHost);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);

		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		// Published before the pager is built, so code reached through the fragments can already
		// find this activity.
		instance = this;
		initImageLoader();
		fromKeyboard = getIntent().getBooleanExtra("fromKbd", false);

		// Initializing
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		// Initializing the ViewPagerAdapter
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

		// Adding the Adapter to the ViewPager
		viewPager.setAdapter(pagerAdapter);
		// This activity receives page events, and the tab loop below registers it as every tab's
		// listener, which closes the two-way sync.
		viewPager.setOnPageChangeListener(this);

		// Adding tabs
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			// Tabs are created only after the adapter is set, because the count and titles come
			// from it.
			TabView tab = tabHost.newTab().setTitle(pagerAdapter.getPageTitle(i))
					.setTabListener(this);
			tabHost.addTab(tab);
		}
	}

	@Override
	public void onPageScrollStateChanged(int index) {
	}

	@Override
	public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		// Mirrors a swiped page into the tab strip; setSelectedNavigationItem throws if the index
		// has no tab.
		tabHost.setSelectedNavigationItem(index);
		if (index == 1) {
			BadgeNotifier.getInstance(this).clearBadge();
		}
	}

	@Override
	public void onTabSelected(TabView tab) {
		// getPosition holds the position that MaterialTabHost.addTab assigned, so it maps straight
		// to a page.
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(TabView tabView) {

	}

	@Override
	public void onTabReselected(TabView tabView) {

	}

	public void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// CLEAR_TASK together with NEW_TASK empties the current task so StartActivity becomes its
		// root, and this activity then finishes as well.
		if (fromKeyboard) {
			Intent intent = new Intent(getApplicationContext(),
					StartActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);

		}
		finish();
		
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The publisher banner is a static field on AdManager, so it is checked for null before
		// being destroyed.
		if(AdManager.publisherBannerAd!=null)
		{
		AdManager.publisherBannerAd.destroy();
		}
		// Cleared so static callers no longer reach a destroyed activity.
		instance = null;
		super.onDestroy();

	}

	/**
	 * FragmentPagerAdapter keeps fragments it has created in the FragmentManager and calls getItem
	 * only for a position that has none; both branches build a new ThemeFragment.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			switch (index) {
			case 0:
				return new ThemeFragment();
			default:
				return new ThemeFragment();
			}
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position].toUpperCase();
		}

	}

}
