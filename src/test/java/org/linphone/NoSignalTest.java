package org.linphone;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoSignalTest {

    @Test
    public void withNothingFromTheGatewayNoSignalEventComesAtTheFirstCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.Events events = AppHost.listen(app);
        AppHost.launch(app);
        assertEquals("1000/", events.posted.poll());

        // Robolectric fakes System.nanoTime in the sandbox; the queue's own waits are real time.
        assertNull(events.posted.poll(25, SECONDS));
        assertEquals("NoSignalEvent", events.posted.poll(15, SECONDS));
    }
}
