/*
 * Handles the date chosen in a date picker for one of five reminder screens. The action value
 * given to the constructor decides which screen the owner is and is cast to. Each branch builds a
 * zero-padded day/month/year string and saves it under its own key in the "credenciales"
 * preferences. It then shows that string, parses it back into a Date, and shows the Date again as
 * a long month-name text beside the screen's reminder message. All five branches follow the same
 * sequence and differ only in the screen class, preference key, views and message resource.
 */
package app.alerts;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.DatePicker;

import com.obritix.lola.R;
import com.obritix.lola.extintor;
import com.obritix.lola.licencia;
import com.obritix.lola.seguro;
import com.obritix.lola.soat;
import com.obritix.lola.tecnomecanica;

import ui.ScreenHost;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Date picker callback. Handles selection of a date from the date picker dialog. */
public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    public final ScreenHost owner;
    public final int action;

    public DatePickerListener(ScreenHost owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        // Action 0 is the extintor screen, 1 licencia, 2 seguro and 3 soat. Any other value falls
        // to the tecnomecanica branch, so the owner must be the class that matches the action, or
        // the cast throws ClassCastException.
        switch (action) {
            case 0:
                extintor extintor = (extintor) owner;
                // DatePicker gives a zero-based month, so one is added before padding. For
                // example, day 5 and month 8 give "05/09/" followed by the year. Days and months
                // under 10 get a leading zero so the string always matches the "dd/MM/yyyy"
                // pattern parsed below.
                String formatFecha = (day < 10 ? "0" + String.valueOf(day) : String.valueOf(day)) + "/"
                    + ((month + 1) < 10 ? "0" + String.valueOf((month + 1)) : String.valueOf((month + 1))) + "/" + year;
                // All five branches write to the same "credenciales" file, each under its own key.
                // Another screen that reads the file sees this date as soon as the commit below
                // returns.
                SharedPreferences prefFecha = extintor.getSharedPreferences("credenciales", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = prefFecha.edit();
                ed.putString("fechaExtintor", formatFecha);
                extintor.text_saludo.setText(formatFecha);
                // commit writes to disk synchronously on the calling thread.
                ed.commit();
                Date fecha = null;
                // The short string is parsed back into a Date so it can be reformatted.
                // SimpleDateFormat without an explicit locale uses the device default locale.
                DateFormat fecActualTrue = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    fecha = fecActualTrue.parse(formatFecha);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                extintor.text_saludo = extintor.findViewById(R.id.saludo);
                // "MMMM" gives the full month name in the default locale and "d" gives the day
                // without padding. The quoted 'de' is emitted literally, so day 5 gives the month
                // name, then "5 de", then the year.
                DateFormat fecActual = new SimpleDateFormat("MMMM d 'de' yyyy");
                String fecfinal = fecActual.format(fecha);
                extintor.text_fecha.setText(fecfinal);
                // The screen's own message resource is shown, and the message view is made visible
                // after being set.
                extintor.textmensaje.setText(extintor.getText(R.string.extintor_01));
                extintor.textmensaje.setVisibility(View.VISIBLE);
                break;
            case 1:
                licencia licencia = (licencia) owner;
                String formatFechaLic = (day < 10 ? "0" + String.valueOf(day) : String.valueOf(day)) + "/"
                    + ((month + 1) < 10 ? "0" + String.valueOf((month + 1)) : String.valueOf((month + 1))) + "/" + year;
                SharedPreferences prefFechaLic = licencia.getSharedPreferences("credenciales", Context.MODE_PRIVATE);
                SharedPreferences.Editor edLic = prefFechaLic.edit();
                // The licencia branch saves under "fechaLicencia". It shows the short form in
                // fechaLicencia and the long form in et_mostrar_fecha_picker.
                edLic.putString("fechaLicencia", formatFechaLic);
                licencia.fechaLicencia.setText(formatFechaLic);
                edLic.commit();
                Date fechaLic = null;
                DateFormat fecActualTrueLic = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    fechaLic = fecActualTrueLic.parse(formatFechaLic);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                licencia.fechaLicencia = licencia.findViewById(R.id.saludo);
                DateFormat fecActualLic = new SimpleDateFormat("MMMM d 'de' yyyy");
                String fecfinalLic = fecActualLic.format(fechaLic);
                licencia.et_mostrar_fecha_picker.setText(fecfinalLic);
                licencia.textmensaje.setText(licencia.getText(R.string.licencia_01));
                licencia.textmensaje.setVisibility(View.VISIBLE);
                break;
            case 2:
                seguro seguro = (seguro) owner;
                String formatFechaSeg = (day < 10 ? "0" + String.valueOf(day) : String.valueOf(day)) + "/"
                    + ((month + 1) < 10 ? "0" + String.valueOf((month + 1)) : String.valueOf((month + 1))) + "/" + year;
                SharedPreferences prefFechaSeg = seguro.getSharedPreferences("credenciales", Context.MODE_PRIVATE);
                SharedPreferences.Editor edSeg = prefFechaSeg.edit();
                // The seguro branch saves under "fechaSeguro" and uses the same pair of views as
                // licencia.
                edSeg.putString("fechaSeguro", formatFechaSeg);
                seguro.fechaSeguro.setText(formatFechaSeg);
                edSeg.commit();
                Date fechaSeg = null;
                DateFormat fecActualTrueSeg = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    fechaSeg = fecActualTrueSeg.parse(formatFechaSeg);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                seguro.fechaSeguro = seguro.findViewById(R.id.saludo);
                DateFormat fecActualSeg = new SimpleDateFormat("MMMM d 'de' yyyy");
                String fecfinalSeg = fecActualSeg.format(fechaSeg);
                seguro.et_mostrar_fecha_picker.setText(fecfinalSeg);
                seguro.textmensaje.setText(seguro.getText(R.string.seguro_01));
                seguro.textmensaje.setVisibility(View.VISIBLE);
                break;
            case 3:
                soat soat = (soat) owner;
                String formatFechaSoat = (day < 10 ? "0" + String.valueOf(day) : String.valueOf(day)) + "/"
                    + ((month + 1) < 10 ? "0" + String.valueOf((month + 1)) : String.valueOf((month + 1))) + "/" + year;
                SharedPreferences prefFechaSoat = soat.getSharedPreferences("credenciales", Context.MODE_PRIVATE);
                SharedPreferences.Editor edSoat = prefFechaSoat.edit();
                // The soat branch saves under "fechaSoat". It shows the short form in saludo and
                // the long form in textoFecha.
                edSoat.putString("fechaSoat", formatFechaSoat);
                soat.saludo.setText(formatFechaSoat);
                edSoat.commit();
                Date fechaSoat = null;
                DateFormat fecActualTrueSoat = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    fechaSoat = fecActualTrueSoat.parse(formatFechaSoat);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                soat.saludo = soat.findViewById(R.id.saludo);
                DateFormat fecActualSoat = new SimpleDateFormat("MMMM d 'de' yyyy");
                String fecfinalSoat = fecActualSoat.format(fechaSoat);
                soat.textoFecha.setText(fecfinalSoat);
                soat.textoMensaje.setText(soat.getText(R.string.soat_01));
                soat.textoMensaje.setVisibility(View.VISIBLE);
                break;
            default:
                // The fallback branch serves tecnomecanica with key "fechaTecnomecanica". It uses
                // the same view names as the soat branch.
                tecnomecanica tecnomecanica = (tecnomecanica) owner;
                String formatFechaTec = (day < 10 ? "0" + String.valueOf(day) : String.valueOf(day)) + "/"
                    + ((month + 1) < 10 ? "0" + String.valueOf((month + 1)) : String.valueOf((month + 1))) + "/" + year;
                SharedPreferences prefFechaTec = tecnomecanica.getSharedPreferences("credenciales", Context.MODE_PRIVATE);
                SharedPreferences.Editor edTec = prefFechaTec.edit();
                edTec.putString("fechaTecnomecanica", formatFechaTec);
                tecnomecanica.saludo.setText(formatFechaTec);
                edTec.commit();
                Date fechaTec = null;
                DateFormat fecActualTrueTec = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    fechaTec = fecActualTrueTec.parse(formatFechaTec);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                tecnomecanica.saludo = tecnomecanica.findViewById(R.id.saludo);
                DateFormat fecActualTec = new SimpleDateFormat("MMMM d 'de' yyyy");
                String fecfinalTec = fecActualTec.format(fechaTec);
                tecnomecanica.textoFecha.setText(fecfinalTec);
                tecnomecanica.textoMensaje.setText(tecnomecanica.getText(R.string.tecnomecanica_01));
                tecnomecanica.textoMensaje.setVisibility(View.VISIBLE);
                break;
        }
    }
}
