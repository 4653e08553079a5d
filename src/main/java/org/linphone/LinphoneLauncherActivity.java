/*
 * Never shows a screen of its own: it passes its launch intent on, extras included, to
 * LinphoneGenericActivity or to LinphoneService, and finishes in onCreate either way.
 */
package org.linphone;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher: opens LinphoneGenericActivity once LinphoneService is ready; until then it starts
 * the service with the launch's intent, and the service brings the launch back.
 */
public class LinphoneLauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LinphoneService.isReady()) {
            startActivity(getIntent().setClass(this, LinphoneGenericActivity.class));
        } else {
            startService(getIntent().setClass(this, LinphoneService.class));
        }
        finish();
    }
}
