// Stand-in for com.google.firebase:firebase-config (FirebaseRemoteConfigValue), not served here.
package com.google.firebase.remoteconfig;

/**
 * Lacks asDouble and asByteArray, which the SDK's interface has.
 */
public interface FirebaseRemoteConfigValue {
    String asString();

    long asLong();

    boolean asBoolean();

    int getSource();
}
