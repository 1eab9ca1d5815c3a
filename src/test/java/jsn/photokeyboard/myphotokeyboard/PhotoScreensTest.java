/*
 * Drives the photo and colour screen ChoosePhotoActivity end to end in a Robolectric sandbox with
 * native graphics. It covers library and camera picks, cropping in CropActivity, and the saved
 * keyboard_image.png with its size and clearing. It also covers cancelled and failed picks, text
 * and background colours from the ambilwarna picker, the key-transparency bar and the reminder
 * notification. setUp runs AsyncTask bodies inline, resets the static photo path and the colours,
 * then builds the screen and drains three seconds of looper time. Results are read from the
 * preferences file, static ThemeSettings fields, scheduled alarms and the views.
 */
package jsn.photokeyboard.myphotokeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Executor;

import jsn.photokeyboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import unnamed.ReminderService;
import unnamed.ThemeSettings;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The saved keyboard photo; tests compare its size, pixels and modification time.
     */
    private final File portrait = new File(app.getFilesDir(), "keyboard_image.png");
    /**
     * Built in setUp; one test replaces it with a screen built under other theme settings.
     */
    private ChoosePhotoActivity screen;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                task.run();
            }
        });
        // Static: a path left by an earlier test points into that test's files dir.
        StartActivity.tempPhotoFile = null;
        // White has hue 0, so the colour picker opens at hue 0 and pickBrightest's corner touch
        // yields exactly HSV (0, 1, 1).
        ThemeSettings.textColorCode = ThemeSettings.defaultBgColor = Color.WHITE; // the picker starts from these
        screen = Robolectric.buildActivity(ChoosePhotoActivity.class).setup().get();
        idle(3);
    }

    private void idle(int seconds) {
        // idleFor advances the fake clock and runs messages due within that span; idle(0) runs
        // only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences(ThemeSettings.preferencesName, Context.MODE_PRIVATE);
    }

    private boolean reminderScheduled() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Only the presence of some alarm is checked, not which one.
        return !shadowOf(alarms).getScheduledAlarms().isEmpty();
    }

    /** Item 0 "Take Photo" or 1 "Choose from Library": answers the request with the result given. */
    private Intent pick(int item, String action, int resultCode, Intent data) {
        // Opens the choose-background dialog and picks an item. The request's action is checked,
        // then resultCode and data are delivered back. Due messages are run, and whatever the
        // screen starts next is returned, or null if it starts nothing.
        screen.findViewById(R.id.btnChooseBg).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(action, request.getAction());
        shadowOf(screen).receiveResult(request, resultCode, data);
        idle(0);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void writePhoto(File image) throws Exception {
        // A single-colour 400 by 300 JPEG, so any pixel of the saved crop differs from the cleared
        // background.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(image);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    private void pickAndCrop() throws Exception {
        File image = new File(app.getCacheDir(), "picked.jpg");
        writePhoto(image);
        // A library pick of a file URI must lead straight to the crop screen.
        Intent crop = pick(1, Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        // The read defaults to true, so false proves the extra was passed as false for a library
        // pick.
        assertFalse(crop.getBooleanExtra("flg", true));

        CropActivity cropScreen = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        idle(0);
        // Saving must finish the crop screen; its result code is then returned to the photo screen
        // against the same crop intent, and three seconds let the save and preview update
        // complete.
        cropScreen.findViewById(R.id.save_btn).performClick();
        idle(0);
        assertTrue(cropScreen.isFinishing());
        shadowOf(screen).receiveResult(crop, shadowOf(cropScreen).getResultCode(), null);
        idle(3);
    }

    @Test
    public void galleryPickCropSaveWritesKeyboardSizedPhoto() throws Exception {
        pickAndCrop();
        Bitmap saved = BitmapFactory.decodeFile(portrait.getPath());
        // The crop is saved at exactly portraitImageWidth by portraitImageHeight, whatever the 400
        // by 300 source was.
        assertEquals(ThemeSettings.portraitImageWidth, saved.getWidth());
        assertEquals(ThemeSettings.portraitImageHeight, saved.getHeight());
        assertTrue(prefs().getBoolean("isPhotoSet", false));
        assertTrue(ThemeSettings.isPhotoSet);
        // Setting a photo also schedules a reminder alarm.
        assertTrue(reminderScheduled());
        Bitmap preview = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_image)).getDrawable()).getBitmap();
        // The preview must show the saved image; only its width is compared.
        assertEquals(saved.getWidth(), preview.getWidth());
    }

    @Test
    public void clearBackgroundDropsPhotoAndReminder() throws Exception {
        pickAndCrop();
        int photoPixel = BitmapFactory.decodeFile(portrait.getPath()).getPixel(1, 1);
        screen.findViewById(R.id.btnClearBg).performClick();
        idle(1);
        // The file must be rewritten with different content, not deleted: decodeFile would return
        // null for a missing file and getPixel would throw.
        assertNotEquals(photoPixel, BitmapFactory.decodeFile(portrait.getPath()).getPixel(1, 1));
        assertFalse(prefs().getBoolean("isPhotoSet", true));
        assertFalse(ThemeSettings.isPhotoSet);
        assertFalse(reminderScheduled());
    }

    @Test
    public void cancelledPickLeavesAllAsItWas() {
        // -1 stands for no file, so the check covers both a still-missing file and an unchanged
        // one.
        long before = portrait.exists() ? portrait.lastModified() : -1;
        // A cancelled pick starts nothing, and isPhotoSet must not even be written.
        assertNull(pick(1, Intent.ACTION_PICK, Activity.RESULT_CANCELED, null));
        assertEquals(before, portrait.exists() ? portrait.lastModified() : -1);
        assertFalse(prefs().contains("isPhotoSet"));
        assertFalse(reminderScheduled());
    }

    @Test
    public void pickWithNoFilePathTellsTheUserAndKeepsThePhoto() {
        // A one-element array lets the handler lambda record a worker's exception.
        final Throwable[] died = { null };
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                // Each task runs on its own thread and is joined, so it still completes before
                // execute returns, but work that belongs on the main thread would throw there and
                // be recorded.
                Thread worker = new Thread(task); // off the main thread, as on a phone
                worker.setUncaughtExceptionHandler((thread, e) -> died[0] = e);
                worker.start();
                try {
                    worker.join();
                } catch (InterruptedException e) {
                }
            }
        });
        long before = portrait.exists() ? portrait.lastModified() : -1;
        // A content URI from an unregistered provider gives no file path; the load must fail
        // without an uncaught exception, show the toast and leave the photo untouched.
        pick(1, Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://cloud.gallery/photo/1")));
        assertNull(died[0]);
        assertEquals("Load Image failed. Try again", ShadowToast.getTextOfLatestToast());
        assertEquals(before, portrait.exists() ? portrait.lastModified() : -1);
    }

    /** The host has no media store; the framework asks it to scan a camera file:// output. */
    public static class NoMediaStore extends ContentProvider {
        /**
         * call answers every method with an empty Bundle and query returns null, so requests to
         * the media authority succeed without data.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void cameraPhotoGoesToCrop() throws Exception {
        Robolectric.setupContentProvider(NoMediaStore.class, MediaStore.AUTHORITY);
        // The photo is written where the screen expects the camera's output, so a RESULT_OK with
        // null data can be read from that path.
        writePhoto(ChoosePhotoActivity.tempPhotoFile);
        Intent crop = pick(0, MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, null);
        CropActivity cropScreen = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        // The crop screen must not finish at once when given the camera photo.
        assertFalse(cropScreen.isFinishing());
    }

    /** Touches the top right of the picker's saturation/brightness square and presses OK. */
    private int pickBrightest(int buttonId) {
        // Opens the colour dialog from the given button. A touch at x 10000, y 0 on the square
        // selects its top-right corner, full saturation and brightness, and OK is pressed.
        screen.findViewById(buttonId).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        idle(0);
        View square = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        long now = SystemClock.uptimeMillis();
        square.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10000, 0, 0));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(3);
        // The expected colour is computed rather than read from the dialog: hue 0 with full
        // saturation and value is opaque red.
        return Color.HSVToColor(new float[] {0, 1, 1});
    }

    @Test
    public void textColourIsStoredAndDrawn() {
        int colour = pickBrightest(R.id.buttonColor);
        assertEquals(colour, prefs().getInt("textColorCode", 0));
        // The colour is stored under textColorCode and applied to the sample text.
        assertEquals(colour, ((TextView) screen.findViewById(R.id.textViewq)).getCurrentTextColor());
    }

    @Test
    public void backgroundColourIsStoredAndDrawn() {
        int colour = pickBrightest(R.id.buttonchangeBgColor);
        // A background colour is stored under defaultBgColor, also sets ispotraitbgcolorchange,
        // and becomes the preview's background.
        assertEquals(colour, prefs().getInt("defaultBgColor", 0));
        assertTrue(prefs().getBoolean("ispotraitbgcolorchange", false));
        ImageView preview = (ImageView) screen.findViewById(R.id.iv_image);
        assertEquals(colour, ((ColorDrawable) preview.getBackground()).getColor());
    }

    @Test
    public void transparencyBarIsStored() {
        SeekBar bar = (SeekBar) screen.findViewById(R.id.setTranparentKeySeekBar);
        bar.setProgress(100);
        // setProgress does not call onStopTrackingTouch, so the listener is invoked directly; the
        // assertions show the values are saved from that call.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(100, prefs().getInt("KeyTrans", 0));
        // For progress 100 the stored values are 100 for KeyTrans and 200 for transparentTopbg,
        // and the label reads 39%.
        assertEquals(200, prefs().getInt("transparentTopbg", 0));
        assertEquals("39%", ((TextView) screen.findViewById(R.id.percentage)).getText().toString());
    }

    @Test
    public void previewOfAnUninstalledThemePackageStillRedraws() {
        // The theme package named here is not installed; the rebuilt screen must still apply a
        // newly picked text colour.
        ThemeSettings.onlineThemeSelected = true;
        ThemeSettings.onlinePackageName = "jsn.photokeyboard.theme.gone";
        screen = Robolectric.buildActivity(ChoosePhotoActivity.class).setup().get();
        idle(3);
        assertEquals(pickBrightest(R.id.buttonColor),
                ((TextView) screen.findViewById(R.id.textViewq)).getCurrentTextColor());
    }

    @Test
    public void reminderOpensPhotoScreenWhoseBackReschedules() {
        // The service is created and given one start command with flags 0 and start id 1; it must
        // post a notification.
        Robolectric.buildService(ReminderService.class).create().startCommand(0, 1);
        Notification posted = shadowOf((NotificationManager)
                app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(ChoosePhotoActivity.class.getName(), open.getComponent().getClassName());
        // The notification opens the photo screen with NotificationFlg set to true.
        assertTrue(open.getBooleanExtra("NotificationFlg", false));

        ChoosePhotoActivity fromReminder = Robolectric.buildActivity(ChoosePhotoActivity.class, open).setup().get();
        // Back on a screen opened from the reminder must schedule the reminder again and start
        // StartActivity.
        fromReminder.onBackPressed();
        assertTrue(reminderScheduled());
        assertEquals(StartActivity.class.getName(),
                shadowOf(fromReminder).getNextStartedActivity().getComponent().getClassName());
    }
}
