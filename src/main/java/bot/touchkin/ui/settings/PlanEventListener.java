/*
 * Callback contract for plan and subscription screens, covering detail and confirmation display,
 * errors and messages, item selection, subscription changes, page changes and dismissal.
 * Implementers receive these events.
 */
package bot.touchkin.ui.settings;

import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.PlansModel;

import java.util.ArrayList;

public interface PlanEventListener {


    /**
     * prefTabs is a raw ArrayList, so the compiler does not check its element type.
     */
    void showPlanDetails(ArrayList prefTabs, PlanDetailsModel planDetailsModel, String isFrom, String commingScreen);

    void showMessage(String errorTitleText, String errorDescText);

    void hidePlans();

    void showPlanError(int errorCode, String msg);

    void onPlanItemSelected(PlansModel.Item item, boolean remove, boolean isBuyPlanOrStartTrial);

    void onSubscriptionChanged(boolean isOnlyTrial, String msg);

    void onPageChanged(int oldPosition, int newPosition);

    void showPlanConfirmation(PlanDetailsModel planDetailsModel, String appResumeFrom, boolean isOnLypTrial, boolean fromSettings);

    void onPlanDismissed();
}
