/*
 * Drives MainActivity's registration form under Robolectric, from a launch where the form is
 * already showing. Each test taps Guardar and then checks which toast appears and which field
 * takes focus. The save helper pairs the tap with both checks, so the order of steps in the first
 * test matches the order in which the form checks its fields; moving a step changes which check
 * fires first. The second test covers the name that skips every check and the dialog that follows
 * it.
 */
package com.obritix.lola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import testing.Device;
import testing.User;

/** The registration form (guardar_11): its checks in order, its lists and its captcha. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityFormTest {

    /**
     * Built fresh for each test by openTheForm; the tests read and write its view fields directly
     * instead of looking views up by id.
     */
    MainActivity activity;

    @Before
    public void openTheForm() {
        // Network, GPS and the location permission are all set before the activity is built,
        // because the launch chooses its panel from them; with all three in place the
        // personal-data panel is expected to be visible.
        Device.networkUp();
        Device.gps(true);
        Device.grantLocation();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.personalDataLayout.getVisibility());
    }

    /** Taps Guardar and checks the toast and the field it stops at. */
    void save(String toast, View field) {
        User.tap(activity, R.id.boton_guardar);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // The toast text is also the failure message, so a focus failure names the check it
        // belonged to.
        assertTrue(toast, field.isFocused());
    }

    @Test
    public void aFilledFormRegistersAndEachCheckStopsAtItsField() {
        MainActivity a = activity;
        // Tapping the quick-register entry before filling anything is expected to show the terms
        // toast, not a field check.
        User.tap(a, "Registro rápido");
        assertEquals("Debes aceptar las Condiciones y Politica de privacidad de LoLa para registrarse", ShadowToast.getTextOfLatestToast());
        // Each save below fixes only the field the previous one stopped at, so the toasts follow
        // the checks in order: name, surname, email, email format, city, fuel, phone, plates,
        // captcha, terms.
        save("Campo NOMBRE esta vacio!", a.nameEditText);
        a.nameEditText.setText("Ana");
        save("Campo APELLIDO esta vacio!", a.surnameEditText);
        a.surnameEditText.setText("Gomez");
        save("Campo CORREO esta vacio!", a.emailEditText);
        // An address with nothing after the at sign but a bare word passes the empty check and
        // fails the format check; adding a dotted suffix passes it.
        a.emailEditText.setText("ana@correo");
        save("Correo no valido!", a.emailEditText);
        a.emailEditText.setText("ana@correo.co");
        save("Campo CIUDAD vacio!", a.cityText);

        // City and fuel are picked from lists, not typed: tapping the text opens its list, and
        // picking an item fills the text and hides the list again.
        User.tap(a, R.id.text_ciudad);
        shadowOf(a.cityListView).clickFirstItemContainingText("Medellin");
        assertEquals("Medellin", a.cityText.getText().toString());
        assertEquals(View.GONE, a.cityListView.getVisibility());
        save("Campo COMBUSTIBLE vacio!", a.fuelTypeText);
        User.tap(a, R.id.text_tipo_combustible);
        shadowOf(a.fuelListView).clickFirstItemContainingText("Gasolina");
        assertEquals("Gasolina", a.fuelTypeText.getText().toString());
        assertEquals(View.GONE, a.fuelListView.getVisibility());

        save("Campo CELULAR vacio!", a.phoneEditText);
        // Nine digits fail the phone check; the ten digits set next pass it.
        a.phoneEditText.setText("300123456");
        save("Número CELULAR no valido!", a.phoneEditText);
        a.phoneEditText.setText("3001234567");
        // AB1234 (two letters, four digits) fails the format on the first plate; once that is
        // ABC123, the empty second plate fails the same check. A five-character first plate then
        // fails the validity check, and ABC124 against ABC123 fails the match check.
        a.plateEditText1.setText("AB1234");
        save("Formato no corresponde", a.plateEditText1);
        a.plateEditText1.setText("ABC123");
        save("Formato no corresponde", a.plateEditText2);
        a.plateEditText1.setText("ABC12");
        a.plateEditText2.setText("ABC123");
        save("Placa no valida", a.plateEditText1);
        a.plateEditText1.setText("ABC124");
        save("Placa no coincide", a.plateEditText1);
        a.plateEditText1.setText("ABC123");

        // A wrong sum with the first addend blanked fails the sum check, and the captcha is
        // expected to be shown again: afterwards both addends parse and add up to captchaSum.
        a.captchaEditText.setText(Integer.toString(a.captchaSum + 1));
        a.captchaText1.setText("");
        save("Revise el resultado de la suma ", a.captchaEditText);
        assertEquals(a.captchaSum, number(a.captchaText1) + number(a.captchaText2));

        // With the right sum entered, only the unchecked terms box is left, and focus lands on it.
        a.captchaEditText.setText(Integer.toString(a.captchaSum));
        save("Debes aceptar las Condiciones y Politica de privacidad de LoLa para registrarse", a.termsCheckBox);
        a.termsCheckBox.setChecked(true);
        // A queue that is never started: the request is queued, nothing goes over the network.
        a.requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        // The last tap is expected to disable the save button and queue the request. The cancelAll
        // filter records each URL and returns add's result, true, so it both collects and cancels
        // every queued request.
        User.tap(a, R.id.boton_guardar);
        assertFalse(a.saveButton.isEnabled());
        List<String> queued = new ArrayList<>();
        a.requestQueue.cancelAll(request -> queued.add(request.getUrl()));
        // The first queued request must target the new-registration script with a temporal query
        // parameter.
        assertTrue(queued.get(0).startsWith("https://vendor.example/registro_nuevo.php?temporal="));
    }

    @Test
    public void theReviewNameSkipsTheChecksAndStoresAFixedProfileThenItsDialogGoesOn() {
        // With this exact name the save is expected to skip every field check, so no other field
        // is filled.
        activity.nameEditText.setText("USER_REVIEW");
        User.tap(activity, R.id.boton_guardar);
        // The fixed profile is read back from the credenciales preferences, and the greeting panel
        // is expected to replace the form.
        SharedPreferences stored = activity.getSharedPreferences("credenciales", 0);
        assertEquals("NO", stored.getString("saludo", ""));
        assertEquals("1001008045", stored.getString("pid", ""));
        assertEquals(View.VISIBLE, activity.greetingLayout.getVisibility());
        assertEquals(View.GONE, activity.personalDataLayout.getVisibility());

        // The positive button of the dialog shown after the save leads on; after the main looper
        // idles, the greeting panel is hidden and the main title panel shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertEquals(View.GONE, activity.greetingLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.mainTitleLayout.getVisibility());
    }

    /**
     * Throws NumberFormatException on empty or non-numeric text, so the captcha check fails
     * outright if an addend was not shown again.
     */
    static int number(TextView view) {
        return Integer.parseInt(view.getText().toString());
    }
}
