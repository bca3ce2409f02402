/*
 * Runs the standard get task with the session's current company id added to the request parameters
 * as a string under "companyId".
 */
package com.velmeren.Syncronization.Specific;

import com.velmeren.UserSession;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Synchronization.StandardGetTask;

import java.util.Map;

public class NotificationGetTask extends StandardGetTask {

    public NotificationGetTask(int flags, String endpointName, Map<String, Object> params, Class<? extends SyncableEntity> entityType) {
        super(flags, endpointName, prepareParams(params), entityType);
    }

    /**
     * Writes into and returns the caller's own map, so a null map throws and a null company id is
     * stored as the text "null".
     */
    private static Map<String, Object> prepareParams(Map<String, Object> params){
        Integer companyId = UserSession.getInstance().getCurrentCompanyId();
        params.put("companyId", String.valueOf(companyId));
        return params;
    }

}
