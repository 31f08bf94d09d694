/*
 * Handles the reply to an extended-journey request for one adapter position. On HTTP 200 the body
 * map goes to the adapter's loadSummaries. On any outcome the id leaves the fragment's pending
 * list and the loader is removed.
 */
package bot.touchkin.ui.journey;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ExtendCallback implements Callback {
  final JourneyFragment fragment;
  final int position;
  final String id;

  ExtendCallback(JourneyFragment fragment, int position, String id) {
    this.fragment = fragment;
    this.position = position;
    this.id = id;
  }

  @Override
  public void onFailure(Call call, Throwable t) {
    JourneyFragment.getPendingIds(fragment).remove(id);
    JourneyFragment.getAdapter(fragment).removeLoader();
  }

  @Override
  public void onResponse(Call call, Response response) {
    if (response.code() == 200) {
      JourneyFragment.getAdapter(fragment).loadSummaries(position, id, (Map) response.body());
    }
    // This runs for every status code, so a non-200 reply also frees the single pending slot that
    // onSummariesRequested checks.
    JourneyFragment.getPendingIds(fragment).remove(id);
    JourneyFragment.getAdapter(fragment).removeLoader();
  }
}
