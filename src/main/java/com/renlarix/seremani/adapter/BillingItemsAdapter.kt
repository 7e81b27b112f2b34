package com.renlarix.seremani.adapter

/**
 * Only the type of PaymentFragment.adapter, which stays null: no billing list is shown.
 */
class BillingItemsAdapter
