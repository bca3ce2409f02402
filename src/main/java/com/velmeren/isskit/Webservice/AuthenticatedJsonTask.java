package com.velmeren.isskit.Webservice;

import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ICException;
import com.velmeren.isskit.Helpers.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * A back-office request made in the signed-in session: it sends the session key, posts its
 * params as JSON and reads the reply as JSON. A 2xx JSON object goes to onReceivedValidJson;
 * anything else to onError, with the back office's "message" when it gives one.
 */
public abstract class AuthenticatedJsonTask extends WebTask {

    public static final String SESSION_KEY_HEADER = "X-Session-Key";

    private final Map<String, Object> mParams;
    private String mServerResponse;

    public AuthenticatedJsonTask(int flags, String endpoint, Map<String, Object> params) {
        super(flags, endpoint);
        this.mParams = params;
    }

    @Override
    protected String getRequestBody() {
        return mParams == null ? null : new JSONObject(mParams).toString();
    }

    @Override
    protected void prepare(HttpURLConnection connection) {
        String sessionKey = UserSession.getInstance().getClearSessionKey();
        if (sessionKey != null) {
            connection.setRequestProperty(SESSION_KEY_HEADER, sessionKey);
        }
    }

    @Override
    protected final void onResponse(int status, String body) {
        mServerResponse = body;
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            onError(status < 300 ? e : new ICException("The back office answered " + status));
            return;
        }
        if (status >= 300) {
            onError(new ICException(json.optString("message", "The back office answered " + status)));
        } else {
            onReceivedValidJson(json);
        }
    }

    /** A valid reply; subclasses call this first. */
    protected void onReceivedValidJson(JSONObject json) {
    }

    protected void logServerResponse() {
        LogManager.log("%s > Response: %s", mEndpoint, mServerResponse);
    }
}
