// Stand-in for Play In-App Review's ReviewManager (com.google.android.play:review), not served here.
// Like the library's FakeReviewManager: the flow completes at once and shows nothing.
package review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class RatingManager {

    public Task<RatingInfo> requestReviewFlow() {
        return Tasks.forResult(new RatingInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, RatingInfo info) {
        return Tasks.forResult(null);
    }
}
