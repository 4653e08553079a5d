/*
 * Base activity whose subclasses share one static counter of started screens: the first onStart
 * starts the status monitor and the last onStop stops it. onCreate sends the user to the service
 * or the launcher until the core is ready.
 */
package org.linphone;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class LinphoneGenericActivity extends Activity {
    
    private static int sessionDepth = 0;
    
    @Override
    protected void onStart() {
        super.onStart();
        sessionDepth++;
        
        if (sessionDepth == 1) { // yey! the app went to foreground - we've incremented session depth
                                 // to 1...
            Log.d("@@@@", "app went to foreground");
            StatusManager.getManager().startStatus();

        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // The guard keeps the count at zero or above if an onStop arrives without a matching
        // onStart.
        if (sessionDepth > 0) {
            sessionDepth--;
        }
        if (sessionDepth == 0) { // Yeah, the app went to background - the depth decreased to zero
            Log.d("@@@@", "app went to background");
            StatusManager.getManager().stopStatus();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The incoming intent is reused with only its target class swapped, so its extras reach
        // the service or launcher; this activity finishes so it is not left on the back stack.
        if (!LinphoneService.isReady()) {
        	finish();
            startService(getIntent().setClass(this, LinphoneService.class));
        } else if (!LinphoneManager.isInstanciated()) {
        	finish();
            startActivity(getIntent().setClass(this, LinphoneLauncherActivity.class));
        }
    }

}
