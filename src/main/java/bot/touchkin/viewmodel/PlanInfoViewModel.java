/*
 * Exposes the plan info only as read-only LiveData, so observers can't post to it; it holds no
 * value until one is set.
 */
package bot.touchkin.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import bot.touchkin.model.PlanInfoModel;

/**
 * Plan description and disclaimer shown by the premium plans and payment layouts.
 */
public class PlanInfoViewModel extends ViewModel {
    private final MutableLiveData<PlanInfoModel> planInfo = new MutableLiveData<>();

    public LiveData<PlanInfoModel> getPlanInfo() {
        return planInfo;
    }
}
