package com.obritix.lola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.Device;

/** Registration: a valid form registers at the backend stand-in and restarts MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Test
    public void aValidFormRegistersStoresTheBackendsPidAndRestartsMainActivity() throws Exception {
        Device.networkUp();
        Device.gps(true);
        Device.grantLocation();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.nameEditText.setText("Ana");
        activity.surnameEditText.setText("Rojas");
        activity.emailEditText.setText("ana.rojas@correo.co");
        activity.cityText.setText("Bogota");
        activity.fuelTypeText.setText("Gasolina");
        activity.phoneEditText.setText("3001234567");
        activity.plateEditText1.setText("ABC123");
        activity.plateEditText2.setText("ABC123");
        activity.captchaEditText.setText(Integer.toString(activity.captchaSum));
        activity.termsCheckBox.setChecked(true);
        activity.saveButton.performClick();

        SharedPreferences preferences = activity.getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        Device.idleUntil(() -> preferences.contains("pid"));
        assertTrue(preferences.getString("pid", ""), preferences.getString("pid", "").matches("100100[0-9]{4}"));
        assertEquals("NO", preferences.getString("saludo", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
