/*
 * Opens LinphoneGenericActivity directly with no service ready and checks that it finishes at
 * once, having started LinphoneService with its own intent and extra. Draining the start requests
 * then yields a running LinphoneGenericActivity that still holds that extra.
 */
package org.linphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ComponentController;

@RunWith(RobolectricTestRunner.class)
public class LaunchGateTest {

    @Test
    public void withoutReadyServiceTheActivityFinishesAndTheServiceBringsItsLaunchBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The extra marks this launch so the test can see it survive the round trip.
        Intent launch = new Intent(app, LinphoneGenericActivity.class).putExtra("launch", "call");

        assertTrue(Robolectric.buildActivity(LinphoneGenericActivity.class, launch).create().get().isFinishing());
        // peek leaves the intent queued, so startRequested still builds the service from it.
        Intent toService = shadowOf(app).peekNextStartedService();
        assertEquals(LinphoneService.class.getName(), toService.getComponent().getClassName());
        assertEquals("call", toService.getStringExtra("launch"));

        List<ComponentController<?, ?>> started = AppHost.startRequested(app);
        // The last controller is the screen the drain ended on.
        Activity back = (Activity) started.get(started.size() - 1).get();
        assertTrue(back instanceof LinphoneGenericActivity);
        assertEquals("call", back.getIntent().getStringExtra("launch"));
        assertFalse(back.isFinishing());
    }
}
