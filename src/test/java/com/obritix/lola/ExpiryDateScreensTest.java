/*
 * Opens each of the five expiry-date screens with a date already stored under its key, then picks
 * a new date in its dialog. It checks both the stored string and the screen's views. The three
 * arrays are parallel: screen i stores under keys[i] and shows messages[i] after a pick. Each date
 * is shown twice: as dd/MM/yyyy in saludo and as month name, day and year in textView10.
 */
package com.obritix.lola;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testing.Device;
import testing.User;

/** The five expiry-date screens: the stored date in its long form, a picked date stored and shown. */
@RunWith(RobolectricTestRunner.class)
public class ExpiryDateScreensTest {

    @Test
    public void eachScreenShowsItsStoredDateAndStoresTheDatePickedInItsDialog() {
        Class<?>[] screens = {extintor.class, licencia.class, seguro.class, soat.class, tecnomecanica.class};
        String[] keys = {"fechaExtintor", "fechaLicencia", "fechaSeguro", "fechaSoat", "fechaTecnomecanica"};
        int[] messages = {R.string.extintor_01, R.string.licencia_01, R.string.seguro_01, R.string.soat_01, R.string.tecnomecanica_01};
        SharedPreferences stored = Device.app().getSharedPreferences("credenciales", 0);
        for (int i = 0; i < screens.length; i++) {
            // This is 5 March 2027 in dd/MM/yyyy, not May 3, which is why textView10 expects March
            // 5.
            stored.edit().putString(keys[i], "05/03/2027").commit();
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            // The month name follows the default locale, which is English here, and the parts are
            // joined with "de".
            assertEquals(keys[i], "March 5 de 2027", text(screen, R.id.textView10));
            assertEquals(keys[i], "05/03/2027", text(screen, R.id.saludo));

            User.tap(screen, R.id.ib_obtener_fecha);
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months are zero-based, so 0 is January: this picks 9 January 2028, stored
            // as 09/01/2028.
            picker.updateDate(2028, 0, 9);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work the dialog's callback posted before the result is read.
            Device.idle();
            assertEquals(keys[i], "09/01/2028", stored.getString(keys[i], ""));
            assertEquals(keys[i], "January 9 de 2028", text(screen, R.id.textView10));
            assertEquals(keys[i], "09/01/2028", text(screen, R.id.saludo));
            // After a pick, the message view shows the screen's own message and becomes visible.
            assertEquals(keys[i], screen.getString(messages[i]), text(screen, R.id.textmensaje));
            assertEquals(keys[i], View.VISIBLE, screen.findViewById(R.id.textmensaje).getVisibility());
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
