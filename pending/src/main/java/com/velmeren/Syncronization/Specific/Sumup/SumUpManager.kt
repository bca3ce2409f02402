package com.velmeren.Syncronization.Specific.Sumup

import com.fenvevo.tapi.sdk.manager.CommunicationType

/**
 * Shared TCP setting for the SumUp terminal SDK, visible module-wide.
 */
internal val communicationType = CommunicationType.TCP
