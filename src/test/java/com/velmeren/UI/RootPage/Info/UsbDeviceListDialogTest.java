/*
 * Registers two fake USB devices with Robolectric's UsbManager shadow, shows UsbDeviceListDialog,
 * and reads its table back as one bar-joined string per row. It checks the header row, each
 * device's columns and type text, then removes devices to check both the 5-second auto refresh and
 * the refresh button, ending on the no-devices text.
 */
package com.velmeren.UI.RootPage.Info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.velmeren.MainActivity;
import com.velmeren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UsbDeviceListDialogTest {
    /**
     * Builds a device with the platform builder and no configurations; its reader returns "SN-"
     * plus productId in decimal, so 0x0202 gives "SN-514" and 0x00AB gives "SN-171".
     */
    private static UsbDevice device(String name, int vendorId, int productId, String productName) {
        return new UsbDevice.Builder(name, vendorId, productId, 0, 0, 0, "Maker", productName, "1.0",
                new UsbConfiguration[0], null, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN-" + productId;
                    }
                });
    }

    /**
     * Each row becomes its cell texts, each followed by '|', so a 5-column row ends with a
     * trailing bar.
     */
    private static List<String> rows(TableLayout table) {
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            StringBuilder sb = new StringBuilder();
            for (int c = 0; c < row.getChildCount(); c++) {
                sb.append(((TextView) row.getChildAt(c)).getText()).append('|');
            }
            rows.add(sb.toString());
        }
        return rows;
    }

    @Test
    public void listsAttachedDevicesWithTheirTypeElseTheNoDevicesText() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        UsbManager usbManager = RuntimeEnvironment.getApplication().getSystemService(UsbManager.class);
        UsbDevice printer = device("/dev/bus/usb/001/002", 0x04B8, 0x0202, "TM-T20");
        // The second device has no product name and is expected to read "Unknown device", while
        // the first reads "Printer - " followed by its product name.
        UsbDevice other = device("/dev/bus/usb/001/003", 0x1234, 0x00AB, null);
        shadowOf(usbManager).addOrUpdateUsbDevice(printer, true);
        shadowOf(usbManager).addOrUpdateUsbDevice(other, true);

        UsbDeviceListDialog dialog = new UsbDeviceListDialog();
        dialog.show(controller.get().getFragmentManager(), "usb");
        shadowOf(Looper.getMainLooper()).idle();
        TableLayout table = dialog.getView().findViewById(R.id.tableLayout);
        List<String> rows = rows(table);
        // A header plus one row per device; contains is used because device order is not asserted.
        assertEquals(3, rows.size());
        assertEquals("ID|Serial number|Vendor ID|Product ID|Additional info|", rows.get(0));
        assertTrue(rows.contains("/dev/bus/usb/001/002|SN-514|0x04B8|0x0202|Printer - TM-T20|"));
        assertTrue(rows.contains("/dev/bus/usb/001/003|SN-171|0x1234|0x00AB|Unknown device|"));

        // Auto-refresh after 5 seconds, then the refresh button.
        shadowOf(usbManager).removeUsbDevice(printer);
        // Advancing the looper 5 seconds runs the auto refresh, leaving the header plus one row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, table.getChildCount());
        shadowOf(usbManager).removeUsbDevice(other);
        // The click refreshes at once without idling; with no devices the table is hidden and the
        // no-devices text shown.
        dialog.getView().findViewById(R.id.btnRefresh).performClick();
        assertEquals(View.GONE, table.getVisibility());
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.txtNoDevices).getVisibility());
        // The activity is paused, stopped and destroyed so the test ends with it torn down.
        controller.pause().stop().destroy();
    }
}
