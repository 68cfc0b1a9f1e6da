package com.obritix.lola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.android.volley.Response;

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
    public void aRefusedOrEmptyRegistrationShowsTheNoConnectionPanelAndStoresNoPid() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String reply : new String[] {"{\"usuario\":[{\"quepaso\":\"temporal no valido\"}]}", "{\"usuario\":[]}", "{}"}) {
            activity.noConnectionLayout.setVisibility(View.GONE);
            activity.onResponse(new JSONObject(reply));
            assertEquals(reply, View.VISIBLE, activity.noConnectionLayout.getVisibility());
        }
        assertFalse(preferences.contains("pid"));
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void everyServicesHandlerStoresNothingFromAnEmptyListOrNoListTurnsThePromotionOffForVtFAndDecodesPu() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.requestStep = "1";
        Alarmas alarmas = new Alarmas();
        alarmas.context = Device.app();
        Response.Listener[] handlers = {activity, alarmas, Robolectric.buildService(Centinela3.class).create().get(),
                Robolectric.buildService(Centinela.class).create().get(), Robolectric.buildService(Servicio.class).create().get()};
        for (Response.Listener handler : handlers) {
            String name = handler.getClass().getSimpleName();
            preferences.edit().clear().commit();
            handler.onResponse(new JSONObject("{\"servicios\":[]}"));
            handler.onResponse(new JSONObject("{}"));
            assertFalse(name, preferences.contains("p_e"));

            handler.onResponse(new JSONObject("{\"servicios\":[{\"pe\":\"A\",\"vt\":\"F\",\"pu\":\"https:##########x.example#####a$$$$$b\"}]}"));
            assertEquals(name, "N", preferences.getString("p_e", ""));
            assertEquals(name, "https://x.example/a/b", preferences.getString("p_u", ""));
        }
    }
}
