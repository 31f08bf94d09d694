/*
 * Lets in-app popups hand clicks, messages, results and plan details back to the activity that
 * hosts them; back handling is optional and by default leaves the press to the caller.
 */
package callbacks;

import java.util.Map;

import inapp.wysa.InAppModel;

/**
 * Implemented by the host activity of in-app popups: what a popup hands back to the screen.
 */
public interface ActivityCallbacks {

    void onInAppButtonClicked(InAppModel.Button button);

    void showInAppMessage(InAppModel inAppModel);

    void onInAppMessage(InAppModel inAppModel);

    void onInAppResult(boolean success, InAppModel inAppModel);

    void onPlanDetails(Map planDetails);

    // True when the activity took the back press itself.
    default boolean handleBackPress() {
        return false;
    }
}
