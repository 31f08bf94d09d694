/*
 * Handles the result of the informed-consent request that InformedConsentFragment.fetchConsent
 * enqueues, using the fragment's package-level static helpers to reach its binding, context and
 * methods. A successful response with a body is handed to bindConsent. A network failure, a
 * non-200 code or an empty body shows a retry snackbar instead. Its action calls reloadConsent,
 * which sends the request again with a new callback.
 */
package bot.touchkin.ui.coach;

import android.view.View;

import bot.touchkin.model.InformedConsentModel;
import bot.touchkin.utils.AppUtils;
import bot.wysa.research.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ConsentCallback implements Callback {

    final InformedConsentFragment fragment;

    ConsentCallback(InformedConsentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, Throwable th) {
        // The loader is hidden before the isAdded check, so the spinner stops even when the
        // fragment is no longer attached and no snackbar can be shown.
        InformedConsentFragment.getBinding(this.fragment).loader.setVisibility(View.GONE);
        if (!fragment.isAdded()) {
            return;
        }
        AppUtils.showRetrySnackbar(InformedConsentFragment.getContext(this.fragment), fragment.getResources().getString(R.string.server_error), InformedConsentFragment.getBinding(this.fragment).logoView, given0 -> retryAfterNetworkError((Boolean) given0));
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.code() != 200 || response.body() == null) {
            InformedConsentFragment.getBinding(this.fragment).loader.setVisibility(View.GONE);
            if (!fragment.isAdded()) {
                return;
            }
            AppUtils.showRetrySnackbar(InformedConsentFragment.getContext(this.fragment), fragment.getResources().getString(R.string.internal_server_error), InformedConsentFragment.getBinding(this.fragment).logoView, given0 -> retryAfterServerError((Boolean) given0));
            return;
        }
        // The consent is bound before the loader is hidden, so the content is already in place
        // when the spinner goes.
        InformedConsentFragment.bindConsent(this.fragment, (InformedConsentModel) response.body());
        InformedConsentFragment.getBinding(this.fragment).loader.setVisibility(View.GONE);
    }

    /**
     * The Boolean from the snackbar is ignored. Both retry paths do the same thing and differ only
     * in which error message led to them.
     */
    private void retryAfterNetworkError(Boolean retry) {
        InformedConsentFragment.reloadConsent(fragment);
    }

    private void retryAfterServerError(Boolean retry) {
        InformedConsentFragment.reloadConsent(fragment);
    }
}
