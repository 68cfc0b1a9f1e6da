/*
 * Shows the stored insurance expiry date and lets the user pick a new one, in the same way the
 * licencia screen handles the licence date. onCreate takes its data from the "credenciales"
 * preferences. A fechaSeguro value in dd/MM/yyyy replaces today's date in the label, v_t "F" shows
 * the title label, and p_e "A" with a p_u of two or more characters turns on the footer banner.
 * The date button opens a picker whose result goes to DatePickerListener with the value 2. Back
 * and servicios return to servicios.
 */
package com.obritix.lola;

import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.alerts.DatePickerListener;

import com.android.volley.toolbox.Volley;

import ui.ScreenHost;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import keys.UniqueKey;

/*
* Esta es la pantalla de gestion de la fecha de vencimiento del seguro
* */

public class seguro extends ScreenHost implements View.OnClickListener {

    public TextView et_mostrar_fecha_picker;
    /**
     * Read once when the object is built; mes stays zero-based as Calendar gives it, which is what
     * DatePickerDialog takes.
     */
    public final int dia,mes,ano;
    /**
     * fechaSeguro is the view; onCreate also declares a String with that name, so it reaches the
     * view through this.fechaSeguro.
     */
    public TextView fechaSeguro,textmensaje,textTituloPlus;

    public LinearLayout anuncio_pie, titulo_principal, centro;

    /**
     * When p_u was never stored, the fixed default address is opened instead.
     */
    public void openBrowser(View v){
        SharedPreferences settings = getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        String p_u = settings.getString("p_u", "https://www.empresa.example");

        Intent browserIntent = new Intent();
        browserIntent.setAction(Intent.ACTION_VIEW);
        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        browserIntent.setData(Uri.parse(p_u));

        startActivity(browserIntent);
    }

    public seguro() {
        Calendar calendario = Calendar.getInstance();
        mes = calendario.get(Calendar.MONTH);
        dia = calendario.get(Calendar.DAY_OF_MONTH);
        ano =  calendario.get(Calendar.YEAR);
    }
    public ImageView imagen_publicidad;

    @Override
    public final void onBackPressed() {
        Intent intent = new Intent(seguro.this, servicios.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // Ending this activity after starting servicios keeps it out of the back stack.
        finish();
    }

    @Override
    public void onClick(View view) {
      // The picker is seeded with the construction-time date, not the saved expiry; this activity
      // and 2 are handed to DatePickerListener.
      DatePickerDialog recogerFecha = new DatePickerDialog(this, new DatePickerListener(this, 2), ano, mes, dia);
      //Muestro el widget
      recogerFecha.show();
      NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      // Drops this app's notification with id 11 the moment the picker is shown.
      notificationManager.cancel(11);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_seguro);


        //******************INICIO OBTENCION DE VIGENCIA DEL SEGURO************

        Button ib_obtener_fecha = (Button) findViewById(R.id.ib_obtener_fecha);
        ib_obtener_fecha.setOnClickListener(this);
        Date today = new Date();

        textmensaje = (TextView) findViewById(R.id.textmensaje);
        fechaSeguro = (TextView) findViewById(R.id.saludo);
        textTituloPlus = (TextView) findViewById(R.id.text_tituloplus);

        anuncio_pie = (LinearLayout) findViewById(R.id.publicidad_pie);
        titulo_principal = (LinearLayout) findViewById(R.id.titulo_principal);
        centro = (LinearLayout) findViewById(R.id.centro);

        imagen_publicidad = (ImageView) findViewById(R.id.imagen_publicidad);

        et_mostrar_fecha_picker = (TextView) findViewById(R.id.textView10);

        // Full month name in the default locale, then the unpadded day, "de" and the four-digit
        // year.
        SimpleDateFormat formatter = new SimpleDateFormat("MMMM d 'de' yyyy");
        String strDate = formatter.format(today);
        et_mostrar_fecha_picker.setText(strDate);

        SharedPreferences settings = getSharedPreferences("credenciales", Context.MODE_PRIVATE);

        // The default text also marks "nothing saved", which the block below tests for.
        String fechaSeguro = settings.getString("fechaSeguro", "Fecha sin definir aun");
        String v_t = settings.getString("v_t", "B");

        // Only "F", spaces trimmed, shows the label; the default "B" hides it.
        if(v_t.trim().equals("F")) {
            textTituloPlus.setVisibility(View.VISIBLE);
        }else{
            textTituloPlus.setVisibility(View.GONE);
        }

        if (fechaSeguro != "Fecha sin definir aun") {
            Date fecha = null;
            // "05/03/" plus a year is read as day 5 of March, then shown again in the long form.
            DateFormat parser = new SimpleDateFormat("dd/MM/yyyy");

            try {
                fecha = parser.parse(fechaSeguro);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            this.fechaSeguro = (TextView) findViewById(R.id.saludo);

            SimpleDateFormat formatter2 = new SimpleDateFormat("MMMM d 'de' yyyy");
            String strDate2 = formatter2.format(fecha);
            et_mostrar_fecha_picker.setText(strDate2);
            // The view gets the stored text as is; only the picker label uses the long form.
            this.fechaSeguro.setText(fechaSeguro);

        }

        Volley.newRequestQueue(this);

        String p_e;
        String p_u;

        SharedPreferences settings2 = getSharedPreferences("credenciales", Context.MODE_PRIVATE);

        p_e = settings2.getString("p_e", "N").trim();
        p_u = settings2.getString("p_u", "").trim();

        // A missing p_u becomes "" and fails the length check, so the footer stays hidden.
        if (p_e.equals("A") && (p_u.trim().length()>1)) {

            // Weights 1, 7 and 1 give the centre 7 of 9 shares; they are set in onCreate, before
            // any layout pass.
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) titulo_principal.getLayoutParams();
            llp.weight = 1;

            llp = (LinearLayout.LayoutParams) centro.getLayoutParams();
            llp.weight = 7;

            llp = (LinearLayout.LayoutParams) anuncio_pie.getLayoutParams();
            llp.weight = 1;

            anuncio_pie.setVisibility(View.VISIBLE);

        } else {

            // With the footer GONE its space is freed, and title and centre share the height 1 to
            // 8.
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) titulo_principal.getLayoutParams();
            llp.weight = 1;

            llp = (LinearLayout.LayoutParams) centro.getLayoutParams();
            llp.weight = 8;

            anuncio_pie.setVisibility(View.GONE);
        }

        //carga la imagen de publicidad con una clave nueva en cada apertura

        com.bumptech.glide.b_2.c(this).c(this)
                .m()
                .n()
                .m(new UniqueKey(UUID.randomUUID().toString()))
                .e()
                .v(imagen_publicidad);

    }

    /**
     * Exits like the back button: start servicios with a fade, then finish.
     */
    public void servicios(View view) {
        Intent intent = new Intent(seguro.this, servicios.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }



}
