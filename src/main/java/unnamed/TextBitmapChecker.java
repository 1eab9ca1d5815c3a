/*
 * Tests whether the current fonts draw any visible pixels for a string. It draws the string
 * centred on a 200 by 80 bitmap and compares the result with a blank copy taken before drawing.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class

TextBitmapChecker {
    @SuppressLint("NewApi")
    public

    static boolean canRenderText(Context context, String text) {
        float scale = context.getResources().getDisplayMetrics().density;
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        Bitmap bm = Bitmap.createBitmap(200, 80, conf);
        Bitmap blank = bm.copy(conf, false);

        Canvas canvas = new Canvas(bm);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize((int) (14 * scale));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // At density 2 the text size is 28 px, and bounds of 100 by 20 give x = 50 and y = 50, so
        // the baseline centres the text in the bitmap.
        int x = (bm.getWidth() - bounds.width()) / 2;
        int y = (bm.getHeight() + bounds.height()) / 2;

        canvas.drawText(text, x, y, paint);
        boolean canRender = !blank.sameAs(bm);
        blank.recycle();
        bm.recycle();
        return canRender;
    }
}
