/*
 * Stand-in for the SIP core (native, served only by its maker's own repository): it holds the audio
 * payload types with their enabled state, whether video is on, and the default account, with the
 * members that this project calls.
 */
package org.linphone.core;

import java.util.Arrays;

public class LinphoneCore {
    private final PayloadType[] audioCodecs = {
            new PayloadType("speex", true), new PayloadType("SILK", true), new PayloadType("PCMU", true),
            new PayloadType("PCMA", true), new PayloadType("GSM", false), new PayloadType("G729", false),
            new PayloadType("iLBC", false)};
    private boolean videoEnabled = true;
    private LinphoneAccount defaultAccount;

    public PayloadType[] getAudioCodecs() {
        return audioCodecs;
    }

    public void enablePayloadType(PayloadType pt, boolean enable) throws LinphoneCoreException {
        if (!Arrays.asList(audioCodecs).contains(pt)) {
            throw new LinphoneCoreException("not a payload type of this core: " + pt.getMime());
        }
        pt.enabled = enable;
    }

    public boolean isPayloadTypeEnabled(PayloadType pt) {
        return pt.enabled;
    }

    public void enableVideo(boolean enable) {
        videoEnabled = enable;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setDefaultAccount(LinphoneAccount account) {
        defaultAccount = account;
    }

    public LinphoneAccount getDefaultAccount() {
        return defaultAccount;
    }
}
