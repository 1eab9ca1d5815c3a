package unnamed;

/**
 * Holds a theme's name and background image. cached starts false.
 */
public class ThemeInfo {
	public String name;
	public String backgroundImage;
	
	public boolean cached = false;
	
	public String getName() {
		return name;
	}
	
	public String getBackgroundImage() {
		return backgroundImage;
	}

	public String getImageUrl() {
		return name;
	}
	
}
