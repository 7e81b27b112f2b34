/*
 * Seeds orders on the server through RequestService, then opens the orders tab of HomeActivity and
 * reads its two pages and an order's details. Each order call first refills the cart with 2
 * Mangoes, because placing an order leaves an empty cart. The server numbers orders in the order
 * they are placed, so the first is ORD-0001 and the second ORD-0002. token must be set from
 * signedIn before order runs, and home is set by openOrders for the later steps.
 */
package com.renlarix.seremani

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.renlarix.seremani.models.Cart.CartItemsData
import com.renlarix.seremani.models.order.RecurringSchedule
import com.renlarix.seremani.view.HomeActivity
import com.renlarix.seremani.view.ui.orders.NormalOrders
import com.renlarix.seremani.view.ui.orders.OrderDetailsFragment
import com.renlarix.seremani.view.ui.orders.OrdersFragment
import com.renlarix.seremani.view.ui.orders.ScheduleOrders
import com.truizlop.fabreveallayout.FABRevealLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import unnamed.RequestService

/** The orders tab with completed and scheduled orders, and an order's details with its pending payment. */
class OrdersTest : CheckOutFlowTest() {
    private lateinit var token: String
    private lateinit var home: HomeActivity

    /** Places, through the server, a cash order of 2 Mangoes with the given schedule. */
    private fun order(schedule: RecurringSchedule? = null) {
        fillCart(token)
        // Only the schedule is set on the order. With a null schedule the order lands on the
        // Orders page; with a schedule it lands on the Scheduled page, as the tab test checks.
        RequestService.getService(token).capay(CartItemsData().apply { recurringSchedule = schedule }).execute()
    }

    private fun openOrders(): OrdersFragment {
        home = launch(HomeActivity::class.java)
        click(home.view(R.id.navigation_orders))
        settle()
        return home.shown() as OrdersFragment
    }

    /**
     * Returns the view of the one child page of type T inside the orders fragment. single fails if
     * none or several are attached.
     */
    private inline fun <reified T : Fragment> OrdersFragment.page(): View =
        childFragmentManager.fragments.filterIsInstance<T>().single().requireView()

    @Test
    fun ordersTabListsCompletedAndScheduledOrders() {
        token = signedIn().profile!!.token!!
        order()
        order(RecurringSchedule().apply { recurringScheduleType = 1 })
        val orders = openOrders()
        val tabs = orders.requireView().findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("Orders", "Scheduled"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Both lists load from the server, so each check settles first to let the rows lay out.
        waitFor("both lists") {
            settle()
            "ORD-0001" in texts(orders.page<NormalOrders>()) && "ORD-0002" in texts(orders.page<ScheduleOrders>())
        }
        // Each order appears on one page only: the plain order under Orders and the scheduled one
        // under Scheduled.
        assertFalse("ORD-0002" in texts(orders.page<NormalOrders>()))
        assertFalse("ORD-0001" in texts(orders.page<ScheduleOrders>()))
    }

    /** The pay result is observed; the billing stand-in leaves the order unpaid. */
    @Test
    fun orderDetailsShowItsItemsAndPayingByMobileMoneyLeavesItPending() {
        token = signedIn().profile!!.token!!
        order()
        val list = openOrders().page<NormalOrders>().findViewById<RecyclerView>(R.id.recycler_view)
        // The row shows only after the list has loaded and laid out, which is why settle runs
        // inside the wait.
        waitFor("the order row") { settle(); list.childCount == 1 }
        click(list.getChildAt(0))
        settle()
        assertTrue(home.shown() is OrderDetailsFragment)
        assertTrue("Item  : Mangoes (1 kg)" in texts(home.view(R.id.recyclerCartItems)))
        assertEquals("Pending", home.view<TextView>(R.id.payment_status).text.toString())
        // The layout's first child is the button that is tapped; its second child is the view that
        // button reveals, which holds the payment choices.
        val pay = home.view<FABRevealLayout>(R.id.pay)
        click(pay.getChildAt(0))
        assertEquals(View.VISIBLE, pay.getChildAt(1).visibility)
        val avi = home.view<View>(R.id.avi)
        home.view<View>(R.id.payMpesa).performClick()
        // The stand-in answers within one idle, so the loading state is caught task by task.
        val looper = shadowOf(Looper.getMainLooper())
        while (avi.visibility != View.VISIBLE && !looper.isIdle) looper.runOneTask()
        assertEquals(View.VISIBLE, avi.visibility)
        waitFor("the pay result") { avi.visibility == View.GONE }
        val stored = RequestService.getService(token).completedOrders().execute().body()!!.orders!!.single()
        // A payment status of 0 on the server matches the Pending label: the pay call ends without
        // marking the order paid.
        assertEquals(0, stored.paymentStatus)
    }

    /** Offline, the orders lists say so and the window takes touches again. */
    @Test
    fun ordersOfflineShowTheNoConnectionMessage() {
        signedIn()
        offline()
        openOrders()
        assertTrue("No internet connection" in texts(home.window.decorView))
        assertTrue(home.touchable())
    }
}
