/*
 * Lets the user set the three letters and three digits of a plate. The stored values from the
 * credenciales preferences fill six text views. A tap on one of them records which slot is being
 * edited and reveals a letter or digit list, and the list listeners receive this screen. Guardar
 * writes all six views back in one commit and returns to servicios, which is also where Back
 * leads.
 */
package com.obritix.lola;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.alerts.PicoYPlacaItemClickListener;

import ui.ScreenHost;

/**
 * Screen where the user picks the plate's three letters and three digits from lists. Guardar stores
 * them as letra1..letra3 and numero1..numero3 and returns to servicios.
 */
public class picoyplaca extends ScreenHost {
    /**
     * Slot being edited, L1 to L3 or N1 to N3; it stays empty until a letter or digit view is
     * tapped.
     */
    public String selectedKey = "";
    public TextView l1Text, l2Text, l3Text, n1Text, n2Text, n3Text;
    public LinearLayout resultLayout, optionsLayout, lLayout, nLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Portrait is requested before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picoyplaca);

        l1Text = (TextView) findViewById(R.id.text_l1);
        l2Text = (TextView) findViewById(R.id.text_l2);
        l3Text = (TextView) findViewById(R.id.text_l3);
        n1Text = (TextView) findViewById(R.id.text_n1);
        n2Text = (TextView) findViewById(R.id.text_n2);
        n3Text = (TextView) findViewById(R.id.text_n3);
        resultLayout = (LinearLayout) findViewById(R.id.resultado);
        optionsLayout = (LinearLayout) findViewById(R.id.opciones);
        lLayout = (LinearLayout) findViewById(R.id.l_letras);
        nLayout = (LinearLayout) findViewById(R.id.l_numeros);

        // Missing keys give empty text, so a first visit shows six blank slots.
        SharedPreferences preferences = getSharedPreferences("credenciales", Context.MODE_PRIVATE);
        l1Text.setText(preferences.getString("letra1", ""));
        l2Text.setText(preferences.getString("letra2", ""));
        l3Text.setText(preferences.getString("letra3", ""));
        n1Text.setText(preferences.getString("numero1", ""));
        n2Text.setText(preferences.getString("numero2", ""));
        n3Text.setText(preferences.getString("numero3", ""));

        ListView letras = (ListView) findViewById(R.id.lista_letras);
        letras.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, "ABCDEFGHIJKLMNOPQRSTUVWXYZ".split("")));
        // Kind 0 marks the letter list and kind 1 the digit list for the shared listener class.
        letras.setOnItemClickListener(new PicoYPlacaItemClickListener(this, 0));
        ListView numeros = (ListView) findViewById(R.id.lista_numeros);
        numeros.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, "0123456789".split("")));
        numeros.setOnItemClickListener(new PicoYPlacaItemClickListener(this, 1));
    }

    /** A tap on one of the letters opens the letter list for it. */
    public void letra(View view) {
        // Any view other than the first two letter views counts as the third slot.
        selectedKey = view == l1Text ? "L1" : view == l2Text ? "L2" : "L3";
        showOptions(lLayout);
    }

    /** A tap on one of the digits opens the digit list for it. */
    public void numero(View view) {
        selectedKey = view == n1Text ? "N1" : view == n2Text ? "N2" : "N3";
        showOptions(nLayout);
    }

    /**
     * Hides the result row and shows the option area with the given list; the other list's
     * visibility is left as it was.
     */
    public final void showOptions(LinearLayout list) {
        resultLayout.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.VISIBLE);
        list.setVisibility(View.VISIBLE);
    }

    /**
     * Saves whatever the six views show, including empty text, so an unset slot is stored as an
     * empty string.
     */
    public void guardar(View view) {
        SharedPreferences.Editor editor = getSharedPreferences("credenciales", Context.MODE_PRIVATE).edit();
        editor.putString("letra1", l1Text.getText().toString());
        editor.putString("letra2", l2Text.getText().toString());
        editor.putString("letra3", l3Text.getText().toString());
        editor.putString("numero1", n1Text.getText().toString());
        editor.putString("numero2", n2Text.getText().toString());
        editor.putString("numero3", n3Text.getText().toString());
        // commit writes synchronously, so the values are stored before the next screen starts.
        editor.commit();
        servicios(view);
    }

    /**
     * Starts servicios with a fade and finishes this screen so it is not left on the back stack;
     * the view argument is not read.
     */
    public void servicios(View view) {
        startActivity(new Intent(this, servicios.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    public final void onBackPressed() {
        // Back saves nothing, so unsaved picks are dropped.
        servicios(null);
    }
}
