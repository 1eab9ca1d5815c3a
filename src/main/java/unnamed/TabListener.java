/*
 * Three callbacks through which TabView reports taps and loss of selection to its host.
 */
package unnamed;

/** Told by a TabView when the user taps it or it loses the selection. */
public interface TabListener {
    void onTabSelected(TabView tab);

    void onTabReselected(TabView tab);

    void onTabUnselected(TabView tab);
}
