/*
 * Defines eight onboarding enum keys; ordinals follow declaration order, so reordering changes
 * them.
 */
package com.renlarix.seremani.storage

enum class  FragmentNavKeys {
    ONBOARD_LOGIN,
    ONBOARD_REQUEST_0TP,
    ONBOARD_CONFIRM_OTP,
    ONBOARD_CONFIRM_OTP_LOGIN,
    ONBOARD_NEW_PASSWORD,
    ONBOARD_REGISTER,
    ONBOARD_FAM_REG_NAME,
    ONBOARD_FAM_REG_DETAILS
}
