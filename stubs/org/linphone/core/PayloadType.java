/*
 * Stand-in for the SIP core's payload type (see LinphoneCore): a codec's mime, and whether the core
 * has it enabled.
 */
package org.linphone.core;

public class PayloadType {
    private final String mime;
    boolean enabled;

    PayloadType(String mime, boolean enabled) {
        this.mime = mime;
        this.enabled = enabled;
    }

    public String getMime() {
        return mime;
    }
}
