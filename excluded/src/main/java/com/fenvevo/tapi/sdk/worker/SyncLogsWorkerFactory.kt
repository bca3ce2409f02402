package com.fenvevo.tapi.sdk.worker

import android.content.Context
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import com.fenvevo.tapi.sdk.logging.TapiSDKLogging

/**
 * Factory for creating instances of workers responsible for synchronizing logs.
 *
 * This factory creates [SyncLogsWorker] instances regardless of the requested worker class name.
 *
 * @param tapiSDKLogging Instance of [TapiSDKLogging] passed to each created worker.
 */
internal class SyncLogsWorkerFactory(
    private val tapiSDKLogging: TapiSDKLogging,
) : WorkerFactory() {
    /**
     * workerClassName is ignored and null is never returned, so every worker this factory is asked
     * for runs as a SyncLogsWorker sharing one logging instance.
     */
    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): SyncLogsWorker = SyncLogsWorker(
        context = appContext,
        logging = tapiSDKLogging,
        params = workerParameters
    )
}
