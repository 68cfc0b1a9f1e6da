/*
 * Feeds JSON replies straight into each backend-reply handler through its Volley listener methods,
 * with no network involved. It then checks what ends up in the shared "credenciales" preferences
 * or on screen. MainActivity, Alarmas and the three services all implement Response.Listener, so
 * one loop can drive them with identical replies. Before that, fields such as requestStep,
 * requestType, mode, updateType and updateMode are set to choose which kind of reply each handler
 * parses. Preferences are cleared per handler, so a key written by an earlier handler cannot
 * satisfy a later assertion.
 */
package com.obritix.lola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.Device;

/** The rules of the backend's replies, as each handler applies them. */
@RunWith(RobolectricTestRunner.class)
public class BackendRepliesTest {

    private final SharedPreferences preferences = Device.app().getSharedPreferences("credenciales", Context.MODE_PRIVATE);

    @Test
    public void aRefusedEmptyOrFailedRegistrationShowsTheNoConnectionPanelAndStoresNoPid() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // There are three failing replies: a quepaso refusal, an empty usuario list, and no
        // usuario key at all. Each of them must bring up the no-connection panel.
        for (String reply : new String[] {"{\"usuario\":[{\"quepaso\":\"temporal no valido\"}]}", "{\"usuario\":[]}", "{}"}) {
            // The panel is hidden before each reply, so the assertion proves that this reply
            // showed it and not a previous one.
            activity.noConnectionLayout.setVisibility(View.GONE);
            activity.onResponse(new JSONObject(reply));
            assertEquals(reply, View.VISIBLE, activity.noConnectionLayout.getVisibility());
        }
        activity.noConnectionLayout.setVisibility(View.GONE);
        // A Volley error, as on a timeout, must lead to the same panel.
        activity.onErrorResponse(new VolleyError("timeout"));
        assertEquals(View.VISIBLE, activity.noConnectionLayout.getVisibility());
        // None of the four failures may store a pid.
        assertFalse(preferences.contains("pid"));
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void everyServicesHandlerStoresNothingFromAnEmptyListOrNoListTurnsThePromotionOffForVtFAndDecodesPu() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Step "1" makes MainActivity read the reply as a services list. The other handlers keep
        // their initial setting, which these assertions require to be the services kind.
        activity.requestStep = "1";
        Alarmas alarmas = new Alarmas();
        // Alarmas is built by hand rather than through onReceive, so the context its handler
        // writes through is set directly.
        alarmas.context = Device.app();
        Response.Listener[] handlers = {activity, alarmas, Robolectric.buildService(Centinela3.class).create().get(),
                Robolectric.buildService(Centinela.class).create().get(), Robolectric.buildService(Servicio.class).create().get()};
        for (Response.Listener handler : handlers) {
            String name = handler.getClass().getSimpleName();
            // Clearing per handler keeps the previous handler's last p_e from passing the next
            // check.
            preferences.edit().clear().commit();
            handler.onResponse(new JSONObject("{\"servicios\":[]}"));
            // Neither an empty servicios list nor a reply without one may write p_e.
            handler.onResponse(new JSONObject("{}"));
            assertFalse(name, preferences.contains("p_e"));

            // With vt "F", p_e must be stored as "N" even though pe is "A", and pu must come out
            // decoded into the URL asserted below.
            handler.onResponse(new JSONObject("{\"servicios\":[{\"pe\":\"A\",\"vt\":\"F\",\"pu\":\"https:##########x.example#####a$$$$$b\"}]}"));
            assertEquals(name, "N", preferences.getString("p_e", ""));
            assertEquals(name, "https://x.example/a/b", preferences.getString("p_u", ""));
        }
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void everyPicoYPlacaHandlerStoresNothingFromAnEmptyListOrNoList() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Step "2", requestType 2, mode 2 and the "P" values switch each handler to reading a pico
        // y placa reply.
        activity.requestStep = "2";
        Alarmas alarmas = new Alarmas();
        alarmas.context = Device.app();
        alarmas.requestType = 2;
        Centinela3 centinela3 = Robolectric.buildService(Centinela3.class).create().get();
        centinela3.mode = 2;
        Centinela centinela = Robolectric.buildService(Centinela.class).create().get();
        centinela.updateType = "P";
        Servicio servicio = Robolectric.buildService(Servicio.class).create().get();
        servicio.updateMode = "P";
        for (Response.Listener handler : new Response.Listener[] {activity, alarmas, centinela3, centinela, servicio}) {
            preferences.edit().clear().commit();
            // An empty pyp list and a reply without pyp must both leave PP_LUNES unwritten.
            handler.onResponse(new JSONObject("{\"pyp\":[]}"));
            handler.onResponse(new JSONObject("{}"));
            assertFalse(handler.getClass().getSimpleName(), preferences.contains("PP_LUNES"));
        }
    }
}
