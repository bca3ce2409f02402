package com.fenvevo.tapi.sdk.worker

import java.io.File
import java.util.Calendar

/**
 * Represents a synchronization log entry, capturing metadata about a specific log file.
 *
 * @property logFile Represents the `java.io.File` instance of the log file being processed.
 * @property logDateCalendar Contains the `Calendar` instance representing the date the log file corresponds to.
 * @property swid Identifier associated with the log file.
 */
data class SyncLog(
    val logFile: File,
    val logDateCalendar: Calendar,
    val swid: String,
)
