/*
 * Loads one thumbnail: doInBackground decodes the asset on a worker thread and onPostExecute sets
 * the picture on the main thread.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;


/**
 * Decodes a theme folder's thumbnail from assets off the UI thread and shows it in the view.
 */
public class ThemeLoadTask extends AsyncTask<String, Void, Bitmap> {

	private Activity activity;
	private ImageView preview;

	public ThemeLoadTask(Activity activity, ImageView preview) {
		this.activity = activity;
		this.preview = preview;
	}

	@Override
	protected Bitmap doInBackground(String... labels) {
		// labels[0] is a file name under assets/themes.
		return ThemeSettings.decodeAsset(activity, ThemeFragment.THUMBS + "/" + labels[0]);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// A failed decode returns null and leaves the view's current image.
		if (bitmap != null) {
			preview.setImageBitmap(bitmap);
		}
	}
}
