package com.fenvevo.tapi.sdk.manager

/**
 * Enum representing the types of communication mechanisms used for transmitting data.
 */
enum class CommunicationType {
    /**
     * TCP is the only constant, so an exhaustive when over this enum needs one branch.
     */
    TCP
}
