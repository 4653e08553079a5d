/*
 * Builds only the service, so its onCreate applies the first-run settings, then compares the
 * core's codecs, video and default account with what is expected. Finally it stores another
 * username and runs XGateConfig.setPrefs again, to check that a second run leaves a stored value
 * alone.
 */
package org.linphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneAccount;
import org.linphone.core.LinphoneCore;
import org.linphone.core.PayloadType;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirstRunConfigTest {

    private static Map<String, Boolean> codecs(LinphoneCore lc) {
        Map<String, Boolean> enabled = new HashMap<>();
        for (PayloadType pt : lc.getAudioCodecs()) {
            enabled.put(pt.getMime(), lc.isPayloadTypeEnabled(pt));
        }
        return enabled;
    }

    @Test
    public void serviceWritesTheDefaultsOnceAndGivesThemToTheCore() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(LinphoneService.class).create();
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();

        // A fresh core's states are the baseline, so only the four named codecs may differ; a
        // change to any other codec fails the comparison.
        Map<String, Boolean> expected = codecs(new LinphoneCore());
        expected.putAll(Map.of("G729", true, "GSM", true, "speex", false, "SILK", false));
        assertEquals(expected, codecs(lc));
        assertFalse(lc.isVideoEnabled());
        LinphoneAccount account = lc.getDefaultAccount();
        assertEquals("CHANGE_ME", account.username);
        assertEquals("CHANGE_ME", account.password);
        assertEquals("192.168.1.1", account.domain);
        assertEquals("192.168.1.1", account.proxy);
        assertTrue(account.outboundProxy);
        assertEquals(60, account.expires);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The slot 0 username key is the resource string with 0 appended, matching how
        // PreferencesMigrator reads it.
        String username = app.getString(R.string.pref_username_key) + 0;
        // commit writes synchronously, so the value is stored before setPrefs runs again.
        prefs.edit().putString(username, "alice").commit();
        XGateConfig.setPrefs(app);
        assertEquals("alice", prefs.getString(username, null));
    }
}
