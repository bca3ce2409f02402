/*
 * Sends a membership cancellation to the web service through the authenticated JSON task. The
 * request carries the membership id, the cancellation date and a stop reason. It reports the
 * outcome once to the optional listener: failure with the exception message on error, or success
 * after a valid JSON reply has been handled and logged.
 */
package com.velmeren.UI.Modules.Customers.Memberships;

import com.velmeren.Syncronization.Listeners.TaskCompletionListener;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Webservice.AuthenticatedJsonTask;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CancelMembershipTask extends AuthenticatedJsonTask {

    private final TaskCompletionListener mListener;

    public CancelMembershipTask(Integer membershipId, Date cancellationDate, String reason, TaskCompletionListener listener) {
        // The parameters are built statically because they must exist before the superclass
        // constructor runs.
        super(1, "memberships/cancel", prepareParams(membershipId, cancellationDate, reason));
        this.mListener = listener;
    }

    private static Map<String, Object> prepareParams(Integer membershipId, Date cancellationDate, String reason) {
        Map<String, Object> params = new HashMap<>();

        params.put("membershipId", membershipId);
        // The date is sent as text using the shared send-date formatter, not as a Date object.
        params.put("cancellationDate", SyncableEntity.getSendDateFormatter().format(cancellationDate));
        params.put("stopReason", reason);

        return params;
    }

    @Override
    protected void onError(Exception e) {
        // Failure is reported with the exception's message and no retry.
        notifyCompletionListeners(this, false, e.getMessage());
    }

    @Override
    protected void onReceivedValidJson(JSONObject json) {
        // The base handling and logging happen before the listener hears of success.
        super.onReceivedValidJson(json);

        logServerResponse();

        notifyCompletionListeners(this, true, null);
    }

    private void notifyCompletionListeners(CancelMembershipTask task, boolean success, String errorMessage) {
        if(this.mListener != null){
            this.mListener.onCompleted(task, success, errorMessage);
        }
    }

}
