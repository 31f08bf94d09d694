// Stand-in for Play In-App Review's ReviewInfo (com.google.android.play:review), not served here.
package review;

public class RatingInfo {
}
