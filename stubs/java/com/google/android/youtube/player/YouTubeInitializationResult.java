// Stand-in for the YouTube Android Player API jar (YouTubeInitializationResult), not on any registry.
package com.google.android.youtube.player;

/**
 * Only two results; the real enum has many more error values.
 */
public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING
}
