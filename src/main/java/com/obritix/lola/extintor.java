/*
 * Shows the extinguisher expiry screen. onCreate prints today's date in long form and, when an
 * expiry date is stored under fechaExtintor, replaces it with that date reformatted and puts the
 * raw stored string in the greeting text. The button opens a date picker seeded with the date
 * captured when the activity object was built, and DatePickerListener receives the picked date. It
 * applies the same footer banner and plus-title rules as ayuda, read from the same credenciales
 * preferences, and leaves for servicios with a fade.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import keys.UniqueKey;

public class extintor extends ScreenHost implements View.OnClickListener {


   /**
    * Captured once in the constructor, so a picker opened after midnight still starts on the
    * creation day. Calendar.MONTH is zero-based, as DatePickerDialog expects: March is 2.
    */
   public final int mesActual;
   public final int diaActual;
   public final int anioActual;
   public LinearLayout publicidad_pie;
   public LinearLayout titulo_principal;
   public LinearLayout centro;
   public ImageView imagen_publicidad;
   public TextView textmensaje;
   public TextView text_fecha;
   public TextView text_titulo_plus;
   public TextView text_saludo;
   //Constructor
   public extintor() {
       Calendar cal = Calendar.getInstance();
       mesActual = cal.get(Calendar.MONTH);
       diaActual = cal.get(Calendar.DAY_OF_MONTH);
       anioActual = cal.get(Calendar.YEAR);
   }
   @Override
   public void onClick(final View view) {
       // Each tap builds a new dialog whose result goes to DatePickerListener built with 0;
       // opening it also cancels the notification with id 33.
       final DatePickerDialog setupFechaExtintor = new DatePickerDialog(this, new DatePickerListener(this, 0), anioActual, mesActual, diaActual);
       setupFechaExtintor.show();
       ((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(33);
   }


    /**
     * Leaves for servicios with a fade and finishes this activity.
     */
    @Override
    public void onBackPressed() {
        Intent i= new Intent(extintor.this,servicios.class);
        startActivity(i);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extintor);




        ((Button) this.findViewById(R.id.ib_obtener_fecha)).setOnClickListener(this);

        Date hoy = new Date();



        textmensaje=(TextView)findViewById(R.id.textmensaje);
        text_saludo=(TextView)findViewById(R.id.saludo);
        text_titulo_plus=(TextView)findViewById(R.id.text_tituloplus);
        publicidad_pie = (LinearLayout) findViewById(R.id.publicidad_pie);
        titulo_principal = (LinearLayout) findViewById(R.id.titulo_principal);
        centro = (LinearLayout) findViewById(R.id.centro);
        imagen_publicidad = (ImageView) findViewById(R.id.imagen_publicidad);
        text_fecha= (TextView) findViewById(R.id.textView10);

        // Formats with the device's default locale, so the month name follows the system language:
        // full month name, unpadded day, the literal "de" and a four-digit year.
        SimpleDateFormat forma1 = new SimpleDateFormat("MMMM d 'de' yyyy");
        String fecha_hoy = forma1.format(hoy);
        text_fecha.setText(fecha_hoy);

        SharedPreferences preferencias= getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        String fecha_vence_extintor= preferencias.getString("fechaExtintor","Fecha sin definir aun");


        String version_t= preferencias.getString("v_t","B");
        version_t=version_t.trim();
        if(version_t.equals("F")){
            text_titulo_plus.setVisibility(View.VISIBLE);
        }else{
            text_titulo_plus.setVisibility(View.GONE);

        }


        // The default text marks a missing key; a stored value is parsed as two-digit day,
        // two-digit month and four-digit year separated by slashes.
        if(fecha_vence_extintor != "Fecha sin definir aun") {



            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
            Date date = null;
            try {
                date = formatter.parse(fecha_vence_extintor);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            text_saludo=(TextView)findViewById(R.id.saludo);

            SimpleDateFormat forma12 = new SimpleDateFormat("MMMM d 'de' yyyy");
            String fecha_hoy2 = forma12.format(date);
            text_fecha.setText(fecha_hoy2);


            // The greeting shows the stored string unchanged, while text_fecha shows the same date
            // in the long format.
            text_saludo.setText(fecha_vence_extintor);




        };



        Volley.newRequestQueue(extintor.this);
        SharedPreferences pref3= getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        String p_e=pref3.getString("p_e","N");
        p_e=p_e.trim();
        String p_u=pref3.getString("p_u","");
        p_u=p_u.trim();
        // Uses the same rule and 1/7/1 versus 1/8 weights as ayuda: the banner appears only for
        // p_e "A" with a trimmed p_u of two or more characters.
        if(p_e.equals("A") && p_u.trim().length()>1){


            ((LinearLayout.LayoutParams)titulo_principal.getLayoutParams()).weight=1;
            ((LinearLayout.LayoutParams)centro.getLayoutParams()).weight=7;
            ((LinearLayout.LayoutParams)publicidad_pie.getLayoutParams()).weight=1;

            publicidad_pie.setVisibility(View.VISIBLE);

        }else {

            ((LinearLayout.LayoutParams)titulo_principal.getLayoutParams()).weight=1;
            ((LinearLayout.LayoutParams)centro.getLayoutParams()).weight=8;
            publicidad_pie.setVisibility(View.GONE);


        }

        com.bumptech.glide.b_2.c(this)
                .c(this)
                .m()
                .n()

                .m(new UniqueKey(UUID.randomUUID().toString()))
                .e()
                .v(imagen_publicidad);



    }
    /**
     * Opens the stored p_u, falling back to the default address only when the key is absent.
     */
    public void openBrowser(View v) {
        SharedPreferences pref = getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        String p_u = pref.getString("p_u", "https://www.empresa.example");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(p_u));
        startActivity(intent);
    }
    /**
     * Takes the same exit as the back key.
     */
    public void servicios(View v){
        Intent i= new Intent(extintor.this, servicios.class);
        startActivity(i);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }
}
