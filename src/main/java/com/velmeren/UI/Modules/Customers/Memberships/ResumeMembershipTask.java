/*
 * Asks the web service to resume a paused membership, passing the membership id in the query
 * string. The outcome goes to the optional listener: success after a valid JSON reply has been
 * handled and logged, or failure with the exception message.
 */
package com.velmeren.UI.Modules.Customers.Memberships;

import com.velmeren.Syncronization.Listeners.TaskCompletionListener;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import org.json.JSONObject;

public class ResumeMembershipTask extends AuthenticatedJsonTask {

    private final TaskCompletionListener mListener;

    public ResumeMembershipTask(Integer membershipId, TaskCompletionListener listener) {
        // The id is formatted into the path with %s, and no body parameters are sent.
        super(1, String.format("memberships/resume?membershipId=%s", membershipId), null);
        this.mListener = listener;
    }

    @Override
    protected void onError(Exception e) {
        notifyCompletionListeners(this, false, e.getMessage());
    }

    @Override
    protected void onReceivedValidJson(JSONObject json) {
        // The base handling and the server-response log run before success is reported.
        super.onReceivedValidJson(json);

        logServerResponse();

        notifyCompletionListeners(this, true, null);
    }

    private void notifyCompletionListeners(ResumeMembershipTask task, boolean success, String errorMessage) {
        if(this.mListener != null){
            this.mListener.onCompleted(task, success, errorMessage);
        }
    }

}
