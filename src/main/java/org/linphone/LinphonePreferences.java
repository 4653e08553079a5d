/*
 * A lazily created singleton that applies each setting straight to the current core and stores
 * nothing itself.
 */
package org.linphone;

/**
 * Settings that act on the SIP core.
 */
public class LinphonePreferences {

    private static LinphonePreferences instance;

    private LinphonePreferences() {
    }

    public static synchronized LinphonePreferences instance() {
        if (instance == null) {
            instance = new LinphonePreferences();
        }
        return instance;
    }

    public void enableVideo(boolean enable) {
        // Needs LinphoneManager created first, since the lookup gives null otherwise.
        LinphoneManager.getLcIfManagerNotDestroyedOrNull().enableVideo(enable);
    }
}
