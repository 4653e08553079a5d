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
        try (ServerSocket gateway = new ServerSocket(5454, 1, InetAddress.getLoopbackAddress())) {
            AppHost.launch(app);
            assertEquals("1000/", events.posted.poll());
            Socket link = gateway.accept();
            link.setSoTimeout(15000); // a full reply holds the next query back for 10 s
            BufferedReader fromApp = new BufferedReader(new InputStreamReader(link.getInputStream()));
            PrintStream toApp = new PrintStream(link.getOutputStream(), true);

            String[][] replies = {{"OK", "1000/"}, {"active,yes,voice,x,x,3", "3/voice"},
                    {"unregistered,no,x,x,x,0", "255/unreg"}};
            for (String[] reply : replies) {
                assertEquals("at+satstatus", fromApp.readLine());
                toApp.print(reply[0] + "\r\n\r\n");
                assertEquals(reply[1], events.posted.poll(5, SECONDS));
            }
        }
    }
}
