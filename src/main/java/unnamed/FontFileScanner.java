/*
 * Maps each font file's absolute path to its family name. It lists three fixed font directories
 * and keeps every file for which FontNameReader.readFamilyName returns non-null. When nothing is
 * found it returns null instead of an empty map.
 */
package unnamed;

import java.io.File;
import java.util.HashMap;

public class FontFileScanner {

    public static HashMap<String, String> scanFontFiles() {
        String[] fontDirs = {
                "/system/fonts",
                "/system/font",
                "/data/fonts"
        };

        final HashMap<String, String> fontFiles = new HashMap<>();
        FontNameReader fontNameReader = new FontNameReader();

        for (String dirName : fontDirs) {
            File fontsDir = new File(dirName);
            if (fontsDir.exists()) {
                File[] files = fontsDir.listFiles();
                // listFiles returns null when the path is not a readable directory, so that
                // directory is skipped.
                if (files != null) {
                    for (File file : files) {
                        String fontName = fontNameReader.readFamilyName(file.getAbsolutePath());
                        if (fontName != null) {
                            fontFiles.put(file.getAbsolutePath(), fontName);
                        }
                    }
                }
            }
        }

        return fontFiles.isEmpty() ? null : fontFiles;
    }
}
