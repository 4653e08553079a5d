/*
 * One process-wide manager owns the core, and every static method locks the class, so creation,
 * teardown and lookup never interleave.
 */
package org.linphone;

import org.linphone.core.LinphoneCore;

/**
 * Holds the SIP core; created and destroyed by LinphoneService.
 */
public class LinphoneManager {

    private static LinphoneManager instance;

    private final LinphoneCore lc = new LinphoneCore();

    public static synchronized void createAndStart() {
        if (instance == null) {
            instance = new LinphoneManager();
        }
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public static synchronized boolean isInstanciated() {
        return instance != null;
    }

    /**
     * Null before createAndStart and after destroy; a repeated createAndStart keeps the same core
     * and its settings.
     */
    public static synchronized LinphoneCore getLcIfManagerNotDestroyedOrNull() {
        return instance == null ? null : instance.lc;
    }
}
