package unnamed;

import jsn.photokeyboard.R;

/** MaterialTabHost's attribute array (values/fonts.xml), read by index 0..4. */
public class TabHostStyles {
    public static class Styleable {
        public static final int[] MaterialTabHost = R.styleable.MaterialTabHost;
    }
}
