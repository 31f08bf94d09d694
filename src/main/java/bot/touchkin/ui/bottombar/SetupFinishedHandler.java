/*
 * Once billing setup reports ready, this refreshes the navigation activity's pager and tab titles
 * and clears its forced subscription sync flag.
 */
package bot.touchkin.ui.bottombar;

import bot.touchkin.billing.BillingManager;

class SetupFinishedHandler extends BillingManager.BillingSetupListener {
    final NavigationActivity outer;

    SetupFinishedHandler(NavigationActivity navigationActivity) {
        this.outer = navigationActivity;
    }

    @Override // bot.touchkin.billing.BillingManager.BillingSetupListener
    public void onBillingReady() {
        // The adapter can be null here; only an existing adapter is told to rebind its pages.
        if (NavigationActivity.getPagerAdapter(this.outer) != null) {
            NavigationActivity.getPagerAdapter(this.outer).notifyDataSetChanged();
        }
        NavigationActivity.setForceSubscriptionSync(this.outer, false);
        NavigationActivity.refreshTabTitles(this.outer);
    }
}
