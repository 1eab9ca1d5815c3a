/*
 * Turns each alarm into a KEYBOARD_THEME_CHANGED broadcast marked fromAlarm that carries whether
 * an online theme is selected. When ThemeSettings.ignoreNextAlarm is set, that one alarm is
 * swallowed and the flag is reset.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class

AlarmReceiver

extends BroadcastReceiver {



    public 

    AlarmReceiver() {}



    @Override

    public void onReceive(Context context, Intent incoming) {

        Log.d("word","newnotif receiver");

        if (ThemeSettings.ignoreNextAlarm) {

            Log.d("word","newnotif receiver elseee");

            ThemeSettings.ignoreNextAlarm = false;

        } else {

            Log.d("word","newnotif receiver ifff");

            Intent intent = new Intent("KEYBOARD_THEME_CHANGED");

            intent.putExtra("fromAlarm",true);

            intent.putExtra("isOnline",ThemeSettings.onlineThemeSelected);

            context.sendBroadcast(intent);

        }

    }

}
