/*
 * Checks the limits and failures the shop screens rest on; each test starts from shopper() and
 * uses ShopTest's helpers. Out-of-stock products hide the order controls on both product screens.
 * Requests above the stock, or a refused cart change, show the server's message while serverCart
 * stays as it was. The cart sheet switches to wholesale prices by quantity, and offline each
 * screen shows a network message instead of data.
 */
package com.renlarix.seremani

import androidx.recyclerview.widget.RecyclerView
import com.renlarix.seremani.view.HomeActivity
import com.renlarix.seremani.view.ProduceSearch
import com.renlarix.seremani.view.ui.home.ProduceFragment
import com.renlarix.seremani.view.ui.producesearch.ProduceD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules and error paths the shop screens rest on: stock, quantity limits, refusals, an empty cart, offline. */
class ShopRulesTest : ShopTest() {

    @Test
    fun anOutOfStockProductOffersNoOrderOnEitherProductScreen() {
        shopper()
        val home = home()
        val tomatoes = row(home.view(R.id.recyclerSuppliers), "Tomatoes (1 kg)")
        assertTrue("Out of stock" in shown(tomatoes) && "In stock" !in shown(tomatoes))
        click(tomatoes)
        val produce = home.shown() as ProduceFragment
        // An out-of-stock product shows its price in another format than the in-stock text, with
        // no bracketed second figure, and neither product screen shows the action view.
        assertEquals("Ksh   120", produce.text(R.id.prodPrice))
        assertTrue(produce.shows(R.id.stock_out) && !produce.shows(R.id.stock_in) && !produce.shows(R.id.action))

        click(home.view(R.id.search))
        val search = next(home) as ProduceSearch
        click(row(products(search), "Tomatoes (1 kg)"))
        val produceD = search.shown() as ProduceD
        assertTrue(produceD.shows(R.id.stock_out) && !produceD.shows(R.id.stock_in) && !produceD.shows(R.id.action))
    }

    @Test
    fun addingMoreThanTheStockShowsTheServersMessageAndQuantityStopsAt200() {
        shopper()
        val home = home()
        click(row(home.view(R.id.recyclerSuppliers), "Rice (1 kg)"))
        val produce = home.shown() as ProduceFragment
        // The screen shows 200 after 200 adds. The server then refuses the request, because only
        // 30 are in stock.
        repeat(200) { produce.tap(R.id.add) }
        assertEquals("200", produce.text(R.id.quantity))
        produce.tap(R.id.dialogProceedBtn)
        waitFor("the error") { produce.shows(R.id.empty_layout) }
        // The error replaces the product view while the screen stays open, and nothing reaches the
        // server cart.
        assertEquals("Only 30 of Rice (1 kg) in stock", produce.text(R.id.empty_text))
        assertFalse(produce.shows(R.id.main))
        assertTrue(home.shown() is ProduceFragment)
        assertEquals(emptyMap<Int, Int>(), serverCart())
    }

    @Test
    fun theCartSheetShowsAnEmptyCartThenRetriesAndShowsARefusedChange() {
        shopper()
        val home = home()
        val sheet = sheet(home)
        waitFor("the empty cart") { sheet.shows(R.id.empty_layout) }
        assertEquals("No Cart Items Found", sheet.text(R.id.empty_text))
        assertFalse(sheet.shows(R.id.main))

        // Fifteen trays of product 10 are put in the server cart after the sheet has shown empty;
        // the retry button then loads them.
        putInCart(10, 15)
        sheet.tap(R.id.empty_button)
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.recyclerCartItems)
        waitFor("the cart line") { rows(list).size == 1 }
        click(row(list, "Eggs").findViewById(R.id.add))
        val refused = "Only 15 of Eggs (tray of 30) in stock (15 in your cart)"
        // The server refuses a 16th tray, and its message appears under the sheet's root view. The
        // cart and total stay at 15 trays: 6300 / 15 = 420 Ksh each.
        waitFor("the server's message") { refused in texts(sheet.requireView().rootView) }
        assertEquals(mapOf(10 to 15), serverCart())
        assertEquals("Total : 6300 Ksh", sheet.text(R.id.total))
    }

    @Test
    fun theCartSheetPricesWholesaleFromTheQuantityOrdered() {
        shopper()
        putInCart(2, 4)
        val sheet = sheet(home())
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.recyclerCartItems)
        waitFor("the cart line") { rows(list).size == 1 }
        // Four bunches at 200 Ksh make 800 Ksh. A fifth switches the line to the 170 Ksh wholesale
        // price, 5 × 170 = 850 Ksh, so wholesale starts at 5 bunches here.
        assertTrue("Price : Ksh.200" in texts(row(list, "Bananas")))
        assertEquals("Total : 800 Ksh", sheet.text(R.id.total))
        click(row(list, "Bananas").findViewById(R.id.add))
        waitFor("the fifth bunch") { sheet.text(R.id.total) == "Total : 850 Ksh" }
        assertTrue(" Wholesale Price: Ksh 170" in texts(row(list, "Bananas")))
    }

    @Test
    fun offlineTheShopScreensSaySo() {
        shopper()
        val home = home()
        click(row(home.view(R.id.recyclerSuppliers), "Mangoes (1 kg)"))
        val produce = home.shown() as ProduceFragment
        // Going offline after the product screen has opened makes only the add request fail there.
        offline()
        produce.tap(R.id.dialogProceedBtn)
        waitFor("the add error") { produce.shows(R.id.empty_layout) }
        assertEquals("No internet connection", produce.text(R.id.empty_text))

        // The cart sheet opened while offline fails its load with the same message as the product
        // screen.
        val sheet = sheet(home)
        waitFor("the cart error") { sheet.shows(R.id.empty_layout) }
        assertEquals("No internet connection", sheet.text(R.id.empty_text))

        // Home and search screens launched while offline show a different message from the product
        // screen and the cart sheet.
        val network = "Network problem. Please try again."
        val again = launch(HomeActivity::class.java)
        waitFor("the home error") { network in texts(again.window.decorView) }
        val search = launch(ProduceSearch::class.java)
        waitFor("the search error") { network in texts(search.window.decorView) }
    }
}
