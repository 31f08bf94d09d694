/*
 * Reads the private layout table of DataBinderMapperImpl by reflection and inflates every layout
 * in it through DataBindingUtil, inside a running AppCompat activity. It then walks each binding
 * class up to ViewDataBinding and checks that every public View field was bound. Failures are
 * collected instead of thrown, so one run lists every broken layout.
 */
package bot.touchkin.jobs;

import static org.junit.Assert.assertTrue;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.AppTestRunner;
import bot.touchkin.DataBinderMapperImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Every layout of the binding mapper inflates through DataBindingUtil to a binding whose bound views are found. */
@RunWith(AppTestRunner.class)
public class BindingLayoutsTest {
    public static class Host extends androidx.appcompat.app.AppCompatActivity {
        @Override
        protected void onCreate(android.os.Bundle state) {
            // The theme is set before super.onCreate, so AppCompat and every layout inflated in
            // this activity resolve that theme's attributes.
            setTheme(bot.wysa.research.R.style.DayNight);
            super.onCreate(state);
        }
    }

    // The first commit's bindings pass null for these views in the layout variant that lacks them.
    private static final java.util.Set<String> ABSENT_BY_DESIGN = java.util.Set.of(
            "AudioPlayerBinding.loader", "AudioPlayerBinding.animationView", "CoachCardBinding3.divider");

    @Test
    public void everyMappedLayoutInflatesToItsBinding() throws Exception {
        // An activity's context, as the screens inflate them: layouts may hold fragment containers.
        androidx.appcompat.app.AppCompatActivity ctx = org.robolectric.Robolectric.buildActivity(Host.class).setup().get();
        Field f = DataBinderMapperImpl.class.getDeclaredField("INTERNAL_LAYOUT_ID_LOOKUP");
        f.setAccessible(true);
        SparseIntArray lookup = (SparseIntArray) f.get(null);
        LayoutInflater inflater = LayoutInflater.from(ctx);
        List<String> broken = new ArrayList<>();
        for (int i = 0; i < lookup.size(); i++) {
            // The table's keys are layout resource ids; its values are not used here.
            int layout = lookup.keyAt(i);
            String name = ctx.getResources().getResourceEntryName(layout);
            try {
                // A FrameLayout parent supplies layout parameters, and false keeps the inflated
                // view out of it.
                ViewDataBinding b = DataBindingUtil.inflate(inflater, layout, new FrameLayout(ctx), false);
                if (b == null) { broken.add(name + ": no binding"); continue; }
                // Walks from the generated class up through its superclasses, stopping before
                // ViewDataBinding, so fields declared on the generated base binding are checked
                // too.
                for (Class<?> c = b.getClass(); c != ViewDataBinding.class; c = c.getSuperclass()) {
                    for (Field v : c.getDeclaredFields()) {
                        if (!Modifier.isStatic(v.getModifiers()) && Modifier.isPublic(v.getModifiers())
                                && View.class.isAssignableFrom(v.getType()) && v.get(b) == null
                                && !ABSENT_BY_DESIGN.contains(b.getClass().getSimpleName() + "." + v.getName())) {
                            broken.add(name + ": " + b.getClass().getSimpleName() + "." + v.getName() + " not found");
                        }
                    }
                }
            } catch (RuntimeException e) {
                broken.add(name + ": " + e);
            }
        }
        // The message gives the count and one line per failure.
        assertTrue(broken.size() + " broken:\n" + String.join("\n", broken), broken.isEmpty());
    }
}
