/*
 * Screen for the expiry date stored under fechaTecnomecanica in the "credenciales" preferences. It
 * shows today's date, or the stored date rewritten with the month spelled out, and offers a date
 * picker whose result goes to DatePickerListener with code 4. Opening the picker cancels
 * notification 22. The title and footer logic is shared with servicios and soat, and both exits
 * return to servicios with a fade.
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
 * Implementing View.OnClickListener lets onCreate register the activity itself on the picker
 * button.
 */
public class tecnomecanica extends ScreenHost implements View.OnClickListener {
    public LinearLayout centro;
    public LinearLayout tituloPrincipal;
    public LinearLayout publicidadPie;
    public ImageView imagenPublicidad;
    /**
     * Month (zero-based, as Calendar returns and DatePickerDialog expects), day and year of the
     * moment the instance was built.
     */
    public final int mes, dia, anio;
    public TextView textoFecha;
    public TextView saludo;
    public TextView tituloPlus;
    public TextView textoMensaje;

    /**
     * These values are fixed here, before onCreate, so every picker opened from this instance
     * starts at the creation date.
     */
    public tecnomecanica(){

        final Calendar c = Calendar.getInstance(); // en esta variable se guarda un calendario con la fecha del sistema
        mes = c.get(Calendar.MONTH);
        dia = c.get(Calendar.DAY_OF_MONTH);
        anio = c.get(Calendar.YEAR);
    }



    public void servicios(View view) {

        Intent intent = new Intent(tecnomecanica.this, servicios.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();

    }
    @Override
    public final void onBackPressed() {

        // servicios finished itself when it opened this screen, so back starts it again instead of
        // relying on the default behaviour.
        Intent intent = new Intent(tecnomecanica.this, servicios.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    public void onClick(View view) {

        // Code 4 tells DatePickerListener which item the chosen date is stored for; the picker
        // opens at the construction-time date.
        DatePickerDialog.OnDateSetListener listener = new DatePickerListener(this, 4);
        DatePickerDialog date = new DatePickerDialog(tecnomecanica.this, listener, anio, mes, dia);
        date.show(); //mostramos el diálogo en pantalla
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 22 is cleared as soon as the picker opens, whether or not a date is then
        // confirmed.
        manager.cancel(22);

    }


    @Override
    public final void onCreate(Bundle bundle) {

        // Force screen orientation to PORTRAIT
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(bundle);
        setContentView(R.layout.activity_tecnomecanica);


        TextView et_mostrar_fecha_picker = (TextView) findViewById(R.id.et_mostrar_fecha_picker);
        Button ib_obtener_fecha =(Button)findViewById(R.id.ib_obtener_fecha);

        // This registration makes button presses reach onClick above.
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


        // Until a stored date replaces it, textoFecha shows today in the form full month name, day
        // without a leading zero, "de", four-digit year, with the month name in the device locale.
        SimpleDateFormat formateador = new SimpleDateFormat("MMMM d 'de' yyyy");
        String mi_fecha = formateador.format(fecha);
        textoFecha.setText(mi_fecha);



        SharedPreferences sharedPrefs = getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        // When fechaTecnomecanica is absent, the default text is returned, and the check below
        // uses it to skip the rewrite.
        String saludoPapa = sharedPrefs.getString("fechaTecnomecanica", "Fecha sin definir aun");
        String versionPapa = sharedPrefs.getString("v_t", "B").trim();


        // Only a trimmed "F" shows the plus title; the default "B" hides it with GONE.
        if (versionPapa.equals("F")) {
            tituloPlus.setVisibility(View.VISIBLE);
        }
        else {
            tituloPlus.setVisibility(View.GONE);
        }

        // A stored value is read as dd/MM/yyyy and shown twice: rewritten with the full month in
        // textoFecha, and as stored in saludo.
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

        // Flag "A" together with a link of at least two characters gives title, centre and footer
        // weights 1:7:1; otherwise the footer is GONE and title and centre split 1:8.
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
     * Opens p_u through a BROWSABLE VIEW intent, using the built-in address only when the key is
     * absent.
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
