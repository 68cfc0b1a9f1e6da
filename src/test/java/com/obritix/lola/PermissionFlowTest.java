/*
 * Drives MainActivity's location permission flow under Robolectric, starting with GPS on and no
 * permission granted. Requests are identified by code: 200 for fine location and 300 for
 * background location. They are answered the way Android answers them, by returning the permission
 * screen's result to the activity. The tests show the order the flow keeps: fine location first,
 * background only after fine is granted, and rationale dialogs that issue a new request only from
 * their positive button.
 */
package com.obritix.lola;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import testing.Device;
import testing.User;

/** Location permission: permiso_ubicacion, the results of requests 200 and 300, the dialogs' buttons. */
@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {

    /**
     * Built without the location permission, so every test starts with the permissions panel
     * shown.
     */
    MainActivity activity;

    @Before
    public void launchWithoutPermission() {
        Device.networkUp();
        Device.gps(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Reads the activity's last request and requires exactly one permission with that code.
     */
    void assertRequested(int code, String permission) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(code, request.requestCode);
        assertArrayEquals(new String[] {permission}, request.requestedPermissions);
    }

    /** Android's answer to the pending request, through the permission screen's result. */
    void answer(String permission, boolean granted) {
        // Granting in the shadow application makes later permission checks agree with the result
        // delivered below.
        if (granted) {
            shadowOf(Device.app()).grantPermissions(permission);
        }
        // The extras carry the permission names and results in the form the permission screen
        // returns them. Receiving them for the pending started activity reaches the activity's
        // onRequestPermissionsResult.
        Intent result = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[] {granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        Device.idle();
    }

    void tapDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Device.idle();
    }

    @Test
    public void grantingLocationAndThenBackgroundLocationLeadsToTheForm() {
        // The first grant of fine location leads straight to the background request, and granting
        // that turns the button into Continuar. Tapping again asks for fine location once more,
        // and this time the grant opens the form.
        User.tap(activity, R.id.boton_permiso);
        assertRequested(200, ACCESS_FINE_LOCATION);
        answer(ACCESS_FINE_LOCATION, true);
        assertRequested(300, ACCESS_BACKGROUND_LOCATION);
        answer(ACCESS_BACKGROUND_LOCATION, true);
        assertEquals("Continuar", activity.permissionButton.getText().toString());

        User.tap(activity, R.id.boton_permiso);
        assertRequested(200, ACCESS_FINE_LOCATION);
        answer(ACCESS_FINE_LOCATION, true);
        assertEquals(View.GONE, activity.permissionsLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.personalDataLayout.getVisibility());
    }

    @Test
    public void refusalsKeepThePanelAndRationaleDialogsAskAgainOnlyOnOk() {
        // Each refusal, of fine or of background location, leaves the button label and the panel
        // as they were.
        String label = activity.permissionButton.getText().toString();
        User.tap(activity, R.id.boton_permiso);
        answer(ACCESS_FINE_LOCATION, false);
        assertEquals(label, activity.permissionButton.getText().toString());
        User.tap(activity, R.id.boton_permiso);
        answer(ACCESS_FINE_LOCATION, true);
        answer(ACCESS_BACKGROUND_LOCATION, false);
        assertEquals(label, activity.permissionButton.getText().toString());
        assertEquals(View.VISIBLE, activity.permissionsLayout.getVisibility());

        // With Centinela3 listed as running, the next tap is also expected to send it a STOP
        // start.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(activity, Centinela3.class);
        shadowOf(activity.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // With a rationale due for fine location, the tap shows a dialog instead of requesting.
        // Its negative button leaves the last request unchanged; its positive button issues a new
        // request with code 200.
        packages.setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        User.tap(activity, R.id.boton_permiso);
        assertEquals("STOP", shadowOf(Device.app()).getNextStartedService().getAction());
        assertEquals("Se necesita permiso!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();
        tapDialog(DialogInterface.BUTTON_NEGATIVE);
        assertSame(before, shadowOf(activity).getLastRequestedPermission());
        User.tap(activity, R.id.boton_permiso);
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertNotSame(before, shadowOf(activity).getLastRequestedPermission());
        assertRequested(200, ACCESS_FINE_LOCATION);

        // Moving the rationale to background location makes the fine-location grant show the
        // second dialog. Again only its positive button requests background location with code
        // 300; gps is then expected to read A while the panel is still shown.
        packages.setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, false);
        packages.setShouldShowRequestPermissionRationale(ACCESS_BACKGROUND_LOCATION, true);
        answer(ACCESS_FINE_LOCATION, true);
        assertEquals("Se requiere permiso!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        before = shadowOf(activity).getLastRequestedPermission();
        tapDialog(DialogInterface.BUTTON_NEGATIVE);
        assertSame(before, shadowOf(activity).getLastRequestedPermission());
        User.tap(activity, R.id.boton_permiso);
        answer(ACCESS_FINE_LOCATION, true);
        tapDialog(DialogInterface.BUTTON_POSITIVE);
        assertRequested(300, ACCESS_BACKGROUND_LOCATION);
        assertEquals("A", activity.getSharedPreferences("credenciales", 0).getString("gps", ""));
        assertEquals(View.VISIBLE, activity.permissionsLayout.getVisibility());
    }
}
