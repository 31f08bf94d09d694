// Stand-in for io.branch.sdk.android:library (Branch), which no registry here serves.
// There is no Branch service to ask, so every session starts with no referral params.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Branch {
    private static Branch instance;
    private static boolean testMode;
    private boolean trackingDisabled;

    private Branch() {
    }

    public static void enableLogging() {
        BranchLogger.loggingEnabled = true;
    }

    public static void enableTestMode() {
        testMode = true;
        BranchLogger.v("Branch test mode enabled");
    }

    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) instance = new Branch();
        return instance;
    }

    public void disableTracking(boolean disableTracking) {
        trackingDisabled = disableTracking;
    }

    public static InitSessionBuilder sessionBuilder(Activity activity) {
        return new InitSessionBuilder(activity);
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public static class InitSessionBuilder {
        private final Activity activity;
        private BranchReferralInitListener callback;
        private Uri data;

        InitSessionBuilder(Activity activity) {
            this.activity = activity;
        }

        public InitSessionBuilder withCallback(BranchReferralInitListener callback) {
            this.callback = callback;
            return this;
        }

        public InitSessionBuilder withData(Uri data) {
            this.data = data;
            return this;
        }

        public void init() {
            BranchLogger.v("session init for " + activity.getClass().getSimpleName()
                    + (data != null ? " with " + data : "")
                    + (testMode ? " (test mode)" : "")
                    + (instance != null && instance.trackingDisabled ? " (tracking disabled)" : ""));
            // Like the SDK, the callback comes later on the main thread, never inside init().
            if (callback != null) {
                BranchReferralInitListener listener = callback;
                // The params are an empty object here. The SDK's params for a session with no link
                // still carry keys such as +clicked_branch_link set to false, so code that reads
                // that key finds it missing.
                new Handler(Looper.getMainLooper()).post(() -> listener.onInitFinished(new JSONObject(), null));
            }
        }

        public void reInit() {
            init();
        }
    }
}
