/*
 * Stand-in for the SIP core's account settings (see LinphoneCore): what registers the phone.
 */
package org.linphone.core;

public class LinphoneAccount {
    public final String username;
    public final String password;
    public final String domain;
    public final String proxy;
    public final boolean outboundProxy;
    public final int expires;

    public LinphoneAccount(String username, String password, String domain, String proxy,
            boolean outboundProxy, int expires) {
        this.username = username;
        this.password = password;
        this.domain = domain;
        this.proxy = proxy;
        this.outboundProxy = outboundProxy;
        this.expires = expires;
    }
}
