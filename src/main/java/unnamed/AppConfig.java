/*
 * Holds app-wide mutable settings as public static fields that any code can read or change; the
 * static block sets both flags to false, the retry count to zero and fetches the image loader
 * singleton.
 */
package unnamed;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AppConfig
{
	public static boolean loaded;
	public static String title;
	public static DisplayImageOptions displayOptions;
	public static String[] labels;
	public static ImageLoader imageLoader;
	public static boolean ready;
	public static int retryCount;

	/**
	 * Static defaults; title, displayOptions and labels start out null.
	 */
	static
	{
		loaded = false;
		imageLoader = ImageLoader.getInstance();
		ready = false;
		retryCount = 0;
	}

}
