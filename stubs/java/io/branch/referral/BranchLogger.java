// Stand-in for io.branch.referral.BranchLogger (Branch SDK, not served here).
package io.branch.referral;

import android.util.Log;

public class BranchLogger {
    static boolean loggingEnabled;

    public static void v(String message) {
        if (loggingEnabled) Log.v("BranchSDK", message);
    }

    public static void d(String message) {
        if (loggingEnabled) Log.d("BranchSDK", message);
    }
}
