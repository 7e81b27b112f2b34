package com.renlarix.seremani.Utils.Badge

interface Badge {
    /**
     * "0", null or an empty text hides the badge; returns the badge for chaining.
     */
    fun setBadgeText(text: String?): Badge
}
