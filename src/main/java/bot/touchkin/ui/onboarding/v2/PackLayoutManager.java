/*
 * A vertical LinearLayoutManager with no layout changes of its own. It only keeps a reference to
 * the ConversionPlans screen it was made for.
 */
package bot.touchkin.ui.onboarding.v2;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical layout manager of the single-pack cards on ConversionPlans.
 */
class PackLayoutManager extends LinearLayoutManager {
    final ConversionPlans conversionPlans;

    PackLayoutManager(Context context, ConversionPlans conversionPlans) {
        super(context);
        this.conversionPlans = conversionPlans;
    }
}
