package bot.touchkin.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import bot.touchkin.ui.InstantSplash;
import bot.wysa.research.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher shortcuts. Each opens the launcher with a wysabuddy:// link, which the splash hands to
 * NavigationActivity's deep-link routing, so a shortcut behaves like the matching link.
 */
public class ShortcutHelper {

    public enum ShortcutMap {
        SOS("sos", R.string.shortcut_sos_short, R.string.shortcut_sos_long),
        COACH("coach", R.string.shortcut_coach_short, R.string.shortcut_coach_long);

        final String path;
        final int shortLabel;
        final int longLabel;

        ShortcutMap(String path, int shortLabel, int longLabel) {
            this.path = path;
            this.shortLabel = shortLabel;
            this.longLabel = longLabel;
        }
    }

    public static void addShortcuts(Context context, ShortcutMap... shortcuts) {
        List<ShortcutInfoCompat> infos = new ArrayList<>();
        for (ShortcutMap shortcut : shortcuts) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wysabuddy://" + shortcut.path), context, InstantSplash.class);
            infos.add(new ShortcutInfoCompat.Builder(context, shortcut.name())
                    .setShortLabel(context.getString(shortcut.shortLabel))
                    .setLongLabel(context.getString(shortcut.longLabel))
                    .setIcon(IconCompat.createWithResource(context, R.drawable.ic_app_icon))
                    .setIntent(intent)
                    .build());
        }
        ShortcutManagerCompat.setDynamicShortcuts(context, infos);
    }

    // After a data reset the shortcuts would lead a signed-out user into the app's inner screens.
    public static void clearShortcuts(Context context) {
        ShortcutManagerCompat.removeAllDynamicShortcuts(context);
    }
}
