package com.renlarix.seremani.models.Cart

/**
 * The delivery address of an order (Order.defaultAddress). No field of it is read.
 */
class DefaultAddress
