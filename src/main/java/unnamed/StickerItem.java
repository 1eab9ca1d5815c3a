/*
 * Plain value holder for one sticker; the adapters read name to build file paths and kind to
 * choose how a row's image is shown.
 */
package unnamed;

public class StickerItem {

    public String name;
    public boolean locked;
    public int kind;
    public String localPath;
    public String remotePath;

    public StickerItem(String name, boolean locked, int kind, String localPath, String remotePath) {
        this.name = name;
        this.locked = locked;
        this.kind = kind;
        this.localPath = localPath;
        this.remotePath = remotePath;
    }
}
