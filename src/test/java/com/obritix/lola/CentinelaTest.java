/*
 * Tests Centinela in two ways: through its started worker thread, and by calling its static
 * notifier methods directly on a created service. Each notifier reads dates, the plate digit and
 * server values from the "credenciales" preferences, then posts or cancels a notification under a
 * fixed id. The ids are 11 for the promotion, 22 for the assistant message, 33 to 66 for the four
 * expiries, 77 for pico y placa and 0 for the summary. Dates are written as dd/MM/yyyy relative to
 * today through day(), so the tests hold on any run date.
 */
package com.obritix.lola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import testing.Device;

/** Centinela's worker and the reminder notifiers it runs on the stored dates and values. */
@RunWith(RobolectricTestRunner.class)
public class CentinelaTest {
    private final SharedPreferences prefs = Device.app().getSharedPreferences("credenciales", 0);
    private final NotificationManager manager = Device.app().getSystemService(NotificationManager.class);
    private final Centinela centinela = Robolectric.buildService(Centinela.class).create().get();

    private Notification posted(int id) {
        return shadowOf(manager).getNotification(id);
    }

    private String text(int id) {
        return posted(id).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /**
     * For example, day(10) is the date ten days from now and day(-400) is more than a year ago.
     */
    private static String day(int fromToday) {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
    }

    @Test(timeout = 20000)
    public void startedWorkerAsksForTheUpdatesWhenFlaggedPostsTheReminderOfAStoredDateAndEndsWithTheService() throws Exception {
        // The extintor date, ten days out, falls in the reminder window; pid and city are the
        // values the two update URLs carry.
        prefs.edit().putString("fechaExtintor", day(10)).putString("pid", "77").putString("ciudad_usuario", "Pereira").commit();
        // The notifiers run on passes whose elapsed-realtime clock is a multiple of 3.
        ShadowSystemClock.advanceBy(Duration.ofMillis(3 - SystemClock.elapsedRealtime() % 3));
        ServiceController<Centinela> controller = Robolectric.buildService(Centinela.class).create();
        Centinela service = controller.get();
        // The queue is stopped, so the requests the worker sends stay in it to be read here.
        service.requestQueue.stop();
        // The "S" flag makes the worker ask for the services and pico y placa updates.
        service.serviceFlag = "S";
        controller.startCommand(0, 1);
        Set<String> sent = new TreeSet<>();
        // Polls until the extintor reminder is posted and both URLs have been seen; if they never
        // come, the 20 s test timeout ends the test.
        while (posted(33) == null || sent.size() < 2) {
            // cancelAll only visits each queued request here: the predicate records the URL and
            // returns false, so nothing is cancelled.
            service.requestQueue.cancelAll(request -> {
                sent.add(request.getUrl());
                return false;
            });
            Thread.sleep(20);
        }
        // A TreeSet sorts the URLs, so the pyp URL comes before the srvcs URL whatever order they
        // were sent in.
        assertEquals("[https://app-backend.example/actualizar_pyp.php?ciudad_usuario=Pereira, "
                + "https://app-backend.example/actualizar_srvcs.php?usuario_lola=77]", sent.toString());
        assertEquals("Extintor próximo a vencer", text(33));

        // Destroying the service must end the worker loop; join has no timeout and blocks until
        // the loop ends.
        controller.destroy();
        service.workerThread.join();
    }

    @Test
    public void expiryRemindersSayUpcomingTodayOrExpiredWithinFifteenDaysBefore() {
        // Extintor at 30 days is outside the fifteen-day window, Seguro at 10 days is inside it,
        // Tecnomecanica is due today, and Soat expired over a year ago.
        prefs.edit().putString("fechaExtintor", day(30)).putString("fechaSeguro", day(10))
                .putString("fechaTecnomecanica", day(0)).putString("fechaSoat", day(-400)).commit();
        // A summary is posted under id 0 first, to show that a due reminder removes it.
        manager.notify(0, new Notification.Builder(centinela, "CH_ID").setSmallIcon(R.drawable.carro2).build());
        Centinela.notifyExtintorExpiry(centinela);
        Centinela.notifySeguroExpiry(centinela);
        Centinela.notifyTecnomecanicaExpiry(centinela);
        Centinela.notifySoatExpiry(centinela);

        assertNull(posted(33));
        assertEquals("Seguro próximo a vencer", text(44));
        assertEquals("Tecnomecanica vence hoy", text(55));
        assertEquals("Soat vencido", text(66));
        // The earlier summary is gone once the reminders are posted, and needsDefaultAlert must
        // read "NO".
        assertNull(posted(0));
        assertEquals("NO", centinela.needsDefaultAlert);
    }

    @Test
    public void picoYPlacaReminderWhenTodaysDigitsHoldThePlatesLastDigit() {
        prefs.edit().putString("numero3", "6").putString("ciudad_usuario", "Bogota").commit();
        // Every weekday gets the digits "7 8", so the result does not depend on the day the test
        // runs.
        for (String key : new String[] {"PP_DOMINGO", "PP_LUNES", "PP_MARTES", "PP_MIERCOLES", "PP_JUEVES", "PP_VIERNES", "PP_SABADO"}) {
            prefs.edit().putString(key, "7 8").commit();
        }
        // Plate digit 6 is neither 7 nor 8, so no reminder is posted.
        Centinela.notifyPicoYPlaca(centinela);
        assertNull(posted(77));

        // An empty digit, as read back from the file (not the "" literal), matches no day.
        prefs.edit().putString("numero3", new String("")).commit();
        Centinela.notifyPicoYPlaca(centinela);
        assertNull(posted(77));

        // 8 is among today's digits, so the reminder is posted with those digits in its text.
        prefs.edit().putString("numero3", "8").commit();
        Centinela.notifyPicoYPlaca(centinela);
        assertEquals("Hoy tiene Pico & Placa - 7 8", text(77));
    }

    @Test
    public void assistantMessageAndPromotionFromTheStoredServerValues() {
        // m_e "B" turns the assistant message on and p_e "A" turns the promotion on; m_1 becomes
        // the title, p_m the text and p_u the link.
        prefs.edit().putString("m_e", "B").putString("m_1", "Aviso").putString("m_2", "Nueva version")
                .putString("p_e", "A").putString("p_u", "https://promo.example/oferta").putString("p_t", "Hola!")
                .putString("p_m", "Cambio de aceite").commit();
        Centinela.notifyAssistantMessage(centinela);
        Centinela.notifyPromotion(centinela);

        assertEquals("Aviso", posted(22).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Tapping the message opens the ayuda screen.
        assertEquals(ayuda.class.getName(), shadowOf(posted(22).contentIntent).getSavedIntents()[0].getComponent().getClassName());
        assertEquals("Cambio de aceite", text(11));
        // Tapping the promotion opens p_u for viewing.
        assertEquals("https://promo.example/oferta", shadowOf(posted(11).contentIntent).getSavedIntent().getDataString());

        // p_e "N" and m_e "C" turn both notifications off, so after cancelAll nothing is posted
        // again.
        prefs.edit().putString("p_e", "N").putString("m_e", "C").commit();
        manager.cancelAll();
        Centinela.notifyAssistantMessage(centinela);
        Centinela.notifyPromotion(centinela);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void summaryOnlyWhenNoReminderIsDue() {
        // Three dates lie well outside the window, but Soat expired ten days ago, so that reminder
        // is due and no summary is posted.
        prefs.edit().putString("fechaExtintor", day(30)).putString("fechaSeguro", day(30))
                .putString("fechaTecnomecanica", day(30)).putString("fechaSoat", day(-10)).commit();
        Centinela.notifyStatusSummary(centinela);
        assertNull(posted(0));

        prefs.edit().putString("fechaSoat", day(30)).commit();
        // Id 44 is present when the summary posts; a count of 1 afterwards shows that the summary
        // cancelled it.
        manager.notify(44, new Notification.Builder(centinela, "CH_ID").setSmallIcon(R.drawable.carro2).build());
        Centinela.notifyStatusSummary(centinela);
        assertEquals("Por el momento sin novedades", text(0));
        assertEquals(1, shadowOf(manager).size());

        // With m_e "A", the summary is withdrawn even though no date is due.
        prefs.edit().putString("m_e", "A").commit();
        Centinela.notifyStatusSummary(centinela);
        assertNull(posted(0));
    }
}
