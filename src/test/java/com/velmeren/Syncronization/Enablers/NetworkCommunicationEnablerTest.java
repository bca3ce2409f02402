/*
 * Drives EditMembershipTask against the back-office test server from BackOfficeRule and checks two
 * gates on outgoing requests: the stored BACKOFFICE_TIME_SYNCED flag and the offline state that
 * NetworkCommunicationEnabler reports. Each edit waits on its Completion, so the steps run
 * strictly in order and each assertion sees the outcome of the request before it. Server
 * memberships are checked as 1, then 2, so the blocked edit must not have created one.
 */
package com.velmeren.Syncronization.Enablers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velmeren.DB.Models.DBMembershipInfo;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Modules.Customers.Memberships.EditMembershipTask;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Webservice.BackOfficeRule;
import com.velmeren.isskit.Webservice.BackOfficeRule.Completion;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backoffice.BackOfficeServer;

/** No request leaves while the back-office time is stored as not synced; offline mode is remembered. */
@RunWith(RobolectricTestRunner.class)
public class NetworkCommunicationEnablerTest {
    @Rule
    public BackOfficeRule backOffice = new BackOfficeRule();

    /**
     * Runs one membership edit and blocks until the task reports; await hands back the same
     * completion, so callers read success and errorMessage from it.
     */
    private Completion edit() throws InterruptedException {
        Completion completion = new Completion();
        new EditMembershipTask(new DBMembershipInfo(), completion).execute();
        return completion.await();
    }

    @Test
    public void restrictsRequestsAndRemembersOfflineMode() throws Exception {
        assertTrue(edit().success);
        assertNotNull(backOffice.server.getMembership(1));

        // With the flag false the task fails with the localized wrong-time text, and membership 2
        // stays absent, showing the request never reached the server.
        Settings.putBool("BACKOFFICE_TIME_SYNCED", false);
        Completion blocked = edit();
        assertFalse(blocked.success);
        assertEquals(LocalizationManager.getString(R.string.no_sync_allowed_with_wrong_time), blocked.errorMessage);
        assertNull(backOffice.server.getMembership(2));

        Settings.putBool("BACKOFFICE_TIME_SYNCED", true);
        assertTrue(edit().success);
        assertNotNull(backOffice.server.getMembership(2));
        assertFalse(NetworkCommunicationEnabler.isInOfflineMode());

        // A server that is stopped before use gives an endpoint that cannot answer; pointing the
        // rule at it makes the edit fail and switches offline mode on.
        BackOfficeServer stopped = new BackOfficeServer(0);
        stopped.stop();
        backOffice.pointAt(stopped);
        assertFalse(edit().success);
        assertTrue(NetworkCommunicationEnabler.isInOfflineMode());

        // Pointing back at the running server, one successful edit is enough to clear offline mode
        // again.
        backOffice.pointAt(backOffice.server);
        assertTrue(edit().success);
        assertFalse(NetworkCommunicationEnabler.isInOfflineMode());
    }
}
