/*
 * Shows a confirmation dialog after a theme package is installed, names the app by its label, and
 * applies the theme if the user confirms. onCreate needs an Intent that has extras holding
 * "packName" and a package the PackageManager can find; otherwise the activity closes at once. The
 * positive button hands the package name to ServiceBinder.bindAndApply, and either button then
 * finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import jsn.photokeyboard.R;

public class
        AddAppDialogActivity
        extends Activity implements View.OnClickListener {

    String packageName;
    String appLabel;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pos:
                // The package name serves as the theme name, and bindAndApply never reads the
                // binder's callback, so null is passed.
                new ServiceBinder(null).bindAndApply(getApplicationContext(), packageName);
                finish();
                break;
            case R.id.btn_neg:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero for both resources turns off the window animation for this dialog.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_add_app_dialog);
        Intent intent = getIntent();
        if (intent.getExtras() == null) {
            finish();
            return;
        }

        packageName = intent.getStringExtra("packName");
        ApplicationInfo ai = null;
        try {
            ai = getPackageManager().getApplicationInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            Log.d("main", "Exceptin : " + e);
            finish();
            return;
        }
        appLabel = getPackageManager().getApplicationLabel(ai).toString();

        findViewById(R.id.btn_pos).setOnClickListener(this);
        findViewById(R.id.btn_neg).setOnClickListener(this);
        ((TextView) findViewById(R.id.textView1)).setText(appLabel + " Theme Successfully Installed.\nDo you want to apply these theme?");
    }
}
