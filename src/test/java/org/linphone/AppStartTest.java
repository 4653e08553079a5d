/*
 * Checks a cold launch end to end: the components are built in the expected order, the last screen
 * stays running, and by the end the core holds the first-run default account.
 */
package org.linphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ComponentController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsTheServiceWhichBringsTheLaunchBackToTheAppScreen() throws Exception {
        List<ComponentController<?, ?>> started = AppHost.launch(RuntimeEnvironment.getApplication());

        List<Class<?>> types = new ArrayList<>();
        for (ComponentController<?, ?> component : started) {
            types.add(component.get().getClass());
        }
        // The launcher appears twice: first it finds the service not ready, then the service sends
        // the launch back and it forwards to LinphoneGenericActivity.
        assertEquals(List.of(LinphoneLauncherActivity.class, LinphoneService.class,
                LinphoneLauncherActivity.class, LinphoneGenericActivity.class), types);
        assertFalse(((Activity) started.get(3).get()).isFinishing());
        assertEquals("CHANGE_ME", LinphoneManager.getLcIfManagerNotDestroyedOrNull().getDefaultAccount().username);
    }
}
