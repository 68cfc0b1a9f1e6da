/*
 * Starts Centinela2, Centinela7 and Servicio through Robolectric's service controllers. Their
 * worker threads are watched from the test thread by polling the notification manager, the log, a
 * file or the thread's state. Every test carries a timeout because those loops have no limit of
 * their own; a worker that never reaches the awaited state ends the test by timeout. posted reads
 * a notification by id, and waitFor spins until a thread reaches a given state.
 */
package com.obritix.lola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import testing.Device;

/**
 * Centinela2, Centinela7 and Servicio started as Android starts them, with their TaskRunnable
 * workers (9, 11, 12).
 */
@RunWith(RobolectricTestRunner.class)
public class OtherServicesTest {

    /**
     * Returns null until a notification with that id has been posted, which the polling loops rely
     * on.
     */
    private static Notification posted(int id) {
        return shadowOf(Device.app().getSystemService(NotificationManager.class)).getNotification(id);
    }

    /**
     * Polls every 10 ms. The tests call it before an interrupt, so the interrupt lands on the
     * worker's timed sleep and not elsewhere in its pass.
     */
    private static void waitFor(Thread thread, Thread.State state) throws InterruptedException {
        while (thread.getState() != state) {
            Thread.sleep(10);
        }
    }

    @Test(timeout = 20000)
    public void centinela2MonitorPassSetsItsValuesOpensMainActivityAndPostsNotification123() throws Exception {
        Device.gps(true);
        // startCommand(0, 1) delivers one start with flags 0 and start id 1.
        Centinela2 service = Robolectric.buildService(Centinela2.class).create().startCommand(0, 1).get();
        // The pass sleeps a minute first; an interrupt wakes it.
        service.worker.interrupt();
        while (posted(123) == null) {
            Thread.sleep(20);
        }
        // The values are compared with a delta of 0, so they must match exactly. The
        // notification's text lines come from its inbox-style extras, and the third of them shows
        // the speed.
        assertEquals(44.44, service.flag1, 0);
        assertEquals(55.55, service.flag2, 0);
        assertEquals(66.66, service.speed, 0);
        assertEquals("NO", service.enabled);
        assertEquals(MainActivity.class.getName(), shadowOf(Device.app()).getNextStartedActivity().getComponent().getClassName());
        CharSequence[] lines = posted(123).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals("Velocidad : 66.66", lines[2].toString());
    }

    @Test(timeout = 20000)
    public void centinela7RecordsEachFixInTheForeground() throws Exception {
        Device.grantLocation();
        Device.gps(true);
        ServiceController<Centinela7> controller = Robolectric.buildService(Centinela7.class).create().startCommand(0, 1);
        Centinela7 service = controller.get();
        // Starting puts the service in the foreground under notification id 1001 with the given
        // title.
        assertEquals(1001, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Service Enable", shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(4.6);
        fix.setLongitude(-74.1);
        // The simulated fix reaches the service's registered listener. After idling, providerName
        // holds latitude and longitude joined by a comma: 4.6 and -74.1 give the asserted string.
        shadowOf(service.locationManager).simulateLocation(fix);
        Device.idle();
        assertEquals("4.6,-74.1", service.providerName);
        // Its worker (task 11) logs that the service runs.
        while (ShadowLog.getLogsForTag("Service").isEmpty()) {
            Thread.sleep(20);
        }
        assertEquals("Service is running...", ShadowLog.getLogsForTag("Service").get(0).msg);

        // Destroying the service must remove its location listener.
        controller.destroy();
        assertTrue(shadowOf(service.locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test(timeout = 40000)
    public void servicioRunsInTheForegroundItsWorkerLogsEachPassAndStopEndsIt() throws Exception {
        // The START action starts monitoring in the foreground; the same controller later delivers
        // STOP as start id 2.
        ServiceController<Servicio> controller = Robolectric.buildService(Servicio.class, new Intent("START")).create().startCommand(0, 1);
        Servicio service = controller.get();
        assertEquals("Monitoreando servicios", shadowOf(service).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Each pass asks for the services and sleeps 10 s; interrupts wake it, and the pyp status ends it.
        File bitacora = new File(service.getExternalFilesDir(null), "bitacora.txt");
        // Two passes run, so two log lines are expected. The first is stamped with date, time and
        // status 0, and the last ends with status 1 after ppStatus is set.
        waitFor(service.worker, Thread.State.TIMED_WAITING);
        service.worker.interrupt();
        while (!bitacora.exists()) {
            Thread.sleep(10);
        }
        waitFor(service.worker, Thread.State.TIMED_WAITING);
        service.ppStatus = 1;
        service.worker.interrupt();
        // join waits for the worker to end, so the file is complete before it is read.
        service.worker.join();
        // Its services requests get no reply in a later test.
        service.requestQueue.cancelAll(request -> true);
        List<String> log = Files.readAllLines(bitacora.toPath());
        assertEquals(2, log.size());
        assertTrue(log.get(0), log.get(0).matches("\\d{4}-\\d\\d-\\d\\d - \\d\\d:\\d\\d:\\d\\d - 0"));
        assertTrue(log.get(1).endsWith(" - 1"));

        controller.withIntent(new Intent("STOP")).startCommand(0, 2);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
