package com.renlarix.seremani.models.billing

/**
 * The billing method of an order (Order.defaultBilling). No field of it is read.
 */
class DefaultBilling
