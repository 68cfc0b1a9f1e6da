package com.obritix.lola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import testing.Device;

/** Procedimientos and AutoArranque, each reached by a broadcast as Android sends it. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Application app = Device.app();
    private final SharedPreferences prefs = app.getSharedPreferences("credenciales", 0);

    @Test
    public void procedimientosTurnsThePicoYPlacaNoticeOffForToday() {
        prefs.edit().putString("SN_PYP", "S").commit();
        app.sendBroadcast(new Intent(app, Procedimientos.class));
        Device.idle();
        assertEquals("N", prefs.getString("SN_PYP", ""));
        assertEquals("Anulando alarma de pico y placa por hoy", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bootStartsMonitoringSchedulesTheHourlyAlarmAndMarksTheReboot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Device.idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Centinela3.class.getName(), started.getComponent().getClassName());
        assertEquals("START", started.getAction());
        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(Alarmas.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals("S", prefs.getString("rebooted", ""));
    }

    @Test
    public void autoArranqueIgnoresOtherActions() {
        new AutoArranque().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
        assertNull(prefs.getString("rebooted", null));
    }
}
