/*
 * A setup screen that walks the user through enabling this app's keyboard and making it the
 * default input method, then moves on to StartActivity. onCreate sets up ads and analytics, asks
 * for usage access on Lollipop and later when the permission is not granted, and skips straight to
 * StartActivity if the keyboard is already enabled and default. Each window focus change re-reads
 * both settings and swaps the visible button and guide images through three stages: enable,
 * switch, finish. The enable button opens the input method settings and restarts a
 * SettingsWatchTask on the shared ThemeSettings.timer; that task is cancelled once the keyboard
 * shows up as enabled.
 */
package jsn.photokeyboard.myphotokeyboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.util.Timer;

import jsn.photokeyboard.R;

import unnamed.AdManager;
import unnamed.SettingsWatchTask;
import unnamed.ThemeSettings;

public class Start_keyboard extends Activity {
    /**
     * Static flags refreshed in onCreate and on every window focus change.
     */
    public static boolean isKeyboardEnabled = false;
    public static boolean isDefaultIme = false;

    private ImageButton enableButton;
    private ImageButton switchButton;
    private ImageButton finishButton;

    private ImageView numberImage;
    private ImageView popupImage;
    private ImageView textImage;

    /**
     * Built in onCreate but only scheduled from the enable button; onResume and
     * onWindowFocusChanged may cancel or replace it.
     */
    SettingsWatchTask checkTask;

    /**
     * The positive button opens the system usage access settings in a new task, with request code
     * 7.
     */
    private void showUsagePermissionDialog(){
        AlertDialog.Builder	builder = new AlertDialog.Builder(Start_keyboard.this);

        builder.setTitle("Notification");
        builder.setMessage("Android Lolipop needs special permission to work "+getResources().getString(R.string.app_name)+" App.\n\n"
                + "Without permission App Will Not Work properly.");
        builder.setPositiveButton("Permissions", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 7);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();

    }

    // True when this keyboard appears among the enabled input methods
    private boolean isImeEnabled() {
        // The match is a substring test on the list's string form, so any enabled entry whose text
        // contains this package name counts.
        return ((InputMethodManager)getSystemService("input_method")).getEnabledInputMethodList().toString()
                .contains(getApplicationContext().getPackageName());
    }

    private boolean isDefaultImeSet() {
        // Compares the secure default input method setting with SimpleIME; if unflattenFromString
        // yields null for a value without a slash, equals returns false.
        ComponentName valueComponent = ComponentName.unflattenFromString(Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD));
        ComponentName originComponent = new ComponentName(getApplicationContext(), SimpleIME.class);

        return originComponent.equals(valueComponent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_start);

        FacebookSdk.sdkInitialize(this.getApplicationContext());
        AppEventsLogger.activateApp(this);

        // Keeps the screen awake while the user follows the setup steps.
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

        checkTask = new SettingsWatchTask(getApplicationContext(), true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            // Any mode other than MODE_ALLOWED, including the default mode, brings up the
            // permission dialog.
            int mode = appOps.checkOpNoThrow("android:get_usage_stats",
                    android.os.Process.myUid(), getPackageName());
            if (mode != AppOpsManager.MODE_ALLOWED) {
                showUsagePermissionDialog();
            }
        }

        AdManager.showAdmobBanner(Start_keyboard.this, (RelativeLayout)findViewById(R.id.adView));

        enableButton = (ImageButton)findViewById(R.id.btn_enable);
        switchButton = (ImageButton)findViewById(R.id.btn_switch);
        finishButton = (ImageButton)findViewById(R.id.btn_finish);

        numberImage = (ImageView)findViewById(R.id.img_number);
        popupImage = (ImageView)findViewById(R.id.img_popup);
        textImage = (ImageView)findViewById(R.id.img_text);

        isKeyboardEnabled = isImeEnabled();
        isDefaultIme = isDefaultImeSet();

        // finish() does not stop the rest of onCreate, so the listeners below are still attached.
        if(isDefaultIme && isKeyboardEnabled){
            Intent intent = new Intent(Start_keyboard.this, StartActivity.class);
            startActivity(intent);
            finish();
        }


        enableButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                startActivityForResult(intent, 0);

                // Restart the periodic check of the input method settings
                ThemeSettings.timer.cancel();
                ThemeSettings.timer = null;
                // A cancelled Timer accepts no new tasks, so a fresh one replaces the shared
                // timer.
                ThemeSettings.timer = new Timer();
                if(checkTask != null){
                    checkTask.cancel();
                }
                checkTask = null;
                // A TimerTask can be scheduled only once, so a new task is made; it first runs
                // after 500 ms and then every 500 ms.
                checkTask = new SettingsWatchTask(getApplicationContext(), true);
                ThemeSettings.timer.scheduleAtFixedRate(checkTask, 500, 500);
            }
        });

        switchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                // Opens the system chooser so the user can select this keyboard as the current
                // one.
                if (imm != null) {
                    imm.showInputMethodPicker();
                } else {
                    Toast.makeText(Start_keyboard.this, "Error", Toast.LENGTH_LONG).show();
                }

            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), StartActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    int retryCount = 0;

    @Override
    protected void onDestroy() {
        // The banner is a shared static reference and may be null if no ad was created.
        if( AdManager.publisherBannerAd != null ){
            AdManager.publisherBannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {

        // cancel() returns true only when it stops a scheduled task, which then stays cancelled.
        // Otherwise, for example when the task was never scheduled or was already cancelled, an
        // unscheduled new task replaces it, so no checks run after resume until enable is pressed
        // again.
        if(!checkTask.cancel()){
            checkTask = new SettingsWatchTask(getApplicationContext(), true);
        }

        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus returns here after the settings screen or the input method picker closes, so both
        // flags are re-read each time. Once the keyboard is enabled, the periodic check is
        // stopped.
        isKeyboardEnabled = isImeEnabled();
        if(isKeyboardEnabled){
            try{
                if(checkTask != null){
                    checkTask.cancel();
                }
            }catch(Exception e){}
        }
        isDefaultIme = isDefaultImeSet();

        // Not enabled shows the enable button; enabled shows the switch button with the guide
        // images for that step.
        if(isKeyboardEnabled){
            enableButton.setVisibility(View.GONE);
            switchButton.setVisibility(View.VISIBLE);
            textImage.setImageResource(R.drawable.text1);
            numberImage.setBackgroundResource(R.drawable.number_switch);
            popupImage.setBackgroundResource(R.drawable.popup_finish);
        } else {
            enableButton.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.GONE);
            numberImage.setBackgroundResource(R.drawable.number1);
            popupImage.setBackgroundResource(R.drawable.popup_switch);
        }

        // Applied after the enable branch, so the default state overrides its images and replaces
        // the switch button with finish.
        if(isDefaultIme){
            switchButton.setVisibility(View.GONE);
            finishButton.setVisibility(View.VISIBLE);
            textImage.setImageResource(R.drawable.text1);
            numberImage.setBackgroundResource(R.drawable.number_finish);
            popupImage.setBackgroundResource(R.drawable.popup);
        }

        super.onWindowFocusChanged(hasFocus);
    }

}
