/*
 * Shows a popup table of the USB devices currently attached, with one header row and one row per
 * device. invalidateView rebuilds the whole table from UsbManager.deviceList. It runs on resume,
 * on any of the observed USB broadcasts, when the refresh button is pressed, and every five
 * seconds while the fragment is resumed. onPause unregisters the receiver and cancels the pending
 * refresh, and the runnable also stops reposting itself once the fragment is no longer resumed.
 */
package com.velmeren.UI.RootPage.Info

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import com.velmeren.Helpers.DeviceManager
import com.velmeren.Helpers.ICAppearanceManager
import com.velmeren.R
import com.velmeren.UI.Shared.Components.PopupFragment
import com.velmeren.isskit.Helpers.BroadcastManager
import com.velmeren.isskit.Helpers.LocalizationManager
import com.velmeren.isskit.Helpers.LogManager

import java.util.Date

/**
 * setPadding takes pixels, so cells get 16 px on every side.
 */
private const val PADDING = 16
/**
 * The TextView.textSize setter interprets this value as sp.
 */
private const val TEXT_SIZE = 14f
/**
 * Delay in milliseconds between automatic refreshes.
 */
private const val REFRESH_DELAY = 5000L

/**
 * 24-hour time with seconds, passed to DateFormat.format for the "last updated" label.
 */
private const val TIME_FORMAT = "HH:mm:ss"

class UsbDeviceListDialog : PopupFragment() {

    /**
     * Set in onCreateView. The lazy view lookups below throw if first accessed before it.
     */
    private lateinit var rootView: View
    private val tableLayout by lazy { rootView.findViewById<TableLayout>(R.id.tableLayout) }
    private val refreshButton by lazy { rootView.findViewById<Button>(R.id.btnRefresh) }
    private val lastRefreshTextView by lazy { rootView.findViewById<TextView>(R.id.txtLastRefresh) }
    private val noDevicesTextView by lazy { rootView.findViewById<TextView>(R.id.txtNoDevices) }
    /**
     * Theme colors are resolved once, when the fragment instance is constructed.
     */
    private val headerColor = ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_secondary_color)
    private val headerTextColor = ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_highlighted_text_color)
    private val alternateRowColor = ICAppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_disabled_color)

    /**
     * Resolved on first use from the attached context. A null context makes the cast throw, and
     * invalidateView's catch block logs it.
     */
    private val usbManager by lazy {
        context?.getSystemService(Context.USB_SERVICE) as UsbManager
    }
    /**
     * Bound to the main looper, so scheduled refreshes touch views on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Every matched action triggers a full rebuild, without reading the intent.
     */
    private val usbReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            invalidateView()
        }
    }
    /**
     * Reposts itself only while the fragment is resumed, so a run that fires after pause does not
     * continue the cycle.
     */
    private val autoRefreshRunnable = object : Runnable {
        override fun run() {
            if (isResumed) {
                invalidateView()
                handler.postDelayed(this, REFRESH_DELAY)
            }
        }
    }

    /**
     * Both dimensions wrap the table's content.
     */
    override fun setSpecificSize(dialogWindow: Window): Boolean {
        dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_usb_devices_list, container, false)

        refreshButton.setOnClickListener {
            invalidateView()
        }

        return rootView
    }

    /**
     * Subscribes or unsubscribes usbReceiver for the platform attach/detach actions plus the
     * listed literal action strings.
     */
    override fun observeBroadcasts(isObserving: Boolean) {
        super.observeBroadcasts(isObserving)

        BroadcastManager.observeBroadcasts(isObserving, usbReceiver,
            UsbManager.ACTION_USB_DEVICE_ATTACHED,
            UsbManager.ACTION_USB_DEVICE_DETACHED,
            "android.hardware.usb.action.USB_DEVICE_CONNECTED",
            "android.hardware.usb.action.USB_DEVICE_DISCONNECTED",
            "android.hardware.usb.action.USB_DEVICE_READY",
            "android.hardware.usb.action.USB_DEVICE_NOT_READY",
            "android.hardware.usb.action.USB_DEVICE_NOT_FOUND")
    }

    /**
     * Refreshes immediately, then schedules the first automatic refresh five seconds later.
     */
    override fun onResume() {
        super.onResume()

        invalidateView()
        handler.postDelayed(autoRefreshRunnable, REFRESH_DELAY)
    }

    override fun onPause() {
        super.onPause()

        // The receiver is unregistered here directly, in addition to any observeBroadcasts(false)
        // call, and the pending runnable is removed.
        BroadcastManager.observeBroadcasts(false, usbReceiver)
        handler.removeCallbacks(autoRefreshRunnable)
    }

    /**
     * deviceList is read before the table is cleared, so a failure there leaves the old rows on
     * screen. An exception thrown later is only logged, and the table may be left partially built.
     */
    private fun invalidateView() {
        try {
            val devicesList = usbManager.deviceList
            tableLayout.removeAllViews()

            // The header is added even when the list is empty, but the table is then hidden behind
            // the "no devices" text.
            addHeaderRow()

            updateRefreshTime()

            if (devicesList.isEmpty()) {
                noDevicesTextView.visibility = View.VISIBLE
                tableLayout.visibility = View.GONE
                return
            }

            noDevicesTextView.visibility = View.GONE
            tableLayout.visibility = View.VISIBLE

            val deviceIterator = devicesList.iterator()
            while (deviceIterator.hasNext()) {
                val device = deviceIterator.next().value
                addDeviceRow(device)
            }
        } catch (e: Exception) {
            LogManager.log("Error refreshing USB device list: ${e.message}")
        }
    }

    private fun addHeaderRow() {
        val headerRow = TableRow(activity)
        headerRow.setBackgroundColor(headerColor)
        val headerTexts = arrayOf(
            LocalizationManager.getString(R.string.usb_id_header),
            LocalizationManager.getString(R.string.usb_serial_number_header),
            LocalizationManager.getString(R.string.usb_vendor_id_header),
            LocalizationManager.getString(R.string.usb_product_id_header),
            LocalizationManager.getString(R.string.usb_additional_info_header)
        )
        for (text in headerTexts) {
            val textView = createTableCell(text).apply {
                setTextColor(headerTextColor)
                setTypeface(null, Typeface.BOLD)
            }
            headerRow.addView(textView)
        }
        tableLayout.addView(headerRow)
    }

    private fun addDeviceRow(device: UsbDevice) {
        val row = TableRow(activity)
        // childCount includes the header, so the first device row is added at count 1 and gets
        // shaded. The first, third and fifth device rows are therefore shaded.
        if (tableLayout.childCount % 2 == 1) {
            row.setBackgroundColor(alternateRowColor)
        }
        // A missing serial shows "unknown". A SecurityException, which the platform throws when
        // serial access is not permitted, shows the "not available" string instead.
        val serialNumber = try {
            device.serialNumber ?: LocalizationManager.getString(R.string.app_general_unknown)
        } catch (e: SecurityException) {
            LocalizationManager.getString(R.string.not_available_on_android_11)
        }

        val vendorIdText = DeviceManager.UsbDeviceType.formatDeviceId(device.vendorId)
        val productIdText = DeviceManager.UsbDeviceType.formatDeviceId(device.productId)

        // The product name, when present, is appended after " - " to the display name that
        // DeviceManager resolves from the vendor and product IDs.
        var deviceType = identifyDeviceType(device)
        if (device.productName != null) {
            deviceType += " - ${device.productName}"
        }

        val data = arrayOf(
            device.deviceName,
            serialNumber,
            vendorIdText,
            productIdText,
            deviceType
        )

        for (text in data) {
            val cell = createTableCell(text)
            row.addView(cell)
        }

        tableLayout.addView(row)
    }

    /**
     * Each cell is created with the hosting activity as its context and uses the shared padding
     * and text size.
     */
    private fun createTableCell(textToSet: String): TextView {
        return TextView(activity).apply {
            text = textToSet
            setPadding(PADDING, PADDING, PADDING, PADDING)
            textSize = TEXT_SIZE
        }
    }

    private fun identifyDeviceType(device: UsbDevice): String {
        return DeviceManager.UsbDeviceType.identifyDevice(device.vendorId, device.productId).displayName
    }

    private fun updateRefreshTime() {
        // Formats the current local time, for example 14:05:09, into the localized label.
        val currentTime = DateFormat.format(TIME_FORMAT, Date()).toString()
        lastRefreshTextView.text = LocalizationManager.getString(R.string.last_updated_auto_refreshes_every_5_seconds, currentTime)
    }
}
