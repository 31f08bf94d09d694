// Stand-in for Play In-App Review's ReviewManagerFactory (com.google.android.play:review), not served here.
package review;

import android.content.Context;

public class RatingHelper {

    public static RatingManager create(Context context) {
        return new RatingManager();
    }
}
