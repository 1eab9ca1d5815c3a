package unnamed;

/**
 * Holds a theme's name and id. cached starts false.
 */
public class ThemeInfo {
	public String name;
	public String id;
	
	public boolean cached = false;
	
	public String getName() {
		return name;
	}
	
	public String getId() {
		return id;
	}

	public String getImageUrl() {
		return name;
	}
	
}
