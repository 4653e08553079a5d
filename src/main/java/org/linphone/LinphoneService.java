/*
 * Readiness is the static instance, assigned last in onCreate, so isReady being true means the
 * manager exists and XGateConfig.setPrefs has returned; each start command sends its intent back
 * to the launcher, which then forwards it.
 */
package org.linphone;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Creates LinphoneManager and its core, writes the first-run settings, and is then ready. Started
 * with the intent of a launch that found it not ready, it brings that launch back.
 */
public class LinphoneService extends Service {

    private static LinphoneService instance;

    public static boolean isReady() {
        return instance != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LinphoneManager.createAndStart();
        // The first-run settings give the core its codecs and account, so they wait for the core.
        XGateConfig.setPrefs(this);
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK; setClass
        // changes only the component, so the extras travel unchanged.
        startActivity(intent.setClass(this, LinphoneLauncherActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cleared first, so isReady is already false while the manager is being torn down.
        instance = null;
        LinphoneManager.destroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
