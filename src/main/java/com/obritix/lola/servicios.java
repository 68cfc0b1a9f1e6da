/*
 * Hub screen that routes to six item screens (seguro, soat, licencia, tecnomecanica, extintor,
 * picoyplaca), plus the help and main screens. Each route handler starts its target activity with
 * a transition animation and then closes this one. On creation it reads the "credenciales"
 * preferences file to decide three things: whether the plus title shows, whether a reminder dialog
 * about missing dates and plate appears, and whether the advertising footer takes part of the
 * layout. The soat and tecnomecanica screens read the same preferences file and repeat the title
 * and footer logic.
 */
package com.obritix.lola;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.alerts.DialogListener;

import com.bumptech.glide.b_2;
import com.android.volley.toolbox.Volley;

import ui.DialogBuilder;
import ui.ScreenHost;

import java.util.UUID;

import keys.UniqueKey;


/**
 * Public methods take a View so the layout can bind them as click handlers; each route opens one
 * screen and then finishes this one, so this screen is not left underneath the one it opens.
 */
public class servicios extends ScreenHost {
    public LinearLayout centro;
    public LinearLayout tituloPrincipal;
    public LinearLayout publicidadPie;
    public ImageView imagenPublicidad;
    public TextView tituloPlus;
    /**
     * Opens the help screen with the left-slide animation pair; overridePendingTransition is
     * called right after startActivity so it applies to that switch.
     */
    public void flecha_ir(View view) {
        Intent intent = new Intent(servicios.this, ayuda.class);
        startActivity(intent);
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
        finish();

    }
    /**
     * finish() only marks this activity to close, so the lines after it still run; MainActivity is
     * started with the right-slide pair, the reverse of flecha_ir.
     */
    public void flecha_volver(View view) {

        finish();
        Intent intent = new Intent(servicios.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.right_out);

    }
    /**
     * This handler and the five below share one pattern: start the target, fade, then finish.
     * Getting back here therefore depends on the target starting servicios again, as soat and
     * tecnomecanica do.
     */
    public void seguro(View view) {
        Intent intent = new Intent(servicios.this, seguro.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();

    }
    public void soat(View view) {
        Intent intent = new Intent(servicios.this, soat.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();

    }
    public void licencia(View view) {
        Intent intent = new Intent(servicios.this, licencia.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();

    }
    public void tecnomecanica(View view) {
        Intent intent = new Intent(servicios.this, tecnomecanica.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();

    }
    public void extintor(View view) {
        Intent intent = new Intent(servicios.this, extintor.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();

    }
    public void picoplaca(View view) {
        Intent intent = new Intent(servicios.this, picoyplaca.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();

    }

    /**
     * super.onBackPressed() finishes this activity first, then MainActivity is started with the
     * same right-slide as flecha_volver, so both back paths land on the main screen.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(servicios.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    @Override
    public final void onCreate(Bundle bundle) {

        // Force screen orientation to PORTRAIT
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(bundle);
        setContentView(R.layout.activity_servicios);

        // The views are bound right after setContentView because every later step in this method
        // reads these fields.
        tituloPlus  = (TextView) findViewById(R.id.text_tituloplus);
        imagenPublicidad = (ImageView) findViewById(R.id.imagen_publicidad);
        publicidadPie = (LinearLayout) findViewById(R.id.publicidad_pie);
        tituloPrincipal = (LinearLayout) findViewById(R.id.titulo_principal);
        centro = (LinearLayout) findViewById(R.id.centro);

        // Each value has a default when its key is absent: empty for the dates and the plate, "B"
        // for the version flag. A fresh install therefore takes the hidden-title and dialog
        // branches below.
        SharedPreferences sharedPrefs = getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        String versionPapa = sharedPrefs.getString("v_t", "B").trim();
        String fechaExtintor = sharedPrefs.getString("fechaExtintor", "");
        String fechaTecnomecanica = sharedPrefs.getString("fechaTecnomecanica", "");
        String fechaSoat = sharedPrefs.getString("fechaSoat", "");
        String fechaSeguro = sharedPrefs.getString("fechaSeguro", "");
        String fechaLicencia = sharedPrefs.getString("fechaLicencia", "");
        String placas = sharedPrefs.getString("numero3", "");

        // Only the trimmed value "F" shows the plus title; the default "B", or anything else, sets
        // it to GONE so it takes no layout space.
        if (versionPapa.equals("F")) {
            tituloPlus.setVisibility(View.VISIBLE);
        }
        else {
            tituloPlus.setVisibility(View.GONE);
        }
        // The dialog appears if any of the five date keys is empty or equals one fixed date
        // string, or if the plate is empty; for example, four dates set and a blank fechaLicencia
        // still shows it. Dates are not trimmed, so a value of only spaces counts as set.
        if (fechaExtintor.equals("31/03/2021") || fechaExtintor.length() == 0 ||
                fechaTecnomecanica.equals("31/03/2021") || fechaTecnomecanica.length() == 0 ||
                fechaSoat.equals("31/03/2021") || fechaSoat.length() == 0 ||
                fechaSeguro.equals("31/03/2021") || fechaSeguro.length() == 0 ||
                fechaLicencia.equals("31/03/2021") || fechaLicencia.length() == 0 || placas.length() == 0
        ) {

            //con esta función obtengo una referencia al callback que se va a ejecutar
            //cuando pulsemos el botón dentro del cuadro de diálogo de la alerta personalizada
            DialogListener listener = new DialogListener(this, 2);
            //Este clase es la que se va a encargar de mostrar la alerta y lanzar sus botones

            DialogBuilder dialogBuilder = new DialogBuilder(this);
            // Html.fromHtml turns the <br> and <b> tags into line breaks and bold text; the Ok
            // button hands its click to the listener built above.
            dialogBuilder.setTitle("Importante");
            dialogBuilder.setMessage(Html.fromHtml("\u29BF Asigne en cada uno de los servicios, la fecha de vencimiento y la placa para el control de PICO y PLACA.<br><br> " +
                    "\u29BF Si tiene alguna duda sobre el funcionamiento de la aplicación, puede leer la <b>GUÍA DE FUNCIONAMIENTO</b> incluida en la pantalla Ajustes, o " +
                    "comunicarte a través de la opción <b>CONTÁCTANOS</b> en la pantalla Ajustes.")
            );
            dialogBuilder.setPositiveButton("Ok", listener );
            dialogBuilder.show();
        }

        Volley.newRequestQueue(this);
        SharedPreferences sharedPre = getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        // The preferences are read again for the advertising settings: p_e defaults to "N" and p_u
        // to empty, so without both keys the footer stays hidden.
        String publicidad = sharedPre.getString("p_e", "N").trim();
        String link = sharedPre.getString("p_u", "").trim();

        // The footer shows only when the flag is exactly "A" and the link has at least two
        // characters; a one-character link such as "x" still hides it. When visible, title, centre
        // and footer share space 1:7:1, so the centre gets 7 of 9 parts.
        if (publicidad.equals("A") && link.trim().length() > 1) {
            ((LinearLayout.LayoutParams) tituloPrincipal.getLayoutParams()).weight = 1f;
            ((LinearLayout.LayoutParams) centro.getLayoutParams()).weight = 7f;
            ((LinearLayout.LayoutParams) publicidadPie.getLayoutParams()).weight = 1f;
            publicidadPie.setVisibility(View.VISIBLE);
        }
        else {
            ((LinearLayout.LayoutParams) tituloPrincipal.getLayoutParams()).weight = 1f;
            ((LinearLayout.LayoutParams) centro.getLayoutParams()).weight = 8f;
            // When hidden, the GONE footer takes no space and the centre weight rises to 8, so
            // title and centre split the height 1:8.
            publicidadPie.setVisibility(View.GONE);
        }

        // a random signature keeps the advertising image from being served from cache
        b_2.c(this).c(this).m().n().m(new UniqueKey(UUID.randomUUID().toString())).e().v(imagenPublicidad);

    }
    /**
     * Opens the stored p_u link through a VIEW intent marked BROWSABLE. The built-in fallback
     * address is used only when the key is absent, and unlike onCreate the value is not trimmed.
     */
    public void openBrowser(View view) {
        SharedPreferences sharedPrefs = getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        String url = sharedPrefs.getString("p_u", "https://www.vehicle-reminders.example");
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        i.setData(Uri.parse(url));
        startActivity(i);
    }
}
