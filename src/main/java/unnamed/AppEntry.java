/*
 * Pairs a text label with a selection flag; both fields are public and mutable.
 */
package unnamed;

public class AppEntry
{
    public String label;
    public boolean selected;

    public AppEntry(String label, boolean selected)
    {
        this.label = label;
        this.selected = selected;
    }
}
