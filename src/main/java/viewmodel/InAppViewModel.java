/*
 * Holds the popup's purchase in LiveData kept by the ViewModel, so it lasts through configuration
 * changes.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import bot.touchkin.model.InAppPurchase;

/**
 * The purchase popup's content, bound into in_app_dialog_fragment.
 */
public class InAppViewModel extends ViewModel {
    private final MutableLiveData<InAppPurchase> purchase = new MutableLiveData<>();

    public void setPurchase(InAppPurchase inAppPurchase) {
        // setValue must be called on the main thread.
        purchase.setValue(inAppPurchase);
    }

    public LiveData<InAppPurchase> getPurchase() {
        return purchase;
    }
}
