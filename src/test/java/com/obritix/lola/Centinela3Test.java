/*
 * Starts Centinela3 through a ServiceController with a START intent, as the system would, and
 * drives it with simulated GPS fixes sent to the listener the service registered. Every fix() call
 * idles the looper, so when it returns the service has already set ciudad_usuario, started or
 * skipped its two MediaPlayers, and appended to bitacora.txt. Player state is read from the
 * Robolectric shadows: PREPARED means loaded but silent, STARTED means it played. Setup waits for
 * the service's worker thread, and teardown cancels all queued Volley requests, since every city
 * change sends fetches.
 */
package com.obritix.lola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PREPARED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

import testing.Device;

/** Centinela3 started as Android starts it, fed fixes through the location listener it registers. */
@RunWith(RobolectricTestRunner.class)
public class Centinela3Test {
    private final SharedPreferences prefs = Device.app().getSharedPreferences("credenciales", 0);
    /**
     * Kept so that tests can send STOP to, and destroy, the same instance setup started.
     */
    private ServiceController<Centinela3> controller;
    /**
     * Simulated elapsed time in milliseconds, advanced by 10 s for each fix.
     */
    private long time;

    @Before
    public void monitoring() throws Exception {
        Device.grantLocation();
        Device.gps(true);
        // Gives every data source empty media info, so the players can be prepared in the shadow
        // without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        controller = Robolectric.buildService(Centinela3.class, new Intent("START")).create().startCommand(0, 1);
        // Waits up to 10 s for the worker thread started by onStartCommand to end before any fix
        // is sent.
        controller.get().workerThread.join(10000);
    }

    /** The fetches its city changes sent get no reply in a later test. */
    @After
    public void cancelFetches() {
        // The predicate accepts every request, so all pending fetches are cancelled.
        controller.get().requestQueue.cancelAll(request -> true);
    }

    private void fix(double latitude, double longitude, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setSpeed(speed);
        // For example, the first fix gets time 10000 ms, which is an elapsed realtime of
        // 10,000,000,000 ns.
        location.setElapsedRealtimeNanos((time += 10000) * 1000000);
        shadowOf(Device.app().getSystemService(LocationManager.class)).simulateLocation(location);
        // Runs the posted main-looper work, so the listener callback and what it triggers finish
        // before the asserts.
        Device.idle();
    }

    private static ShadowMediaPlayer.State state(MediaPlayer player) {
        return shadowOf(player).getState();
    }

    private List<String> log() throws Exception {
        File file = new File(controller.get().getExternalFilesDir(null), "bitacora.txt");
        // A missing log reads as empty, so with no alert yet the size is 0 rather than an
        // exception.
        return file.exists() ? Files.readAllLines(file.toPath()) : Collections.emptyList();
    }

    @Test
    public void startMonitorsAndAFastFixAtAPointAlertsAlarmsAndLogsUntilStop() throws Exception {
        Centinela3 service = controller.get();
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertEquals("Monitoreando servicios", foreground.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // At 20 m/s at this Bogota point, both the alert and the alarm play and one log line is
        // written.
        fix(4.6985, -74.0563, 20);
        assertEquals("Bogota", prefs.getString("ciudad_usuario", ""));
        assertEquals(STARTED, state(service.alertPlayer));
        assertEquals(STARTED, state(service.alarmPlayer));
        assertEquals(1, log().size());
        // The last value on the line is the fix speed of 20.0.
        assertTrue(log().get(0).endsWith(" - 4.697591 - -74.055585 - 22.0 - 20.0"));

        // STOP arrives as a second start command, with startId 2, on the same controller.
        controller.withIntent(new Intent("STOP")).startCommand(0, 2);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());

        // Destroyed, it lets the CPU sleep and stops listening.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // No location listener remains registered after destroy.
        assertTrue(shadowOf(Device.app().getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void fixesSetTheCityByItsBoxesAndOnlyFourCitiesAtSpeed() {
        // A fix at 3 m/s inside Pereira's box still sets the city.
        fix(4.8162, -75.7171, 3);
        assertEquals("Pereira", prefs.getString("ciudad_usuario", ""));
        // This fix near Pereira at 10 m/s gives "Colombia", while the Cali fix below keeps its
        // city name at the same speed.
        fix(4.8200, -75.7171, 10);
        assertEquals("Colombia", prefs.getString("ciudad_usuario", ""));
        fix(5.0662, -75.4975, 3);
        assertEquals("Manizales", prefs.getString("ciudad_usuario", ""));
        fix(3.4300, -76.5000, 10);
        assertEquals("Cali", prefs.getString("ciudad_usuario", ""));
        // Speed 0 still sets the city.
        fix(10.9489, -74.8191, 0);
        assertEquals("Barranquilla", prefs.getString("ciudad_usuario", ""));
    }

    @Test
    public void alertPlaysOncePerStayWhenHeadingThePointsWayAndTheAlarmAboveItsSpeed() throws Exception {
        Centinela3 service = controller.get();
        // Point 21 is for southbound traffic: northbound through its box stays silent.
        fix(4.6945, -74.0553, 10);
        // These two fixes move north inside point 21's box, so the alert stays PREPARED and never
        // starts.
        fix(4.6975, -74.0553, 10);
        assertEquals(PREPARED, state(service.alertPlayer));

        // Moving south inside the box matches the point's direction, so the alert plays; at 10 m/s
        // the alarm stays silent.
        fix(4.6960, -74.0553, 10);
        assertEquals(STARTED, state(service.alertPlayer));
        assertEquals(PREPARED, state(service.alarmPlayer));
        // Pausing here means a replayed alert would show as STARTED again.
        service.alertPlayer.pause();

        // Still in the box, southbound, but at 20 m/s: the alert is not replayed during the same
        // stay, only the alarm starts, and the log keeps a single line.
        fix(4.6945, -74.0553, 20);
        assertEquals(PAUSED, state(service.alertPlayer));
        assertEquals(STARTED, state(service.alarmPlayer));
        assertEquals(1, log().size());

        // Out of the box and back in, southbound: it alerts again.
        fix(4.7050, -74.0553, 10);
        // Leaving the box to the north and coming back southbound starts a new stay, so the alert
        // plays and a second line is logged.
        fix(4.6970, -74.0553, 10);
        assertEquals(STARTED, state(service.alertPlayer));
        assertEquals(2, log().size());
    }

    @Test
    public void inMedellinTheAlarmFollowsThreeSecondsLaterWithoutHoldingTheFix() {
        Centinela3 service = controller.get();
        // Point 96 is for southbound traffic above 16 m/s.
        fix(6.2, -75.589, 10);
        // Going from 6.2 to this point is southbound at 20 m/s, above point 96's limit of 16 m/s.
        fix(6.183794, -75.589211, 20);
        assertEquals(STARTED, state(service.alertPlayer));
        assertEquals(PREPARED, state(service.alarmPlayer));
        // The alarm's 3 s delay runs on the main looper: advancing that looper's clock releases
        // it, while the alert had started at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(STARTED, state(service.alarmPlayer));
    }
}
