/*
 * Keeps the app's peripheral devices as static, process-wide state tied to whichever activity is
 * current: payment devices, a scale, a bills machine, printers, a customer-facing display and an
 * external presentation screen. The lifecycle calls setup, onStart, onStop and onDestroy bind and
 * unbind the USB service, start and stop ANR watching, cancel printer discovery and move the
 * external display in and out of idle mode. initializeDevices rebuilds the devices from the
 * current company's settings. It ends by rebinding the USB service, whose onServiceConnected
 * creates the scale and restores and rediscovers printers. Printer discovery runs one handler per
 * enabled printer type, merges each result into sAvailablePrinters and notifies registered
 * listeners once the last handler finishes. The same class also reports to Crashlytics and
 * Analytics and samples CPU usage.
 */
package com.velmeren.Helpers;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.commonsware.cwac.preso.PresentationHelper;
import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBCustomerDisplay;
import com.velmeren.DB.Models.DBDeviceInfo;
import com.velmeren.DB.Models.DBKitchenDisplay;
import com.velmeren.DB.Models.DBPinPadDevice;
import com.velmeren.DB.Models.DBPrintTask;
import com.velmeren.Devices.BillsMachine;
import com.velmeren.Devices.CfdManager;
import com.velmeren.Devices.DeviceType;
import com.velmeren.Devices.EloTouch.EloDeviceManager;
import com.velmeren.Devices.Epson.EpsonPrinter;
import com.velmeren.Devices.GlobalPay.GlobalPayPinPad;
import com.velmeren.Devices.Ingenico.Telium.TeliumPinPad;
import com.velmeren.Devices.PAX.PaxDeviceController;
import com.velmeren.Devices.PAX.PaxPaymentDevice;
import com.velmeren.Devices.PAX.PaxPrinter;
import com.velmeren.Devices.PaymentDevice;
import com.velmeren.Devices.Printer.PrintJob;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Devices.Printer.PrinterDiscoveryHandler;
import com.velmeren.Devices.Scales.BrecknellScale;
import com.velmeren.Devices.Scales.CasScale;
import com.velmeren.Devices.Scales.DetectoScale;
import com.velmeren.Devices.Scales.LegacyScale;
import com.velmeren.Devices.Scales.Scale;
import com.velmeren.Devices.Scales.ToledoLegacyScale;
import com.velmeren.Devices.Scales.ToledoScale;
import com.velmeren.Devices.Seiko.SeikoPrinter;
import com.velmeren.Devices.Square.SquarePaymentDevice;
import com.velmeren.Devices.Star.StarPrinter;
import com.velmeren.Devices.SumUp.SumupPaymentDevice;
import com.velmeren.Devices.T625.ICRNetworkBillsMachine;
import com.velmeren.Devices.T625.ICRPrinter;
import com.velmeren.Devices.XPrinter.FranposPrinter;
import com.velmeren.Helpers.SerialPort.LCM.LCMManager;
import com.velmeren.Helpers.Sockets.Protocol.JSON.CustomerDisplay.CustomerDisplayServer;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.Sumup.SumUpManager;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UserSession;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Callback;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

/**
 * Every member is static, so one set of devices is shared by the whole process. Each lifecycle
 * method first checks that its event comes from the activity ActivityManagerBase holds.
 */
public class DeviceManager extends ActivityManagerBase {

    public static final String RESOURCE_USAGE_DETECTED = "RESOURCE_USAGE_DETECTED";
    public static final String PRINTERS_DISCOVERY_STARTED = "PRINTERS_DISCOVERY_STARTED";
    public static final String MANUALLY_ADDED = "ManuallyAdded";
    public static final String RESOURCE_USAGE_INFO_KEY = "RESOURCE_USAGE_INFO_KEY";
    private static final String ANR_EVENT_NAME = "anr_detected";
    private static final String LOG_PREFIX = "DeviceManager";
    /**
     * Request code passed to startActivityForResult for the overlay settings screen and matched
     * again in onActivityResult.
     */
    private static final int DRAW_OVERLAY_PERMISSION_REQUEST = 1012;

    /**
     * Created once in setup(Context); that setup must have run before any analytics event is
     * recorded, since the recording methods use this field directly.
     */
    private static FirebaseAnalytics sFirebaseAnalytics;

    // Basic implementation to perform anr tracking within app
    private static ANRWatchDog sAnrWatchDog;


    /**
     * Maps a service class name to the value bindService returned. Only a TRUE value counts as
     * bound in isServiceBound, and an empty map lets stopServicesIfNeeded return without
     * unbinding.
     */
    private static WeakHashMap<String, Boolean> sServiceBindings = new WeakHashMap<>();

    private static PaymentDevice sDefaultPaymentDevice; // TeliumPinPad, PaxPaymentDevice, etc.
    private static PaymentDevice sFallbackPaymentDevice; // SquarePaymentDevice
    private static BillsMachine sDefaultBillsMachine;
    private static Scale sDefaultScale;
    private static PresentationHelper sExternalDisplayHelper; // External display helper with real screen
    private static CfdManager sCfdManager;
    private static Printer sDebugPrinter = null;
    /**
     * Printers found by discovery or restored from saved devices, re-sorted by interface type,
     * name and address after each discovery result; getConnectedPrinters filters this list.
     */
    private static ArrayList<Printer> sAvailablePrinters = new ArrayList<>();
    /**
     * Lazily built cache of printers added by IP address; null means the next read rebuilds it
     * from settings.
     */
    private static ArrayList<Printer> sManuallyAddedPrinters = null;
    /**
     * Handlers of the discovery run in progress. A handler leaves when it reports completion, and
     * a non-empty list is what isPrinterDiscoveryInProgress treats as a running discovery.
     */
    private static ArrayList<PrinterDiscoveryHandler> sPrinterDiscoveryHandlers = new ArrayList<>();
    /**
     * Used as a set of listeners waiting for discovery results; null until first needed and reset
     * to null when discovery is cancelled.
     */
    private static Map<PrinterDiscoveryHandler.DiscoveryListener, Boolean> sPrinterDiscoveryListeners = null;

    /**
     * Follows the UsbService binding. Connecting creates the scale and reloads printers,
     * disconnecting drops the scale, and a dead binding leads to a full unbind and rebind.
     */
    private static final ServiceConnection sUsbServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            UsbService.setCurrentService(((UsbService.UsbBinder) binder).getService());
            // Chooses the scale driver from the configured vendor type; a vendor type with no case
            // here leaves sDefaultScale as it was.
            switch (Scale.getVendorType()) {
                case Debug:
                    sDefaultScale = new DebugScale();
                    break;
                case Detecto:
                    sDefaultScale = new DetectoScale();
                    break;
                case CAS:
                    sDefaultScale = new CasScale();
                    break;
                case Brecknell:
                    sDefaultScale = new BrecknellScale();
                    break;
                case Toledo:
                    sDefaultScale = new ToledoScale();
                    break;
                case ToledoLegacy:
                    sDefaultScale = new ToledoLegacyScale();
                    break;
                case Other:
                    sDefaultScale = new LegacyScale();
                    break;
            }
            //reset cached connection type to force re-identify
            PaxDeviceController.resetConnectionTypeCache();

            // Without registered print types there is nothing to restore or discover, so only the
            // scale and the PAX cache reset take effect.
            if (!Printer.isRegisteredPrintTypes()) {
                return;
            }

            //restore & refresh printers after USB Service initialization
            DeviceManager.restorePrinters();
            DeviceManager.refreshPrinters();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // name is null when stopAndUnbindService calls this method directly, after it has
            // already removed the binding entry itself.
            if (name != null) {
                sServiceBindings.remove(name.getClassName());
            }

            // Clears UsbService's current service and closes the scale, so getDefaultScale returns
            // null until the next connection.
            UsbService.setCurrentService(null);
            disconnectScale();
        }

        @Override
        public void onBindingDied(ComponentName name) {
            // Rebind the service when its binding dies
            restartService(UsbService.class, this);
        }
    };

    /**
     * Reports an ANR to logs, Crashlytics and Analytics. The stack trace is taken from the error's
     * cause and copied onto a new RuntimeException, so Crashlytics records a non-fatal carrying
     * that trace.
     */
    private static ANRWatchDog.ANRListener sAnrListener = e -> {
        DBCompany company = DBCompany.currentCompany();
        StackTraceElement[] stackTrace = e.getCause().getStackTrace();


        LogManager.log("+++++++++++ ANR DETECTED +++++++++++: %s", e.getMessage());
        LogManager.log(stackTrace);

        FirebaseCrashlytics crashlyticsInstance = FirebaseCrashlytics.getInstance();
        crashlyticsInstance.log(DBDeviceInfo.getCurrent().toString());
        crashlyticsInstance.log(LogManager.getStackTraceString(stackTrace));
        RuntimeException fbException = new RuntimeException("App Not Responding");
        fbException.setStackTrace(stackTrace);

        crashlyticsInstance.recordException(fbException);

        // With no current company only anr_detected_no_cid is sent. Otherwise anr_detected and
        // anr_detected_ plus the chain are sent. A third event follows when the company id maps to
        // a case study location listed in ALL.
        if (company == null) {
            recordAnalyticsEvent(String.format("%s_no_cid", ANR_EVENT_NAME), e);
        } else {
            recordAnalyticsEvent(ANR_EVENT_NAME, e);
            recordAnalyticsEvent(String.format("%s_%s", ANR_EVENT_NAME, company.getChain()), e);
            DBCompany.Chain.CaseStudyLocation caseStudyLocation = DBCompany.Chain.CaseStudyLocation.fromId(company.id);

            if (caseStudyLocation != null && DBCompany.Chain.CaseStudyLocation.ALL.contains(caseStudyLocation)) {
                recordAnalyticsEvent(String.format("%s_%s", ANR_EVENT_NAME, caseStudyLocation), e);
            }
        }
    };

    /**
     * Returns true when the given certificate fingerprint matches any signer of the installed
     * package. Colons are removed and letters upper-cased first, so "ab:cd:ef" becomes "ABCDEF"
     * and can be compared with the upper-case hex digests from getApkSignatures. Returns false
     * with no current activity or when no digest matches.
     */
    public static boolean verifySignature(String expectedSignature) {
        if (getActivity() == null) {
            return false;
        }
        expectedSignature = expectedSignature.replace(":", "").toUpperCase();
        LogManager.log("DeviceManager > Verifying APK signature...");
        for (String sha : getApkSignatures()) {
            LogManager.log("DeviceManager > SHA hash: %s", sha);
            if (expectedSignature.equals(sha)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds one upper-case hex SHA-1 digest per signing certificate of this package. Any failure
     * is logged, and the method returns the digests gathered so far, which may be none.
     */
    private static List<String> getApkSignatures() {
        List<String> signatures = new ArrayList<>();
        Activity activity = getActivity();
        if (activity == null) {
            return signatures;
        }

        try {
            PackageManager pm = activity.getPackageManager();
            String packageName = activity.getPackageName();
            Signature[] packageSignatures = null;
            // From API 28 signing info replaces the deprecated signatures field. With multiple
            // signers every content signer is hashed; otherwise the signing certificate history
            // is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                SigningInfo signingInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
                if (signingInfo.hasMultipleSigners()) {
                    packageSignatures = signingInfo.getApkContentsSigners();
                } else {
                    packageSignatures = signingInfo.getSigningCertificateHistory();
                }
            } else {
                @SuppressWarnings("deprecation")
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                packageSignatures = packageInfo.signatures;
            }
            for (Signature signature : packageSignatures) {
                // "SHA" names SHA-1 in the standard Java providers, giving 20 bytes and therefore
                // 40 hex characters per certificate.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());

                byte[] sha1bytes = md.digest();
                StringBuilder sb = new StringBuilder();
                // Masking with 0xFF turns a signed byte into 0..255, and single-digit values are
                // padded. Byte 0x0A gives "0a" and byte -5 gives "fb".
                for (byte aByte : sha1bytes) {
                    String hex = Integer.toHexString(aByte & 0xFF);
                    if (hex.length() == 1) {
                        sb.append("0");
                    }
                    sb.append(hex);
                }

                signatures.add(sb.toString().toUpperCase());
            }
        } catch (Exception e) {
            LogManager.log(e);
        }

        return signatures;
    }

    /**
     * Keeps one watchdog at a time. onStop interrupts and clears it, so the next onStart creates a
     * fresh one.
     */
    private static void startWatchingForANRs() {
        if (sAnrWatchDog == null) {
            sAnrWatchDog = new ANRWatchDog()
                    .setIgnoreDebugger(true)
                    .setANRListener(sAnrListener);
            sAnrWatchDog.start();
        }
    }

    /**
     * Tags Crashlytics reports with the session's company and user ids, the company's parent and
     * reseller ids (0 when unknown), the session key passed through redactToken, and device
     * details. The company is looked up only when an activity is present.
     */
    private static void setupCrashReporting() {
        final UserSession session = UserSession.getInstance();
        final DBCompany company = getActivity() == null ? null : DBCompany.currentCompany();

        int companyId = session.getCurrentCompanyId();
        int userId = session.getCurrentUserId();
        int parentId = company != null && company.parentCompanyId != null ? company.parentCompanyId : 0;
        int resellerId = company != null && company.resellerId != null ? company.resellerId : 0;

        final FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
        instance.setUserId(String.valueOf(companyId));
        instance.setCustomKey("CID", companyId);
        instance.setCustomKey("ParentId", parentId);
        instance.setCustomKey("PartnerId", resellerId);
        instance.setCustomKey("CurrentUserId", userId);
        instance.setCustomKey("SessionID", LocalizationManager.redactToken(session.getClearSessionKey(), 16));
        instance.setCustomKey("DeviceName", ICDevice.getDeviceName());
        instance.setCustomKey("SystemInfo", ICDevice.getSystemInfo());
        instance.setCustomKey("FirmwareVersion", ICDevice.getFirmwareInfo());
    }

    /**
     * Reports whether this process, not the given activity, is foreground or visible; the activity
     * argument only guards against null. If the memory state cannot be read, the method assumes
     * foreground and returns true.
     */
    public static boolean isInForeground(Activity activity) {
        if (activity == null) {
            return false;
        }
        try {
            final ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(myProcess);
            return myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
        } catch (Exception e) {
            LogManager.log(e);
            return true;
        }
    }

    /**
     * The field is cleared even when no watchdog was running, so a later start always creates a
     * new one.
     */
    private static void stopWatchingForANRs() {
        if (sAnrWatchDog != null) {
            sAnrWatchDog.interrupt();
        }

        sAnrWatchDog = null;
    }

    /**
     * USB services are needed only in a checkout-capable configuration that has a current company.
     */
    private static boolean isServicesConnectionRequired() {
        return Settings.isCheckoutCapableAppConfig()
                && DBCompany.currentCompany() != null;
    }

    private static void startServicesIfNeeded() {
        startAndBindService(UsbService.class, sUsbServiceConnection);
    }

    /**
     * An empty binding map means no bind was recorded in this process, so there is nothing to
     * unbind.
     */
    private static void stopServicesIfNeeded() {
        if (sServiceBindings.isEmpty()) {
            return;
        }
        stopAndUnbindService(UsbService.class, sUsbServiceConnection);
    }

    /**
     * Stopping first makes the following start perform a fresh bind instead of taking the
     * already-bound path.
     */
    public static void restartServicesIfNeeded() {
        stopServicesIfNeeded();
        startServicesIfNeeded();
    }

    /**
     * Starts the service and binds it with BIND_AUTO_CREATE, recording whether binding succeeded.
     * It does nothing when services are not required or the process is not foreground, because
     * recent Android versions refuse startService from a background app.
     */
    private static void startAndBindService(Class<? extends Service> cls, ServiceConnection connection) {
        String clsName = cls.getSimpleName();
        Activity activity = getActivity();
        if (!isServicesConnectionRequired()) {
            LogManager.log("DeviceManager > Services > %s disabled, ignoring", clsName);
            return;
        }
        if (!isInForeground(activity)) {
            LogManager.log("DeviceManager > Services > Cannot start %s, activity is not in foreground", clsName);
            return;
        }
        // When already bound, the connection callback will not fire again, so printers are
        // refreshed here instead.
        if (isServiceBound(cls)) {
            LogManager.log("DeviceManager > Services > %s already bound, ignoring", clsName);
            refreshPrinters();
            return;
        }

        Intent intent = new Intent(activity, cls);
        // bindService runs only when startService found the component. A null ComponentName means
        // no such service exists, and nothing is recorded.
        if (activity.startService(intent) != null) {
            sServiceBindings.put(cls.getName(), activity.bindService(intent, connection, Context.BIND_AUTO_CREATE));
        }
        LogManager.log("DeviceManager > Services > Binding %s", clsName);
    }

    /**
     * Unbinds and stops the service if it is bound. It then calls the connection's
     * onServiceDisconnected with a null name in every case, because unbindService by itself does
     * not deliver that callback; the same cleanup as a real disconnect therefore runs.
     */
    private static void stopAndUnbindService(Class<? extends Service> cls, ServiceConnection connection) {
        String clsName = cls.getSimpleName();

        Activity activity = getActivityReference();
        // With no activity the service cannot be unbound, so all recorded bindings are forgotten
        // and the disconnect callback is skipped.
        if (activity == null) {
            LogManager.log("DeviceManager > Services > Cannot stop %s, activity is null", clsName);
            sServiceBindings.clear();
            return;
        }

        if (isServiceBound(cls)) {
            LogManager.log("DeviceManager > Services > Unbinding %s", clsName);
            try {
                activity.unbindService(connection);
            } catch (Exception ex) {
                LogManager.log(ex);
            } finally {
                // Removed in finally, so a failed unbind still leaves the service counted as
                // unbound.
                sServiceBindings.remove(cls.getName());
            }
            try {
                activity.stopService(new Intent(activity, cls));
            } catch (Exception ex) {
                LogManager.log(ex);
            }
        }
        connection.onServiceDisconnected(null);
        LogManager.log("DeviceManager > Services > %s disconnected", clsName);
    }

    /**
     * Used when a binding dies. Unbinding first clears the stale entry, so startAndBindService
     * binds again instead of only refreshing printers.
     */
    private static void restartService(Class<? extends Service> cls, ServiceConnection connection) {
        stopAndUnbindService(cls, connection);
        startAndBindService(cls, connection);
    }

    private static boolean isServiceBound(Class cls) {
        return Boolean.TRUE.equals(sServiceBindings.get(cls.getName()));
    }

    /**
     * Application-level setup: registers the context with ActivityManagerBase, tags crash reports
     * and creates the Analytics instance once.
     */
    public static void setup(Context context) {
        ActivityManagerBase.setup(context);
        setupCrashReporting();
        if (sFirebaseAnalytics == null) {
            sFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
    }

    /**
     * Tears down everything tied to the previous activity before the new one becomes current.
     * Passing the held reference makes onDestroy's same-activity check always pass.
     */
    public static void setup(Activity activity) {
        onDestroy(getActivityReference());
        ActivityManagerBase.setup(activity);
    }

    /**
     * Brings devices up when the current activity becomes visible. It binds services, sets the
     * external display's idle mode, resumes the presentation helper and the customer-facing
     * display, and starts ANR watching.
     */
    public static void onStart(Activity activity) {
        LogManager.logWithPrefix(LOG_PREFIX,
                "onStart > has printers [connected=%s], [available=%s], [%s]",
                getConnectedPrinters().size(), sAvailablePrinters.size(), sAvailablePrinters);

        // Events from any other activity are ignored; a null activity is treated as the current
        // one.
        if (activity != null && getActivity() != activity) {
            // Event belongs to another activity
            return;
        }

        startServicesIfNeeded();

        PresentationHelper helper = getExternalDisplayHelper();
        // Idle mode is requested when no enabled presentation helper drives the external screen,
        // and turned off when one does.
        boolean hasExternalDisplay = helper != null && helper.isEnabled();
        setExternalDisplayIdle(!hasExternalDisplay);
        if (hasExternalDisplay) {
            helper.onResume();
        }

        // restore screen state
        if (sCfdManager != null) {
            sCfdManager.resume();
        }

        startWatchingForANRs();

        // Both bar flags follow the register configuration here, while onStop passes true for
        // both.
        boolean isDebug = Settings.isRegisterAppConfig();
        ICDevice.showDeviceBars(isDebug, isDebug);
    }

    /**
     * Mirrors onStart: cancels discovery, stops printers and services, puts the external display
     * into idle mode, and pauses its helper and the customer-facing display.
     */
    public static void onStop(Activity activity) {
        Activity currentActivity = getActivityReference();

        if (activity != null && currentActivity != activity) {
            // Event belongs to another activity
            return;
        }

        // Cancelling discovery also drops every pending discovery listener.
        cancelPrintersDiscovery();
        stopPrintersIfNeeded();
        stopServicesIfNeeded();

        setExternalDisplayIdle(true);

        if (getExternalDisplayHelper() != null) {
            getExternalDisplayHelper().onPause();
        }

        if (sCfdManager != null) {
            sCfdManager.pause();
        }

        stopWatchingForANRs();

        ICDevice.showDeviceBars(true, true);

        LogManager.logWithPrefix(LOG_PREFIX, "onStop > printers:, [available=%s], [%s]",
                sAvailablePrinters.size(), sAvailablePrinters);
    }

    /**
     * Final teardown: stops printers and drops the presentation helper. It then runs onStop with
     * the held activity, so onStop's own check passes.
     */
    public static void onDestroy(Activity activity) {
        Activity currentActivity = getActivityReference();

        if (activity != null && currentActivity != activity) {
            // Event belongs to another activity
            return;
        }

        stopPrintersIfNeeded();
        resetExternalDisplayHelper();
        onStop(currentActivity);
    }

    /**
     * Stops every listed printer but keeps it in sAvailablePrinters, unlike disconnectPrinters,
     * which closes and removes them.
     */
    private static void stopPrintersIfNeeded() {
        for (Printer printer : sAvailablePrinters) {
            printer.stop();
        }
    }


    /**
     * Maps the company's merchant type to the payment device class that initializeDevices builds
     * by reflection. Any other type gives null, and no default payment device is created.
     */
    private static Class<? extends PaymentDevice> getPaymentDeviceClassForMerchantType(DBCompany.MerchantType merchantType) {
        if (merchantType == DBCompany.MerchantType.PAX) {
            return PaxPaymentDevice.class;
        } else if (merchantType == DBCompany.MerchantType.Square) {
            return SquarePaymentDevice.class;
        } else if (merchantType == DBCompany.MerchantType.Telium) {
            return TeliumPinPad.class;
        } else if (merchantType == DBCompany.MerchantType.SumUp) {
            return SumupPaymentDevice.class;
        } else if (merchantType == DBCompany.MerchantType.GlobalPay) {
            return GlobalPayPinPad.class;
        }
        return null;
    }

    /**
     * True when any valid display in the presentation category exists.
     */
    public static boolean hasPresentationDisplay() {
        DisplayManager displayManager = (DisplayManager) getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);

        for (Display display : displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION)) {
            if (display.isValid()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Example: with a presentation display present, the server not stopped manually and
     * SumUpManager reporting itself as payment provider, the display is allowed only if
     * CustomerDisplayServer was started manually.
     */
    private static boolean isExternalDisplayAllowed() {
        return hasPresentationDisplay()
                && !CustomerDisplayServer.isStoppedManually()
                && !(SumUpManager.isPaymentProvider() && !CustomerDisplayServer.isStartedManually());
    }

    /**
     * Returns the cached helper, creating it with the current activity as listener, only when all
     * of these hold: not the display app configuration, an open session, an activity implementing
     * the listener, an allowed external display and an enabled current customer display. Otherwise
     * it returns null, and any helper already cached stays in the field.
     */
    private static PresentationHelper getExternalDisplayHelper() {
        Activity activity = getActivity();
        if (!Settings.isDisplayAppConfig()
                && UserSession.getInstance().isOpened()
                && activity instanceof PresentationHelper.Listener
                && isExternalDisplayAllowed()) {

            DBCustomerDisplay customerDisplay = DBCustomerDisplay.currentDisplay();
            if (customerDisplay != null && customerDisplay.isEnabled) {
                if (sExternalDisplayHelper == null) {
                    sExternalDisplayHelper = new PresentationHelper(activity, (PresentationHelper.Listener) activity);
                }
                return sExternalDisplayHelper;
            }
        }
        return null;
    }

    /**
     * Pauses and disables the helper when one is available, then clears the cache so the next
     * getExternalDisplayHelper call builds a new one.
     */
    private static void resetExternalDisplayHelper() {
        if (getExternalDisplayHelper() != null) {
            getExternalDisplayHelper().onPause();
            getExternalDisplayHelper().disable();
        }
        sExternalDisplayHelper = null;
    }

    /**
     * Turns the presentation helper on or off. An enable request counts only when the current
     * customer display is enabled. An already enabled helper is just resumed; in every other case
     * the helper is rebuilt.
     */
    public static void setExternalDisplayEnabled(boolean isEnabled) {
        if (Settings.isDisplayAppConfig()) {
            return;
        }
        DBCustomerDisplay customerDisplay = DBCustomerDisplay.currentDisplay();

        isEnabled = isEnabled && customerDisplay != null && customerDisplay.isEnabled;

        PresentationHelper helper = getExternalDisplayHelper();
        boolean isEnabledRightNow = helper != null && helper.isEnabled();

        // Already running: resume the customer-facing display and the helper, and leave idle mode.
        if (isEnabled && isEnabledRightNow) {
            if (sCfdManager != null) {
                sCfdManager.resume();
            }
            helper.onResume();
            setExternalDisplayIdle(false);
        } else {
            resetExternalDisplayHelper();
            // Idle mode is on only when the display is being turned off and was not stopped
            // manually. isEnabled false with no manual stop gives idle true; isEnabled true gives
            // idle false.
            setExternalDisplayIdle(!(isEnabled || CustomerDisplayServer.isStoppedManually()));

            // A fresh helper is enabled only when enabling was requested and
            // getExternalDisplayHelper can build one.
            if (isEnabled && getExternalDisplayHelper() != null) {
                getExternalDisplayHelper().enable();
            }
        }
    }

    /**
     * Returns true when the external display is allowed, at least two displays exist and the app
     * may draw overlays, which is always the case below API 23. Otherwise it returns false. When
     * asked, it also shows a dialog leading to the overlay settings, and that result comes back
     * through onActivityResult.
     */
    public static boolean checkOverlaysPermission(boolean withPermissionRequest) {
        if (!isExternalDisplayAllowed()) {
            return false;
        }
        final Context context = getApplicationContext();

        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);

        // The built-in screen counts as one display, so fewer than two means there is no second
        // screen.
        if (displayManager.getDisplays().length < 2) {
            return false;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || android.provider.Settings.canDrawOverlays(context)) {
            return true;
        }

        if (withPermissionRequest) {
            ICAlertDialog.alert(
                    LocalizationManager.getString(R.string.permission_request),
                    LocalizationManager.getString(R.string.permission_draw_overlays),
                    R.string.app_general_cancel,
                    R.string.permission_open_settings,
                    null,
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(
                                    android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + context.getPackageName()));

                            Activity activity = ActivityManagerBase.getActivity();
                            if (activity != null) {
                                activity.startActivityForResult(intent, DRAW_OVERLAY_PERMISSION_REQUEST);
                            }
                        }
                    }, null);
        }

        return false;
    }

    /**
     * true starts ExternalDisplayService (idle mode) and false stops it. Nothing happens in the
     * display app configuration, or when overlay permission or a second display is missing.
     */
    private static void setExternalDisplayIdle(boolean isEnabled) {
        if (Settings.isDisplayAppConfig()) {
            return;
        }
        Context context = getApplicationContext();

        if (!checkOverlaysPermission(false)) {
            return;
        }

        if (isEnabled) {
            context.startService(new Intent(context, ExternalDisplayService.class));
        } else {
            context.stopService(new Intent(context, ExternalDisplayService.class));
        }
    }

    /**
     * Rebuilds the peripherals from the current company. Existing devices are closed first. Then
     * printers are restored and rediscovered, payment devices created, the customer-facing display
     * set up, a bills machine created and the USB service rebound, whose connection creates the
     * scale. Returns early in the display app configuration or with no company.
     */
    public static void initializeDevices() {
        setupCrashReporting();

        if (Settings.isDisplayAppConfig()) {
            return;
        }
        DBCompany company = DBCompany.currentCompany();

        if (company == null) {
            return;
        }

        // Closing first keeps old payment devices, the bills machine and the service binding from
        // running beside the new ones.
        closePeripherals();

        if (Printer.isRegisteredPrintTypes()) {
            //restoring printers saved during the previous session
            restorePrinters();
            refreshPrinters();
        }

        if (company.isCreditCardProcessingEnabled()) {
            DBCustomerDisplay customerDisplay = DBCustomerDisplay.currentDisplay();
            // Tips go to the payment device only when tips are enabled, check printing is off and
            // the customer display does not take them. With tips on, check print off and an
            // enabled customer display, tipsEnabledOnCFD is true and tipsEnabledOnDevice false;
            // with no enabled display the device takes tips.
            boolean tipsEnabledOnCFD = customerDisplay != null && customerDisplay.isEnabled && company.tipsEnabled;
            boolean tipsEnabledOnDevice = company.tipsEnabled && !company.isCheckPrintEnabled() && !tipsEnabledOnCFD;

            final String merchantId = company.getCreditCardMerchantId();
            final String passwordToken = company.getCreditCardPasswordToken();
            final Class<? extends PaymentDevice> clsDeviceClass = getPaymentDeviceClassForMerchantType(company.getMerchantType());

            if (clsDeviceClass != null) {
                // Each class from getPaymentDeviceClassForMerchantType is built through a
                // (Context, String, String, boolean) constructor. A missing or throwing
                // constructor is logged and leaves sDefaultPaymentDevice null, as closePeripherals
                // left it.
                final Class[] paramTypes = new Class[]{Context.class, String.class, String.class, boolean.class};
                try {
                    Constructor<? extends PaymentDevice> constructor = clsDeviceClass.getDeclaredConstructor(paramTypes);
                    sDefaultPaymentDevice = constructor.newInstance(DeviceManager.getApplicationContext(), merchantId, passwordToken, tipsEnabledOnDevice);
                } catch (Exception ex) {
                    LogManager.log("DeviceManager > Peripherals > Failed to load pin pad instance");
                }
            }
        }

        // SquarePaymentDevice is built as the fallback device through its Context constructor,
        // alongside any default device.
        if (company.isSquarePaymentEnabled()) {
            final Class[] paramTypes = new Class[]{Context.class};
            try {
                Constructor<? extends PaymentDevice> constructor = SquarePaymentDevice.class.getDeclaredConstructor(paramTypes);
                sFallbackPaymentDevice = constructor.newInstance(DeviceManager.getApplicationContext());
            } catch (Exception ex) {
                LogManager.log("DeviceManager > Peripherals > Failed to load Square pin pad instance");
            }
        }

        setupCustomerFacingDisplay();

        sDefaultBillsMachine = new ICRNetworkBillsMachine();

        // Restarting rather than only starting forces a new bind while the app is foreground, so
        // onServiceConnected runs again and recreates the scale.
        restartServicesIfNeeded();

        LogManager.log("DeviceManager > Peripherals > Devices initialized");
    }

    /**
     * Closes payment devices and the bills machine, and unbinds the USB service, which also closes
     * the scale. It then stops the external display without changing idle mode.
     */
    public static void closePeripherals() {
        LogManager.log("DeviceManager > Peripherals > Close all devices");
        disconnectPaymentDevice();
        disconnectBillMachine();
        stopServicesIfNeeded();
        stopExternalDisplay(false);
    }

    /**
     * Pauses the customer-facing display and drops the presentation helper. With isDisplayOn true
     * it first stops the idle display service.
     */
    public static void stopExternalDisplay(boolean isDisplayOn) {
        if (sCfdManager != null) {
            sCfdManager.pause();
        }

        if (isDisplayOn) {
            setExternalDisplayIdle(false);
        }
        resetExternalDisplayHelper();
    }

    /**
     * Handles the overlay permission result: once permission is granted and no presentation helper
     * is enabled, idle mode is started. Every result is then forwarded to both payment devices.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Activity activity = getActivity();
            if (activity != null && requestCode == DRAW_OVERLAY_PERMISSION_REQUEST) {
                if (android.provider.Settings.canDrawOverlays(activity) && !(getExternalDisplayHelper() != null && getExternalDisplayHelper().isEnabled())) {
                    setExternalDisplayIdle(true);
                }
            }
        }

        if (sDefaultPaymentDevice != null) sDefaultPaymentDevice.onActivityResult(requestCode, resultCode, intent);
        if (sFallbackPaymentDevice != null) sFallbackPaymentDevice.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Closes and clears both payment devices; initializeDevices creates them again.
     */
    private static void disconnectPaymentDevice() {
        if (sDefaultPaymentDevice != null) {
            sDefaultPaymentDevice.close();
            sDefaultPaymentDevice = null;
        }

        if (sFallbackPaymentDevice != null) {
            sFallbackPaymentDevice.close();
            sFallbackPaymentDevice = null;
        }
    }

    private static void disconnectBillMachine() {
        if (sDefaultBillsMachine != null) {
            sDefaultBillsMachine.disconnect();
            sDefaultBillsMachine = null;
        }
    }

    private static void disconnectScale() {
        if (sDefaultScale != null) {
            sDefaultScale.close();
            sDefaultScale = null;
        }
    }

    /**
     * Cancels discovery, then closes and removes every printer in sAvailablePrinters. Manually
     * added printers and the debug printer are kept outside that list and remain.
     */
    public static void disconnectPrinters() {
        LogManager.logWithPrefix(
                "Device Manager > Printers",
                "Disconnect printers > printers, [available=%s], [%s]",
                sAvailablePrinters.size(), sAvailablePrinters);

        cancelPrintersDiscovery();

        for (Printer printer : sAvailablePrinters) {
            printer.close();
        }
        sAvailablePrinters.clear();
    }

    /**
     * Creates the customer-facing display manager once. EloDeviceManager is tried first, then
     * LCMManager; if both fail to initialize, sCfdManager stays null. The external display is
     * enabled afterwards in every case.
     */
    private static void setupCustomerFacingDisplay() {
        if (sCfdManager == null) {
            sCfdManager = new EloDeviceManager(getApplicationContext());
            if (!sCfdManager.initialize()) {
                LogManager.log("DeviceManager > Peripherals > Elo CFD initialization failed, trying to connect to standard LCM");
                sCfdManager = new LCMManager();
                if (!sCfdManager.initialize()) {
                    LogManager.log("DeviceManager > Peripherals > LCM CFD initialization failed, CFD not available");
                    sCfdManager = null;
                }
            }

            if (sCfdManager != null) {
                sCfdManager.resume();
            }
        }

        setExternalDisplayEnabled(true);
    }

    /**
     * Creates the listener map on first use, including after cancelPrintersDiscovery has reset it.
     */
    private static Map<PrinterDiscoveryHandler.DiscoveryListener, Boolean> getPrinterDiscoveryListeners() {
        if (sPrinterDiscoveryListeners == null) {
            sPrinterDiscoveryListeners = new HashMap<>();
        }
        return sPrinterDiscoveryListeners;
    }

    /**
     * Recreates printers saved in earlier sessions from DBPinPadDevice records whose brand has
     * search enabled. Only Franpos, Star and Epson types are restored. Other types, records
     * without recovery data and all records met while a discovery runs are skipped.
     */
    public static void restorePrinters() {
        if (isPrinterDiscoveryInProgress()) {
            return;
        }

        Context context = DeviceManager.getApplicationContext();
        Printer printer;

        final List<DBPinPadDevice> printerDevices = ListHelper.filter(DBPinPadDevice.getSavedPrinters(),
                item -> item.brandType != null && Printer.isEnabledSearch(Printer.Type.getType(item.brandType)));

        for (DBPinPadDevice device : printerDevices) {
            if (isPrinterDiscoveryInProgress()) {
                continue;
            }

            final Printer.Type type = Printer.Type.getType(device.brandType);
            final Printer.PrinterProperties recoveryProps = Printer.PrinterProperties.fromJson(device.deviceProperties);
            printer = null;

            // Restoring needs the saved recovery data; a record without it cannot produce a
            // printer.
            if (recoveryProps == null || recoveryProps.recoveryData == null) continue;

            if (type == Printer.Type.Franpos) {
                printer = FranposPrinter.restoreInstance(context, recoveryProps, device.deviceIpAddress);
            }

            if (type == Printer.Type.Star) {
                printer = StarPrinter.restoreInstance(context, recoveryProps);
            }

            if (type == Printer.Type.Epson) {
                printer = EpsonPrinter.restoreInstance(context, recoveryProps);
            }

            if (printer == null) {
                continue;
            }

            printer.initialize();

            // Printers equal to one already listed are not added again; the duplicate is closed.
            if (ListHelper.firstOrDefault(sAvailablePrinters, printer::equals) != null) {
                //skip printers which are already in the list
                printer.close();
                continue;
            }

            sAvailablePrinters.add(printer);
        }
    }

    /**
     * Starts a discovery whose own listener only broadcasts a printer status change when
     * everything finishes. Does nothing while a discovery is running.
     */
    public static void refreshPrinters() {
        LogManager.logWithPrefix("Device Manager > Printers", "Printers > Refresh > has printers [available=%s], [%s]", sAvailablePrinters.size(), sAvailablePrinters);

        if (isPrinterDiscoveryInProgress()) {
            return;
        }
        startPrintersDiscovery(new PrinterDiscoveryHandler.DiscoveryListener() {
            @Override
            public void onPrintersFound(Printer.Type type, List<Printer> printers) {
            }

            @Override
            public void onDiscoveryFinished(PrinterDiscoveryHandler handler) {
                BroadcastManager.sendBroadcast(new Intent("PRINTER_CONNECTION_STATUS_CHANGED"));
            }
        });
    }

    /**
     * Discovery counts as running while any handler remains in sPrinterDiscoveryHandlers.
     */
    public static boolean isPrinterDiscoveryInProgress() {
        boolean isInProgress = !sPrinterDiscoveryHandlers.isEmpty();
        LogManager.logWithPrefix("Device Manager > Printers", "Printers > Discovery > [inProgress=%s], [handlers=%s], [%s]", isInProgress, sPrinterDiscoveryHandlers.size(), sPrinterDiscoveryHandlers);
        return isInProgress;
    }

    /**
     * Listeners are dropped before the handlers are cancelled and cleared, so no listener
     * registered before cancellation is notified afterwards.
     */
    private static void cancelPrintersDiscovery() {
        // Drop event handlers
        sPrinterDiscoveryListeners = null;

        if (!isPrinterDiscoveryInProgress()) {
            return;
        }

        LogManager.logWithPrefix("Device Manager > Printers", "Printers > Discovery cancelled");

        for (PrinterDiscoveryHandler handler : sPrinterDiscoveryHandlers) {
            handler.cancelDiscovery();
        }

        sPrinterDiscoveryHandlers.clear();
    }

    /**
     * Unlike the private cancel, this broadcasts a status change so listeners of that broadcast
     * can refresh.
     */
    public static void stopPrintersDiscovery() {
        cancelPrintersDiscovery();
        BroadcastManager.sendBroadcast(new Intent("PRINTER_CONNECTION_STATUS_CHANGED"));
    }

    /**
     * Announces the start and starts every queued handler; does nothing when no handlers are
     * queued.
     */
    private static void resumePrintersDiscovery() {
        if (!isPrinterDiscoveryInProgress()) {
            return;
        }

        LogManager.logWithPrefix("Device Manager > Printers", "Printers > Discovery resumed");

        BroadcastManager.sendBroadcast(new Intent(PRINTERS_DISCOVERY_STARTED));

        for (PrinterDiscoveryHandler handler : sPrinterDiscoveryHandlers) {
            handler.startDiscovery();
        }
    }

    /**
     * The listener is registered even while a discovery runs, so it also receives that run's
     * results. A new run first removes printers whose type has search disabled. It then queues one
     * handler per enabled type, and built-in printers report through their own listeners.
     */
    public static void startPrintersDiscovery(PrinterDiscoveryHandler.DiscoveryListener listener) {
        if (listener != null) {
            getPrinterDiscoveryListeners().put(listener, true);
        }

        if (isPrinterDiscoveryInProgress()) {
            return;
        }

        removeNotCompatiblePrinters(null, null);

        final Context context = getApplicationContext();

        LogManager.logWithPrefix("Device Manager > Printers", "Printers > Discovery started");

        BuiltInPrinterDiscoveryListener builtInPaxResultListener = new BuiltInPrinterDiscoveryListener("PAXA920");
        BuiltInPrinterDiscoveryListener builtInIcrResultListener = new BuiltInPrinterDiscoveryListener("T625");
        // Routes the brand handlers' callbacks into the shared merge and completion logic.
        PrinterDiscoveryHandler.DiscoveryListener listenerProxy = new PrinterDiscoveryHandler.DiscoveryListener() {
            @Override
            public void onPrintersFound(Printer.Type type, List<Printer> printers) {
                onPrintersDiscovered(type, printers);
            }

            @Override
            public void onDiscoveryFinished(PrinterDiscoveryHandler handler) {
                onPrinterDiscoveryFinished(handler);
            }
        };

        // A PAX smart terminal uses its built-in printer handler. Other devices queue the ICR
        // handler only when its search is enabled.
        if (ICDevice.isPaxSmartPosTerminal()) {
            sPrinterDiscoveryHandlers.add(PaxPrinter.getDiscoveryHandler(context, builtInPaxResultListener));
        } else {
            if (Printer.isEnabledSearch(Printer.Type.ICR)) {
                sPrinterDiscoveryHandlers.add(ICRPrinter.getDiscoveryHandler(context, builtInIcrResultListener));
            }
        }

        if (Printer.isEnabledSearch(Printer.Type.Seiko)) {
            sPrinterDiscoveryHandlers.add(SeikoPrinter.getDiscoveryHandler(context, listenerProxy));
        }
        if (Printer.isEnabledSearch(Printer.Type.Star)) {
            sPrinterDiscoveryHandlers.add(StarPrinter.getDiscoveryHandler(context, listenerProxy));
        }
        if (Printer.isEnabledSearch(Printer.Type.Epson)) {
            sPrinterDiscoveryHandlers.add(EpsonPrinter.getDiscoveryHandler(context, listenerProxy));
        }
        if (Printer.isEnabledSearch(Printer.Type.Franpos)) {
            sPrinterDiscoveryHandlers.add(FranposPrinter.getDiscoveryHandler(context, listenerProxy));
        }

        resumePrintersDiscovery();
    }

    /**
     * Saves the IP under a key derived from a printer built only for its id. It then invalidates
     * the cache, so the printer appears on the next getManuallyAddedPrinters call.
     */
    public static void addFranposPrinter(String printerIp) {
        Context context = DeviceManager.getApplicationContext();
        FranposPrinter printer = new FranposPrinter(context, printerIp);
        Settings.putString(getManuallyAddedPrinterKey(printer), printerIp);
        invalidateManuallyAddedPrinters();
    }

    /**
     * The settings key is "ManuallyAdded_" followed by the printer id.
     */
    public static String getManuallyAddedPrinterKey(Printer printer) {
        return MANUALLY_ADDED + "_" + printer.getPrinterId();
    }

    private static void removeNotCompatiblePrinters(Printer.Type type, List<Printer> discoveredPrinters) {

        // This predicate selects printers to remove. Without a type it selects printers whose
        // search is disabled. With a type it selects printers of that type that were not both
        // rediscovered and connected. Other types are untouched.
        ListHelper.ItemDelegate<Printer, Boolean> removePredicate =
                (Printer p) -> {
                    if (type == null || discoveredPrinters == null) {
                        return !Printer.isEnabledSearch(p.getType());
                    }
                    return p.getType() == type && !(discoveredPrinters.contains(p) && p.isConnected());
                };

        // Each removed printer is also unregistered from the saved devices, so restorePrinters
        // does not bring it back, and is then stopped and closed.
        for (Printer printer : ListHelper.filter(sAvailablePrinters, removePredicate)) {

            sAvailablePrinters.remove(printer);
            DBPinPadDevice.unregister(printer.getPrinterId(), DeviceType.Printer);
            printer.stop();
            printer.close();
        }
    }

    /**
     * Merges one handler's results. It first removes printers of this type that were not
     * rediscovered or are no longer connected. It then adds each found printer not already listed,
     * closes duplicates, re-sorts the list and gives every listener the current connected
     * printers.
     */
    private static void onPrintersDiscovered(Printer.Type type, List<Printer> printers) {
        LogManager.logWithPrefix("Device Manager > Printers", "Printers > Discovered printers:\n%s\n", printers);

        removeNotCompatiblePrinters(type, printers);

        ArrayList<Printer> newPrinters = new ArrayList<>();

        for (Printer printer : printers) {
            // Equality decides duplicates. The listed instance is kept and the newcomer closed, so
            // only one instance stays open.
            Printer actual = ListHelper.firstOrDefault(sAvailablePrinters, p -> p.equals(printer));
            if (actual == null) {
                printer.initialize();
                LogManager.logWithPrefix("Device Manager > Printers", "Printers > Add printer to list: %s", printer);
                newPrinters.add(printer);
            } else {
                LogManager.logWithPrefix("Device Manager > Printers", "Printers > Printer already exist: [new=%s], [actual=%s]", printer.toString(), actual.toString());
                printer.close();
            }
        }

        LogManager.logWithPrefix("Device Manager > Printers", "Printers > Added new printers:\n%s\n", newPrinters);

        sAvailablePrinters.addAll(newPrinters);
        // Sort order is interface type, then name, then address. Two printers with the same
        // interface type named "Bar" and "Kitchen" sort as Bar, Kitchen; equal names fall back to
        // the address.
        Collections.sort(sAvailablePrinters, new Comparator<Printer>() {
            public int compare(Printer o1, Printer o2) {
                int result = o1.getInterfaceType().compareTo(o2.getInterfaceType());
                if (result != 0) return result;

                result = o1.getName().compareTo(o2.getName());
                if (result != 0) return result;

                return o1.getAddress().compareTo(o2.getAddress());
            }
        });

        for (PrinterDiscoveryHandler.DiscoveryListener listener : getPrinterDiscoveryListeners().keySet()) {
            if (listener != null) {
                //send to UI actually available after updating printers
                listener.onPrintersFound(type, getConnectedPrinters());
            }
        }
    }

    /**
     * Called as each handler completes. After the last one leaves, printers still not connected
     * are initialized again, each listener receives onDiscoveryFinished with a null handler and
     * all listeners are dropped. A null handler removes nothing and only notifies when no handler
     * remains.
     */
    private static void onPrinterDiscoveryFinished(PrinterDiscoveryHandler handler) {
        if (handler != null) {
            sPrinterDiscoveryHandlers.remove(handler);
        }

        if (sPrinterDiscoveryHandlers.isEmpty()) {
            if (handler != null) {
                LogManager.logWithPrefix("Device Manager > Printers", "Printers > Discovery finished");

                for (Printer printer : sAvailablePrinters) {
                    if (!printer.isConnected()) {
                        printer.initialize();
                    }
                }

                logPrinters();
            }

            for (PrinterDiscoveryHandler.DiscoveryListener listener : getPrinterDiscoveryListeners().keySet()) {
                if (listener != null) {
                    //notify every listener, passing no handler
                    listener.onDiscoveryFinished(null);
                }
            }

            getPrinterDiscoveryListeners().clear();
        }
    }

    /**
     * Keeps any existing default. Otherwise it promotes the first connected USB printer and
     * broadcasts the change; with no USB printer nothing changes.
     */
    public static void selectNewDefaultPrinter() {
        final ArrayList<Printer> connectedPrinters = getConnectedPrinters();

        if (ListHelper.contains(connectedPrinters, p -> p.isDefaultPrinter())) {
            return;
        }

        Printer newDefaultPrinter = ListHelper.firstOrDefault(connectedPrinters, p -> p.getInterfaceType() == Printer.InterfaceType.USB);
        if (newDefaultPrinter == null) {
            return;
        }

        Printer.updateDefaultPrinter(true, newDefaultPrinter);
        BroadcastManager.sendBroadcast(new Intent("PRINTER_CONNECTION_STATUS_CHANGED"));
    }

    public static void logPrinters() {
        LogManager.logWithPrefix("Device Manager > Printers",
                "Printers > Last saved default printer id: %s",
                Settings.getString("SETTINGS_DEFAULT_PRINTER_ID_KEY"));

        StringBuilder sb = new StringBuilder("DeviceManager > Printers > Available printers:\n");
        for (Printer printer : sAvailablePrinters) {
            sb.append(String.format("%s\n", printer));
        }
        LogManager.log(sb.toString());

        final ArrayList<Printer> confirmedPrinters = getConnectedPrinters();
        sb = new StringBuilder("DeviceManager > Printers > Ready printers:\n");
        for (Printer printer : confirmedPrinters) {
            sb.append(String.format("%s\n", printer));
        }
        LogManager.logWithPrefix("Device Manager > Printers", sb.toString());
    }

    /**
     * Builds the printer list the rest of the app uses. It holds connected printers from
     * sAvailablePrinters, with Franpos printers last and only when no other connected printer
     * shares their display address. The debug printer follows outside production, then the
     * manually added printers.
     */
    public static ArrayList<Printer> getConnectedPrinters() {
        LogManager.logWithPrefix("Device Manager > Printers", "Printers > Get connected printers");
        //result list
        ArrayList<Printer> confirmedPrinters = new ArrayList<>();
        ArrayList<Printer> savedFranposPrinters = new ArrayList<>();
        //prepared list to loop
        final ArrayList<Printer> printersList = new ArrayList<>(sAvailablePrinters);

        for (Printer printer : printersList) {
            if (!printer.isConnected()) {
                LogManager.logWithPrefix("Device Manager > Printers", "Printers > Printer is not connected: %s", printer);
            } else {
                if (printer.getType() == Printer.Type.Franpos) {
                    savedFranposPrinters.add(printer);
                } else {
                    confirmedPrinters.add(printer);
                }
            }
        }

        // Example: a connected Star printer and a connected Franpos printer showing the same
        // display address leave only the Star printer in the result.
        for (Printer savedPrinter : savedFranposPrinters) {
            boolean addToResultList = true;
            for (Printer confirmedPrinter : confirmedPrinters) {
                if (savedPrinter.getDisplayAddress().equals(confirmedPrinter.getDisplayAddress())) {
                    LogManager.logWithPrefix("Device Manager > Printers", "Printers > Printer is present in connected list: %s", savedPrinter);
                    addToResultList = false;
                    break;
                }
            }
            if (addToResultList) {
                confirmedPrinters.add(savedPrinter);
            }
        }

        if (!Settings.isProduction()) {
            confirmedPrinters.add(getDebugPrinter());
        }
        // Manually added printers are appended without a connection check or address
        // deduplication.
        confirmedPrinters.addAll(getManuallyAddedPrinters());
        LogManager.logWithPrefix("Device Manager > Printers", "Printers > Result is connected printers:\n%s\n", confirmedPrinters);
        return confirmedPrinters;
    }

    /**
     * Gets all printers added manually
     *
     * @return List of printers added manual
     */
    private static List<Printer> getManuallyAddedPrinters() {
        // Built once from settings. Every key beginning with ManuallyAdded whose value is text
        // yields a printer for that IP address, initialized at once.
        if (sManuallyAddedPrinters != null) {
            return sManuallyAddedPrinters;
        }

        Map<String, ?> allKeys = Settings.getSharedPreferences().getAll();
        Context context = DeviceManager.getApplicationContext();

        sManuallyAddedPrinters = new ArrayList<>();

        for (Map.Entry<String, ?> entry : allKeys.entrySet()) {
            Object value = entry.getValue();
            String key = entry.getKey();
            if (key != null && key.startsWith(MANUALLY_ADDED) && (value instanceof String)) {
                FranposPrinter printer = new FranposPrinter(context, (String) value);
                printer.initialize();
                sManuallyAddedPrinters.add(printer);
            }
        }
        return sManuallyAddedPrinters;
    }

    /**
     * Closes the cached printers and clears the cache, so the next read rebuilds it from settings
     * and picks up added or removed keys.
     */
    private static void invalidateManuallyAddedPrinters() {
        if (sManuallyAddedPrinters != null) {
            for (Printer printer : sManuallyAddedPrinters) {
                printer.close();
            }
        }
        sManuallyAddedPrinters = null;
    }

    public static void removeManuallyAddedPrinter(Printer printer) {
        Settings.removeKey(getManuallyAddedPrinterKey(printer));
        invalidateManuallyAddedPrinters();
    }

    /**
     * Enabled POS printers among the connected ones, which includes the debug and manually added
     * printers; the kitchen and QR variants below filter the same list.
     */
    private static ArrayList<Printer> getEnabledPosPrinters() {
        ArrayList<Printer> result = new ArrayList<>();
        final ArrayList<Printer> connectedPrinters = getConnectedPrinters();

        for (Printer printer : connectedPrinters) {
            if (printer.isPosPrinter() && printer.isEnabled()) {
                result.add(printer);
            }
        }

        return result;
    }

    public static ArrayList<Printer> getEnabledKitchenPrinters() {
        ArrayList<Printer> result = new ArrayList<>();
        final ArrayList<Printer> connectedPrinters = getConnectedPrinters();

        for (Printer printer : connectedPrinters) {
            if (printer.isKitchenPrinter() && printer.isEnabled()) {
                result.add(printer);
            }
        }

        return result;
    }

    public static ArrayList<Printer> getEnabledQRPrinters() {
        ArrayList<Printer> result = new ArrayList<>();
        final ArrayList<Printer> connectedPrinters = getConnectedPrinters();

        for (Printer printer : connectedPrinters) {
            if (printer.isQRPrinter() && printer.isEnabled()) {
                result.add(printer);
            }
        }

        return result;
    }

    /**
     * Kitchen output exists when any enabled kitchen printer is connected or a kitchen display is
     * active.
     */
    public static boolean hasConnectedKitchenDevices() {
        return !getEnabledKitchenPrinters().isEmpty()
                || DBKitchenDisplay.isActive();
    }

    /**
     * Returns the enabled POS printer flagged as default as soon as it is met. Failing that,
     * fallbacks are tried in order: the only printer, the only USB printer, the only Bluetooth
     * printer when there is no USB one, and the only non-Franpos printer when neither exists.
     */
    public static Printer getDefaultPrinter() {
        final ArrayList<Printer> printers = getEnabledPosPrinters();

        List<Printer> usbPrinters = new ArrayList<>();
        List<Printer> bluetoothPrinters = new ArrayList<>();
        List<Printer> otherPrinters = new ArrayList<>();

        for (Printer printer : printers) {
            if (printer.isDefaultPrinter()) {
                return printer;
            }
            if (printer.getInterfaceType() == Printer.InterfaceType.USB) {
                usbPrinters.add(printer);
            }
            if (printer.getInterfaceType() == Printer.InterfaceType.BT) {
                bluetoothPrinters.add(printer);
            }
            if (!(printer instanceof FranposPrinter)) {
                //FranposPrinter objects can be local on the particular device
                //exclude them from apply
                otherPrinters.add(printer);
            }
        }

        // Anything else is ambiguous and gives null. One USB and one Bluetooth printer give the
        // USB one; two USB printers give null; a Franpos printer plus one printer of another
        // interface give that other printer.
        if (printers.size() == 1)
            return printers.get(0);

        if (usbPrinters.size() == 1)
            return usbPrinters.get(0);

        if (usbPrinters.size() == 0 && bluetoothPrinters.size() == 1)
            return bluetoothPrinters.get(0);

        if (usbPrinters.size() == 0 && bluetoothPrinters.size() == 0 && otherPrinters.size() == 1) {
            return otherPrinters.get(0);
        }

        // Unknown default printer
        return null;
    }

    /**
     * Null until initializeDevices creates a device for the company's merchant type, and null
     * again after closePeripherals.
     */
    public static PaymentDevice getDefaultPaymentDevice() {
        return sDefaultPaymentDevice;
    }

    public static PaymentDevice getFallbackPaymentDevice() {
        return sFallbackPaymentDevice;
    }

    /**
     * Set when the USB service connects and cleared when it disconnects.
     */
    public static Scale getDefaultScale() {
        return sDefaultScale;
    }

    /**
     * Created by initializeDevices for any company, cleared by closePeripherals.
     */
    public static BillsMachine getDefaultBillsMachine() {
        return sDefaultBillsMachine;
    }

    public static CfdManager getCfdManager() {
        return sCfdManager;
    }

    /**
     * Simulated scale. It reports connected whenever the company enables scales, and answers a
     * weight request after 300 ms with a random weight in ounces.
     */
    private static class DebugScale extends Scale {
        /**
         * Shared by all DebugScale instances, so a new instance or a close cancels weight
         * responses still pending from any of them.
         */
        private static Handler sHandler = new Handler();

        DebugScale() {
            sHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public boolean isConnected() {
            return isEnabled();
        }

        @Override
        public boolean isEnabled() {
            DBCompany company = DBCompany.currentCompany();
            return company != null && company.isScaleEnabled();
        }

        @Override
        public void requestWeight() {
            sHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // nextInt() % 20 lies in -19..19; halving gives -9..9 and adding 10 gives
                    // 1..19, and the added 0.5 turns that into 1.5 to 19.5. For example 47 gives
                    // 7, then 3, then 13, sent as "13.5".
                    int weight = new Random().nextInt() % 20 / 2 + 10;
                    Intent intent = createScaleResponseIntent(null, String.valueOf(weight + 0.5), "oz");
                    postIntent(intent, null);
                }
            }, 300);
        }

        @Override
        public void close() {
            sHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Created lazily and reused, so every connected-printer list outside production holds the same
     * instance.
     */
    private static Printer getDebugPrinter() {
        if (sDebugPrinter == null) {
            sDebugPrinter = new DebugPrinter(DeviceManager.getApplicationContext());
        }
        return sDebugPrinter;
    }

    /**
     * Printer that getConnectedPrinters adds outside production; it shows the receipt on screen
     * instead of printing.
     */
    public static class DebugPrinter extends Printer {
        private static final String DEFAULT_DEBUG_PRINTER_ID = "DEBUG_PRINTER_ID";
        private static final String DEFAULT_DEBUG_PRINTER_NAME = "Debug Printer";

        /**
         * Built with a fixed id, name and loopback address, and initialized at once.
         */
        DebugPrinter(Context context) {
            super(context, DEFAULT_DEBUG_PRINTER_ID, DEFAULT_DEBUG_PRINTER_NAME);
            setAddress("TCP:127.0.0.1");
            initialize();
        }

        @Override
        public Type getType() {
            return Type.Debug;
        }

        @Override
        public PrintJob createPrintJob(final DBPrintTask printTask) {
            return new DebugPrintJob(this, printTask);
        }

        public class DebugPrintJob extends PrintJob {
            DebugPrintJob(Printer printer, DBPrintTask printTask) {
                super(printer, printTask);
            }

            /**
             * Overlays the rendered receipt on the activity's window in a full-size scroll view,
             * and tapping the image removes it. The calling thread then sleeps for
             * getReceiptPrintingTimeMillis before reporting success, and it throws when there is
             * no current activity.
             */
            @Override
            protected void sendToPrinter(final Bitmap bitmap, boolean isReportPrint) throws Exception {
                final Activity activity = ActivityManagerBase.getActivity();
                if (activity == null)
                    throw new Exception("Current activity is null");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();

                        final ScrollView receiptScrollViewContainer = new ScrollView(activity);
                        final ImageView receiptImage = new ImageView(activity);
                        receiptImage.setBackgroundColor(0xFFCCCCCC);
                        receiptImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        receiptImage.setImageBitmap(bitmap);
                        receiptImage.setPadding(50, 50, 50, 50);
                        receiptImage.setOnClickListener(v -> rootView.removeView(receiptScrollViewContainer));

                        ViewGroup.LayoutParams viewGroupParams = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        imageParams.setMargins(0, 10, 0, 0);
                        receiptScrollViewContainer.addView(receiptImage, imageParams);

                        rootView.addView(receiptScrollViewContainer, viewGroupParams);
                    }
                });

                Thread.sleep(getReceiptPrintingTimeMillis());

                onPrintJobSuccess();
            }
        }
    }

    /**
     * Turns the cause's stack trace into a short attribute. Waiting and locking frames are
     * dropped, package prefixes shortened, and collection stops once the text reaches 100
     * characters. The event is recorded in finally, even if building the text failed part way.
     */
    public static void recordAnalyticsEvent(String eventName, Throwable e) {
        if (e == null) {
            recordAnalyticsEvent(eventName, (String) null);
            return;
        }
        String msg = "";
        StackTraceElement[] stackTrace;

        try {
            stackTrace = e.getCause().getStackTrace();
            int framesToScan = stackTrace.length;
            // Traces longer than 10 frames skip their last 5: 30 frames scan indices 0..24, while
            // 8 frames scan all 8.
            if (framesToScan > 10) {
                framesToScan -= 5;
            }
            for (int i = 0; i < framesToScan; i++) {
                String trace = String.valueOf(stackTrace[i]);

                if (trace.startsWith("java.lang.Object.wait")
                        || trace.startsWith("java.lang.Thread")
                        || trace.startsWith("sun.misc.Unsafe.park")
                        || trace.startsWith("java.util.concurrent.locks")) {
                    continue;
                }

                trace = trace.replace("android.database.sqlite.", "adbsql.")
                        .replace("com.velmeren.", "ic.")
                        .replace("com.activeandroid.", "aa.");

                // Each kept frame is written with its original index, so frame 3 starts with
                // "ST03: " and ends with a semicolon.
                msg += String.format(Locale.US, "ST%02d: %s;", i, trace);

                if (msg.length() >= 100) {
                    break;
                }
            }
        } catch (Exception ex) {
            LogManager.log(ex);
        } finally {
            recordAnalyticsEvent(eventName, msg);
        }
    }

    /**
     * Logs an Analytics event with company and device fields; missing company values appear as the
     * text "null" through String.valueOf. A non-empty attribute text loses a fixed
     * communication-error prefix and is cut to its first 100 characters.
     */
    public static void recordAnalyticsEvent(String eventName, String customAttributes) {
        LogManager.log("DeviceManager > Analytics event recorded: %s", eventName);

        DBDeviceInfo.logDeviceInfo();

        DBCompany company = DBCompany.currentCompany();
        DBDeviceInfo deviceInfo = DBDeviceInfo.getCurrent();

        String companyId = String.valueOf(UserSession.getInstance().getCurrentCompanyId());
        String companyName = company != null ? company.name : null;
        String parentId = String.valueOf(company != null ? company.parentCompanyId : null);
        String resellerId = String.valueOf(company != null ? company.resellerId : null);

        Bundle bundle = new Bundle();
        bundle.putString("company_id", companyId);
        bundle.putString("parent_id", parentId);
        bundle.putString("partner_id", resellerId);
        bundle.putString("company_name", String.format("%s (%s)", companyName, companyId));
        bundle.putString("company_name_app_version", String.format("%s (%s) - %s", companyName, companyId, deviceInfo.iConnectVersion));
        bundle.putString("device_name", deviceInfo.deviceName);
        bundle.putString("firmware_version", deviceInfo.firmwareVersion);

        if (!TextUtils.isEmpty(customAttributes)) {
            customAttributes = customAttributes.replace("Exception did happen while perform communication: ", "");
            int maxSupportedLength = 100;
            if (customAttributes.length() > maxSupportedLength) {
                customAttributes = customAttributes.substring(0, maxSupportedLength);
            }
            bundle.putString("custom_attributes", customAttributes);
        }
        sFirebaseAnalytics.logEvent(eventName, bundle);
    }

    public static void recordAnalyticsEvent(String eventName) {
        recordAnalyticsEvent(eventName, (String) null);
    }

    /**
     * Uses the predefined Analytics LOGIN event, with the sign-in method as its parameter.
     */
    public static void recordLoginEvent(String method) {
        LogManager.log("DeviceManager > Analytics event recorded: Login");

        Bundle bundle = new Bundle();
        bundle.putString("method", method);
        sFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
    }

    /**
     * Named assertions with their messages, for use with assertError.
     */
    public enum AssertionType {
        OrderEditingNotAllowed("Order is edited while no changes allowed");

        AssertionType(String message) {
            mMessage = message;
        }

        private String mMessage;

        String getErrorMessage() {
            return mMessage;
        }
    }

    public static void assertError(boolean value, AssertionType assertion) {
        assertError(value, assertion.getErrorMessage());
    }

    /**
     * value true means the asserted error has happened: debug builds show an error dialog and
     * other builds only log. false does nothing.
     */
    public static void assertError(boolean value, String message) {
        if (!value) {
            return;
        }

        if (Settings.isDebug()) {
            ICAlertDialog.error(message);
        } else {
            LogManager.log("DeviceManager > AssertionError silenced: %s", message);
        }
    }

    /**
     * Records a non-fatal whose first stack element is removed, so the trace starts one frame
     * above this method. Any failure while reporting is swallowed.
     */
    public static void recordException(String message) {
        try {
            Exception exception = new RuntimeException(message);
            StackTraceElement[] stackTrace = exception.getStackTrace();
            if (stackTrace.length > 1) {
                exception.setStackTrace(Arrays.copyOfRange(stackTrace, 1, stackTrace.length));
            }

            FirebaseCrashlytics.getInstance().recordException(exception);
        } catch (Exception ignored) {
        }
    }

    /**
     * Listener for built-in printer handlers, created with the ids PAXA920 and T625. It makes the
     * first found printer the default when no default id is saved or the saved id starts with this
     * listener's id. It then merges the found printers.
     */
    private static class BuiltInPrinterDiscoveryListener implements PrinterDiscoveryHandler.DiscoveryListener {
        private final String mBuiltInPrinterId;

        public BuiltInPrinterDiscoveryListener(String builtInPrinterId) {
            mBuiltInPrinterId = builtInPrinterId;
        }

        @Override
        public void onPrintersFound(Printer.Type type, List<Printer> printers) {
            Printer selectedPrinter = null;

            if (!printers.isEmpty()) {
                selectedPrinter = printers.get(0);

                String defaultId = Settings.getString("SETTINGS_DEFAULT_PRINTER_ID_KEY");
                if (TextUtils.isEmpty(defaultId) || defaultId.startsWith(mBuiltInPrinterId)) {
                    Printer.updateDefaultPrinter(true, selectedPrinter);
                }
                // All built-in results are merged under Printer.Type.ICR, so earlier ICR entries
                // missing from this list, or no longer connected, are removed.
                onPrintersDiscovered(Printer.Type.ICR, printers);
            }

            // Only logs; discovery goes on when the built-in printer is missing.
            if (selectedPrinter == null || !selectedPrinter.isConnected() || !selectedPrinter.isEnabled()) {
                LogManager.log("DeviceManager > Printers > Built-in printer is not found or disabled...");
            }
        }

        @Override
        public void onDiscoveryFinished(PrinterDiscoveryHandler handler) {
            onPrinterDiscoveryFinished(handler);
        }
    }

    /**
     * Reads the tenth whitespace-separated column of a top output line as the CPU percentage; a
     * line with fewer than ten columns gives null.
     */
    public static Float parseCpuUsage(String line) {
        String[] cols = line.split("\\s+");

        if (cols.length < 10) {
            return null;
        }
        int column = 9;
        return extractPercentage(cols[column]);
    }

    /**
     * Drops every character except digits and dots, so "12.5%" gives 12.5. Text left empty or with
     * several dots fails to parse and gives null.
     */
    private static Float extractPercentage(String string) {
        String pattern = "[^0-9.]";

        try {
            return Float.parseFloat(string.replaceAll(pattern, ""));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Runs top on a background thread and reads at most nine lines of its output. The last line
     * mentioning this package sets the CPU value, which stays 0 when no line does and becomes null
     * when parsing fails. Success is delivered on the UI thread, errors on the worker thread.
     */
    @SuppressWarnings("deprecation")
    public static void getResourceUsageInfo(final Callback<ResourceUsageInfo> callback) {
        new Thread(() -> {
            try {
                Process process = Runtime.getRuntime().exec("top -n 5");
                InputStream inputStream = process.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line = null;
                Float cpuUsage = 0f;
                int lines = 8;

                // lines counts down from 8 and is tested before the decrement, so values 8 through
                // 0 allow nine reads.
                while (lines-- >= 0 && (line = reader.readLine()) != null) {
                    if (line.contains(getApplicationContext().getPackageName())) {
                        cpuUsage = parseCpuUsage(line);
                    }
                }
                reader.close();
                process.destroy();
                final Float resultCpuUsage = cpuUsage;
                ThreadsHelper.runOnUiThread(() -> {
                    callback.onSuccess(new ResourceUsageInfo(resultCpuUsage));
                });
            } catch (Exception e) {
                callback.onError(e);
            }
        }).start();
    }

    /**
     * Result of getResourceUsageInfo; cpuUsage is 0 when no line matched and null when parsing
     * failed.
     */
    public static class ResourceUsageInfo implements Serializable {
        public Float cpuUsage;

        public ResourceUsageInfo(Float cpuUsage) {
            this.cpuUsage = cpuUsage;
        }
    }


    /**
     * The kinds of USB device the app's drivers talk to, told apart by vendor id (product ids vary
     * by model, so they do not decide the kind).
     */
    public enum UsbDeviceType {
        // Epson, Star Micronics, Seiko Instruments
        Printer("Printer", 0x04B8, 0x0519, 0x0619),
        // Mettler Toledo
        Scale("Scale", 0x0EB8),
        // Ingenico (Telium)
        PinPad("Pin pad", 0x0B00),
        // Elo Touch
        CustomerDisplay("Customer display", 0x04E7),
        Unknown("Unknown device");

        public final String displayName;
        private final int[] mVendorIds;

        /**
         * vendorIds may be empty, as it is for Unknown.
         */
        UsbDeviceType(String displayName, int... vendorIds) {
            this.displayName = displayName;
            mVendorIds = vendorIds;
        }

        /**
         * Checks types in declaration order and returns the first whose vendor list contains
         * vendorId, so 0x0519 gives Printer; productId is not consulted. Unknown lists no ids and
         * is reached only as the fallback.
         */
        public static UsbDeviceType identifyDevice(int vendorId, int productId) {
            for (UsbDeviceType type : values()) {
                for (int id : type.mVendorIds) {
                    if (id == vendorId) {
                        return type;
                    }
                }
            }
            return Unknown;
        }

        /** Four hex digits, e.g. 0x04B8. */
        public static String formatDeviceId(int id) {
            // Example: 11 gives "0x000B"; a value above 0xFFFF prints with more than four digits.
            return String.format(Locale.US, "0x%04X", id);
        }
    }

}
