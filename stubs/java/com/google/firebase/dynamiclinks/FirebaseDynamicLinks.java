// Stand-in for com.google.firebase:firebase-dynamic-links (FirebaseDynamicLinks), not served here.
package com.google.firebase.dynamiclinks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks instance = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        // Needs no initialized FirebaseApp, unlike the SDK, whose getInstance throws
        // IllegalStateException when no default app exists.
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
