/*
 * Stores the Application in a static field during onCreate, so getContext gives null before that
 * and the same application afterwards.
 */
package org.linphone;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context for code that runs outside activities and services, such as
 * StatusManager's threads.
 */
public class XGatePhoneApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
