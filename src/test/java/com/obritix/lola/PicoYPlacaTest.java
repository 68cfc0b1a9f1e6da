/*
 * Tests the pico y placa plate picker and how the stored plate digit is used. The first test picks
 * three letters and three digits from lists, saves them to the credenciales preferences, and
 * checks that servicios then opens without a new dialog. The second stores a value for today and
 * checks when MainActivity shows its pico y placa card. Both share the preferences through the
 * stored field.
 */
package com.obritix.lola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testing.Device;
import testing.User;

/** picoyplaca: the plate picked letter by letter and digit by digit, stored and then used. */
@RunWith(RobolectricTestRunner.class)
public class PicoYPlacaTest {

    /**
     * Opened through the application, so values written here are read by the screens built in the
     * same test.
     */
    final SharedPreferences stored = Device.app().getSharedPreferences("credenciales", 0);

    @Test
    public void thePickedPlateIsStoredAndServiciosStopsAskingForIt() {
        picoyplaca screen = Robolectric.buildActivity(picoyplaca.class).setup().get();
        int[] fields = {R.id.text_l1, R.id.text_l2, R.id.text_l3, R.id.text_n1, R.id.text_n2, R.id.text_n3};
        String[] picks = {"K", "B", "Z", "4", "0", "7"};
        for (int i = 0; i < fields.length; i++) {
            // Each field opens its list, letters for the first three and digits for the last
            // three, and hides the result panel; a pick shows the result panel and hides the
            // options.
            User.tap(screen, fields[i]);
            assertEquals(View.GONE, screen.resultLayout.getVisibility());
            ListView list = screen.findViewById(i < 3 ? R.id.lista_letras : R.id.lista_numeros);
            assertTrue(list.isShown());
            shadowOf(list).clickFirstItemContainingText(picks[i]);
            assertEquals(View.VISIBLE, screen.resultLayout.getVisibility());
            assertEquals(View.GONE, screen.optionsLayout.getVisibility());
        }
        // The five date keys are filled alongside the saved plate; servicios is then expected to
        // open without a new dialog, checked by comparing the latest dialog before and after.
        for (String key : new String[] {"fechaExtintor", "fechaTecnomecanica", "fechaSoat", "fechaSeguro", "fechaLicencia"}) {
            stored.edit().putString(key, "05/03/2027").commit();
        }
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        User.tap(screen, "Guardar");
        String[] keys = {"letra1", "letra2", "letra3", "numero1", "numero2", "numero3"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], picks[i], stored.getString(keys[i], ""));
        }
        assertEquals("servicios", User.next(screen));
        assertTrue(screen.isFinishing());
        Robolectric.buildActivity(servicios.class).setup();
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void mainActivityShowsThePicoYPlacaCardOnlyForTodaysDigitAndAFuelItApplies() {
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one maps
        // Sunday to PP_DOMINGO and Saturday to PP_SABADO.
        String today = new String[] {"PP_DOMINGO", "PP_LUNES", "PP_MARTES", "PP_MIERCOLES", "PP_JUEVES", "PP_VIERNES",
            "PP_SABADO"}[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        // The plate ends in 7 and today's value is 7-8, yet with Electrico fuel the card is
        // expected to stay hidden. Diesel with 1-2 hides it too, since 7 is not listed; Diesel
        // with 7-8 shows it with the stored title.
        stored.edit().putString("saludo", "NO").putString("numero3", "7").putString("ciudad_usuario", "Bogota")
                .putString("tipo_combustible", "Electrico").putString(today, "7-8")
                .putString("PP_TITULO1", "Hoy tiene pico y placa").commit();
        Device.networkUp();
        Device.gps(true);
        Device.grantLocation();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // refreshAlerts is called after each change so the card follows the preferences without a
        // relaunch.
        activity.refreshAlerts();
        assertEquals(View.GONE, activity.service9Layout.getVisibility());
        stored.edit().putString("tipo_combustible", "Diesel").putString(today, "1-2").commit();
        activity.refreshAlerts();
        assertEquals(View.GONE, activity.service9Layout.getVisibility());

        stored.edit().putString(today, "7-8").commit();
        activity.refreshAlerts();
        assertEquals(View.VISIBLE, activity.service9Layout.getVisibility());
        assertEquals("Hoy tiene pico y placa", activity.titleText91.getText().toString());
    }
}
