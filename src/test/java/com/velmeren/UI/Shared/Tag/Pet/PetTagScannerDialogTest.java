/*
 * Drives the pet tag scanner dialog under Robolectric against the back-office server that the rule
 * starts, typing scans into the dialog window as key events. Each test opens the dialog through
 * show, whose callback counts registrations in mRegistered, then scans and waits with await, which
 * keeps running the main looper until the registration or the error alert appears. dismissError
 * checks the error alert and the scanner's state while the alert is up, then confirms the alert so
 * the dialog takes scans again.
 */
package com.velmeren.UI.Shared.Tag.Pet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.MainActivity;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Customer.Pet.RegisterPetTagTask;
import com.velmeren.isskit.Webservice.BackOfficeRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** A scanned tag URL is registered for the customer; a bad or refused scan shows an error, then the dialog comes back. */
@RunWith(RobolectricTestRunner.class)
public class PetTagScannerDialogTest {
    /**
     * Starts the back-office server before each test and points the app's base URL and session key
     * at it; the tests read tag owners through backOffice.server.
     */
    @Rule
    public BackOfficeRule backOffice = new BackOfficeRule();
    /**
     * Counts calls to the callback given to PetTagScannerDialog.show; the tests expect 1 after a
     * good scan and 0 after refused ones.
     */
    private int mRegistered;

    private PetTagScannerDialog show(DBCustomer customer) {
        // A fresh MainActivity is built on each call, so every test gets its own fragment manager.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PetTagScannerDialog.show(activity.getFragmentManager(), customer, () -> mRegistered++);
        // Idling the main looper runs the pending fragment transaction, so the fragment can be
        // found by its tag on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        return (PetTagScannerDialog) activity.getFragmentManager().findFragmentByTag("PetTagScannerDialog");
    }

    private static String title(PetTagScannerDialog dialog) {
        // Reads the header text, which the dialog builds from the customer's name, or without a
        // name when the customer is null.
        return ((TextView) dialog.getView().findViewById(R.id.title_text_view)).getText().toString();
    }

    /** Types the text and Enter as a keyboard-wedge scanner does. */
    private static void scan(PetTagScannerDialog dialog, String text) {
        // Each character becomes the key down and up events of the virtual keyboard map and goes
        // to the dialog's window, so the input passes through the dialog's own key handling.
        for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            dialog.getDialog().dispatchKeyEvent(event);
        }
        // Only a down event is sent for Enter; the scan is expected to be submitted on it.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls the condition every 5 ms for up to 10 seconds, idling the main looper on each pass
        // so posted results get delivered; the assertTrue after the loop fails the test if time
        // ran out.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The error alert shows the message; until it is dismissed the dialog has no cancel button and ignores back. */
    private static void dismissError(PetTagScannerDialog dialog, String message) throws InterruptedException {
        // The alert is a separate dialog, so this waits until the latest dialog is no longer the
        // scanner's own and is showing.
        await(() -> ShadowDialog.getLatestDialog() != dialog.getDialog() && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The cancel button is the first child of the left button container.
        View cancel = ((ViewGroup) dialog.getView().findViewById(R.id.left_button_container)).getChildAt(0);
        assertEquals(View.GONE, cancel.getVisibility());
        // Back is pressed on the scanner while the alert is up, and the scanner must stay showing.
        dialog.getDialog().onBackPressed();
        assertTrue(dialog.getDialog().isShowing());
        // Confirming the alert and idling the looper must bring the cancel button back.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, cancel.getVisibility());
    }

    @Test
    public void registersTheScannedTagForTheCustomer() throws Exception {
        DBCustomer customer = new DBCustomer();
        customer.id = 5;
        customer.firstName = "Ann";
        customer.lastName = "Lee";
        customer.save();
        PetTagScannerDialog dialog = show(customer);
        // The title ends with the first and last names joined by a space.
        assertEquals("Register Find My Pet tag for Ann Lee", title(dialog));

        // The token ABC123 is expected to be taken from the last path segment of the vendor URL.
        scan(dialog, "https://tagvendor.example/t/ABC123");
        await(() -> mRegistered == 1);
        // After one registration the server holds customer 5 for the token, a toast confirms it,
        // and the dialog is no longer added to its activity.
        assertEquals(Integer.valueOf(5), backOffice.server.getTagCustomer("ABC123"));
        assertEquals("Tag registered", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isAdded());

        // The tag now belongs to customer 5: the back office refuses it for another one.
        BackOfficeRule.Completion other = new BackOfficeRule.Completion();
        // Sending the same token for customer 6 goes straight to the server's register endpoint,
        // which refuses a tag that another customer holds.
        new RegisterPetTagTask("ABC123", 6, other).execute();
        assertEquals("Tag ABC123 already belongs to another customer", other.await().errorMessage);
    }

    @Test
    public void badOrRefusedScanShowsTheErrorThenTakesScansAgain() throws Exception {
        // A null customer gives the plain title and sends no customer id to the server.
        PetTagScannerDialog dialog = show(null);
        assertEquals("Register Find My Pet tag", title(dialog));

        // A URL from another host is rejected with the read error.
        scan(dialog, "https://othervendor.example/t/ABC123");
        dismissError(dialog, "Unable to read the scanned tag. Scan the QR code on the tag again.");

        // Without a customer the back office refuses the tag.
        scan(dialog, "https://tagvendor.example/t/ABC123");
        dismissError(dialog, "A customer is required to register a tag");
        // Neither refusal stores an owner, closes the dialog or calls the callback.
        assertNull(backOffice.server.getTagCustomer("ABC123"));
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(0, mRegistered);
    }
}
