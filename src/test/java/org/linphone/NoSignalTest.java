/*
 * With nothing listening or sending at the gateway, checks that after a stop and restart exactly
 * one NoSignalEvent arrives, between about 25 and 40 seconds later.
 */
package org.linphone;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ComponentController;

@RunWith(RobolectricTestRunner.class)
public class NoSignalTest {

    @Test
    public void withNothingFromTheGatewayNoSignalEventComesAtTheFirstCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.Events events = AppHost.listen(app);
        List<ComponentController<?, ?>> started = AppHost.launch(app);
        assertEquals("1000/", events.posted.poll());
        // Back and foreground: the first start's timer ends, so one check runs.
        ((ActivityController<?>) started.get(started.size() - 1)).pause().stop().restart();
        // The restart is a foreground start, so 1000/ is posted again.
        assertEquals("1000/", events.posted.poll());

        // Robolectric fakes System.nanoTime in the sandbox; the queue's own waits are real time.
        assertNull(events.posted.poll(25, SECONDS));
        assertEquals("NoSignalEvent", events.posted.poll(15, SECONDS));
        // Five further quiet seconds show the event is not repeated at once.
        assertNull(events.posted.poll(5, SECONDS));
    }
}
