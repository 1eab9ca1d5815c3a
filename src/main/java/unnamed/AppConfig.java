package unnamed;

public class AppConfig
{
	public static boolean loaded;
	public static String title;
	public static AppStore store;
	public static String[] labels;
	public static SettingsManager settings;
	public static boolean ready;
	public static int retryCount;

	/**
	 * Static defaults; title, store and labels start out null.
	 */
	static
	{
		loaded = false;
		settings = SettingsManager.getInstance();
		ready = false;
		retryCount = 0;
	}

}
