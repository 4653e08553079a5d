/*
 * Plays the gateway over UDP, sending 24-byte datagrams to loopback port 10002 and checking the
 * event each gives. It then checks the receiver across foreground changes. A restart before the
 * next datagram keeps the waiting receiver. In the background, the next datagram is still handled
 * but ends the receiver, so a later start must receive on the port anew.
 */
package org.linphone;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ComponentController;

@RunWith(RobolectricTestRunner.class)
public class UdpStatusTest {

    /**
     * Arguments come in pairs, index then value, cast to byte; bytes left unset stay 0, and values
     * above 127 would wrap.
     */
    private static void send(DatagramSocket gateway, int... indexAndValue) throws IOException {
        byte[] datagram = new byte[24];
        for (int i = 0; i < indexAndValue.length; i += 2) {
            datagram[indexAndValue[i]] = (byte) indexAndValue[i + 1];
        }
        gateway.send(new DatagramPacket(datagram, datagram.length, InetAddress.getLoopbackAddress(), 10002));
    }

    /** Sends signal datagrams until the app's receiver, which may still be binding its port, posts one. */
    private static String sendUntilHeard(DatagramSocket gateway, AppHost.Events events, int signal) throws Exception {
        String heard = null;
        // Up to ten one-second tries, so a receiver that binds late is still reached; gives null
        // if nothing is heard.
        for (int tries = 0; tries < 10 && heard == null; tries++) {
            send(gateway, 4, -88, 5, 45, 12, signal);
            heard = events.posted.poll(1, SECONDS);
        }
        return heard;
    }

    @Test
    public void datagramsGiveSignalAndStatusAsTheirBytesSay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.Events events = AppHost.listen(app);
        List<ComponentController<?, ?>> started = AppHost.launch(app);
        assertEquals("1000/", events.posted.poll());

        try (DatagramSocket gateway = new DatagramSocket()) {
            // Byte 5 at 45 with byte 12 at 3 is expected to give signal 3 and an empty status.
            assertEquals("3/", sendUntilHeard(gateway, events, 3));

            // No event is expected from this datagram with byte 4 at 0, since the next poll must
            // take 3/idle from the one after it.
            send(gateway, 4, 0, 5, 39, 11, 0);
            send(gateway, 4, -88, 5, 39, 11, 0);
            // With byte 5 at 39, the signal is expected to stay 3, and bytes 11 and 13 pick the
            // status: 11 at 0 gives idle, and 11 at 1 gives voice with 13 at 0 and data with 13 at
            // 1.
            assertEquals("3/idle", events.posted.poll(5, SECONDS));
            send(gateway, 4, -88, 5, 39, 11, 1, 13, 0);
            assertEquals("3/voice", events.posted.poll(5, SECONDS));
            send(gateway, 4, -88, 5, 39, 11, 1, 13, 1);
            assertEquals("3/data", events.posted.poll(5, SECONDS));
            // Byte 12 at 6 is expected to give 255/unreg rather than 6/.
            send(gateway, 4, -88, 5, 45, 12, 6);
            assertEquals("255/unreg", events.posted.poll(5, SECONDS));

            // Back in the foreground before the next datagram: the receiver that is still waiting goes on.
            ActivityController<?> shown = (ActivityController<?>) started.get(started.size() - 1);
            shown.pause().stop().restart().resume();
            assertEquals("1000/", events.posted.poll());
            send(gateway, 4, -88, 5, 45, 12, 4);
            send(gateway, 4, -88, 5, 45, 12, 5);
            assertEquals("4/", events.posted.poll(5, SECONDS));
            assertEquals("5/", events.posted.poll(5, SECONDS));

            // In the background the next datagram ends the receiver; the next start receives on the port again.
            shown.pause().stop();
            send(gateway, 4, -88, 5, 45, 12, 7);
            assertEquals("7/", events.posted.poll(5, SECONDS));
            // Lets the ended receiver close before the restart; sendUntilHeard then covers the
            // time the new receiver needs to bind.
            Thread.sleep(500);
            shown.restart();
            assertEquals("1000/", events.posted.poll());
            assertEquals("8/", sendUntilHeard(gateway, events, 8));
        }
    }
}
