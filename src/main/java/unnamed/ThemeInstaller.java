/*
 * Holds only the callback interface that reports the applied theme's name.
 */
package unnamed;

/**
 * Callback of ServiceBinder.bindForCallback: told the theme that ThemeService applied.
 */
public class ThemeInstaller {

    public interface InstallCallback {
        void onResult(String themeName);
    }
}
