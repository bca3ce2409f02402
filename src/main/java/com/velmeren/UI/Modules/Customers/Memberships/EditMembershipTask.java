/*
 * Sends edited membership details to the web service as a JSON body. It captures the membership's
 * map representation when constructed and serializes it in getRequestBody. Completion is forwarded
 * to the optional listener as success after a valid JSON reply, or as failure with the exception
 * message.
 */
package com.velmeren.UI.Modules.Customers.Memberships;

import com.velmeren.DB.Models.DBMembershipInfo;
import com.velmeren.Syncronization.Listeners.TaskCompletionListener;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.Map;

import org.json.JSONObject;

public class EditMembershipTask extends AuthenticatedJsonTask {

    private final TaskCompletionListener mListener;

    private final Map<String, Object> mMembershipInfoMap;

    public EditMembershipTask(DBMembershipInfo membershipInfo, TaskCompletionListener listener) {
        // No parameter map is given here; the payload comes from getRequestBody instead.
        super(1, "memberships/edit", null);

        this.mListener = listener;
        // Taken at construction, so the body reflects the membership as it was when the task was
        // created.
        this.mMembershipInfoMap = membershipInfo.toMapRepresentation();
    }

    @Override
    protected String getRequestBody() {
        // Each map entry becomes a top-level JSON field.
        JSONObject json = new JSONObject(mMembershipInfoMap);
        return json.toString();
    }

    @Override
    protected void onError(Exception e) {
        notifyCompletionListeners(this, false, e.getMessage());
    }

    @Override
    protected void onReceivedValidJson(JSONObject json) {
        super.onReceivedValidJson(json);

        logServerResponse();

        notifyCompletionListeners(this, true, null);
    }

    private void notifyCompletionListeners(EditMembershipTask task, boolean success, String errorMessage) {
        if(this.mListener != null){
            this.mListener.onCompleted(task, success, errorMessage);
        }
    }

}
