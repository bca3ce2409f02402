/*
 * Tracks a pending response for one action: the countdown armed at construction passes this
 * instance to the optional callback when it runs out, unless messageReceived stops it first.
 */
package com.fenvevo.tapi.sdk.manager.model

import com.fenvevo.tapi.sdk.core.coroutines.Dispatchers
import com.fenvevo.tapi.sdk.data.socketmodel.Action
import com.fenvevo.tapi.sdk.manager.terminaldiscovery.CountdownJob
import kotlinx.coroutines.cancel

internal class ResponseMessageTimeout(
    val responseAction: Action,
    timeout: Long,
    private val dispatchers: Dispatchers,
    private val onResponseTimeout: ((ResponseMessageTimeout) -> Unit)? = null
) {

    companion object {
        const val RETRY_FIRST_MESSAGE_TIMEOUT = 6000L
        const val RETRY_SECOND_MESSAGE_TIMEOUT = 4000L

        private const val TAG = "RetryMessage"
    }

    private var messageRetryTimer: CountdownJob? = null

    init {
        // Runs when no response arrived before the countdown ran out
        messageRetryTimer = CountdownJob(dispatchers,{
            // Halts the timer before notifying, so the callback gets an instance whose countdown
            // is already stopped.
            cancelTimer()
            onResponseTimeout?.invoke(this)
        })
        messageRetryTimer?.extend(timeout)
    }

    /**
     * Call when the response for responseAction arrives, to stop the countdown before it fires.
     */
    fun messageReceived() {
        cancelTimer()
    }

    private fun cancelTimer() {
        messageRetryTimer?.interrupt()
        messageRetryTimer?.cancel()
    }

}
