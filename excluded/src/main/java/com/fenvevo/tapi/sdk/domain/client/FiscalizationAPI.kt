/*
 * Declares the Retrofit endpoint: a suspending POST to fiscalization-record/ under the base URL,
 * returning the raw Response so callers can inspect status codes.
 */
package com.fenvevo.tapi.sdk.domain.client

import com.fenvevo.tapi.sdk.domain.model.fiscalization.requests.FiscalizationResponse
import com.fenvevo.tapi.sdk.domain.model.fiscalization.responses.FiscalizationRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface FiscalizationAPI {
    @POST("fiscalization-record/")
    suspend fun getFiscalizationResult(@Body body: FiscalizationRequest):
            Response<FiscalizationResponse>
}
