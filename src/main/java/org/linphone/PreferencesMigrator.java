/*
 * Builds one LinphoneAccount from keys that are resource strings with a slot number appended, and
 * sets it as the current core's default account, so LinphoneManager must exist first.
 */
package org.linphone;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.linphone.core.LinphoneAccount;

/**
 * Moves the default account from the default SharedPreferences into the SIP core.
 */
public class PreferencesMigrator {

    private final Context context;
    private final SharedPreferences prefs;

    public PreferencesMigrator(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Reads the account slot that pref_default_account names; the expiry has no slot.
     */
    public void doMigration() {
        // The slot is 0 when pref_default_account is absent; with slot 2, the username comes from
        // the pref_username_key string followed by 2, and likewise for the other slotted keys.
        int i = prefs.getInt(context.getString(R.string.pref_default_account), 0);
        // Integer.parseInt throws NumberFormatException when the expiry is missing or not a
        // number, so it has to be stored before this runs.
        LinphoneManager.getLcIfManagerNotDestroyedOrNull().setDefaultAccount(new LinphoneAccount(
                prefs.getString(context.getString(R.string.pref_username_key) + i, null),
                prefs.getString(context.getString(R.string.pref_passwd_key) + i, null),
                prefs.getString(context.getString(R.string.pref_domain_key) + i, null),
                prefs.getString(context.getString(R.string.pref_proxy_key) + i, null),
                prefs.getBoolean(context.getString(R.string.pref_enable_outbound_proxy_key) + i, false),
                Integer.parseInt(prefs.getString(context.getString(R.string.pref_expire_key), null))));
    }
}
