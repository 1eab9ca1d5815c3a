package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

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
		try {
			InputStream in = activity.getAssets().open(ThemeFragment.THUMBS + "/" + labels[0]);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			preview.setImageBitmap(bitmap);
		}
	}
}
