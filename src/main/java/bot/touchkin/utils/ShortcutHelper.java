package bot.touchkin.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.wysa.research.R;

/**
 * Launcher shortcuts (API 25+). Each opens NavigationActivity with a wysabuddy:// link, which its
 * handleUri already routes ("sos" to the SOS dialog, "coach" to the coach tab).
 */
@TargetApi(Build.VERSION_CODES.N_MR1)
public class ShortcutHelper {

    public enum ShortcutMap {
        SOS("sos", R.string.shortcut_sos),
        COACH("coach", R.string.shortcut_coach);

        /**
         * Serves as both the shortcut id and the host of the link.
         */
        final String id;
        /**
         * String resource id for the launcher label.
         */
        final int label;

        ShortcutMap(String id, int label) {
            this.id = id;
            this.label = label;
        }
    }

    public static void addShortcuts(Context context, ShortcutMap... shortcuts) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        // Without a ShortcutManager nothing is published.
        if (manager == null) {
            return;
        }
        List<ShortcutInfo> infos = new ArrayList<>();
        for (ShortcutMap shortcut : shortcuts) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wysabuddy://" + shortcut.id),
                    context, NavigationActivity.class);
            infos.add(new ShortcutInfo.Builder(context, shortcut.id)
                    .setShortLabel(context.getString(shortcut.label))
                    .setIntent(intent)
                    .build());
        }
        // Replaces the whole dynamic set. Calling with only SOS removes a COACH shortcut added
        // before, and calling with no entries publishes an empty set.
        manager.setDynamicShortcuts(infos);
    }

    public static void clearShortcuts(Context context) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager != null) {
            manager.removeAllDynamicShortcuts();
        }
    }
}
