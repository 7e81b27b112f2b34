/*
 * Hosts OrdersFragment in its container, added only on first creation because the fragment manager
 * restores it after recreation. Back is taken over entirely by onBackPressed below.
 */
package com.renlarix.seremani.view

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.renlarix.seremani.R
import com.renlarix.seremani.models.order.Order
import com.renlarix.seremani.view.ui.orders.OrdersFragment

class OrdersActivity : AppCompatActivity() {
    var selectedorder: Order? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.orders_activity)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, OrdersFragment.newInstance(1))
                .commitNow()
        }

    }
    /**
     * With OrdersFragment shown, back starts HomeActivity and leaves this activity open. With any
     * other fragment, back does nothing, because super is never called.
     */
    override fun onBackPressed() {
        when (supportFragmentManager.findFragmentById(R.id.container)) {
            is OrdersFragment -> {
                val intent = Intent(this, HomeActivity::class.java)
                startActivity(intent)
            }
        }
    }
}
