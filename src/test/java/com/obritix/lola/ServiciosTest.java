package com.obritix.lola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testing.Device;
import testing.User;

/** servicios: the reminder of missing dates and plate, and the ad footer. */
@RunWith(RobolectricTestRunner.class)
public class ServiciosTest {

    final SharedPreferences stored = Device.app().getSharedPreferences("credenciales", 0);

    servicios open() {
        return Robolectric.buildActivity(servicios.class).setup().get();
    }

    @Test
    public void remindsOfAMissingDateOrPlateUntilAllAreSet() {
        open();
        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Importante", shadowOf(reminder).getTitle().toString());
        reminder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertFalse(reminder.isShowing());

        SharedPreferences.Editor all = stored.edit().putString("numero3", "7");
        for (String key : new String[] {"fechaExtintor", "fechaTecnomecanica", "fechaSoat", "fechaSeguro", "fechaLicencia"}) {
            all.putString(key, "05/03/2027");
        }
        all.commit();
        open();
        assertSame(reminder, ShadowAlertDialog.getLatestAlertDialog());

        stored.edit().putString("fechaSoat", "31/03/2021").commit();
        open();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        stored.edit().putString("fechaSoat", "05/03/2027").remove("numero3").commit();
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        open();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void theAdFooterShowsOnlyForAnActiveAdWithALinkAndOpensIt() {
        stored.edit().putString("p_e", "A").putString("p_u", "https://ad.example/promo").commit();
        servicios screen = open();
        assertEquals(View.VISIBLE, screen.publicidadPie.getVisibility());
        assertEquals(7f, ((LinearLayout.LayoutParams) screen.centro.getLayoutParams()).weight, 0);
        User.tap(screen, R.id.imagen_publicidad);
        assertEquals("android.intent.action.VIEW https://ad.example/promo", User.next(screen));

        stored.edit().putString("p_u", " x ").commit();
        screen = open();
        assertEquals(View.GONE, screen.publicidadPie.getVisibility());
        assertEquals(8f, ((LinearLayout.LayoutParams) screen.centro.getLayoutParams()).weight, 0);
        stored.edit().putString("p_e", "N").putString("p_u", "https://ad.example/promo").commit();
        assertEquals(View.GONE, open().publicidadPie.getVisibility());
    }
}
