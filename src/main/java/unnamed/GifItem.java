/*
 * Holds one GIF cell's file base name, source type and loading-overlay flag.
 */
package unnamed;

public class GifItem {
    public String name;
    public int type;
    public boolean loading;
}
