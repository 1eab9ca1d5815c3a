package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AppConfig
{
	public static boolean loaded;
	public static String title;
	public static DisplayImageOptions store;
	public static String[] labels;
	public static ImageLoader settings;
	public static boolean ready;
	public static int retryCount;

	/**
	 * Static defaults; title, store and labels start out null.
	 */
	static
	{
		loaded = false;
		settings = ImageLoader.getInstance();
		ready = false;
		retryCount = 0;
	}

}
