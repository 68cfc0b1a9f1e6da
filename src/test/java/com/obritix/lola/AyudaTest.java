/*
 * Exercises the ayuda screen through its buttons under Robolectric. Each test opens a fresh screen
 * and taps sections by their labels. It then checks which layout is shown, what the screen writes
 * to the credenciales preferences, and which services, activities, dialogs and permission requests
 * it starts. It also checks how the monitoring button follows whether Centinela3 is reported as
 * running.
 */
package com.obritix.lola;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import testing.Device;
import testing.User;

/** The ayuda screen: its sections, the fuel type, monitoring, background location and contacts. */
@RunWith(RobolectricTestRunner.class)
public class AyudaTest {

    private ayuda screen;

    @Before
    public void open() {
        // mi_vista is static, so it is set to "0" before each build to keep one test's value out
        // of the next.
        ayuda.mi_vista = "0";
        screen = Robolectric.buildActivity(ayuda.class).setup().get();
    }

    /**
     * Same preferences file that the screen reads and writes.
     */
    static SharedPreferences credenciales() {
        return Device.app().getSharedPreferences("credenciales", Context.MODE_PRIVATE);
    }

    /**
     * Makes the activity manager report Centinela3 as the one running service, which turns the
     * next Desactivar tap into a confirmation dialog.
     */
    static void centinela3Running() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(Device.app(), Centinela3.class);
        shadowOf(Device.app().getSystemService(ActivityManager.class)).setServices(Collections.singletonList(info));
    }

    @Test
    public void configurationStoresTheChosenFuelAndTurnsMonitoringOnAndOff() {
        credenciales().edit().putString("tipo_combustible", "Diesel").commit();
        User.tap(screen, "Configuración");
        assertEquals(View.VISIBLE, screen.s_configuracion.getVisibility());
        assertEquals("Diesel", screen.text_tipo_combustible.getText().toString());

        // Position 2 of the fuel list is Gas; the pick is stored right away, with no separate save
        // step.
        screen.text_tipo_combustible.performClick();
        ListView list = screen.lista_combustibles;
        assertEquals(View.VISIBLE, list.getVisibility());
        list.performItemClick(null, 2, 2);
        assertEquals("Gas", screen.text_tipo_combustible.getText().toString());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("Gas", credenciales().getString("tipo_combustible", ""));

        assertEquals("Activar", screen.b_monitoreo.getText().toString());
        // With no Centinela3 running, the tap starts it at once with action START and relabels the
        // button.
        screen.b_monitoreo.performClick();
        Intent start = shadowOf(Device.app()).getNextStartedService();
        assertEquals(Centinela3.class.getName(), start.getComponent().getClassName());
        assertEquals("START", start.getAction());
        assertEquals("Desactivar", screen.b_monitoreo.getText().toString());

        centinela3Running();
        screen.b_monitoreo.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Importante", shadowOf(dialog).getTitle().toString());
        // The negative button only closes the dialog; no stop intent is sent.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(Device.app()).getNextStartedService());

        screen.b_monitoreo.performClick();
        // Confirming sends STOP to Centinela3 and relabels the button back to Activar.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        Intent stop = shadowOf(Device.app()).getNextStartedService();
        assertEquals(Centinela3.class.getName(), stop.getComponent().getClassName());
        assertEquals("STOP", stop.getAction());
        assertEquals("Activar", screen.b_monitoreo.getText().toString());
    }

    @Test
    public void eachSectionOpensAndTheArrowReturnsToTheMenu() {
        String[] buttons = {"Mis datos", "Configuración", "Versión", "Acerca de LoLa", "Contáctanos", "Términos y políticas", "Guía de funcionamiento"};
        View[] sections = {screen.l_usuario, screen.s_configuracion, screen.l_version, screen.s_acercade, screen.s_contacto, screen.s_terminos, screen.s_manual};
        // Buttons and sections are paired by index, so the two arrays must stay in the same order.
        for (int i = 0; i < buttons.length; i++) {
            User.tap(screen, buttons[i]);
            assertEquals(buttons[i], View.VISIBLE, sections[i].getVisibility());
            assertEquals(View.GONE, screen.l_botones.getVisibility());
            User.tap(screen, "Volver");
            assertEquals(buttons[i], View.GONE, sections[i].getVisibility());
            assertEquals(View.VISIBLE, screen.l_botones.getVisibility());
        }
        // Moving between sections stays inside this screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theArrowFromTheMenuAndBackLeaveForServiciosOtrosOpensPruebaAndTheAdItsLink() {
        // From the menu, the arrow leaves for servicios and finishes the screen.
        User.tap(screen, "Volver");
        assertEquals(servicios.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // A fresh screen is needed because the first one is already finishing.
        ayuda other = Robolectric.buildActivity(ayuda.class).setup().get();
        User.tap(other, "Guía de funcionamiento");
        // Back from inside a section also leaves for servicios rather than returning to the menu.
        other.onBackPressed();
        assertEquals(servicios.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());

        ayuda third = Robolectric.buildActivity(ayuda.class).setup().get();
        // Otros leaves for prueba and finishes; the ad click below still works on this finishing
        // screen.
        User.tap(third, "Otros");
        assertEquals(prueba.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
        assertTrue(third.isFinishing());

        // The ad link is set after the screen was built, so it is read at click time.
        credenciales().edit().putString("p_u", "https://anuncio.example/oferta").commit();
        third.imagen_publicidad.performClick();
        assertEquals("https://anuncio.example/oferta", shadowOf(third).getNextStartedActivity().getDataString());
    }

    @Test
    public void theProfileShowsTheStoredValuesAndSinDefinirForMissingOnes() {
        // pid and fechaExtintor are left unset to check the fallback text.
        credenciales().edit().putString("nombre_usuario", "Ana").putString("apellido_usuario", "Rojas")
                .putString("letra1", "A").putString("letra2", "B").putString("letra3", "C").putString("numero1", "1")
                .putString("numero2", "2").putString("numero3", "3").putString("fechaSoat", "05/06/2030")
                .putString("v_t", "F").putString("v_n", "2.1").commit();
        User.tap(screen, "Mis datos");
        assertEquals("Nombre : Ana Rojas", screen.per_nombre_usuario.getText().toString());
        // The three letters and three digits are joined with one space.
        assertEquals("Placa : ABC 123", screen.per_placa_vehiculo.getText().toString());
        assertEquals("Vencimiento Soat : 05/06/2030", screen.text_vense_soat.getText().toString());
        // v_t and v_n are joined by a spaced dash.
        assertEquals("Versión instalada : F  -  2.1", screen.per_version_instalada.getText().toString());
        assertEquals("Pid : Sin definir", screen.per_pid_usuario.getText().toString());
        assertEquals("Vencimiento Extintor : Sin definir", screen.fecha_extintor.getText().toString());
        User.tap(screen, "Volver");
        User.tap(screen, "Versión");
        // The Versión section shows only v_n.
        assertEquals("Versión 2.1", ((TextView) screen.findViewById(R.id.text_version_numero)).getText().toString());
    }

    @Test
    public void activarGpsAsksForBackgroundLocationOnlyWithFineLocationAndExplainsWhenDue() {
        User.tap(screen, "Configuración");
        screen.b_activar_gps.performClick();
        // Without fine location, the button requests nothing.
        assertNull(shadowOf(screen).getLastRequestedPermission());

        shadowOf(Device.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The section is reopened so it reflects the newly granted permission.
        User.tap(screen, "Volver");
        User.tap(screen, "Configuración");
        // The background location row stays until that permission is granted too.
        assertEquals(View.VISIBLE, screen.lt_ubicacion.getVisibility());
        screen.b_activar_gps.performClick();
        // The rationale flag is still off here, so the tap requests at once without a dialog.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(300, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, request.requestedPermissions);

        // With the rationale flag set, a new screen explains first: nothing is requested until the
        // dialog's positive button is pressed, which also stores gps as A.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION, true);
        ayuda other = Robolectric.buildActivity(ayuda.class).setup().get();
        User.tap(other, "Configuración");
        other.b_activar_gps.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Se requiere permiso!", shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(other).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertEquals(300, shadowOf(other).getLastRequestedPermission().requestCode);
        assertEquals("A", credenciales().getString("gps", ""));

        shadowOf(Device.app()).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        User.tap(other, "Volver");
        User.tap(other, "Configuración");
        // Once the permission is granted, the row becomes INVISIBLE, not GONE, so it keeps its
        // space.
        assertEquals(View.INVISIBLE, other.lt_ubicacion.getVisibility());
    }

    @Test
    public void contactButtonsOpenMailTwitterAndWhatsappOrSayTheAppIsMissing() {
        User.tap(screen, "Contáctanos");
        User.tap(screen, "Correo");
        // Mail goes through a chooser that wraps a SENDTO intent aimed at one mail client package
        // and the contact address.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("com.google.android.gm.lite", mail.getPackage());
        assertArrayEquals(new String[]{"contacto@empresa.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        User.tap(screen, "Twitter");
        // Neither package is installed yet, so each tap only shows a toast and starts nothing.
        assertEquals(" Twitter no esta instalado en tu teléfono ", ShadowToast.getTextOfLatestToast());
        User.tap(screen, "WhatsApp");
        assertEquals("Whatsapp no esta instalado en tu teléfono", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Installing the two packages makes the same taps start view intents instead.
        for (String name : new String[]{"com.twitter.android", "com.whatsapp.w4b"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(screen.getPackageManager()).installPackage(info);
        }
        User.tap(screen, "Twitter");
        assertEquals("twitter://user?user_id=1000000000000000000", shadowOf(screen).getNextStartedActivity().getDataString());
        User.tap(screen, "WhatsApp");
        Intent whatsapp = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        assertEquals("https://api.whatsapp.com/send?phone=+57 3000000000", whatsapp.getDataString());
    }
}
