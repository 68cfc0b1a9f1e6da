/*
 * Screen for the expiry date stored under fechaSoat in the "credenciales" preferences. It shows
 * today's date, or the stored date rewritten with the month spelled out, and offers a date picker
 * whose result goes to DatePickerListener with code 3. Opening the picker also cancels
 * notification 44. The plus-title and advertising-footer logic matches servicios, and both the
 * back key and the servicios handler return there with a fade.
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

import com.bumptech.glide.b_2;
import com.android.volley.toolbox.Volley;

import ui.ScreenHost;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import keys.UniqueKey;

/**
 * The activity is its own View.OnClickListener so onCreate can register it on the picker button.
 */
public class soat extends ScreenHost implements View.OnClickListener {
    public LinearLayout centro;
    public LinearLayout tituloPrincipal;
    public LinearLayout publicidadPie;
    public ImageView imagenPublicidad;

    /**
     * Today's month, day and year, set once in the constructor; Calendar.MONTH is zero-based, the
     * form DatePickerDialog expects, so the values pass straight through.
     */
    public final int mes, dia, anio;
    public TextView textoFecha;
    public TextView saludo;
    public TextView tituloPlus;
    public TextView textoMensaje;

    /**
     * The constructor runs before onCreate, and the fields are final, so the picker always opens
     * at the date this instance was created, not the date the button is pressed.
     */
    public soat(){

        final Calendar c = Calendar.getInstance(); // en esta variable se guarda un calendario con la fecha del sistema
        mes = c.get(Calendar.MONTH);
        dia = c.get(Calendar.DAY_OF_MONTH);
        anio = c.get(Calendar.YEAR);
    }

    public void servicios(View view) {

        Intent intent = new Intent(soat.this, servicios.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();

    }
    /**
     * Back does not use the default behaviour; it starts servicios again, because servicios
     * finished itself when it opened this screen.
     */
    @Override
    public final void onBackPressed() {

        Intent intent = new Intent(soat.this, servicios.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    public void onClick(View view) {

        // The picker is preset to the construction-time date, and code 3 tells DatePickerListener
        // which item the chosen date belongs to.
        DatePickerDialog.OnDateSetListener listener = new DatePickerListener(this, 3);
        DatePickerDialog date = new DatePickerDialog(soat.this, listener, anio, mes, dia);
        date.show(); //mostramos el diálogo en pantalla
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 44 is cancelled as soon as the picker opens, before any date is chosen or
        // confirmed.
        manager.cancel(44);

    }


    @Override
    public final void onCreate(Bundle bundle) {

        // Force screen orientation to PORTRAIT
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(bundle);
        setContentView(R.layout.activity_soat);


        TextView et_mostrar_fecha_picker = (TextView) findViewById(R.id.et_mostrar_fecha_picker);
        Button ib_obtener_fecha =(Button)findViewById(R.id.ib_obtener_fecha);

        // Registering this activity routes button presses to onClick above.
        ib_obtener_fecha.setOnClickListener(this);

        Date fecha = new Date();
        textoMensaje = (TextView) findViewById(R.id.textmensaje);
        saludo = (TextView) findViewById(R.id.saludo);
        tituloPlus  = (TextView) findViewById(R.id.text_tituloplus);
        publicidadPie = (LinearLayout) findViewById(R.id.publicidad_pie);
        tituloPrincipal = (LinearLayout) findViewById(R.id.titulo_principal);
        centro = (LinearLayout) findViewById(R.id.centro);
        imagenPublicidad = (ImageView) findViewById(R.id.imagen_publicidad);
        textoFecha = (TextView)findViewById(R.id.textView10);


        // Today's date is the default text: full month name, day without a leading zero, "de", and
        // a four-digit year. The month name follows the device locale because no locale is given.
        SimpleDateFormat formateador = new SimpleDateFormat("MMMM d 'de' yyyy");
        String mi_fecha = formateador.format(fecha);
        textoFecha.setText(mi_fecha);



        SharedPreferences sharedPrefs = getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        // A missing fechaSoat key yields this default text, which the check below uses to skip
        // reformatting.
        String saludoPapa = sharedPrefs.getString("fechaSoat", "Fecha sin definir aun");
        String versionPapa = sharedPrefs.getString("v_t", "B").trim();


        if (versionPapa.equals("F")) {
            tituloPlus.setVisibility(View.VISIBLE);
        }
        else {
            tituloPlus.setVisibility(View.GONE);
        }

        // When a date is stored, it is read as dd/MM/yyyy and rewritten in the full-month form,
        // replacing today's date in textoFecha; saludo shows the stored text unchanged.
        if(saludoPapa != "Fecha sin definir aun"){
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

            Date fechaEspecificada = null;
            try {
                fechaEspecificada = formatter.parse(saludoPapa);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            saludo = (TextView)findViewById(R.id.saludo);
            SimpleDateFormat formateador2 = new SimpleDateFormat("MMMM d 'de' yyyy");
            String fechaF = formateador2.format(fechaEspecificada);
            textoFecha.setText(fechaF);
            saludo.setText(saludoPapa);
        }

        Volley.newRequestQueue(this);
        SharedPreferences sharedPre = getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        String publicidad = sharedPre.getString("p_e", "N").trim();
        String link = sharedPre.getString("p_u", "").trim();

        // Same rule as servicios: flag "A" and a link of two or more characters give weights 1:7:1
        // with the footer shown; otherwise 1:8 with the footer gone.
        if (publicidad.equals("A") && link.trim().length() > 1) {
            ((LinearLayout.LayoutParams) tituloPrincipal.getLayoutParams()).weight = 1f;
            ((LinearLayout.LayoutParams) centro.getLayoutParams()).weight = 7f;
            ((LinearLayout.LayoutParams) publicidadPie.getLayoutParams()).weight = 1f;
            publicidadPie.setVisibility(View.VISIBLE);
        }
        else {
            ((LinearLayout.LayoutParams) tituloPrincipal.getLayoutParams()).weight = 1f;
            ((LinearLayout.LayoutParams) centro.getLayoutParams()).weight = 8f;
            publicidadPie.setVisibility(View.GONE);
        }

        // a random signature keeps the advertising image from being served from cache
        b_2.c(this).c(this).m().n().m(new UniqueKey(UUID.randomUUID().toString())).e().v(imagenPublicidad);

    }
    /**
     * Opens p_u in a browser, falling back to the built-in address only when the key is absent.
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
