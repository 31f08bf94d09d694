/*
 * Plays the system and a user for the app under Robolectric. The stack holds one
 * ActivityController per open screen; open pushes onto it, and settle pumps the main looper paced
 * to real time. Each settle round draws frames, opens started activities, drops finished ones and
 * hands results back. Steps act through find and reach, which judge as a finger would whether a
 * view can be hit. report, texts, faults and views print what the window manager's window list
 * shows. device must run first, and start calls it.
 */
package bot.touchkin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.FirebaseApp;

import base.wysa.db.ContentPreference;
import bot.touchkin.storage.ConfigPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * A user's hand on the app under Robolectric, shared by Launch and the tests: starts the launcher activity as the
 * system would, follows steps (tap ID-NAME|TEXT, type ID-NAME TEXT, back, wait MS, shot PNG, screen, home [MS], return,
 * push ID K=V&K=V, alarm, notifications, open-notification [ID], scroll ID-NAME, press ID-NAME|TEXT,
 * seek ID-NAME POSITION, allow, fill N TEXT, otp ID-NAME, launch, link URI, drop,
 * drag ID-NAME|TAG FRACTION, views), starts the
 * activities the app starts and drops the finished ones, and reports the current activity and the visible texts.
 */
public class Driver {
    /**
     * Controllers bottom first; only the last one is started and resumed, since open stopped those
     * under it.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Static, so a new Driver on the same application skips the setup, while the next test's new
     * application triggers it again.
     */
    private static Application prepared;
    /** The request code of each screen started for a result, to hand its result back as the system does. */
    private final java.util.Map<Activity, Integer> forResult = new java.util.HashMap<>();
    /** When the app's last screen was seen finishing. */
    private final java.util.Map<Activity, Long> closing = new java.util.HashMap<>();
    /** Every activity started so far, in order. */
    public final List<Class<?>> opened = new ArrayList<>();
    /** The activity intents handed to another app (none of the app's activities takes them) since the last report. */
    private final List<Intent> handedOn = new ArrayList<>();

    /**
     * What a device has before any app runs (an Android id), and the application's own start finished as far as a
     * user could act on it (Firebase initialised by ChatApplication's late init).
     */
    public static void device() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (app != prepared) {
            // Robolectric gives each test a new application and empty preferences, but the app's preference
            // singletons outlive it in the sandbox: bind them to this application, as a fresh process would.
            for (Class<?> c : new Class<?>[] {ContentPreference.class, ConfigPreferences.class}) {
                // Each singleton's static instance is cleared, and init is then called with the
                // new application.
                Field f = c.getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            }
            ContentPreference.init(app);
            ConfigPreferences.init(app);
            // The system binds the app's own coach sync service (Robolectric hands a bound connection no binder
            // unless told which) and, as Android, does not report a disconnection on unbind.
            shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
            Intent sync = new Intent(app, bot.touchkin.services.SyncCoachChat.class);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(sync, sync.getComponent(),
                    Robolectric.buildService(bot.touchkin.services.SyncCoachChat.class, sync).create().get().onBind(sync));
            // As the system does, a bind of the app's media service reaches the service's own binder.
            Intent media = new Intent(app, bot.touchkin.services.ExoAudioService.class);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(media, media.getComponent(),
                    Robolectric.setupService(bot.touchkin.services.ExoAudioService.class).onBind(media));
            // A device creates the manifest's androidx.startup provider as the process starts (its initializer attaches
            // the process lifecycle ChatApplication observes to lock the app); Robolectric creates providers only on
            // first use. The initializer singleton outlives the application here, as the preferences above.
            Field initializer = androidx.startup.AppInitializer.class.getDeclaredField("sInstance");
            initializer.setAccessible(true);
            initializer.set(null, null);
            // GET_META_DATA matters: the startup initializers are listed in the provider's
            // meta-data, which create reads.
            android.content.pm.ProviderInfo startup = app.getPackageManager().getProviderInfo(new android.content.ComponentName(app,
                    androidx.startup.InitializationProvider.class), android.content.pm.PackageManager.GET_META_DATA);
            // The process lifecycle outlives the application here too: a new process counts no started screens.
            androidx.lifecycle.ProcessLifecycleOwner process = (androidx.lifecycle.ProcessLifecycleOwner) androidx.lifecycle.ProcessLifecycleOwner.get();
            // Zero counters with pauseSent and stopSent true is the state a new
            // ProcessLifecycleOwner starts in, so the first started screen moves the process to
            // started.
            for (String counter : new String[] {"startedCounter", "resumedCounter"}) {
                Field c = androidx.lifecycle.ProcessLifecycleOwner.class.getDeclaredField(counter);
                c.setAccessible(true);
                c.setInt(process, 0);
            }
            for (String sent : new String[] {"pauseSent", "stopSent"}) {
                Field c = androidx.lifecycle.ProcessLifecycleOwner.class.getDeclaredField(sent);
                c.setAccessible(true);
                c.setBoolean(process, true);
            }
            Robolectric.buildContentProvider(androidx.startup.InitializationProvider.class).create(startup);
            // Marked only after every step above succeeded, so a throw makes the next call retry
            // the whole setup.
            prepared = app;
        }
        // Set only when absent, so an id a test put in place stays.
        if (Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        }
        // The device is online: the active network is validated, as the app's NetworkChecker asks.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // Frames come at the pace of the clock, as a display's vsync does: Robolectric's default runs the next frame
        // at once, so an endless view animation (the journey's pulse) keeps the main looper from ever going idle.
        ShadowChoreographer.setPaused(true);
        // A phone has been on a while before its user taps: Robolectric boots the clock at 0.1 s, under the app's
        // one-second guards against double taps (NavigationActivity.onCardClick, OptionClickListener).
        if (android.os.SystemClock.elapsedRealtime() < 10000) {
            // At the boot time of 100 ms this idles 9,900 ms to reach 10 s; once past 10 s it does
            // nothing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000 - android.os.SystemClock.elapsedRealtime()));
        }
        long end = System.currentTimeMillis() + PATIENCE_S * 1000L;
        // Polls for up to PATIENCE_S seconds of real time, advancing the looper 20 ms and sleeping
        // 20 ms so background threads can run. After that it returns without failing.
        while (FirebaseApp.getApps(app).isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Starts the launcher activity; extras, if any, come with its intent. Returns false if there is none. */
    public boolean start(Intent extras) throws Exception {
        // device runs on every start: its prepared guard does the singleton and service setup once
        // per application, while the id, network and clock steps repeat.
        device();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Launch: application " + app.getClass().getName());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        if (launchers.isEmpty()) {
            System.out.println("Launch: the launcher activity is not in the build yet");
            return false;
        }
        main.setClassName(app, launchers.get(0).activityInfo.name);
        if (extras != null) {
            // Only extras and data are copied: the launcher screen gets ACTION_MAIN with the
            // link's data, not the link's action.
            if (extras.getExtras() != null) main.putExtras(extras.getExtras());
            main.setData(extras.getData());
        }
        open(main);
        // A second of settling lets the launcher screen run its first work and start the screens
        // it leads to.
        settle(1000);
        return true;
    }

    /**
     * The user closes every screen, top first, as the app is left for good: their onDestroy lets go of what outlives
     * them in this JVM (the chat socket, which socket.io caches per host, keeps the listeners of screens left open).
     */
    public void leave() throws Exception {
        while (!stack.isEmpty()) {
            // Top first, so each screen is destroyed before the one it was opened over.
            ActivityController<? extends Activity> gone = stack.remove(stack.size() - 1);
            if (!gone.get().isDestroyed()) gone.pause().stop().destroy();
        }
        // Runs what the onDestroy calls posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity on top. */
    public Activity top() {
        // Callers need at least one screen; an empty stack throws.
        return stack.get(stack.size() - 1).get();
    }

    /** Every text on screen, top window last. */
    public List<String> texts() throws Exception {
        List<String> out = new ArrayList<>();
        for (View r : roots()) texts(r, out);
        return out;
    }

    public void step(String line) throws Exception {
        // Only the first space splits: "type name Hello world" gives the step type and the
        // argument "name Hello world".
        String[] p = line.split(" ", 2);
        String arg = p.length > 1 ? p[1] : "";
        // Once the app has closed, only what reaches it from outside (the launcher, a link, a push, an alarm) goes on;
        // the report says it has finished.
        if (stack.isEmpty() && !java.util.Arrays.asList("wait", "launch", "link", "push", "alarm", "notifications",
                "open-notification", "toast", "drop").contains(p[0])) {
            return;
        }
        switch (p[0]) {
            case "tap": {
                View v = reach(find(arg), arg);
                // A missing or unreachable view ends the step. Otherwise the walk up finds the
                // nearest clickable ancestor, so a label inside a clickable card clicks the card;
                // with none, it ends at the window's root.
                if (v == null) break;
                while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                v.performClick();
                settle(500);
                break;
            }
            case "type": {
                String[] q = arg.split(" ", 2);
                View v = find(q[0]);
                // The text is set with setText, not key events, so text watchers see the whole
                // text at once; a missing text argument clears the field.
                if (!(v instanceof TextView)) System.out.println("  (no text field '" + q[0] + "')");
                else if (reach(v, q[0]) != null) ((TextView) v).setText(q.length > 1 ? q[1] : "");
                settle(200);
                break;
            }
            case "back": {
                // The back key goes to the top window: a dialog over the screen takes it first.
                List<View> windows = roots();
                View window = windows.isEmpty() ? null : windows.get(windows.size() - 1);
                if (window != null && window != top().getWindow().getDecorView()) {
                    // Both down and up are sent because a back press completes on key up.
                    window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                    window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
                } else {
                    top().onBackPressed();
                }
                settle(500);
                break;
            }
            case "wait":
                settle(Long.parseLong(arg.trim()));
                break;
            case "shot":
                shot(new File(arg.trim()));
                break;
            case "screen":
                break;
            case "views":
                for (View r : roots()) views(r, "  ");
                break;
            case "home":
                // The user leaves the app: the top screen goes to the background.
                stack.get(stack.size() - 1).pause().stop();
                // Only the top screen was paused and stopped; the optional argument is the time in
                // ms to settle, 500 by default.
                settle(Long.parseLong(arg.isEmpty() ? "500" : arg.trim()));
                break;
            case "return":
                // restart then resume brings the stopped top screen back through onRestart and
                // onStart.
                stack.get(stack.size() - 1).restart().resume();
                settle(500);
                break;
            case "push": {
                // A push message delivered to the app's messaging service as the host would: push id k=v&k=v
                String[] q = arg.split(" ", 2);
                com.google.firebase.messaging.RemoteMessage.Builder b = new com.google.firebase.messaging.RemoteMessage.Builder("host").setMessageId(q[0]);
                // Pairs split at the first '=', so "a=b=c" gives key a and value "b=c"; each pair
                // needs an '='.
                if (q.length > 1) for (String kv : q[1].split("&")) b.addData(kv.split("=", 2)[0], kv.split("=", 2)[1]);
                // A new service instance receives each push.
                Robolectric.setupService(bot.touchkin.services.MessagingService.class).onMessageReceived(b.build());
                settle(500);
                break;
            }
            case "alarm": {
                // The next alarm the app scheduled goes off.
                android.app.AlarmManager am = app().getSystemService(android.app.AlarmManager.class);
                org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm next = shadowOf(am).getNextScheduledAlarm();
                // An alarm with a PendingIntent has it sent; any other is fired through the
                // shadow.
                if (next == null) { System.out.println("  (no alarm scheduled)"); break; }
                // Its broadcast is sent as the system sends it when the alarm goes off.
                if (next.operation != null) next.operation.send();
                else shadowOf(am).fireAlarm(next);
                settle(500);
                break;
            }
            case "notifications":
                for (android.service.notification.StatusBarNotification n : shadowOf(app().getSystemService(android.app.NotificationManager.class)).getActiveNotifications()) {
                    System.out.println("  notification " + n.getId() + ": " + n.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + " | " + n.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
                }
                break;
            case "open-notification": {
                // The user taps the notification with this id (the newest if none is given).
                android.app.Notification chosen = null;
                for (android.service.notification.StatusBarNotification n : shadowOf(app().getSystemService(android.app.NotificationManager.class)).getActiveNotifications()) {
                    // The loop keeps the last match, so with no id the last notification the
                    // manager lists is tapped.
                    if (arg.isEmpty() || String.valueOf(n.getId()).equals(arg.trim())) chosen = n.getNotification();
                }
                if (chosen == null || chosen.contentIntent == null) { System.out.println("  (no such notification)"); break; }
                chosen.contentIntent.send();
                settle(1000);
                break;
            }
            case "scroll": {
                // Scrolls the list with this id to its end.
                View v = find(arg);
                if (v instanceof androidx.recyclerview.widget.RecyclerView) {
                    androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) v;
                    // Jumping to the last item and then 10,000 px further reaches the end of that
                    // item too.
                    if (rv.getAdapter() != null) rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
                    rv.scrollBy(0, 10000);
                } else if (v != null) v.scrollBy(0, 10000);
                settle(1000);
                break;
            }
            case "toast":
                System.out.println("  toast: " + toast());
                break;
            case "press": {
                // A long press, as on a chat message to star it.
                View v = reach(find(arg), arg);
                // As with tap, an unreachable view ends the step, and the walk up finds the
                // nearest long-clickable ancestor.
                if (v == null) break;
                while (!v.isLongClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                v.performLongClick();
                settle(500);
                break;
            }
            case "seek": {
                // The user drags the seek bar with this id to a position: seek ID-NAME POSITION
                String[] q = arg.split(" ", 2);
                View v = find(q[0]);
                if (!(v instanceof android.widget.SeekBar)) { System.out.println("  (no seek bar '" + q[0] + "')"); break; }
                if (reach(v, q[0]) == null) break;
                android.widget.SeekBar bar = (android.widget.SeekBar) v;
                // setProgress clamps to the bar's range and reports the change as not from the
                // user. The listener is therefore called again with fromUser true, as a drag
                // would.
                bar.setProgress(Integer.parseInt(q[1].trim()));
                shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, bar.getProgress(), true);
                settle(500);
                break;
            }
            case "allow": {
                // The user allows, in the system's dialog, the runtime permission the top screen asked for.
                Activity a = top();
                org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
                if (asked == null) { System.out.println("  (no permission asked)"); break; }
                // grantPermissions changes what permission checks report from now on.
                shadowOf(app()).grantPermissions(asked.requestedPermissions);
                // A zero array means every permission was granted, as PERMISSION_GRANTED is 0.
                a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
                settle(500);
                break;
            }
            case "fill": {
                // fill N TEXT: types into the N-th text field of the top window (from 1), for forms whose rows share one id.
                String[] q = arg.split(" ", 2);
                List<EditText> fields = new ArrayList<>();
                List<View> windows = roots();
                // Fields are counted depth-first in the top window only: "fill 2 Bob" types into
                // the second field found.
                fields(windows.get(windows.size() - 1), fields);
                int n = Integer.parseInt(q[0]);
                if (n > fields.size()) { System.out.println("  (no text field " + n + ")"); break; }
                if (reach(fields.get(n - 1), "text field " + n) == null) break;
                fields.get(n - 1).setText(q.length > 1 ? q[1] : "");
                settle(200);
                break;
            }
            case "otp": {
                // otp ID-NAME: the user reads, in their inbox, the code the stand-in last sent them and types it, a digit a
                // field where the screen has one field a digit (ID-NAME1, ID-NAME2, ...).
                String code = standin.BackendServer.start().api.lastOtp(ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.TOKEN));
                if (code == null) { System.out.println("  (no code sent)"); break; }
                // With no view named ID-NAME1, the whole code goes into one field. Otherwise a
                // code such as 4821 becomes type ID-NAME1 4, type ID-NAME2 8 and so on, each step
                // settling 200 ms.
                if (find(arg + "1") == null) step("type " + arg + " " + code);
                else for (int i = 0; i < code.length(); i++) step("type " + arg + (i + 1) + " " + code.charAt(i));
                break;
            }
            case "launch":
                // The user opens the app again from the launcher (after it closed).
                start(null);
                break;
            case "link":
                // The user opens a link to the app (link URI): the launcher screen starts with it, as its filter takes it.
                start(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(arg.trim())));
                break;
            // CHAT_TOKEN picks which user's connection the chat server drops.
            case "drop":
                // The chat server goes down for a moment: it drops the signed-up user's connection.
                standin.BackendServer.start().chat().disconnect(ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.CHAT_TOKEN));
                settle(500);
                break;
            case "drag": {
                // drag ID-NAME|TAG FRACTION: a finger drags the view up by this fraction of its height (down if negative).
                String[] q = arg.split(" ", 2);
                View v = find(q[0]);
                // A tag is looked up across the windows only when no id or text matched; the first
                // window in the list with a match wins.
                for (View r : roots()) if (v == null) v = r.findViewWithTag(q[0]);
                if (v == null || !v.isShown()) { System.out.println("  (nothing shown matches '" + q[0] + "')"); break; }
                if (reach(v, q[0]) == null) break;
                // Coordinates are local to the view: DOWN at its centre, five MOVEs 20 ms apart
                // each a fifth of dy further, then UP at 120 ms. With height 200 and fraction 0.5,
                // y goes 100, 80, … 0; on SmileyView this adds 50 to its percentage.
                float x = v.getWidth() / 2f, y = v.getHeight() / 2f, dy = Float.parseFloat(q[1].trim()) * v.getHeight();
                long t = android.os.SystemClock.uptimeMillis();
                v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                for (int i = 1; i <= 5; i++) {
                    v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, x, y - dy * i / 5, 0));
                }
                v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x, y - dy, 0));
                settle(500);
                break;
            }
            default:
                // An unknown step is printed and skipped, not thrown.
                System.out.println("  (unknown step '" + p[0] + "')");
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public void open(Intent intent) throws ClassNotFoundException {
        // The intent must name its component: start sets the class name, and settle only opens
        // intents that have one.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The screen underneath is stopped, not just paused, before the new one is set up; settle
        // relies on only the top being started.
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        // A start with NEW_TASK | CLEAR_TASK empties the app's one task first, as the system does.
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // The whole stack is destroyed when both flags are set; either flag alone keeps it.
        while ((intent.getFlags() & clear) == clear && !stack.isEmpty()) {
            ActivityController<? extends Activity> gone = stack.remove(stack.size() - 1);
            if (!gone.get().isDestroyed()) gone.destroy();
        }
        opened.add(c);
        FinishingActivity.newScreen();
        ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c, intent);
        // Pushed before setup, so a screen that starts another in onCreate already sits on the
        // stack when settle opens that one.
        stack.add(ctl);
        try {
            // setup drives the new screen through create, start, resume and visible; a throw is
            // printed and passed on.
            ctl.setup();
        } catch (RuntimeException e) {
            System.out.println("  " + c.getSimpleName() + " failed to start: " + e);
            throw e;
        }
    }

    /** Runs the main looper for ms, starting the activities that were started and dropping the finished ones. */
    public void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        Application app = RuntimeEnvironment.getApplication();
        long last = System.currentTimeMillis();
        long from = android.os.SystemClock.uptimeMillis();
        // Each round advances the looper by the real time since the last round, at least 20 ms,
        // and draws a frame. It then handles at most one started activity before sleeping 20 ms.
        // Opening one skips the sleep, so a chain of starts opens quickly.
        do {
            // The main looper's clock only moves when told: it keeps pace with real time here.
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(20, now - last)));
            last = now;
            frame();
            // getNextStartedActivity takes the intent off the shadow's list, so each start is
            // handled once.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // Read before open, since open changes the top: the request code belongs to the
                // screen that asked.
                org.robolectric.shadows.ShadowActivity.IntentForResult asked = stack.isEmpty() ? null : shadowOf(top()).getNextStartedActivityForResult();
                open(next);
                // filterEquals ties the recorded request to this start, so forResult maps the new
                // screen to the code its caller used.
                if (asked != null && asked.intent.filterEquals(next)) forResult.put(top(), asked.requestCode);
                continue;
            }
            if (next != null) {
                // A chooser offers the apps that take the intent it wraps, or the wrapped intent's selector.
                Intent target = Intent.ACTION_CHOOSER.equals(next.getAction()) ? next.getParcelableExtra(Intent.EXTRA_INTENT) : next;
                if (target != null && target.getSelector() != null) target = target.getSelector();
                // Only intents that no activity resolves are listed for report; the selector, when
                // there is one, is what gets resolved.
                if (target != null && app.getPackageManager().queryIntentActivities(target, 0).isEmpty()) handedOn.add(target);
            }
            // Top down, so removing an entry leaves the indexes still to visit unchanged.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing() || stack.get(i).get().isDestroyed()) {
                    // The app's last screen goes a moment after it finishes, as on a device: what it posted just before
                    // (a start of its next screen) still runs while it is there.
                    long clock = android.os.SystemClock.uptimeMillis();
                    // The last screen, first seen finishing at uptime 5,000 ms, stays until 5,100;
                    // computeIfAbsent keeps that first time over later rounds.
                    if (stack.size() == 1 && !stack.get(0).get().isDestroyed()
                            && clock - closing.computeIfAbsent(stack.get(0).get(), a -> clock) < 100) continue;
                    // Only the top one is still started: open() stopped those under it.
                    boolean started = i == stack.size() - 1;
                    ActivityController<? extends Activity> gone = stack.remove(i);
                    if (started && !gone.get().isDestroyed()) gone.pause().stop();
                    if (!gone.get().isDestroyed()) gone.destroy();
                    Integer code = forResult.remove(gone.get());
                    // After the removal, i == stack.size() means the removed one was the top. Only
                    // then, with a screen below, is the result delivered and that screen restarted
                    // and resumed. With [A, B, C] and B finishing, neither happens.
                    if (code != null && i == stack.size() && i > 0) {
                        shadowOf(stack.get(i - 1).get()).callOnActivityResult(code, shadowOf(gone.get()).getResultCode(), shadowOf(gone.get()).getResultIntent());
                    }
                    if (i == stack.size() && i > 0) stack.get(i - 1).restart().resume();
                }
            }
            // With no screen left, settle returns at once and skips the catch-up below.
            if (stack.isEmpty()) return;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        // At least ms pass on the app's clock too (the pace above can fall a step short of it).
        long behind = ms - (android.os.SystemClock.uptimeMillis() - from);
        // If the looper moved 480 ms during a 500 ms settle, it idles 20 ms more; a looper already
        // ahead idles nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, behind)));
    }

    /** How long a user waits for what they expect: enough on a machine busy with two builds, and free when it comes sooner. */
    public static final int PATIENCE_S = 45;

    /**
     * Runs the app in small steps until done holds, as a user waits for what they expect to see (a check that throws
     * looks at what is not there yet). Fails with what was shown once the patience runs out.
     */
    public void await(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + PATIENCE_S * 1000L;
        // The first check runs at once, and settle(100) runs between checks. last is cleared when
        // a check returns false, so the cause is kept only when the final check threw.
        for (Exception last = null; ; settle(100)) {
            try {
                if (done.call()) return;
                last = null;
            } catch (Exception e) {
                last = e;
            }
            if (System.currentTimeMillis() > end) {
                // This gives, for instance, "waited 45 s for Send; shown: InstantSplash | Hello |
                // Send", plus the last toast when there is one.
                String shown = stack.isEmpty() ? "(the app has finished)" : top().getClass().getSimpleName() + " | " + String.join(" | ", texts());
                throw (AssertionError) new AssertionError("waited " + PATIENCE_S + " s for " + what + "; shown: " + shown
                        + (toast() == null ? "" : "; toast: " + toast())).initCause(last);
            }
        }
    }

    /** Waits until this text is shown, on the screen or as the last toast. */
    public void await(String text) throws Exception {
        // texts trims each text and turns newlines into spaces, so the text must equal one entry
        // in that form; part of a text does not match.
        await(text, () -> texts().contains(text) || text.equals(toast()));
    }

    /** The text of the last toast, plain or in the app's own toast layout. */
    private static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        // The app's own toast layout keeps its text in toast_text; any other toast falls back to
        // the shadow's text.
        View tv = t == null || t.getView() == null ? null : t.getView().findViewById(bot.wysa.research.R.id.toast_text);
        return tv instanceof TextView ? ((TextView) tv).getText().toString() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /**
     * The windows on screen, bottom first: the top activity's, then its dialogs (one shown in onCreate was added
     * before the activity's own window, yet lies over it) and those opened later. Stopped screens stay added here.
     */
    private List<View> roots() throws Exception {
        // WindowManagerGlobal.mViews lists every added window's root in the order the windows were
        // added.
        Class<?> g = Class.forName("android.view.WindowManagerGlobal");
        Object global = g.getMethod("getInstance").invoke(null);
        Field f = g.getDeclaredField("mViews");
        f.setAccessible(true);
        List<View> out = new ArrayList<>();
        if (stack.isEmpty()) return out;
        View decor = top().getWindow().peekDecorView();
        List<View> earlier = new ArrayList<>();
        for (Object v : (List<?>) f.get(global)) {
            // Reaching the top screen's window restarts the list from it. Earlier windows are
            // dropped except those sharing its token, such as its dialogs, which go back in after
            // it. [old screen, dialog D of the top, top window, popup P] gives [top window, D, P].
            if (v == decor) {
                earlier.addAll(out);
                out.clear();
                out.add(decor);
                for (View w : earlier) if (token(w) != null && token(w) == token(decor)) out.add(w);
            } else if (((View) v).isShown()) {
                out.add((View) v);
            }
        }
        // With no decor yet, no window matched it, and every shown window stays in the list.
        if (decor == null || !decor.isShown()) out.remove(decor);
        return out;
    }

    /**
     * A window's token ties it to its activity; a root without window LayoutParams has none.
     */
    private static android.os.IBinder token(View window) {
        return window.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                ? ((android.view.WindowManager.LayoutParams) window.getLayoutParams()).token : null;
    }

    /** Whether a user sees the view: laid out with a size, not faded out, and at least partly inside its window. */
    private static boolean onScreen(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            // A view inside any fully transparent ancestor counts as unseen.
            if (p.getAlpha() == 0f) return false;
        }
        android.graphics.Rect r = new android.graphics.Rect();
        // getGlobalVisibleRect is false or empty when the view lies wholly outside its window or
        // is clipped away.
        return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && v.getGlobalVisibleRect(r) && !r.isEmpty();
    }

    /**
     * The view if a user can reach it, after scrolling it into view as a user would; otherwise says so and returns
     * null, as a finger can't act on it.
     */
    private View reach(View v, String name) throws Exception {
        if (v == null) { System.out.println("  (nothing shown matches '" + name + "')"); return null; }
        // Only a shown view outside the visible area is scrolled to; scrolling parents act on
        // requestRectangleOnScreen with immediate set.
        if (!onScreen(v) && v.isShown()) {
            v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
            settle(300);
        }
        // A window over the view's own takes the touch (a dialog is modal) unless it lets touches pass.
        List<View> windows = roots();
        boolean covered = false;
        // Walks the windows above the view's own; if its root isn't listed, indexOf gives -1 and
        // the loop doesn't run. A window counts as covering unless it has FLAG_NOT_TOUCHABLE or
        // FLAG_NOT_TOUCH_MODAL.
        for (int i = windows.indexOf(v.getRootView()) + 1; i > 0 && i < windows.size(); i++) {
            int flags = ((android.view.WindowManager.LayoutParams) windows.get(i).getLayoutParams()).flags;
            covered |= (flags & (android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    | android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0;
        }
        // A view covered inside its own window is reported with what covers it; a covering window
        // only gives "not on screen".
        View hit = onScreen(v) ? over(v) : null;
        if (hit != null) {
            System.out.println("  (covered: " + name + " by " + describe(hit) + ")");
            unreached.add(name);
            return null;
        }
        if (onScreen(v) && !covered) return v;
        System.out.println("  (not on screen: " + name + ")");
        unreached.add(name);
        return null;
    }

    /** The names of the views a step was to act on that a finger could not reach. */
    public final List<String> unreached = new ArrayList<>();

    /**
     * True when v is group itself or lies anywhere beneath it.
     */
    private static boolean within(View v, View group) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) if (p == group) return true;
        return false;
    }

    /**
     * The view that takes a finger on the middle of this view's visible part instead of it (not the view itself, one
     * inside it or one around it), or null.
     */
    private static View over(View v) {
        android.graphics.Rect r = new android.graphics.Rect();
        v.getGlobalVisibleRect(r);
        // Hit-tests the middle of the visible part, so a view partly scrolled off is judged by
        // what the user can see of it.
        View hit = target(v.getRootView(), r.centerX(), r.centerY(), v);
        return hit == null || hit == v || within(hit, v) || within(v, hit) ? null : hit;
    }

    /** The topmost view at this point that takes a touch: one that is clicked or listens to touches, or the wanted one. */
    private static View target(View v, int x, int y, View wanted) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // getLocationInWindow includes translations; a hidden view, or a point outside the bounds,
        // ends the branch.
        if (!v.isShown() || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) return null;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children drawn later (and higher) lie on top.
            List<View> kids = new ArrayList<>();
            for (int i = 0; i < g.getChildCount(); i++) kids.add(g.getChildAt(i));
            // List.sort is stable, so among equal Z the later child, drawn on top, is tried first.
            kids.sort((a, b) -> Float.compare(a.getZ(), b.getZ()));
            for (int i = kids.size() - 1; i >= 0; i--) {
                View t = target(kids.get(i), x, y, wanted);
                if (t != null) return t;
            }
        }
        // Children are tried before the group, so the deepest view that takes the touch wins; a
        // group takes it only when no child does.
        return v == wanted || v.isClickable() || v.isLongClickable() || touchListener(v) ? v : null;
    }

    private static boolean touchListener(View v) {
        try {
            // The touch listener sits in the private ListenerInfo; any reflection failure counts
            // as no listener.
            Field info = View.class.getDeclaredField("mListenerInfo");
            info.setAccessible(true);
            Object listeners = info.get(v);
            if (listeners == null) return false;
            Field touch = listeners.getClass().getDeclaredField("mOnTouchListener");
            touch.setAccessible(true);
            return touch.get(listeners) != null;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    private static String describe(View v) {
        String id = "";
        try {
            if (v.getId() != View.NO_ID) id = " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (android.content.res.Resources.NotFoundException generated) {
            // An id the code made at run time has no name.
        }
        // Gives, for instance, Button #send "Send", with newlines in the text turned into spaces.
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText().toString().replace('\n', ' ') + "\"" : "";
        return v.getClass().getSimpleName() + id + text;
    }

    private static boolean scrolls(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            // Any scrolling or translated ancestor makes lying outside the window expected rather
            // than a fault.
            if (p instanceof android.widget.ScrollView || p instanceof android.widget.HorizontalScrollView
                    || p instanceof androidx.core.widget.NestedScrollView || p instanceof androidx.recyclerview.widget.RecyclerView
                    || p instanceof android.widget.AbsListView || p instanceof androidx.viewpager.widget.ViewPager
                    // Moved aside on purpose, as content a drawer slides away to show its menu.
                    || p.getTranslationX() != 0 || p.getTranslationY() != 0) return true;
        }
        return false;
    }

    /** What a user would find wrong with a shown control or text: 0 px, outside its window or under another. */
    private static String fault(View v) {
        boolean control = v.isClickable() || v instanceof EditText || v instanceof android.widget.CompoundButton;
        boolean text = v instanceof TextView && ((TextView) v).length() > 0;
        // Only shown controls and non-empty texts are judged, and nothing under a fully
        // transparent ancestor.
        if (!control && !text || !v.isShown()) return null;
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getAlpha() == 0f) return null;
        }
        if (v.getWidth() == 0 || v.getHeight() == 0) return "0 px";
        android.graphics.Rect r = new android.graphics.Rect();
        // An empty visible rectangle counts only outside scrolling or translated parents.
        if ((!v.getGlobalVisibleRect(r) || r.isEmpty()) && !scrolls(v)) return "off the screen";
        // Covering is checked only for controls with a visible part, giving e.g. Button #ok "OK":
        // under FrameLayout #overlay.
        if (control && !r.isEmpty()) {
            View hit = over(v);
            if (hit != null) return "under " + describe(hit);
        }
        return null;
    }

    /** The shown controls and texts on screen (the top window and those over it) that a user could not use. */
    public List<String> faults() throws Exception {
        List<String> out = new ArrayList<>();
        for (View r : roots()) collect(r, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Hidden subtrees are skipped whole.
        if (!v.isShown()) return;
        String f = fault(v);
        if (f != null) out.add(describe(v) + ": " + f);
        // Inside a 0 px view all is 0 px: the outermost one says it.
        if (f != null && f.equals("0 px")) return;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Prints each shown view with its place and size in the window (dp), and what a user would find wrong with it. */
    private static void views(View v, String indent) {
        if (!v.isShown()) return;
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float d = v.getResources().getDisplayMetrics().density;
        String f = fault(v);
        // Pixels become dp by the density: at density 2, a view at 100,40 px sized 200x96 prints
        // 50,20 100x48.
        System.out.println(indent + describe(v) + " " + Math.round(at[0] / d) + "," + Math.round(at[1] / d) + " "
                + Math.round(v.getWidth() / d) + "x" + Math.round(v.getHeight() / d) + (f == null ? "" : "  <- " + f));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), indent + " ");
    }

    /** The view with this id name or text, top window first: the first one on screen, else the first one shown. */
    public View find(String what) throws Exception {
        Activity a = stack.get(stack.size() - 1).get();
        // getIdentifier gives 0 for an unknown name, and then only text and hint can match.
        int id = a.getResources().getIdentifier(what, "id", a.getPackageName());
        List<View> roots = roots();
        List<View> found = new ArrayList<>();
        // Top window first, each searched depth-first, so views of higher windows come first.
        for (int i = roots.size() - 1; i >= 0; i--) matches(roots.get(i), id, what, found);
        // A match the user can see is preferred; otherwise the first match is returned, which
        // reach may scroll into view.
        for (View v : found) if (onScreen(v)) return v;
        return found.isEmpty() ? null : found.get(0);
    }

    private static void matches(View v, int id, String text, List<View> out) {
        if (!v.isShown()) return;
        // An id match comes first; text compares trimmed and ignoring case, so "send" finds a view
        // showing " Send ".
        if (id != 0 && v.getId() == id) out.add(v);
        else if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(text)) out.add(v);
        // An empty field is known by its hint, as a user reads it.
        else if (v instanceof EditText && ((EditText) v).length() == 0 && ((EditText) v).getHint() != null
                && ((EditText) v).getHint().toString().trim().equalsIgnoreCase(text)) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) matches(((ViewGroup) v).getChildAt(i), id, text, out);
        }
    }

    private static void fields(View v, List<EditText> out) {
        if (!v.isShown()) return;
        // EditTexts are collected depth-first in child order, which fill counts from 1.
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) fields(((ViewGroup) v).getChildAt(i), out);
    }

    private static void texts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && onScreen(v)) {
            String t = ((TextView) v).getText().toString().trim();
            // An empty field reports its hint in brackets, e.g. [Email], so it can be told apart
            // from typed text.
            if (t.isEmpty() && v instanceof EditText && ((EditText) v).getHint() != null) t = "[" + ((EditText) v).getHint() + "]";
            if (!t.isEmpty()) out.add(t.replace('\n', ' '));
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    public void report(String step) throws Exception {
        System.out.println("> " + step);
        if (stack.isEmpty()) {
            System.out.println("  (the app has finished)");
            return;
        }
        Activity a = stack.get(stack.size() - 1).get();
        String where = a.getClass().getName();
        if (a instanceof FragmentActivity) {
            List<Fragment> fs = ((FragmentActivity) a).getSupportFragmentManager().getFragments();
            for (int i = fs.size() - 1; i >= 0; i--) {
                // The last visible fragment in the manager's list is added after the activity's
                // class name.
                if (fs.get(i).isVisible()) { where += " / " + fs.get(i).getClass().getSimpleName(); break; }
            }
        }
        System.out.println("  activity: " + where);
        System.out.println("  texts: " + String.join(" | ", texts()));
        // A page the app opened in a web view (it draws nothing here): its address.
        List<android.webkit.WebView> pages = new ArrayList<>();
        for (View r : roots()) pages(r, pages);
        for (android.webkit.WebView w : pages) if (w.getUrl() != null) System.out.println("  page: " + w.getUrl());
        for (Intent i : handedOn) {
            System.out.println("  to another app: " + i.getAction() + " " + (i.getData() != null ? i.getData() : i.getType()));
        }
        // Cleared after printing, so each handed-on intent is reported once.
        handedOn.clear();
    }

    private static void pages(View v, List<android.webkit.WebView> out) {
        // A WebView is listed even if hidden, but only groups that are shown are searched.
        if (v instanceof android.webkit.WebView) out.add((android.webkit.WebView) v);
        else if (v.isShown() && v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pages(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Draws the windows on screen once, as a display does each frame: scrolls (a pager sliding to a tapped tab) and
     * view animations move in their draws, and nothing else draws here (there is no surface).
     */
    private void frame() throws Exception {
        for (View root : roots()) {
            // Windows not laid out yet are skipped.
            if (root.getWidth() == 0 || root.getHeight() == 0) continue;
            drawingTime(root, android.os.SystemClock.uptimeMillis());
            android.graphics.Picture picture = new android.graphics.Picture();
            // Recording into a Picture runs every view's draw, and with it draw-driven scrolls and
            // animations, without any bitmap.
            root.draw(picture.beginRecording(root.getWidth(), root.getHeight()));
            picture.endRecording();
        }
    }

    /** Sets the time the window's views take as now while they draw (their animations run by it). */
    private static void drawingTime(View root, long time) throws Exception {
        // View.getDrawingTime reads AttachInfo.mDrawingTime, which animations running in draw take
        // as the current time; a detached view has no AttachInfo and is left alone.
        Field info = View.class.getDeclaredField("mAttachInfo");
        info.setAccessible(true);
        Object attach = info.get(root);
        if (attach == null) return;
        Field f = attach.getClass().getDeclaredField("mDrawingTime");
        f.setAccessible(true);
        f.setLong(attach, time);
    }

    private void shot(File png) throws Exception {
        // The windows on screen, bottom first, each where its gravity puts it, and dimmed behind a dialog that dims.
        List<View> roots = roots();
        View screen = top().getWindow().getDecorView();
        // The top screen's window sets the bitmap size, at least 1x1 px for a screen not laid out
        // yet.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        android.graphics.Rect frame = new android.graphics.Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        for (View root : roots) {
            android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) root.getLayoutParams();
            if ((lp.flags & android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // A dim of 0.6 covers the shot so far with black at alpha 153, as 255 times 0.6.
                canvas.drawColor(android.graphics.Color.argb((int) (255 * lp.dimAmount), 0, 0, 0));
            }
            android.graphics.Rect at = new android.graphics.Rect();
            // Places each window by its gravity, TOP|START when none is set: a 600x400 dialog
            // centred in a 1080x1920 screen lands at 240,760.
            android.view.Gravity.apply(lp.gravity == 0 ? android.view.Gravity.TOP | android.view.Gravity.START : lp.gravity,
                    root.getWidth(), root.getHeight(), frame, lp.x, lp.y, at, root.getLayoutDirection());
            drawingTime(root, android.os.SystemClock.uptimeMillis());
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        // The parent folder is made first so that a new path can be written.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot " + png.getAbsolutePath());
    }
}
