/*
 * Drives DeviceManager inside a running MainActivity under Robolectric. Every test starts from the
 * @Before state: company 6 is saved and made current, UsbService is reachable through bindService,
 * and the activity is brought up to resumed. The tests cover printers, payment and scale devices,
 * analytics and ANR reporting, signature checks, CPU parsing, the customer display and debug
 * assertions. await polls for results that other threads or delayed main-thread messages produce,
 * and logged reads what the reporting code wrote to the log.
 */
package com.velmeren.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Presentation;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.activeandroid.query.Select;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBPrintTask;
import com.velmeren.Devices.PAX.PaxPaymentDevice;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Scales.Scale;
import com.velmeren.MainActivity;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.List.ListHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {
    private Application mApp;
    private ActivityController<MainActivity> mController;

    @Before
    public void startWithCompany() {
        mApp = RuntimeEnvironment.getApplication();
        DBCompany company = new DBCompany();
        company.id = 6;
        // The analytics test expects these ids back as company_id=6, anr_detected_location6 and
        // anr_detected_chain9.
        company.parentCompanyId = 9;
        // The device test expects a PaxPaymentDevice for this merchant type.
        company.merchantTypeId = DBCompany.MerchantType.PAX.id;
        company.creditCardProcessingEnabled = true;
        company.scaleEnabled = true;
        company.save();
        Settings.getSharedPreferences().edit().putInt(UserSession.CURRENT_COMPANY_ID_KEY, 6).commit();
        UsbService usbService = Robolectric.setupService(UsbService.class);
        // As on a device, unbinding does not report a disconnection.
        shadowOf(mApp).setUnbindServiceCallsOnServiceDisconnected(false);
        // Any bindService call for UsbService is answered with this instance's binder.
        shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, UsbService.class), usbService.onBind(null));
        // setup runs create, start, resume and visible, so DeviceManager works with a live
        // activity.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void stop() {
        // Runs the rest of the lifecycle, so the activity started in startWithCompany is destroyed
        // after every test.
        mController.pause().stop().destroy();
    }

    /**
     * Checks the condition first, then tries up to 400 rounds of a 50 ms sleep, about 20 seconds
     * in all. Idling the main looper in each round runs the messages that background threads
     * posted. The final assert fails the test on timeout.
     */
    private static void await(BooleanSupplier condition, boolean idleMainLooper) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            if (idleMainLooper) {
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String logged(String tag) {
        StringBuilder sb = new StringBuilder();
        // Loops over a copy, since other threads may still be logging while this runs.
        for (ShadowLog.LogItem item : new ArrayList<>(ShadowLog.getLogsForTag(tag))) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void manualPrinterIsListedAndRemovedAndDebugPrinterShowsTheReceipt() throws Exception {
        // With production off, the printer list is expected to include a Debug printer, which is
        // also the default.
        Settings.putBool(Settings.IS_PRODUCTION_KEY, false);
        DeviceManager.addFranposPrinter("127.0.0.1");
        List<Printer> printers = DeviceManager.getConnectedPrinters();
        Printer manual = ListHelper.firstOrDefault(printers, p -> p.getType() == Printer.Type.Franpos);
        Printer debug = ListHelper.firstOrDefault(printers, p -> p.getType() == Printer.Type.Debug);
        assertEquals("127.0.0.1", manual.getDisplayAddress());
        assertSame(debug, DeviceManager.getDefaultPrinter());

        DeviceManager.removeManuallyAddedPrinter(manual);
        assertFalse(DeviceManager.getConnectedPrinters().contains(manual));

        DBPrintTask task = new DBPrintTask();
        task.content = "Espresso  2.50\nTotal     2.50";
        task.save();
        // The debug printer shows the rendered receipt as a ScrollView over the activity's decor
        // and marks the saved task printed. Both happen later, hence the two waits.
        debug.createPrintJob(task).print();
        ViewGroup decor = (ViewGroup) mController.get().getWindow().getDecorView();
        await(() -> decor.getChildAt(decor.getChildCount() - 1) instanceof ScrollView, true);
        // Reads the stored row again by _id, so the check sees what was saved rather than this
        // in-memory object.
        await(() -> new Select().from(DBPrintTask.class).where("_id = ?", task.getId()).<DBPrintTask>executeSingle().isPrinted, true);
        ImageView receipt = (ImageView) ((ScrollView) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(0);
        assertNotNull(receipt.getDrawable());
        int children = decor.getChildCount();
        // Tapping the receipt removes its overlay, leaving one decor child fewer.
        receipt.performClick();
        assertEquals(children - 1, decor.getChildCount());
    }

    @Test
    public void companyMerchantTypeGetsItsPaymentDeviceAndTheDebugScaleAnswers() {
        // The Debug vendor type is set before initializeDevices, so the default scale is the debug
        // one. Idling then runs any setup posted to the main thread.
        Settings.putString(Scale.SCALE_VENDOR_TYPE_KEY, Scale.VendorType.Debug.name());
        DeviceManager.initializeDevices();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DeviceManager.getDefaultPaymentDevice() instanceof PaxPaymentDevice);
        assertNotNull(DeviceManager.getDefaultBillsMachine());
        Scale scale = DeviceManager.getDefaultScale();
        assertTrue(scale.isConnected());

        List<Intent> replies = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                replies.add(intent);
            }
        };
        BroadcastManager.observeBroadcasts(true, receiver, Scale.SCALE_RESPONSE);
        scale.requestWeight();
        // idleFor advances the paused clock by 300 ms so a delayed reply can fire, and idle runs
        // whatever that posted. Only then is the receiver removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        shadowOf(Looper.getMainLooper()).idle();
        BroadcastManager.observeBroadcasts(false, receiver);
        float weight = Float.parseFloat(replies.get(0).getStringExtra(Scale.EXTRA_WEIGHT));
        // Only a range is checked: the debug scale's weight is expected to lie between 1.5 and
        // 19.5, in oz.
        assertTrue(weight >= 1.5f && weight <= 19.5f);
        assertEquals("oz", replies.get(0).getStringExtra(Scale.EXTRA_UNIT));

        DeviceManager.closePeripherals();
        assertNull(DeviceManager.getDefaultPaymentDevice());
        assertNull(DeviceManager.getDefaultScale());
    }

    @Test
    public void analyticsCrashesAndAnrsAreReported() throws Exception {
        DeviceManager.recordLoginEvent("pin");
        DeviceManager.recordAnalyticsEvent("sync_failed", new Exception("failed", new IllegalStateException()));
        DeviceManager.recordException("boom");
        String analytics = logged("FirebaseAnalytics");
        assertTrue(analytics.contains("login method=pin"));
        // The custom attributes carry a stack line naming this test method, where the exception
        // was created.
        assertTrue(analytics.contains("custom_attributes=ST00: ic.Helpers.DeviceManagerTest.analyticsCrashesAndAnrsAreReported("));
        ShadowLog.LogItem crash = ShadowLog.getLogsForTag("FirebaseCrashlytics").stream()
                .filter(item -> item.throwable != null).findFirst().get();
        assertEquals("boom", crash.throwable.getMessage());
        // The recorded throwable's top frame is the caller, this test, not DeviceManager itself.
        assertEquals("analyticsCrashesAndAnrsAreReported", crash.throwable.getStackTrace()[0].getMethodName());

        // The main looper is not idled from here on, so the watchdog sees it hang.
        Settings.putString(DBCompany.Chain.CaseStudyLocation.CASE_STUDY_LOCATION_IDS_KEY, "3,6");
        // Polls without idling, waiting for the watchdog's report, which arrives from another
        // thread.
        await(() -> logged("FirebaseAnalytics").contains("anr_detected_location6"), false);
        analytics = logged("FirebaseAnalytics");
        assertTrue(analytics.contains("\nanr_detected ") && analytics.contains("company_id=6"));
        // The chain event is named after parent company id 9.
        assertTrue(analytics.contains("\nanr_detected_chain9 "));
        assertTrue(logged("FirebaseCrashlytics").contains("App Not Responding"));
    }

    @Test
    public void apkSignatureMatchesOnlyItsOwnSha1() throws Exception {
        // Arbitrary bytes are installed as the app's signing info, so verifySignature has a
        // certificate to hash.
        Signature signature = new Signature(new byte[]{1, 2, 3, 4, 5});
        SigningInfo signingInfo = new SigningInfo();
        shadowOf(signingInfo).setSignatures(new Signature[]{signature});
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).signingInfo = signingInfo;
        StringBuilder sha = new StringBuilder();
        // Builds the expected fingerprint as two lowercase hex digits per byte, each followed by a
        // colon, including the last one: bytes 0x0a and 0xff become "0a:ff:".
        for (byte b : MessageDigest.getInstance("SHA-1").digest(signature.toByteArray())) {
            sha.append(String.format("%02x:", b));
        }

        assertTrue(DeviceManager.verifySignature(sha.toString()));
        assertFalse(DeviceManager.verifySignature("00:11:22"));
    }

    @Test
    public void cpuUsageIsTheTenthColumnOfATopLine() {
        // The percent sign is dropped and 12.5 is returned; a line with too few fields gives null
        // instead of throwing.
        assertEquals(12.5f, DeviceManager.parseCpuUsage("  4321 u0_a77  10 -10 2.1G 180M 95M S 12.5% 4.4 1:02.33 com.velmeren"), 0.001f);
        assertNull(DeviceManager.parseCpuUsage("4321 u0_a77 S 12.5"));
    }

    @Test
    public void externalDisplayNeedsOverlayPermissionAndIdlesUntilEnabled() {
        Activity activity = mController.get();
        // No presentation display exists at first; adding an external display flagged
        // FLAG_PRESENTATION makes the check true.
        assertFalse(DeviceManager.hasPresentationDisplay());
        int displayId = ShadowDisplayManager.addDisplay("w800dp-h480dp", Display.TYPE_EXTERNAL);
        shadowOf(mApp.getSystemService(DisplayManager.class).getDisplay(displayId)).setFlags(Display.FLAG_PRESENTATION);
        assertTrue(DeviceManager.hasPresentationDisplay());

        // Without overlay permission the check fails and, when asked to (true), shows a dialog
        // whose positive button opens the system overlay settings for a result.
        assertFalse(DeviceManager.checkOverlaysPermission(true));
        AlertDialog request = (AlertDialog) ShadowDialog.getLatestDialog();
        request.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        while (shadowOf(mApp).getNextStartedService() != null) ;
        // Coming back from settings with the permission granted starts ExternalDisplayService.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(ExternalDisplayService.class.getName(), shadowOf(mApp).getNextStartedService().getComponent().getClassName());

        DBCustomerDisplay display = new DBCustomerDisplay();
        display.companyId = 6;
        display.isEnabled = true;
        display.save();
        // An enabled customer display for company 6 and a session key are in place before
        // enabling. The service is then stopped and a Presentation is shown on the added display.
        Settings.putString(UserSession.SESSION_KEY_KEY, "k");
        DeviceManager.setExternalDisplayEnabled(true);
        assertEquals(ExternalDisplayService.class.getName(), shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
        Presentation presentation = (Presentation) ShadowDialog.getLatestDialog();
        assertTrue(presentation.isShowing());
        assertEquals(displayId, presentation.getDisplay().getDisplayId());

        DeviceManager.setExternalDisplayEnabled(false);
        assertFalse(presentation.isShowing());
    }

    @Test
    public void assertionsShowAnErrorOnlyOnDebugInstalls() {
        // With debug off, a failed assertion only logs under the tag Velmeren and shows no dialog.
        DeviceManager.assertError(true, "order changed");
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowLog.getLogsForTag("Velmeren").stream().anyMatch(i -> i.msg.contains("AssertionError silenced: order changed")));

        Settings.putBool(Settings.IS_DEBUG_KEY, true);
        DeviceManager.assertError(false, "fine");
        assertNull(ShadowDialog.getLatestDialog());
        // With debug on, a false condition still shows nothing, while a true one with an
        // AssertionType shows that type's message in a dialog.
        DeviceManager.assertError(true, DeviceManager.AssertionType.OrderEditingNotAllowed);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Order is edited while no changes allowed", message.getText().toString());
    }
}
