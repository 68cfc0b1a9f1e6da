package callbacks;

import com.android.volley.Response;

/** Volley's reply and error callbacks, for a service that is its own listener. */
public interface ResponseListener extends Response.Listener, Response.ErrorListener {
}
