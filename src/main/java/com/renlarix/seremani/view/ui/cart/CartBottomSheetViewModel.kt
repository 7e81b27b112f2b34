/*
 * Declares an empty ViewModel with no state or behaviour.
 */
package com.renlarix.seremani.view.ui.cart

import androidx.lifecycle.ViewModel

class CartBottomSheetViewModel : ViewModel()
