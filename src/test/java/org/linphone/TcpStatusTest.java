/*
 * Plays the gateway over TCP on loopback port 5454. For each reply to at+satstatus, it checks the
 * posted event and that the app queries again. OK gives 1000/, the active line gives 3/voice and
 * the unregistered line gives 255/unreg.
 */
package org.linphone;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TcpStatusTest {

    @Test
    public void gatewayRepliesToAtSatstatusGiveSignalAndStatus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.Events events = AppHost.listen(app);
        AppHost.launch(app);
        assertEquals("1000/", events.posted.poll());
        Thread.sleep(1000); // the app finds no gateway yet, and connects again 10 s later
        try (ServerSocket gateway = new ServerSocket(5454, 1, InetAddress.getLoopbackAddress())) {
            // accept may wait 15 s, longer than the 10 s the app waits before connecting again.
            gateway.setSoTimeout(15000);

            String[][] replies = {{"OK", "1000/"}, {"active,yes,voice,x,x,3", "3/voice"},
                    {"unregistered,no,x,x,x,0", "255/unreg"}};
            for (String[] reply : replies) {
                try (Socket link = gateway.accept()) { // the gateway hangs up after each reply and query
                    link.setSoTimeout(15000); // a full reply holds the next query back for 10 s
                    BufferedReader fromApp = new BufferedReader(new InputStreamReader(link.getInputStream()));
                    assertEquals("at+satstatus", fromApp.readLine());
                    // The reply ends with two CRLF pairs; print flushes at once under autoflush
                    // because the text contains a newline.
                    new PrintStream(link.getOutputStream(), true).print(reply[0] + "\r\n\r\n");
                    assertEquals(reply[1], events.posted.poll(5, SECONDS));
                    assertEquals("at+satstatus", fromApp.readLine());
                }
            }
        }
    }
}
