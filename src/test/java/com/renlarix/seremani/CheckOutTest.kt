/*
 * Drives the checkout screen end to end under Robolectric. CheckOutFlowTest seeds the user's
 * server cart through RequestService and stores it locally. CheckOutTest then signs in, launches
 * HomeActivity, opens the cart sheet and taps through to CheckOut. The helpers act on that screen
 * in a set order: saveTown picks a drop-off town from the search dialog and submits it, pick
 * selects from whichever dialog is showing, placeOrder confirms and waits for the payment screen,
 * and scheduledOrder reads the placed order back from the server. openCheckOut sets the shared
 * token and home fields, so it must run first in every test that uses these helpers.
 */
package com.renlarix.seremani

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import com.renlarix.seremani.models.Cart.AddItem
import com.renlarix.seremani.models.custom.Status
import com.renlarix.seremani.models.order.Order
import com.renlarix.seremani.storage.FreshersDatabase
import com.renlarix.seremani.storage.repositories.CartRepository
import com.renlarix.seremani.storage.repositories.OrderRepository
import com.renlarix.seremani.view.HomeActivity
import com.renlarix.seremani.view.ui.calender.CalenderActivity
import com.renlarix.seremani.view.ui.cart.CartBottomSheetFragment
import com.renlarix.seremani.view.ui.cart.CheckOut
import com.renlarix.seremani.view.ui.cart.PaymentSuccess
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import retrofit2.Response
import unnamed.RequestService
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

/** Shared by the checkout and orders tests. */
abstract class CheckOutFlowTest : AppTest() {
    /** Puts 2 Mangoes (120 Ksh each) in the user's server cart and stores that cart as the product screen does. */
    fun fillCart(token: String) {
        // The reply carries the whole server cart, so storing it keeps the local cart in step with
        // the server. Both non-null assertions fail the test if the call returns no body or no
        // cart.
        val reply = RequestService.getService(token).addCartItem(AddItem(1, 2)).execute().body()!!
        CartRepository(app).updateCart(reply.cart!!)
    }

    /** Runs the main looper with the clock moving, so layout passes (spinner selection, list rows) happen. */
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
}

/**
 * Searches depth first, checking a view before its children and children in index order, and
 * returns the first match. It returns null when nothing in the tree is an instance of type;
 * callers turn that into a failure with !!.
 */
private fun <T : View> View.find(type: Class<T>): T? = when {
    type.isInstance(this) -> type.cast(this)
    this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(type) }
    else -> null
}

/** Checkout opened from the cart sheet: drop-off town and totals, voucher, schedule, cash on delivery. */
class CheckOutTest : CheckOutFlowTest() {
    private lateinit var token: String
    private lateinit var home: HomeActivity

    /**
     * Reads a TextView of the current home activity as a plain String, so assertions compare exact
     * text, including the padding spaces the screen writes.
     */
    private fun text(id: Int) = home.view<TextView>(id).text.toString()

    /** Signed in with 2 Mangoes in the cart (or no cart stored), opens checkout from the toolbar cart's sheet. */
    private fun openCheckOut(withCart: Boolean = true) {
        // Signing in first gives the token that fillCart and scheduledOrder need.
        token = signedIn().profile!!.token!!
        if (withCart) fillCart(token)
        home = launch(HomeActivity::class.java)
        if (!withCart) {
            val cartDao = FreshersDatabase.getDatabase(app)!!.cartDao()
            // The wait makes the delete happen after home has stored the server's cart on launch,
            // so checkout then opens with nothing stored.
            waitFor("home to store the server's cart") { cartDao.get() != null }
            cartDao.delete()
        }
        click(home.view(R.id.cart))
        // single fails the test unless exactly one cart sheet is attached.
        val sheet = home.supportFragmentManager.fragments.filterIsInstance<CartBottomSheetFragment>().single()
        click(sheet.requireView().findViewById(R.id.btnCheckOut))
        // Settling lets the fragment transaction and layout run before the test asserts which
        // screen is shown.
        settle()
        assertTrue(home.shown() is CheckOut)
        // Two Mangoes at 120 Ksh give 2 × 120 = 240 Ksh. Waiting for that subtotal means the cart
        // has loaded before any test acts.
        if (withCart) waitFor("the cart totals") { text(R.id.shoppingFee) == " 240 Ksh" }
    }

    /** Picks the entry titled [name] in the search dialog now showing. */
    private fun pick(name: String) {
        // Works on the latest dialog, so the dialog to pick from must be the last one shown.
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.window!!.decorView.find(ListView::class.java)!!
        // single fails if no entry, or more than one entry, equals name.
        val position = (0 until list.count).single { list.adapter.getItem(it) == name }
        // Clicks through the list's item-click path without a row view, then idles the main looper
        // so the work posted by the selection runs.
        list.performItemClick(null, position, position.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the town field, picks [town] from the server's list and saves it. */
    private fun saveTown(town: String) {
        click(home.view(R.id.edt_town))
        // The towns come from the server, so the test waits until the search dialog is showing
        // before it picks.
        waitFor("the towns dialog") { ShadowDialog.getLatestDialog().let { it is BaseSearchDialogCompat<*> && it.isShowing } }
        pick(town)
        assertEquals(town, text(R.id.edt_town))
        click(home.view(R.id.submit))
        // The blur overlay going away marks the location as saved. The inactive card must be gone
        // too, and the window must take touches again before the test goes on.
        waitFor("the location saved") { home.view<View>(R.id.blur_view).visibility == View.GONE }
        assertEquals(View.GONE, home.view<View>(R.id.inactivecard).visibility)
        waitFor("the cart reloaded") { home.touchable() }
    }

    private fun placeOrder() {
        click(home.view(R.id.btnConfirm))
        // Confirming places the order through the server, and the payment screen appearing marks
        // the call as done.
        waitFor("the payment screen") { home.shown() is PaymentSuccess }
    }

    /**
     * Fails unless the server holds exactly one scheduled order, so each scheduling test places
     * only one.
     */
    private fun scheduledOrder(): Order =
        RequestService.getService(token).scheduledOrders().execute().body()!!.orders!!.single()

    @Test
    fun dropOffTownAddsItsShippingToTheTotals() {
        openCheckOut()
        assertEquals("Nairobi", text(R.id.city))
        saveTown("Riverside")
        // Riverside adds 150 Ksh of shipping to the 240 Ksh subtotal: 240 + 150 = 390 Ksh total,
        // while the subtotal itself stays unchanged.
        waitFor("shipping in the totals") { text(R.id.shippingTransFee) == "150  Ksh" }
        assertEquals(" 240 Ksh", text(R.id.shoppingFee))
        assertEquals("390  Ksh", text(R.id.totPrice))
    }

    @Test
    fun voucherLowersTheTotalAndAnUnknownCodeShowsTheServersMessage() {
        openCheckOut()
        home.view<EditText>(R.id.voucher).setText("NOPE")
        click(home.view(R.id.addVoucher))
        // An unknown code shows the server's refusal text somewhere in the window and leaves the
        // voucher row visible.
        waitFor("the voucher refusal") { "Invalid voucher code" in texts(home.window.decorView) }
        assertEquals(View.VISIBLE, home.view<View>(R.id.vouch).visibility)
        home.view<EditText>(R.id.voucher).setText("SAVE50")
        click(home.view(R.id.addVoucher))
        waitFor("the voucher applied") { home.view<View>(R.id.vouch).visibility == View.GONE }
        // SAVE50 takes 50 Ksh off, so 240 − 50 = 190 Ksh. No town was saved in this test, so no
        // shipping is added and the total equals the subtotal.
        assertEquals(" 190 Ksh", text(R.id.shoppingFee))
        assertEquals("190  Ksh", text(R.id.totPrice))
    }

    @Test
    fun weeklyScheduleOnAPickedDayIsStoredWithTheOrder() {
        openCheckOut()
        saveTown("Town Centre")
        // Spinner position 2 selects schedule type 2 (weekly) and shows the day dialog that pick
        // reads after settling.
        home.view<Spinner>(R.id.recuring_mode).setSelection(2)
        settle()
        pick("Tuesday")
        placeOrder()
        val schedule = scheduledOrder().recurringSchedule!!
        assertEquals(2, schedule.recurringScheduleType)
        // Counting from Sunday as 1, Monday is 2 and Tuesday is 3.
        assertEquals(3, schedule.dayOfWeek) // Sunday is 1
    }

    @Test
    fun customDatesFromTheCalendarAreStoredWithTheOrder() {
        openCheckOut()
        saveTown("Town Centre")
        // Position 1 selects type 4 (custom), not type 1. It starts CalenderActivity for a result
        // instead of showing a dialog.
        home.view<Spinner>(R.id.recuring_mode).setSelection(1)
        settle()
        val request = shadowOf(home).nextStartedActivityForResult
        // Robolectric only records the requested activity, so the test builds CalenderActivity
        // itself from the same intent.
        val calendar = Robolectric.buildActivity(CalenderActivity::class.java, request.intent).setup().get()
        for (day in listOf("10", "20")) {
            val picker = calendar.view<View>(R.id.calendar_view)
            // Day cells are found by their visible number among the calendar's touchable views.
            // single fails if that number appears on more than one cell.
            click(picker.touchables.single { it is TextView && it.text.toString() == day })
        }
        click(calendar.view(R.id.yesBtn))
        assertTrue(calendar.isFinishing)
        // Hands the calendar's result code and data back to home, as the system would once the
        // calendar finishes.
        shadowOf(home).receiveResult(request.intent, shadowOf(calendar).resultCode, shadowOf(calendar).resultIntent)
        placeOrder()
        // The test takes the tapped days to be in the current month. Dates are stored as
        // yyyy-MM-dd, so day 10 becomes that month followed by -10.
        val month = SimpleDateFormat("yyyy-MM", Locale.US).format(Date())
        val schedule = scheduledOrder().recurringSchedule!!
        assertEquals(4, schedule.recurringScheduleType)
        assertEquals(listOf("$month-10", "$month-20"), schedule.customDates)
    }

    @Test
    fun cashOnDeliveryShowsTheServersMessageAndEmptiesTheCart() {
        openCheckOut()
        saveTown("Riverside")
        placeOrder()
        // The message shown is the server's reply to the order.
        assertEquals("Order ORD-0001 placed. Pay cash on delivery.", text(R.id.txt_message))
        assertEquals("Payment Status", text(R.id.title))
        val cartDao = FreshersDatabase.getDatabase(app)!!.cartDao()
        // Placing the order replaces the stored cart with a new, empty one (id 2), which brings
        // the badge down to 0.
        waitFor("the new cart stored") { cartDao.get()?.id == 2 }
        assertEquals(0, cartDao.get()!!.items_quantity)
        waitFor("the badge") { home.qBadgeView.text.toString() == "0" }
    }

    /** A picked delivery time shows, and a refused voucher keeps the cart to order with. */
    @Test
    fun aPickedDeliveryTimeShowsAndARefusedVoucherStillOrders() {
        openCheckOut()
        saveTown("Riverside")
        click(home.view(R.id.edt_delivery_time))
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        // Setting 9 and 5, then pressing the positive button, writes the time zero-padded as
        // 09:05.
        picker.updateTime(9, 5)
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE))
        assertEquals("09:05", text(R.id.edt_delivery_time))
        home.view<EditText>(R.id.voucher).setText("NOPE")
        click(home.view(R.id.addVoucher))
        waitFor("the voucher refusal") { "Invalid voucher code" in texts(home.window.decorView) }
        // The refused voucher leaves the cart unchanged, so the order still goes through.
        placeOrder()
    }

    /** An empty reply to the towns or location call is an error, not a crash or an endless wait. */
    @Test
    fun anEmptyTownsOrLocationReplyIsAnError() {
        val orders = OrderRepository(app)
        // Calls the response handlers directly with a successful reply whose body is null; no
        // network call is made.
        orders.onTownResponse(Response.success(null), OrderRepository.Observable.TOWNS)
        orders.onLocaResponse(Response.success(null), OrderRepository.Observable.LOCATION)
        // Idling runs any main-thread work the handlers posted, so it lands before the observables
        // are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Status.ERROR, orders.townsObservable.value!!.status)
        assertEquals(Status.ERROR, orders.locationObservable.value!!.status)
    }

    /** The spinner's first selection comes before any cart; saving a town then says why it cannot. */
    @Test
    fun checkOutWithoutAStoredCartSaysNoItemsInCart() {
        openCheckOut(withCart = false)
        // With no stored cart the screen shows the cart error, and submitting a town reports the
        // same text as a toast.
        waitFor("the cart error") { text(R.id.empty_text) == "No items in cart" }
        click(home.view(R.id.submit))
        waitFor("the location error") { ShadowToast.getTextOfLatestToast() == "No items in cart" }
    }
}
