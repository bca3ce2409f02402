/*
 * Holds a ping reply parsed by Gson, where ip_address maps to ipAddress.
 */
package com.fenvevo.tapi.sdk.data.model

import com.google.gson.annotations.SerializedName

data class PingModel(
    val connected: Boolean? = false,
    @SerializedName("ip_address")
    val ipAddress: String? = null,
    val version: String? = null
)
