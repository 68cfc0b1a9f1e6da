/*
 * Walks MainActivity, servicios and each service screen by tapping views and reading which
 * activity starts next through User.next. The setup gives network, GPS and permission so the
 * launch passes its checks; tests that need GPS off turn it off before building. answerGpsDialog
 * bundles a dialog's message, a button press and the activity it leads to, so every GPS prompt is
 * checked the same way.
 */
package com.obritix.lola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import testing.User;

/** Navigation: MainActivity's views, servicios' entries and arrows, and the arrow and Back of each screen. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * The User.next result expected when a dialog opens location settings: the intent's action
     * followed by its data, null here.
     */
    static final String SETTINGS = "android.settings.LOCATION_SOURCE_SETTINGS null";

    @Before
    public void device() {
        Device.networkUp();
        Device.gps(true);
        Device.grantLocation();
    }

    /**
     * Checks the latest dialog's text and presses the given button. It idles the main looper, then
     * requires the dialog to be closed and the given screen to be the next started one, or none
     * when started is null.
     */
    void answerGpsDialog(Activity activity, String message, int button, String started) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        Device.idle();
        assertFalse(dialog.isShowing());
        assertEquals(started, User.next(activity));
    }

    @Test
    public void mainActivityViewsOpenTheScreensTheyName() {
        // Storing saludo as NO before launch is expected to skip the greeting, so the main views
        // can be tapped right away.
        Device.app().getSharedPreferences("credenciales", 0).edit().putString("saludo", "NO").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // views and screens are parallel arrays: each tap must start exactly the screen at the
        // same index. User.next consumes one start per tap, so a view that starts two activities
        // or none shifts every later check. Both publicity entries expect a browser view intent
        // with the default page.
        int[] views = {R.id.boton_menu, R.id.boton_volver, R.id.servicio_0, R.id.boton_2, R.id.servicio_1, R.id.servicio_2,
            R.id.servicio_3, R.id.servicio_4, R.id.servicio_5, R.id.servicio_9, R.id.servicio_8, R.id.servicio_7, R.id.imagen_publicidad};
        String[] screens = {"servicios", "electrolineras", "servicios", "servicios", "seguro", "tecnomecanica",
            "extintor", "soat", "licencia", "picoyplaca", "electrolineras", "android.intent.action.VIEW https://www.vendor.example",
            "android.intent.action.VIEW https://www.vendor.example"};
        for (int i = 0; i < views.length; i++) {
            User.tap(activity, views[i]);
            assertEquals(screens[i], User.next(activity));
        }
        // Once a publicity address is stored under p_u, the same image opens that address instead.
        activity.getSharedPreferences("credenciales", 0).edit().putString("p_u", "https://ad.example/promo").commit();
        User.tap(activity, R.id.imagen_publicidad);
        assertEquals("android.intent.action.VIEW https://ad.example/promo", User.next(activity));

        // Back on the main screen leaves it open, while servicio_10 starts MainActivity again and
        // finishes the current one.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        User.tap(activity, R.id.servicio_10);
        assertEquals("MainActivity", User.next(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withGpsOffTheFormServiciosAndElectrolinerasAskToTurnItOn() {
        // With GPS off, the launch prompt is declined. Then each route that needs location prompts
        // again: the register button with its own installation message, the return arrow and the
        // menu. Declining from the menu still lets Salir finish the activity.
        Device.gps(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        answerGpsDialog(activity, "Acivar GPS para continuar", DialogInterface.BUTTON_NEGATIVE, null);
        User.tap(activity, "Registrarme");
        answerGpsDialog(activity, "Debe acivar el GPS para continuar la instalación", DialogInterface.BUTTON_POSITIVE, SETTINGS);
        User.tap(activity, R.id.boton_volver);
        answerGpsDialog(activity, "Acivar GPS para continuar", DialogInterface.BUTTON_POSITIVE, SETTINGS);
        User.tap(activity, R.id.boton_menu);
        answerGpsDialog(activity, "Acivar GPS para continuar", DialogInterface.BUTTON_POSITIVE, SETTINGS);
        User.tap(activity, R.id.boton_menu);
        answerGpsDialog(activity, "Acivar GPS para continuar", DialogInterface.BUTTON_NEGATIVE, null);
        User.tap(activity, "Salir");
        assertTrue(activity.isFinishing());

        // The finishing flag is reset so the same activity can be reused once GPS is on. The
        // register tap then shows the personal-data form with a captcha whose addends sum to
        // captchaSum.
        shadowOf(activity).resetIsFinishing();
        Device.gps(true);
        User.tap(activity, "Registrarme");
        assertEquals(View.GONE, activity.registerLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.personalDataLayout.getVisibility());
        assertEquals(activity.captchaSum, Integer.parseInt(activity.captchaText1.getText().toString())
                + Integer.parseInt(activity.captchaText2.getText().toString()));
        User.tap(activity, "Salir");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serviciosOpensEachServiceAndItsArrowsAndBackLeadOn() {
        // labels and screens pair each tapped text with the screen it starts; Ajustes leads to
        // ayuda and Inicio back to MainActivity.
        servicios screen = Robolectric.buildActivity(servicios.class).setup().get();
        String[] labels = {"Seguro", "SOAT", "Licencia", "Tecnomecánica", "Extintor", "Pico y placa", "Ajustes", "Inicio"};
        String[] screens = {"seguro", "soat", "licencia", "tecnomecanica", "extintor", "picoyplaca", "ayuda", "MainActivity"};
        for (int i = 0; i < labels.length; i++) {
            User.tap(screen, labels[i]);
            assertEquals(screens[i], User.next(screen));
        }
        // Inicio opens MainActivity once.
        assertNull(User.next(screen));
        // Inicio also finishes servicios; Back on a new instance does the same, starting
        // MainActivity once and finishing.
        assertTrue(screen.isFinishing());
        screen = Robolectric.buildActivity(servicios.class).setup().get();
        screen.onBackPressed();
        assertEquals("MainActivity", User.next(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachServiceScreenReturnsToServiciosByItsArrowAndByBack() {
        // Each screen is built twice, once for the Volver arrow and once for Back, because the
        // first path finishes its instance; both must lead to servicios. The class name is the
        // failure message, so a failing screen is named.
        for (Class<? extends Activity> type : new Class[] {extintor.class, licencia.class, seguro.class, soat.class,
                tecnomecanica.class, picoyplaca.class}) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            User.tap(screen, "Volver");
            assertEquals(type.getName(), "servicios", User.next(screen));
            assertTrue(screen.isFinishing());
            screen = Robolectric.buildActivity(type).setup().get();
            screen.onBackPressed();
            assertEquals(type.getName(), "servicios", User.next(screen));
            assertTrue(screen.isFinishing());
        }
    }
}
