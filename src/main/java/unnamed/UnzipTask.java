/*
 * Extracts one zip archive into destDir in the background, copies its small_thumb.png into
 * storagePath/category, and on success deletes the thumbnail and the archive. doInBackground first
 * walks every entry with ZipFile, checks that its path stays inside destDir, and creates its
 * directory or output file. A path outside destDir stops the task with false before any content is
 * written. Unzipper then streams the contents into those files, and onPostExecute runs its
 * clean-up only when doInBackground returned true.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class

UnzipTask

extends AsyncTask<String, Void, Boolean> {

    public

    UnzipTask(String zipPath, String destDir) {
        this.zipPath = zipPath;
        this.destDir = destDir;

    }

    String zipPath, destDir;

    private void ensureDir(File dir) {
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                // A failed mkdirs surfaces as a RuntimeException, which the catch in
                // doInBackground turns into false.
                throw new RuntimeException("Can not create dir " + dir);
            }
        }
    }

    private void copyFile(String inputPath, File out) {

        FileInputStream fis;

        // A missing source or a failed write ends the copy quietly, and the caller gets no signal.
        try {
            fis = new FileInputStream(inputPath);

            FileOutputStream fos = new FileOutputStream(out);




            byte[] buffer = new byte[1024];
            int read;
            while ((read = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
            }
            fis.close();
            fos.close();
        } catch (FileNotFoundException exc) {
        } catch (IOException e) {
        }

    }

    private File resolveEntry(String outputDir, String entryName) throws IOException {
        String basePath = new File(outputDir).getCanonicalPath();
        // The trailing separator keeps a sibling such as /s/stickerX from passing the prefix check
        // for /s/sticker.
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        File target = new File(outputDir, entryName).getCanonicalFile();
        // Canonical paths resolve ".." first, so an entry named ../x under /s/sticker becomes /s/x
        // and is rejected.
        if (!target.getPath().startsWith(basePath)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
        return target;
    }

    private void extractEntry(ZipFile zf, ZipEntry ze, String outputDir)
            throws IOException {

        if (ze.isDirectory()) {
            ensureDir(resolveEntry(outputDir, ze.getName()));
        } else {


            File target = resolveEntry(outputDir, ze.getName());
            if (!target.getParentFile().exists())
                ensureDir(target.getParentFile());



            BufferedInputStream bis = new BufferedInputStream(zf.getInputStream(ze));

            BufferedOutputStream bos =
                    new BufferedOutputStream(new FileOutputStream(target));

            bos.flush();
            bos.close();
            bis.close();
        }
    }



    /**
     * @return Should never return null
     */


    @SuppressWarnings("unchecked")
    protected Boolean doInBackground(String... params) {
        try {
            // A missing or unreadable archive throws here, and the task returns false.
            ZipFile zipFile = new ZipFile(new File(zipPath));
            for (Enumeration e = zipFile.entries(); e.hasMoreElements(); ) {
                ZipEntry entryIn = (ZipEntry) e.nextElement();
                extractEntry(zipFile, entryIn, destDir);
            }
            zipFile.close();
            // Unzipper writes the entry contents, and its own errors are logged there without
            // changing the result.
            new Unzipper(zipPath,destDir).unzip();

            try {
                // For "/s/sticker/abc.zip", unzippedDir is "/s/sticker/abc". The thumbnail there becomes
                // storagePath/category/abc.png. A path without "." throws and skips the copy.
                String unzippedDir = zipPath.substring(0, zipPath.lastIndexOf("."));
                copyFile(unzippedDir+"/small_thumb.png",new File(ThemeSettings.storagePath + "/category/" + zipPath.substring(zipPath.lastIndexOf("/") + 1, zipPath.lastIndexOf(".")) + ".png"));
            }catch (Exception e){}
            return true;

        } catch (Exception ioe) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            try{
                // This uses the same derivation as doInBackground, and a path without "." throws
                // and is ignored.
                String unzippedDir = zipPath.substring(0, zipPath.lastIndexOf("."));
                File thumbFile = new File(unzippedDir+"/small_thumb.png");
                if(thumbFile.exists()){
                    thumbFile.delete();
                }
            }catch (Exception e){}

            try{
                File zipFile = new File(zipPath);
                if(zipFile.exists()){
                    zipFile.delete();
                }
            }catch (Exception e){}

        }
    }
}
