/*
 * Writes one-time default preferences for a single SIP account and codec set, then applies codec
 * and video choices to the running core. setPrefs looks for an XGATE_CONFIG flag in the private
 * XGATE_PREFS file. If the flag is unset, it commits the defaults, sets the flag, runs
 * PreferencesMigrator, and adjusts audio payloads and video on the LinphoneCore. The static fields
 * hold the build variant and a splash flag for the rest of the process.
 */
package org.linphone;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.PayloadType;

/**
 * 
 * Class to support multiple builds of XGATE APK
 *
 */
public class XGateConfig {
    public enum XGateAppType {
        XGATE,
        IRIDIUM,
        GLOBALSTAR
    };
    
    /**
     * A mutable static, so any class in the process can read or change the selected variant; it
     * starts as GLOBALSTAR.
     */
    public static XGateAppType APP_TYPE = XGateAppType.GLOBALSTAR;
    
    public static boolean SHOWED_SPLASH = false;
    
    public static void setPrefs(Context context) {
    	Log.d("@@@@@", "BORT LOADING PREFS");
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	// The one-time flag is kept in its own private file, apart from the default preferences it
    	// guards.
    	SharedPreferences prefsperm = context.getSharedPreferences("XGATE_PREFS", Context.MODE_PRIVATE);
    	Log.d("@@@@@", "1 XGATE_CONFIG -->"+prefsperm.getBoolean("XGATE_CONFIG", false));
    	if (prefsperm.getBoolean("XGATE_CONFIG", false)) {
    		Log.d("@@@@@", "ALREADY LOADED PREFS");
    	}
    	else {
    		Log.d("@@@@@", "BORT 1 pref_codec_speex8_key -->"+prefs.getBoolean(context.getString(R.string.pref_codec_speex8_key), false));
		
    		SharedPreferences.Editor editor = prefs.edit();
		
    		// The account defaults are written twice: once under keys ending in index 0, for
    		// account 0, which is set as the default account, and once under the bare keys.
    		int i=0;
			editor.putString(context.getString(R.string.pref_username_key)+i, "CHANGE_ME");
			editor.putString(context.getString(R.string.pref_passwd_key)+i, "CHANGE_ME");
			editor.putString(context.getString(R.string.pref_domain_key)+i, "192.168.1.1");
			editor.putString(context.getString(R.string.pref_proxy_key)+i, "192.168.1.1");
			editor.putBoolean(context.getString(R.string.pref_wizard_key)+i, true);
			editor.putBoolean(context.getString(R.string.pref_activated_key)+i, true);
			editor.putBoolean(context.getString(R.string.pref_enable_outbound_proxy_key)+i, true);
	        editor.putInt(context.getString(R.string.pref_default_account),i);

            editor.putString(context.getString(R.string.pref_username_key), "CHANGE_ME");
            editor.putString(context.getString(R.string.pref_passwd_key), "CHANGE_ME");
            editor.putString(context.getString(R.string.pref_domain_key), "192.168.1.1");
            editor.putString(context.getString(R.string.pref_proxy_key), "192.168.1.1");
            editor.putBoolean(context.getString(R.string.pref_wizard_key), true);
            editor.putBoolean(context.getString(R.string.pref_activated_key), true);
            editor.putBoolean(context.getString(R.string.pref_enable_outbound_proxy_key), true);
            // Codec toggles: speex8, speex16 and iLBC off; GSM, PCMA, PCMU and G729 on.
            editor.putBoolean(context.getString(R.string.pref_codec_speex8_key), false);
            editor.putBoolean(context.getString(R.string.pref_codec_speex16_key), false);
            editor.putBoolean(context.getString(R.string.pref_codec_ilbc_key), false);
            editor.putBoolean(context.getString(R.string.pref_codec_gsm_key), true);
            editor.putBoolean(context.getString(R.string.pref_codec_pcma_key), true);
            editor.putBoolean(context.getString(R.string.pref_codec_pcmu_key), true);
            editor.putBoolean(context.getString(R.string.pref_codec_g729_key), true);
            editor.putBoolean(context.getString(R.string.pref_video_enable_key), false);
            editor.putBoolean(context.getString(R.string.pref_escape_plus_key), true);
            editor.putBoolean(context.getString(R.string.pref_transport_udp_key), true);
            editor.putBoolean(context.getString(R.string.pref_wifi_only_key), true);
			// The extra-account count of 1 matches the single indexed account written above; the
			// expiry is stored as the string "60".
			editor.putInt(context.getString(R.string.pref_extra_accounts), 1);
			editor.putString(context.getString(R.string.pref_expire_key), "60");
            // The defaults are committed before the flag, and the flag before migration, so a
            // failure during migration or payload setup is not retried on a later call.
            editor.commit();
            
            editor = prefsperm.edit();
            editor.putBoolean("XGATE_CONFIG", true);
            editor.commit();
            
            Log.d("@@@@@", "BORT 2 pref_codec_speex8_key -->"+prefs.getBoolean(context.getString(R.string.pref_codec_speex8_key), false));
            Log.d("@@@@@", "SET XGATE_CONFIG -->"+prefsperm.getBoolean("XGATE_CONFIG", false));
            
            PreferencesMigrator prefMigrator = new PreferencesMigrator(context);
    		prefMigrator.doMigration();
    		
    		// set the payloads after the migration
    		LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
    		// Matching uses exact, case-sensitive MIME names: G729 and GSM are enabled, speex and
    		// SILK disabled, and any other codec, PCMU for example, keeps whatever state the core
    		// has.
    		for (PayloadType pt : lc.getAudioCodecs()) {
    			if (pt.getMime().equals("G729") || pt.getMime().equals("GSM")) {
    				try {
						LinphoneManager.getLcIfManagerNotDestroyedOrNull().enablePayloadType(pt, true);
					} catch (LinphoneCoreException e) {
						e.printStackTrace();
					}
    			}
    			// turn off SILK and speex
    			else if (pt.getMime().equals("speex") || pt.getMime().equals("SILK")){
    				try {
						LinphoneManager.getLcIfManagerNotDestroyedOrNull().enablePayloadType(pt, false);
					} catch (LinphoneCoreException e) {
						e.printStackTrace();
					}
    			}
    		}
    				
    		// Video is also switched off through LinphonePreferences, in addition to the video
    		// pref written above.
    		LinphonePreferences.instance().enableVideo(false);
    	}
    }
}
