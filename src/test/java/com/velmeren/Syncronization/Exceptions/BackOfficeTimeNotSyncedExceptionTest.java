/*
 * Checks how BackOfficeTimeNotSyncedException.render reports itself on a running MainActivity,
 * depending on the stored BACKOFFICE_TIME setting. With no value, or one the receive date
 * formatter cannot parse, it shows the wrong-time text as a toast and opens no dialog; with a
 * parseable value it opens a dialog whose message contains that time in the default date-time
 * format.
 */
package com.velmeren.Syncronization.Exceptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.velmeren.Helpers.Settings;
import com.velmeren.MainActivity;
import com.velmeren.R;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.LocalizationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.util.Date;

/** The wrong-time warning shows the stored back-office time, else the error toast. */
@RunWith(RobolectricTestRunner.class)
public class BackOfficeTimeNotSyncedExceptionTest {
    @Test
    public void rendersTheWarningOrTheToast() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String wrongTime = LocalizationManager.getString(R.string.no_sync_allowed_with_wrong_time);

        // No BACKOFFICE_TIME is stored yet, so the toast path is expected.
        new BackOfficeTimeNotSyncedException().render(activity);
        assertEquals(wrongTime, ShadowToast.getTextOfLatestToast());

        // Clearing the toast record keeps the next check from passing on the toast just shown.
        ShadowToast.reset();
        Settings.putString("BACKOFFICE_TIME", "yesterday noon");
        new BackOfficeTimeNotSyncedException().render(activity);
        assertEquals(wrongTime, ShadowToast.getTextOfLatestToast());
        // An unparseable stored value still gives only the toast, with no dialog opened.
        assertNull(ShadowDialog.getLatestDialog());

        String stored = "2024-03-05T14:30:00+0000";
        Settings.putString("BACKOFFICE_TIME", stored);
        new BackOfficeTimeNotSyncedException().render(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The expected text parses the stored value with the receive formatter and formats it with
        // the default date-time instance, so the check follows the test's locale and time zone
        // rather than a fixed string.
        Date time = SyncableEntity.getReceiveDateFormatter().parse(stored);
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains(DateFormat.getDateTimeInstance().format(time)));
    }
}
