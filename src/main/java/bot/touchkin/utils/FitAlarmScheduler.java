/*
 * A lazily created singleton that cancels a pending alarm aimed at FitService; the instance holds
 * no state beyond a tag.
 */
package bot.touchkin.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import bot.touchkin.services.FitService;

public class FitAlarmScheduler {

    private String TAG = getClass().getSimpleName();
    private static FitAlarmScheduler instance;



    public static FitAlarmScheduler getInstance() {
        if(instance == null){
            instance = new FitAlarmScheduler();
        }
        return instance;
    }





    public void cancelFitAlarm(Context context) {
        Intent alarmIntent = new Intent(context, FitService.class);
        // AlarmManager.cancel matches an equal intent and the same request code, so this removes
        // an alarm that was set with a FitService intent and request code 4.
        PendingIntent pendingIntent = PendingIntent.getService(context, 4, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager != null) {
            manager.cancel(pendingIntent);
        }
    }

}
