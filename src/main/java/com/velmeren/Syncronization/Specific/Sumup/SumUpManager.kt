package com.velmeren.Syncronization.Specific.Sumup

import com.fenvevo.tapi.sdk.manager.CommunicationType
import com.velmeren.DB.Models.DBCompany

/**
 * Shared TCP setting for the SumUp terminal SDK, visible module-wide.
 */
internal val communicationType = CommunicationType.TCP

object SumUpManager {
    /**
     * True when the session company takes its card payments through SumUp.
     */
    @JvmStatic
    fun isPaymentProvider(): Boolean =
        DBCompany.currentCompany()?.merchantType == DBCompany.MerchantType.SumUp
}
