package com.renlarix.seremani.models.billing

/**
 * The billing items of a customer. No field of it is read.
 */
class BillingsData
