/*
 * Exercises the prueba diagnostics screen under Robolectric, with external storage mounted.
 * Building the screen starts an AsyncTask that loads an image and posts a notification. The setup
 * routes AsyncTask work to a single-thread executor owned by the test, and the teardown shuts it
 * down and waits, so each test's image task ends inside that test. The tests then read the
 * screen's text views, the credenciales preferences, written files, started services and toasts.
 * Several buttons are static fields of prueba and are read through the class, not the instance.
 */
package com.obritix.lola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import testing.Device;
import testing.User;

/** The diagnostics screen: stored values, the counter thread, file and preference buttons, service, charger, image notification. */
@RunWith(RobolectricTestRunner.class)
public class PruebaTest {

    /**
     * The preferences the screen reads on start; each test fills the keys it needs before building
     * the screen.
     */
    private final SharedPreferences credenciales = AyudaTest.credenciales();
    private final NotificationManager notifications = Device.app().getSystemService(NotificationManager.class);
    /**
     * Shut down after every test; JUnit creates a new instance of the class for each test, so each
     * test gets its own executor.
     */
    private final ExecutorService imageTask = Executors.newSingleThreadExecutor();

    @Before
    public void host() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Must run before the screen is built, so the task it starts goes to imageTask.
        ShadowPausedAsyncTask.overrideExecutor(imageTask);
    }

    /** The image task each screen starts ends in its own test, not in the start of the next one. */
    @After
    public void finishTheImageTask() throws Exception {
        // shutdown lets the running task end, the wait is capped at 10 seconds, and idling then
        // runs whatever the task posted back to the main looper.
        imageTask.shutdown();
        imageTask.awaitTermination(10, TimeUnit.SECONDS);
        Device.idle();
    }

    /**
     * Reads the whole file as UTF-8 text.
     */
    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void itShowsTheStoredValuesAndMarksTheVisit() {
        // Only some keys are set, and the rest show placeholders: no city gives Sin ciudad, and
        // each unset value in the pyp line shows as *. In that line PP_LUNES and PP_VIERNES fill
        // the first and fifth places and numero3 gives the 3.
        credenciales.edit().putString("nombre_usuario", "Ana").putString("apellido_usuario", "Rojas")
                .putString("email_usuario", "ana@correo.example").putString("pid", "77").putString("PP_LUNES", "1-2")
                .putString("PP_VIERNES", "9-0").putString("numero3", "3").putString("rebooted", "S").putString("p_e", "A").commit();
        prueba screen = Robolectric.buildActivity(prueba.class).setup().get();

        assertEquals("Ana Rojas", screen.userView.getText().toString());
        assertEquals("ana@correo.example", screen.emailView.getText().toString());
        assertEquals("Sin ciudad", screen.cityView.getText().toString());
        assertEquals("77", screen.pidView.getText().toString());
        assertEquals("A Sin definir", screen.publicity_estadoView.getText().toString());
        assertEquals("1-2 - * - * - * - 9-0 - 3 - *", screen.pypView.getText().toString());
        assertEquals("Rebooted S", screen.seguimientoView.getText().toString());
        assertEquals("Activar Hilo", prueba.hiloButton.getText().toString());
        assertEquals("I", credenciales.getString("gps", ""));
        assertEquals("S", credenciales.getString("SN_PYP", ""));
        assertEquals("paso por aqui", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void runThreadCountsOnTheButtonAndStopsAtItsLimit() throws Exception {
        prueba screen = Robolectric.buildActivity(prueba.class).setup().get();
        // The counter thread shows # and the count on its button. The loop waits up to 40 × 50 ms
        // for at least two steps, then idling lets the text reach the button.
        User.tap(screen, "Iniciar hilo de consulta");
        for (int i = 0; i < 40 && screen.counter < 2; i++) {
            Thread.sleep(50);
        }
        Device.idle();
        assertTrue(prueba.runThreadButton.getText().toString().matches("#[1-9][0-9]*"));

        // From 1000 the thread is expected to step once, to 1001, and stop there: 700 ms later it
        // has gone no further.
        screen.counter = 1000;
        Thread.sleep(700);
        assertEquals(1001, screen.counter);
    }

    @Test
    public void theFileAndPreferenceButtonsWriteTheirFilesAndValues() throws Exception {
        credenciales.edit().putString("PP_LUNES", "1-2").putString("p_t", "Oferta").putString("numero3", "3").commit();
        prueba screen = Robolectric.buildActivity(prueba.class).setup().get();
        // The dummy notification with id 5 shows that Ver pico y placa clears every notification
        // while it fills the two buttons from numero3 and PP_LUNES.
        notifications.notify(5, new Notification());
        User.tap(screen, "Ver pico y placa");
        assertEquals("3", prueba.buttonUp.getText().toString());
        assertEquals("1-2", prueba.buttonLeft.getText().toString());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // Borrar bitácora empties PP_LUNES and p_t and sets ciudad_usuario.
        User.tap(screen, "Borrar bitácora");
        assertEquals("", credenciales.getString("PP_LUNES", "*"));
        assertEquals("", credenciales.getString("p_t", "*"));
        assertEquals("Colombia", credenciales.getString("ciudad_usuario", ""));

        // buttonUp writes a set of internal files and two on external storage. The external
        // bitacora line carries the day, the month plus one because Calendar months start at 0,
        // and the year.
        prueba.buttonUp.performClick();
        assertEquals("abcd", read(new File(screen.getFilesDir(), "filo.txt")));
        assertTrue(new File(screen.getFilesDir(), "ejempli.txt").exists());
        assertEquals("hjd", read(new File(screen.getFilesDir(), "coordenadas.txt")));
        assertTrue(read(new File(screen.getFilesDir(), "newFile.txt")).endsWith("Elemento numero=====>4"));
        assertEquals("hola", read(new File(screen.getFilesDir(), "ejemple.txt")));
        assertEquals("pepito.txt", read(new File(Environment.getExternalStorageDirectory(), "myFiles/pepito.txt")));
        Calendar today = Calendar.getInstance();
        assertTrue(read(new File(Environment.getExternalStorageDirectory(), "bitacora.txt")).startsWith("Linea numero:   -  "
                + today.get(Calendar.DAY_OF_MONTH) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.YEAR) + "  -  "));
        assertEquals("Datos grabados", ShadowToast.getTextOfLatestToast());

        // Putting a directory where pepito.txt was makes the next external write fail, which is
        // expected to show the storage error toast instead of Datos grabados.
        File pepito = new File(Environment.getExternalStorageDirectory(), "myFiles/pepito.txt");
        assertTrue(pepito.delete() && pepito.mkdir());
        prueba.buttonUp.performClick();
        assertEquals("No puedo escribir o leer en la memoria externa", ShadowToast.getTextOfLatestToast());

        // Crear archivo writes five numbered lines and then pepe to bitacora.txt in the app's
        // external files directory.
        User.tap(screen, "Crear archivo");
        assertEquals("Elemento numero=====>0\nElemento numero=====>1\nElemento numero=====>2\nElemento numero=====>3\nElemento numero=====>4\npepe",
                read(new File(screen.getExternalFilesDir(null), "bitacora.txt")));
        assertEquals("Crear archivo", ShadowToast.getTextOfLatestToast());

        // Two taps leave abcd twice, so alarma.txt is appended to, not overwritten.
        User.tap(screen, "Escribir alarma");
        User.tap(screen, "Escribir alarma");
        assertEquals("abcdabcd", read(new File(screen.getExternalFilesDir(null), "alarma.txt")));
    }

    @Test
    public void theServiceButtonsStartAndStopCentinela3ByWhetherItRuns() {
        // gps starts as A, so the thread button reads Inactivar Hilo. Tapping it sets gps to I,
        // and with no Centinela3 running no STOP is sent and a toast says so.
        credenciales.edit().putString("gps", "A").commit();
        prueba screen = Robolectric.buildActivity(prueba.class).setup().get();
        User.tap(screen, "Inactivar Hilo");
        assertEquals("I", credenciales.getString("gps", ""));
        assertEquals("Activar Hilo", prueba.hiloButton.getText().toString());
        assertNull(shadowOf(Device.app()).getNextStartedService());
        assertEquals("No hay servicio corriendo", ShadowToast.getTextOfLatestToast());

        // Activar servicio starts Centinela3 with START only while it is not running; once
        // AyudaTest.centinela3Running has been called, it starts nothing.
        User.tap(screen, "Activar servicio");
        Intent start = shadowOf(Device.app()).getNextStartedService();
        assertEquals(Centinela3.class.getName(), start.getComponent().getClassName());
        assertEquals("START", start.getAction());
        assertEquals("Servicio Activado", ShadowToast.getTextOfLatestToast());

        AyudaTest.centinela3Running();
        User.tap(screen, "Activar servicio");
        assertNull(shadowOf(Device.app()).getNextStartedService());
        assertEquals("El servicio ya esta corriendo", ShadowToast.getTextOfLatestToast());

        // With Centinela3 running, Activar Hilo sets gps back to A and sends it a STOP.
        User.tap(screen, "Activar Hilo");
        assertEquals("A", credenciales.getString("gps", ""));
        assertEquals("Inactivar Hilo", prueba.hiloButton.getText().toString());
        Intent stop = shadowOf(Device.app()).getNextStartedService();
        assertEquals(Centinela3.class.getName(), stop.getComponent().getClassName());
        assertEquals("STOP", stop.getAction());
        assertEquals("Servicio Desactivado", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChargerStateShowsWhileTheScreenIsInFront() {
        // The charger text follows connect and disconnect broadcasts while the screen is resumed;
        // after pause a connect broadcast is expected to leave it unchanged.
        ActivityController<prueba> controller = Robolectric.buildActivity(prueba.class).setup();
        prueba screen = controller.get();
        Device.app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        Device.idle();
        assertEquals("Cargador conectado", screen.chargerStatusView.getText().toString());
        Device.app().sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        Device.idle();
        assertEquals("Cargador desconectado", screen.chargerStatusView.getText().toString());

        controller.pause();
        Device.app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        Device.idle();
        assertEquals("Cargador desconectado", screen.chargerStatusView.getText().toString());
    }

    @Test
    public void theImageNotificationIsPostedOnItsOwnChannelAndTheImageShown() throws Exception {
        prueba screen = Robolectric.buildActivity(prueba.class).setup().get();
        // idleUntil keeps running the main looper until the image task's notification 999 appears.
        Device.idleUntil(() -> shadowOf(notifications).getNotification(999) != null);
        Notification notification = shadowOf(notifications).getNotification(999);
        assertEquals("Pico y Placa", notification.extras.getString(Notification.EXTRA_TITLE));
        // The notification's channel must exist in the manager, and both the image view and the
        // large icon must carry a bitmap.
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
        Bitmap image = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageView11)).getDrawable()).getBitmap();
        assertNotNull(image);
        assertNotNull(notification.getLargeIcon());
    }

    @Test
    public void volverOpensAyuda() {
        prueba screen = Robolectric.buildActivity(prueba.class).setup().get();
        // Volver starts ayuda and finishes the screen.
        User.tap(screen, "Volver");
        assertEquals(ayuda.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
