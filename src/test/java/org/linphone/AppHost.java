/*
 * Serves as both fixture and runner. listen sets the Wi-Fi gateway and subscribes to EventBus.
 * launch fires the launcher intent and then drains every start request that follows. The other
 * tests reuse both. startRequested loops because starting one component can queue another: the
 * launcher queues the service, which queues the launcher again.
 */
package org.linphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.event.NoSignalEvent;
import org.linphone.event.SignalStatusEvent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ComponentController;

/**
 * Runs the app under Robolectric, its host here (the README's start command); not a test. It does
 * the host's part and no more: it puts the Wi-Fi DHCP gateway on this machine, builds each service
 * and activity that the app asks to start, in turn, and keeps the app in the foreground for
 * -Dseconds, printing what the app posts on EventBus.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /** Prints what the app posts, and keeps it for the tests as "signal/status" or "NoSignalEvent". */
    public static class Events {
        /**
         * Unbounded and thread-safe, so events posted on other threads can be added while a test
         * polls, either with no wait or with a timeout.
         */
        public final BlockingQueue<String> posted = new LinkedBlockingQueue<>();

        /**
         * greenrobot EventBus finds handlers by the onEvent name and the parameter's event type,
         * so these names must stay.
         */
        public void onEvent(SignalStatusEvent event) {
            System.out.println("SignalStatusEvent " + event.signal + "/" + event.status);
            posted.add(event.signal + "/" + event.status);
        }

        public void onEvent(NoSignalEvent event) {
            System.out.println("NoSignalEvent");
            posted.add("NoSignalEvent");
        }
    }

    /**
     * Call before launch: an event posted before register does not reach this subscriber, and the
     * launch itself already posts one.
     */
    static Events listen(Application app) {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f; // 127.0.0.1, in the byte order that Formatter.formatIpAddress reads
        // Robolectric's WifiManager then returns this DhcpInfo from getDhcpInfo for the rest of
        // the run.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        Events events = new Events();
        EventBus.getDefault().register(events);
        return events;
    }

    /** Builds, in turn, each service and activity that the app has asked to start. */
    static List<ComponentController<?, ?>> startRequested(Application app) throws ClassNotFoundException {
        List<ComponentController<?, ?>> started = new ArrayList<>();
        // Services are always taken before activities, one per round, and the loop ends when both
        // queues are empty; a launch thus yields the launcher, the service, the launcher again,
        // then LinphoneGenericActivity.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null
                || (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            System.out.println("started " + type.getSimpleName());
            if (Service.class.isAssignableFrom(type)) {
                // Passes flags 0 and start id 1; onStartCommand queues the launcher again, and the
                // next round builds it.
                started.add(Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1));
            } else {
                ActivityController<?> activity = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).create();
                // As on Android, an activity that finishes in onCreate is destroyed without starting.
                started.add(activity.get().isFinishing() ? activity.destroy() : activity.start().postCreate(null).resume().visible());
            }
        }
        return started;
    }

    /**
     * getLaunchIntentForPackage gives the manifest's launcher activity, the same one the device's
     * launcher would start.
     */
    static List<ComponentController<?, ?>> launch(Application app) throws ClassNotFoundException {
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return startRequested(app);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        listen(app);
        List<ComponentController<?, ?>> started = launch(app);
        // Long.getLong reads the system property seconds, so -Dseconds=30 keeps the app running
        // for 30 s; the default is 10.
        Thread.sleep(Long.getLong("seconds", 10) * 1000);
        ((ActivityController<?>) started.get(started.size() - 1)).pause().stop();
    }
}
