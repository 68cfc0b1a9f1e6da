/*
 * Shows the stored licence expiry date and lets the user pick a new one. onCreate reads the
 * "credenciales" preferences. The date label starts with today and is replaced by fechaLicencia
 * (dd/MM/yyyy) when one is stored. The title label appears only when v_t is "F", and the footer
 * banner gets space only when p_e is "A" and p_u is usable. The date button opens a picker seeded
 * with the date captured at construction and passes the value 1 to DatePickerListener. Back and
 * servicios both go to the servicios screen and finish this one.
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
* Esta es la pantalla de gestion de la fecha de vencimiento de la licencia
* */

public class licencia extends ScreenHost implements View.OnClickListener {

    public TextView et_mostrar_fecha_picker;
    /**
     * Captured once in the constructor, so the picker always opens on the day the activity object
     * was built; mes keeps Calendar's zero-based month, the form DatePickerDialog takes.
     */
    public final int dia,mes,ano;
    /**
     * fechaLicencia is the view showing the raw stored text; onCreate declares a String of the
     * same name, which is why it reaches this view through this.fechaLicencia.
     */
    public TextView fechaLicencia,textmensaje,textTituloPlus;



    /**
     * Rows whose layout weights onCreate sets according to whether the footer banner is shown.
     */
    public LinearLayout anuncio_pie, titulo_principal, centro;

    /**
     * Opens the stored p_u address in a browser; the fixed default is used only when the key was
     * never written.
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

    public licencia() {


        Calendar calendario = Calendar.getInstance();
        mes = calendario.get(Calendar.MONTH);
        dia = calendario.get(Calendar.DAY_OF_MONTH);
         ano =  calendario.get(Calendar.YEAR);
    }
    public ImageView imagen_publicidad;

    @Override
    public final void onBackPressed() {
        // finish removes this screen from the back stack once servicios has been started.
        Intent intent = new Intent(licencia.this, servicios.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    public void onClick(View view) {
      // The picker opens on the construction-time date, not on the saved expiry; this activity and
      // the value 1 go to DatePickerListener.
      DatePickerDialog recogerFecha = new DatePickerDialog(this, new DatePickerListener(this, 1), ano, mes, dia);
      //Muestro el widget
      recogerFecha.show();
      NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      // Removes this app's notification with id 55 as soon as the picker opens, whether or not a
      // date is then chosen.
      notificationManager.cancel(55);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_licencia);

        Button ib_obtener_fecha = (Button) findViewById(R.id.ib_obtener_fecha);
        ib_obtener_fecha.setOnClickListener(this);
        Date today = new Date();


        textmensaje = (TextView) findViewById(R.id.textmensaje);
        fechaLicencia = (TextView) findViewById(R.id.saludo);
        textTituloPlus = (TextView) findViewById(R.id.text_tituloplus);

        anuncio_pie = (LinearLayout) findViewById(R.id.publicidad_pie);
        titulo_principal = (LinearLayout) findViewById(R.id.titulo_principal);
        centro = (LinearLayout) findViewById(R.id.centro);

        imagen_publicidad = (ImageView) findViewById(R.id.imagen_publicidad);

        et_mostrar_fecha_picker = (TextView) findViewById(R.id.textView10);

        // MMMM gives the full month name in the device's default locale, followed by the unpadded
        // day, "de" and the four-digit year.
        SimpleDateFormat formatter = new SimpleDateFormat("MMMM d 'de' yyyy");
        String strDate = formatter.format(today);
        et_mostrar_fecha_picker.setText(strDate);

        SharedPreferences settings = getSharedPreferences("credenciales", Context.MODE_PRIVATE);

        // The fallback text doubles as the "nothing saved yet" marker that the block below tests
        // against.
        String fechaLicencia = settings.getString("fechaLicencia", "Fecha sin definir aun");
        String v_t = settings.getString("v_t", "B");

        // Only "F", after trimming spaces, shows the label; the default "B" and every other value
        // hide it.
        if(v_t.trim().equals("F")) {
            textTituloPlus.setVisibility(View.VISIBLE);
        }else{
            textTituloPlus.setVisibility(View.GONE);
        }

        if (fechaLicencia != "Fecha sin definir aun") {
            Date fecha = null;
            // Stored text is read as day/month/year, e.g. "05/03/" plus a year becomes the fifth
            // of March and is then shown in the long form above.
            DateFormat parser = new SimpleDateFormat("dd/MM/yyyy");

            try {
                fecha = parser.parse(fechaLicencia);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            this.fechaLicencia = (TextView) findViewById(R.id.saludo);

            SimpleDateFormat formatter2 = new SimpleDateFormat("MMMM d 'de' yyyy");
            String strDate2 = formatter2.format(fecha);
            et_mostrar_fecha_picker.setText(strDate2);

            // This view gets the stored string unchanged; only the picker label shows the long
            // form.
            this.fechaLicencia.setText(fechaLicencia);
        }


        Volley.newRequestQueue(this);

        String p_e;
        String p_u;

        SharedPreferences settings2 = getSharedPreferences("credenciales", Context.MODE_PRIVATE);

        p_e = settings2.getString("p_e", "N").trim();
        p_u = settings2.getString("p_u", "").trim();



        // A missing p_u reads as "" and fails the length test, so the banner stays hidden; an
        // address needs at least two characters.
        if (p_e.equals("A") && (p_u.trim().length()>1)) {

            // Weights 1, 7 and 1 give the centre 7 of 9 shares; the params are edited in place
            // during onCreate, before the first layout pass.
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) titulo_principal.getLayoutParams();
            llp.weight = 1;

            llp = (LinearLayout.LayoutParams) centro.getLayoutParams();
            llp.weight = 7;

            llp = (LinearLayout.LayoutParams) anuncio_pie.getLayoutParams();
            llp.weight = 1;

            anuncio_pie.setVisibility(View.VISIBLE);

            } else {

            // With the footer GONE it takes no space, so title and centre split the height 1 to 8.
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
     * Same exit as the back button: start servicios with a fade, then finish.
     */
    public void servicios(View view) {
        Intent intent = new Intent(licencia.this, servicios.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

}
