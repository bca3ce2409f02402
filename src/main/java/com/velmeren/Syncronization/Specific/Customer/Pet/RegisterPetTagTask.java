package com.velmeren.Syncronization.Specific.Customer.Pet;

import com.velmeren.Syncronization.Listeners.TaskCompletionListener;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers a scanned pet tag (its token) for a customer at customers/pets/tags/register. The back
 * office refuses a tag that belongs to another customer, or one sent without a customer. Success or
 * failure is reported once to the optional listener.
 */
public class RegisterPetTagTask extends AuthenticatedJsonTask {

    private final TaskCompletionListener mListener;

    public RegisterPetTagTask(String token, Integer customerId, TaskCompletionListener listener) {
        super(1, "customers/pets/tags/register", prepareParams(token, customerId));
        this.mListener = listener;
    }

    private static Map<String, Object> prepareParams(String token, Integer customerId) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("customerId", customerId);
        return params;
    }

    @Override
    protected void onError(Exception e) {
        notifyCompletionListener(false, e.getMessage());
    }

    @Override
    protected void onReceivedValidJson(JSONObject json) {
        super.onReceivedValidJson(json);
        logServerResponse();
        notifyCompletionListener(true, null);
    }

    private void notifyCompletionListener(boolean success, String errorMessage) {
        if (this.mListener != null) {
            this.mListener.onCompleted(this, success, errorMessage);
        }
    }
}
