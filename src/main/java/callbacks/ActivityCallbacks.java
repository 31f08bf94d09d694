package callbacks;

import inapp.wysa.InAppModel;

/**
 * Implemented by the host activity of in-app popups: a popup hands it the button the user tapped.
 */
public interface ActivityCallbacks {

    void onInAppButtonClicked(InAppModel.Button button);
}
