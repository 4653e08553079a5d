/*
 * Checks that the status link follows the foreground. The first started activity connects to port
 * 5454 on the gateway address and sends at+satstatus. A second activity starting and stopping
 * changes nothing. Stopping the last started one closes the link.
 */
package org.linphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ComponentController;

@RunWith(RobolectricTestRunner.class)
public class ForegroundStatusTest {

    @Test
    public void firstStartedActivityStartsStatusAndLastStoppedStopsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.Events events = AppHost.listen(app);
        // Bound on loopback, where listen put the gateway, and before launch, so the app's first
        // connection finds it.
        try (ServerSocket gateway = new ServerSocket(5454, 1, InetAddress.getLoopbackAddress())) {
            List<ComponentController<?, ?>> started = AppHost.launch(app);
            // Each foreground start posts 1000/, already queued when launch returns, so no wait is
            // needed.
            assertEquals("1000/", events.posted.poll());
            Socket link = gateway.accept();
            link.setSoTimeout(5000);
            BufferedReader fromApp = new BufferedReader(new InputStreamReader(link.getInputStream()));
            assertEquals("at+satstatus", fromApp.readLine());

            // A second activity starting and stopping while the first stays started must post no
            // event and send no query.
            Robolectric.buildActivity(LinphoneGenericActivity.class).setup().pause().stop();
            assertNull(events.posted.poll());
            link.setSoTimeout(500);
            // No line within 500 ms shows that no new query was sent.
            assertThrows(SocketTimeoutException.class, fromApp::readLine);

            ((ActivityController<?>) started.get(started.size() - 1)).pause().stop();
            link.setSoTimeout(5000);
            // readLine gives null only at end of stream, so this passes once the app closes its
            // side.
            assertNull(fromApp.readLine());
        }
    }
}
