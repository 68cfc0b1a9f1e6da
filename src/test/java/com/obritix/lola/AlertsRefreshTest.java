/*
 * Runs a whole MainActivity launch against the backend data from BackendListener. The preferences
 * mark a registered driver whose plate digit is restricted today, and the device gets network,
 * GPS, location permission and a Bogota fix. The test waits for the refresh to finish before
 * checking the city, the two cards, the alarm and the started service.
 */
package com.obritix.lola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import java.util.Calendar;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.BackendListener;
import testing.Device;

/**
 * The alerts refresh: a registered launch fetches services and pico y placa, shows the cards,
 * schedules Alarmas and starts Centinela3.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsRefreshTest {

    @Test
    public void aRegisteredLaunchInBogotaShowsTheBackendsMessagesAndTodaysPicoYPlaca() throws Exception {
        Properties data = BackendListener.data();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes this
        // list from domingo.
        String day = new String[] {"domingo", "lunes", "martes", "miercoles", "jueves", "viernes", "sabado"}[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        SharedPreferences preferences = Device.app().getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        preferences.edit().putString("pid", "1001008045").putString("saludo", "NO").putString("tipo_combustible", "Gasolina")
                .putString("numero3", data.getProperty("pyp.Bogota." + day).substring(1)).commit();
        Device.networkUp();
        Device.gps(true);
        Device.grantLocation();
        Device.location(4.70, -74.10);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The flag c_n_s_0 becoming 1 marks the end of the asynchronous refresh; checking any
        // earlier would race it.
        Device.idleUntil(() -> preferences.getString("c_n_s_0", "").equals("1"));

        assertEquals("Bogota", preferences.getString("ciudad_usuario", ""));
        assertEquals(View.VISIBLE, activity.service6Layout.getVisibility());
        assertEquals(data.getProperty("servicios.general.m1"), activity.titleText61.getText().toString());
        assertEquals(View.VISIBLE, activity.service9Layout.getVisibility());
        assertEquals(data.getProperty("pyp.Bogota.titulo1"), activity.titleText91.getText().toString());
        assertNotNull(shadowOf(Device.app().getSystemService(AlarmManager.class)).getNextScheduledAlarm());
        assertEquals(Centinela3.class.getName(), shadowOf(Device.app()).getNextStartedService().getComponent().getClassName());
    }
}
