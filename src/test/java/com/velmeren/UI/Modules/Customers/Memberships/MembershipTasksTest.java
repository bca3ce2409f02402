/*
 * Runs EditMembershipTask, CancelMembershipTask and ResumeMembershipTask against the rule's
 * back-office server, waits on each through its Completion, and reads the stored membership back
 * from the server. The steps share membership 1, so order matters: the edit creates it, the cancel
 * and resume change its status, and the last resume fails only because 1 is already active. The
 * failure cases compare errorMessage with exact texts.
 */
package com.velmeren.UI.Modules.Customers.Memberships;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.velmeren.DB.Models.DBMembershipInfo;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Webservice.BackOfficeRule;
import com.velmeren.isskit.Webservice.BackOfficeRule.Completion;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** The membership web tasks change the back office, and the listener hears its answer. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTasksTest {
    @Rule
    public BackOfficeRule backOffice = new BackOfficeRule();

    @Test
    public void editCancelAndResumeMembership() throws Exception {
        DBMembershipInfo info = new DBMembershipInfo();
        info.customerId = 7;
        info.name = "Gold";
        info.startDate = new Date();
        Completion edit = new Completion();
        new EditMembershipTask(info, edit).execute();
        assertTrue(edit.await().success);
        // The first membership created on the test server gets id 1.
        JsonObject membership = backOffice.server.getMembership(1);
        assertEquals("Gold", membership.get("name").getAsString());
        assertEquals(7, membership.get("customerId").getAsInt());

        Date date = new Date();
        Completion cancel = new Completion();
        new CancelMembershipTask(1, date, "Moved away", cancel).execute();
        assertTrue(cancel.await().success);
        assertNull(cancel.errorMessage);
        membership = backOffice.server.getMembership(1);
        assertEquals("Cancelled", membership.get("status").getAsString());
        // The cancellation date is sent as text through the send date formatter, so the stored
        // value must equal that formatting of the same Date.
        assertEquals(SyncableEntity.getSendDateFormatter().format(date), membership.get("cancellationDate").getAsString());
        assertEquals("Moved away", membership.get("stopReason").getAsString());

        Completion resume = new Completion();
        new ResumeMembershipTask(1, resume).execute();
        assertTrue(resume.await().success);
        assertEquals("Active", backOffice.server.getMembership(1).get("status").getAsString());

        Completion unknown = new Completion();
        // An unknown id fails with an error naming that id, and no membership is touched.
        new CancelMembershipTask(99, date, "Moved away", unknown).execute();
        assertFalse(unknown.await().success);
        assertEquals("Membership 99 not found", unknown.errorMessage);

        Completion active = new Completion();
        // Membership 1 was resumed above, so resuming it again fails.
        new ResumeMembershipTask(1, active).execute();
        assertFalse(active.await().success);
        assertEquals("Membership 1 is not cancelled", active.errorMessage);
    }
}
