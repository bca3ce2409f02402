/*
 * Sends fiscalization requests over HTTP and turns each outcome into a State value instead of
 * letting errors escape. The constructor builds an OkHttp client with logging, auth and header
 * interceptors, plus a Retrofit proxy of FiscalizationAPI whose base URL depends on the
 * environment. getFiscalizationResult calls that proxy and maps network exceptions and non-2xx
 * codes to ServiceError kinds. Only coroutine cancellation is rethrown.
 */
package com.fenvevo.tapi.sdk.domain.client

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenvevo.tapi.sdk.core.domain.ServiceError
import com.fenvevo.tapi.sdk.data.model.Environment
import com.fenvevo.tapi.sdk.domain.client.inteceptors.BasicAuthInterceptor
import com.fenvevo.tapi.sdk.domain.client.inteceptors.BasicHeadersInterceptor
import com.fenvevo.tapi.sdk.domain.model.fiscalization.requests.FiscalizationResponse
import com.fenvevo.tapi.sdk.domain.model.fiscalization.responses.FiscalizationRequest
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient(
    environment: Environment,
    posId: String,
    softwareId: String,
    token: String
) : FiscalizationClient {

    /**
     * Used only to parse error bodies; successful bodies go through the Retrofit Gson converter.
     */
    private val gson = Gson()
    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BODY
    }

    private val authInterceptor: BasicAuthInterceptor = BasicAuthInterceptor(token)
    private val headersInterceptor: BasicHeadersInterceptor = BasicHeadersInterceptor(posId, softwareId)

    private val fiscalizationAPI: FiscalizationAPI

    init {
        // Application interceptors run in the order they are added, so the logging one sees the
        // request before the auth and header interceptors act on it, and their changes are not in
        // its log.
        val client = OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .addInterceptor(authInterceptor)
            .addInterceptor(headersInterceptor)
            .build()

        // STAGING selects the stage URL and any other environment selects production; both end in
        // a slash, which Retrofit requires of a base URL.
        fiscalizationAPI = Retrofit.Builder()
            .baseUrl(
                if (environment == Environment.STAGING) FISCALIZATION_STAGE_URL
                else FISCALIZATION_PROD_URL
            )
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
            .create(FiscalizationAPI::class.java)
    }

    override suspend fun getFiscalizationResult(fiscalization: FiscalizationRequest): State<FiscalizationResponse> {

        val result = try{
            fiscalizationAPI.getFiscalizationResult(fiscalization)
        } catch (exception: Exception) {
            // CancellationException is rethrown so coroutine cancellation propagates, while every
            // other failure returns an error state.
            return when (exception) {
                is CancellationException -> throw exception
                is SocketTimeoutException -> {
                    State.Error(ServiceError.Timeout)
                }
                is UnknownHostException -> {
                    State.Error(ServiceError.UnknownHost)
                }
                else -> {
                    State.Error(
                        ServiceError.InternalError(
                            exception.message
                        )
                    )
                }
            }
        }

        // isSuccessful covers codes 200 to 299, and a success without a body, such as a 204,
        // becomes NoResult carrying the headers.
        return if (result.isSuccessful) {
            val body = result.body()
            if (body != null) State.Data(body)
            else State.Error(ServiceError.NoResult(result.headers().toMultimap()))
        } else {
            // A 408 answer is reported as the same Timeout as a socket timeout.
            if (result.code() == HttpURLConnection.HTTP_CLIENT_TIMEOUT) State.Error(ServiceError.Timeout)
            else {
                var errorMessage: String? = null
                try {
                    val type = object : TypeToken<FiscalizationResponse>() {}.type
                    // A 422 with the body {"error":"bad"} yields HttpError(422, "bad", headers),
                    // while a body that fails to parse leaves the message null.
                    val errorResponse: FiscalizationResponse? = gson.fromJson(result.errorBody()?.charStream(), type)
                    errorMessage = errorResponse?.error
                } catch (e: Exception) {
                    // unparseable error body: report the error without a message
                }

                State.Error(
                    ServiceError.HttpError(
                        result.code(),
                        errorMessage,
                        result.headers().toMultimap()
                    )
                )
            }

        }

    }

    companion object {
        private const val FISCALIZATION_PROD_URL = "https://edge.prod.example/fiscalization/"
        private const val FISCALIZATION_STAGE_URL = "https://edge.stage.example/fiscalization/"

        internal const val HEADER_POS_ID = "pos-id"
        internal const val HEADER_SOFTWARE_ID = "fivestars-software-id"
    }
}
