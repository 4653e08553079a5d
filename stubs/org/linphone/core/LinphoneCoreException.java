/*
 * Stand-in for the SIP core's exception (see LinphoneCore).
 */
package org.linphone.core;

public class LinphoneCoreException extends Exception {
    public LinphoneCoreException(String message) {
        super(message);
    }
}
