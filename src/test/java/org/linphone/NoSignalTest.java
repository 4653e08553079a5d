package org.linphone;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        long start = System.nanoTime();
        assertEquals("1000/", events.posted.poll());

        assertEquals("NoSignalEvent", events.posted.poll(40, SECONDS));
        assertTrue(System.nanoTime() - start > SECONDS.toNanos(29));
    }
}
