/*
 * Receives the result of the emergency-details request started by
 * EmergencyContactFragment.fetchDetails. An HTTP 200 with a body becomes the fragment's
 * contactModel and is displayed through the fragment's static helper. Any other response, or a
 * transport failure, hides the loader and offers a retry snackbar whose action calls
 * reloadDetails.
 */
package bot.touchkin.ui.coach;

import android.view.View;

import bot.touchkin.model.EmergencyContactModel;
import bot.touchkin.utils.AppUtils;
import bot.wysa.research.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ContactCallback implements Callback {
    final EmergencyContactFragment owner;

    ContactCallback(EmergencyContactFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.code() == 200 && response.body() != null) {
            owner.contactModel = (EmergencyContactModel) response.body();
            EmergencyContactFragment.showContactsFrom(owner, owner.contactModel);
            owner.binding.loadingIndicator.setVisibility(View.GONE);
        } else {
            owner.binding.loadingIndicator.setVisibility(View.GONE);
            // The loader is hidden first. The snackbar needs getActivity and getResources, so it
            // is skipped once the fragment is no longer added.
            if (!owner.isAdded()) {
                return;
            }
            AppUtils.showRetrySnackbar(owner.getActivity(), owner.getResources().getString(R.string.internal_server_error), owner.binding.loadingIndicator, retry -> EmergencyContactFragment.reloadDetails(owner));
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        owner.binding.loadingIndicator.setVisibility(View.GONE);
        if (!owner.isAdded()) {
            return;
        }
        AppUtils.showRetrySnackbar(owner.getActivity(), owner.getResources().getString(R.string.server_error), owner.binding.loadingIndicator, retry -> EmergencyContactFragment.reloadDetails(owner));
    }
}
