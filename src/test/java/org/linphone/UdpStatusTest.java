package org.linphone;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UdpStatusTest {

    private static void send(DatagramSocket gateway, int... indexAndValue) throws IOException {
        byte[] datagram = new byte[24];
        for (int i = 0; i < indexAndValue.length; i += 2) {
            datagram[indexAndValue[i]] = (byte) indexAndValue[i + 1];
        }
        gateway.send(new DatagramPacket(datagram, datagram.length, InetAddress.getLoopbackAddress(), 10002));
    }

    @Test
    public void datagramsGiveSignalAndStatusAsTheirBytesSay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.Events events = AppHost.listen(app);
        AppHost.launch(app);
        assertEquals("1000/", events.posted.poll());

        try (DatagramSocket gateway = new DatagramSocket()) {
            String first;
            do { // until the app's receiver has its port
                send(gateway, 4, -88, 5, 45, 12, 3);
            } while ((first = events.posted.poll(1, SECONDS)) == null);
            assertEquals("3/", first);

            send(gateway, 4, 0, 5, 39, 11, 0);
            send(gateway, 4, -88, 5, 39, 11, 0);
            assertEquals("3/idle", events.posted.poll(5, SECONDS));
            send(gateway, 4, -88, 5, 39, 11, 1, 13, 0);
            assertEquals("3/voice", events.posted.poll(5, SECONDS));
            send(gateway, 4, -88, 5, 39, 11, 1, 13, 1);
            assertEquals("3/data", events.posted.poll(5, SECONDS));
            send(gateway, 4, -88, 5, 45, 12, 6);
            assertEquals("255/unreg", events.posted.poll(5, SECONDS));
        }
    }
}
