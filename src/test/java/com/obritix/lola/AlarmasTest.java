/*
 * Drives the Alarmas receiver by hand under Robolectric. Each test sets the credenciales
 * preferences, calls onReceive, replaces the hour and weekday the receiver captured, then feeds
 * the two backend replies straight into onResponse. Queued Volley requests are cancelled through a
 * filter that records their URLs, so no network is used and the test can check what would have
 * been sent. Results are read back from the shadow notification manager by id. The static
 * BuildInfo.index counts daytime replies across runs.
 */
package com.obritix.lola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;

import app.alerts.AlertHelper;
import app.alerts.BuildInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import testing.Device;

/**
 * The hourly Alarmas broadcast: clean-up and SN_PYP in onReceive, then, from the second backend
 * reply (delivered to the receiver's own Volley callback), the pico y placa notice, the reminders at
 * the 6th and 12th reply, the summary and the promotion. The alert hour and weekday are the ones
 * onReceive captured, set on the receiver so that no assertion rests on the real clock.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmasTest {
    private final Application app = Device.app();
    private final SharedPreferences prefs = app.getSharedPreferences("credenciales", 0);
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    /**
     * Keeps insertion order so the assertion can check the order in which requests were queued.
     */
    private final Set<String> sent = new LinkedHashSet<>();

    @Before
    public void registeredDriverWithNetworkAndGps() {
        Device.networkUp();
        Device.gps(true);
        // Registers an empty media info for every source, so shadow media players accept any data
        // source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Sets up a registered driver whose plate ends in 5, in Bogota, with gasoline and the pico
        // y placa alert on; commit makes the values visible at once.
        prefs.edit().putString("pid", "77").putString("numero3", "5").putString("ciudad_usuario", "Bogota")
                .putString("tipo_combustible", "Gasolina").putString("SN_PYP", "S").commit();
        // The counter is static, so each test starts it from zero.
        BuildInfo.index = 0;
    }

    /** One broadcast and its two replies, the second read at the given hour and weekday. */
    private Alarmas hourly(int hour, int weekday, String services) throws Exception {
        Alarmas receiver = new Alarmas();
        receiver.onReceive(app, new Intent(app, Alarmas.class));
        // Records and cancels the request queued by onReceive, so only the hand-fed replies below
        // reach the receiver.
        receiver.requestQueue.cancelAll(request -> { sent.add(request.getUrl()); return true; });
        // Set after onReceive, which captured the real hour and weekday, so the checks below see
        // these values instead.
        receiver.hourOfDay = hour;
        receiver.dayOfWeek = weekday;
        receiver.onResponse(new JSONObject("{servicios:[{" + services + "}]}"));
        // Records and cancels the pico y placa request that the first reply queued.
        receiver.requestQueue.cancelAll(request -> { sent.add(request.getUrl()); return true; });
        // Every weekday restricts digits 5 and 6, so a plate ending in 5 is restricted on any day
        // the receiver accepts.
        receiver.onResponse(new JSONObject("{pyp:[{domingo:'56',lunes:'56',martes:'56',miercoles:'56',"
                + "jueves:'56',viernes:'56',sabado:'56',titulo1:'Bogota',titulo2:'6-21',titulo3:''}]}"));
        receiver.requestQueue.stop();
        return receiver;
    }

    private Notification posted(int id) {
        return shadowOf(manager).getNotification(id);
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static String day(int fromToday) {
        // Gives today's date shifted by whole days of 86,400,000 ms, in the dd/MM/yyyy form the
        // reminder dates are stored in.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
    }

    @Test
    public void hourlyBroadcastPostsPicoYPlacaNoticeWhoseActionTurnsItOffForToday() throws Exception {
        // Monday at 10, with neither a message nor a promotion in the services reply.
        hourly(10, Calendar.MONDAY, "me:'N',pe:'N'");

        assertEquals("[https://assistant.example/actualizar_srvcs.php?usuario_lola=77, "
                + "https://assistant.example/actualizar_pyp.php?ciudad_usuario=Bogota]", sent.toString());
        Notification notice = posted(99);
        // The digits come from the lunes field '56', joined as '5, 6'.
        assertEquals("Hoy tienen Pico & Placa los terminados en: 5, 6", text(notice));
        notice.actions[0].actionIntent.send();
        // Runs the broadcast sent by the action intent, which turns SN_PYP off and shows the
        // toast.
        Device.idle();
        assertEquals("N", prefs.getString("SN_PYP", ""));
        assertEquals("Anulando alarma de pico y placa por hoy", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nightCleanUpRunsWithoutGpsAndNothingIsRequested() {
        Device.gps(false);
        prefs.edit().putString("SN_PYP", "N").commit();
        manager.notify(5, new Notification.Builder(app, "CH_ID").setSmallIcon(R.drawable.carro2).build());

        Alarmas receiver = new Alarmas();
        receiver.onReceive(app, new Intent(app, Alarmas.class));
        receiver.requestQueue.cancelAll(request -> { sent.add(request.getUrl()); return true; });
        receiver.requestQueue.stop();

        // onReceive captured the real hour here, so the expected state depends on when the test
        // runs: up to 2 a.m. the clean-up sets SN_PYP back to S and clears notification 5.
        boolean night = receiver.hourOfDay <= 2;
        assertEquals(night ? "S" : "N", prefs.getString("SN_PYP", ""));
        assertEquals(night ? 0 : 1, shadowOf(manager).size());
        assertTrue(sent.isEmpty());
    }

    @Test
    public void picoYPlacaNoticeNeedsTodaysDigitFuelSnPypWeekdayAndDaytime() throws Exception {
        // Each run below misses one condition in turn: digit 7 is not in '56', then Electrico
        // fuel, SN_PYP N, Sunday, and 10 p.m.
        prefs.edit().putString("numero3", "7").commit();
        hourly(10, Calendar.MONDAY, "");
        prefs.edit().putString("numero3", "5").putString("tipo_combustible", "Electrico").commit();
        hourly(10, Calendar.MONDAY, "");
        prefs.edit().putString("tipo_combustible", "Diesel").putString("SN_PYP", "N").commit();
        hourly(10, Calendar.MONDAY, "");
        prefs.edit().putString("SN_PYP", "S").commit();
        hourly(10, Calendar.SUNDAY, "");
        hourly(22, Calendar.MONDAY, "");
        assertNull(posted(99));

        // The early-morning notice ignores SN_PYP and opens MainActivity.
        prefs.edit().putString("SN_PYP", "N").commit();
        // At 4 a.m. the notice is posted even though SN_PYP is N.
        hourly(4, Calendar.MONDAY, "");
        Intent opens = shadowOf(posted(99).contentIntent).getSavedIntents()[0];
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // Only the three weekday daytime replies were counted.
        assertEquals(3, BuildInfo.index);
    }

    @Test
    public void sixthDaytimeReplyPostsTheDueReminders() throws Exception {
        // The extintor is due in 10 days, the licence today, the Soat 20 days ago, the Seguro in
        // 30 days and the Tecnomecanica in 40 days.
        prefs.edit().putString("fechaExtintor", day(10)).putString("fechaLicencia", day(0))
                .putString("fechaSoat", day(-20)).putString("fechaSeguro", day(30))
                .putString("fechaTecnomecanica", day(40)).commit();
        // Starting from 4, the first run brings the counter to 5, which posts no reminder, and the
        // second brings it to 6, which does.
        BuildInfo.index = 4;
        hourly(10, Calendar.MONDAY, "me:'A',m1:'Aviso',m2:'Nueva version',pe:'N'");
        assertNull(posted(33));

        hourly(10, Calendar.MONDAY, "me:'A',m1:'Aviso',m2:'Nueva version',pe:'N'");
        assertEquals(6, BuildInfo.index);
        assertEquals("Extintor próximo a vencer", text(posted(33)));
        assertEquals("Licencia vence hoy", text(posted(55)));
        assertEquals("Soat vencido", text(posted(44)));
        // Dates 30 and 40 days away are not yet due, so Seguro (11) and Tecnomecanica (22) stay
        // unposted.
        assertNull(posted(11));
        assertNull(posted(22));
        // me 'A' posts the service message as id 66, titled with m1.
        assertEquals("Aviso", posted(66).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void twelfthReplyPostsTheSummaryOnlyWhenNothingIsDue() throws Exception {
        prefs.edit().putString("numero3", "7").putString("fechaExtintor", day(10)).putString("fechaLicencia", day(30))
                .putString("fechaSoat", day(30)).putString("fechaSeguro", day(30))
                .putString("fechaTecnomecanica", day(30)).commit();
        // The twelfth reply resets the counter to 0; with the extintor due in 10 days, its
        // reminder is posted and the summary is held back.
        BuildInfo.index = 11;
        hourly(10, Calendar.MONDAY, "me:'N',pe:'N'");
        assertEquals(0, BuildInfo.index);
        assertNotNull(posted(33));
        assertNull(posted(0));

        prefs.edit().putString("fechaExtintor", day(30)).commit();
        // A stray notification, so the single-notification check below shows that the summary run
        // cleared everything else.
        manager.notify(5, new Notification.Builder(app, "CH_ID").setSmallIcon(R.drawable.carro2).build());
        BuildInfo.index = 11;
        hourly(10, Calendar.MONDAY, "me:'N',pe:'N'");
        // The summary also waits while the build is 700 days old or more.
        long buildAge = AlertHelper.unitsSince(new SimpleDateFormat("dd/MM/yyyy").parse(BuildInfo.BUILD_DATE), System.currentTimeMillis(), 1000, 3600, 24);
        // The age comes from the real build date, so either branch may run depending on today's
        // date.
        if (buildAge < 700) {
            assertEquals("Novedades", posted(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals(1, shadowOf(manager).size());
        } else {
            assertNull(posted(0));
        }
    }

    @Test
    public void promotionImageIsFetchedFromTheBackendAndPostedAsNotification12() throws Exception {
        // Counter 5 makes this the sixth reply; pe 'A' with pu, pt and pm describes the promotion.
        BuildInfo.index = 5;
        hourly(10, Calendar.MONDAY, "me:'N',pe:'A',pu:'https://promo.example/oferta',pt:'Oferta',pm:'Cambio de aceite'");
        // The image download is asynchronous, so the looper is run until notification 12 appears.
        Device.idleUntil(() -> posted(12) != null);
        Notification promotion = posted(12);
        assertEquals("Oferta", promotion.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Cambio de aceite", text(promotion));
        // Tapping the promotion opens its pu link.
        assertEquals("https://promo.example/oferta", shadowOf(promotion.contentIntent).getSavedIntent().getDataString());
        assertNotNull(promotion.getLargeIcon());
    }
}
