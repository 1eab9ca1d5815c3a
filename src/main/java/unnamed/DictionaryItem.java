/*
 * Holds one row's data for DictionaryListAdapter: the name shown and whether its tick is set.
 */
package unnamed;

/** A row of DictionaryActivity: a dictionary's name and whether its file is on the device. */
public class DictionaryItem {
    public String name;
    public boolean downloaded;

    public DictionaryItem(String name, boolean downloaded) {
        this.name = name;
        this.downloaded = downloaded;
    }
}
