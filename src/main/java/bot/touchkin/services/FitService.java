/*
 * Ends every start command at once by stopping itself for that startId. It offers no binding.
 */
package bot.touchkin.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Target of the old fitness alarm. The app now only cancels that alarm (FitAlarmScheduler), so an
 * alarm that still fires stops here at once.
 */
public class FitService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Passing startId means the stop only takes effect if no newer start request has arrived
        // since.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
