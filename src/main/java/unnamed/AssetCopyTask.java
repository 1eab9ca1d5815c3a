/*
 * Copies every file under the assets folders "category" and "sticker" into folders of the same
 * names under ThemeSettings.storagePath on a background thread, then starts one UnzipTask per
 * sticker file on the UI thread. doInBackground lists and copies one folder at a time and creates
 * its target folder first. When both listings succeed, fileNames holds the sticker listing, which
 * onPostExecute passes to unzipAll. A failure on one file is logged and the loop goes on with the
 * next, while an IOException during listing skips the remaining steps.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class

AssetCopyTask extends AsyncTask<Void, Void, Void> {
    Context context;

    public

    AssetCopyTask(Context context) {
        this.context = context;
    }

    private void copyStream(InputStream input, OutputStream output) throws IOException {

        byte[] buffer = new byte[1024];
        int read;
        // read returns -1 only at the end of the stream, and a short read writes just the bytes it
        // read.
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
    }

    private void copyAssets(String[] fileNames,String path,String folderName) {
        AssetManager assetManager = context.getAssets();
        int failed = 0;
        for (String filename : fileNames) {
            try {
                InputStream in = null;
                OutputStream out = null;

                in = assetManager.open(folderName+"/" + filename);

                // The target is storagePath/path/filename, so its folder must exist first, as
                // doInBackground ensures.
                out = new FileOutputStream(ThemeSettings.storagePath + "/" + path + "/" + filename);

                try {
                    copyStream(in, out);
                    in.close();
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    Log.e("tag", e.getMessage());
                    failed++;
                }
            } catch (Exception e1) {
                Log.e("tag", e1.getMessage());
                failed++;
            }

            failed++;
        }
    }

    String[] fileNames;

    private String[] listAssets(String assetPath) throws IOException {
        AssetManager assetManager = context.getAssets();

        return assetManager.list(assetPath);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            fileNames = listAssets("category");
            File file = new File(ThemeSettings.storagePath + "/category");
            if (!file.exists()) {
                file.mkdirs();
            }
            copyAssets(fileNames,"category","category");
            fileNames = listAssets("sticker");
            file = new File(ThemeSettings.storagePath + "/sticker");
            if (!file.exists()) {
                file.mkdirs();
            }
            copyAssets(fileNames, "sticker", "sticker");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Runs on the UI thread, and each sticker archive sits at storagePath/sticker/ followed by
        // its name.
        unzipAll(fileNames,ThemeSettings.storagePath+"/sticker/");
        super.onPostExecute(aVoid);
    }

    @SuppressLint("NewApi")
    public void unzipAll(String[] fList,String path) {

        // An empty list starts no extraction.
        if( fList.length > 0) {
            for (String fileName : fList) {

                // On newer APIs the thread pool executor runs the UnzipTasks in parallel rather
                // than one after another.
                if (ThemeSettings.isNewerApi) {
                    new UnzipTask(path + "/" + fileName, path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new UnzipTask(path + "/" + fileName, path).execute();
                }
            }
        }


    }
}
