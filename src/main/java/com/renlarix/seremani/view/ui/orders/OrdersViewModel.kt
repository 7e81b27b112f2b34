/*
 * Declares a ViewModel with no state or methods.
 */
package com.renlarix.seremani.view.ui.orders

import androidx.lifecycle.ViewModel

class OrdersViewModel : ViewModel() {

}
