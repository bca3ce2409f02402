/*
 * Lets callers get a State of the fiscalization response instead of handling HTTP failures
 * themselves.
 */
package com.fenvevo.tapi.sdk.domain.client

import com.fenvevo.tapi.sdk.domain.model.fiscalization.requests.FiscalizationResponse
import com.fenvevo.tapi.sdk.domain.model.fiscalization.responses.FiscalizationRequest

interface FiscalizationClient {
    suspend fun getFiscalizationResult(fiscalization: FiscalizationRequest): State<FiscalizationResponse>
}
