/*
 * Checks what MainActivity shows right after launch, from the device state set before building it.
 * With GPS off, a dialog asks to turn it on and its button opens location settings. With GPS on
 * but no permission, the permissions panel replaces the register panel. The network is up in every
 * test.
 */
package com.obritix.lola;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testing.Device;

/** Launch: what MainActivity shows as Android starts it, by GPS and permission state. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void networkUp() {
        Device.networkUp();
    }

    @Test
    public void gpsOffAsksToTurnItOnAndItsButtonOpensLocationSettings() {
        Device.gps(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Acivar GPS para continuar", shadowOf(dialog).getMessage().toString());
        // Idling the main looper lets the click's work run before the started activity is read; it
        // must be the system location settings action.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void gpsOnWithoutLocationPermissionShowsThePermissionsPanel() {
        Device.gps(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.permissionsLayout.getVisibility());
        assertEquals(View.GONE, activity.registerLayout.getVisibility());
    }
}
