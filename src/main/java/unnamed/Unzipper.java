/*
 * Streams every entry of a zip file into _location and rejects entries whose canonical path leaves
 * that folder. Paths are built by plain concatenation, so _location needs a trailing separator, as
 * in "/s/sticker/" + "abc/1.png". The first failure, including a rejected entry, is logged and
 * ends extraction, and entries written before it stay in place.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Unzipper {

    private String _zipFile;

    private String _location;

    public Unzipper(String zipFile, String location) {
        _zipFile = zipFile;
        _location = location;

        // An empty relative path makes ensureDir create _location itself.
        ensureDir("");

    }

    private File resolveEntry(String entryName) throws IOException {
        String basePath = new File(_location).getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        File target = new File(_location + entryName).getCanonicalFile();
        if (!target.getPath().startsWith(basePath)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
        return target;
    }

    private void ensureDir(String relativePath) {
        File dir = new File(_location + relativePath);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }

    }

    public void unzip() {
        try {
            InputStream is = new FileInputStream(_zipFile);
            ZipInputStream zis =
                    new ZipInputStream(is);
            ZipEntry ze;
            byte[] buffer = new byte[8192];
            int count;
            while ((ze = zis.getNextEntry()) != null) {

                Log.v("Decompress", "Unzipping " + ze.getName());

                if (ze.isDirectory()) {
                    // This is called only for its check, since a folder entry needs no returned
                    // file.
                    resolveEntry(ze.getName());
                    ensureDir(ze.getName());
                } else {
                    File target = resolveEntry(ze.getName());
                    // An archive need not list a file's folders as entries of their own.
                    target.getParentFile().mkdirs();
                    FileOutputStream fout =
                            new FileOutputStream(target);
                    // getNextEntry positions the stream at the current entry, and read returns -1
                    // at that entry's end.
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }

                    fout.close();
                    zis.closeEntry();
                }

            }

            zis.close();
        } catch (Exception e) {
            Log.e("Decompress", "unzip", e);
        }
    }
}
