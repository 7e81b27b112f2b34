/*
 * Walks the shop screens as a shopper would, using ShopTest's helpers to seed the server cart,
 * open screens, tap views and read rows and texts. Home shows a slider, categories and trending
 * products. A category tile or the search icon opens ProduceSearch, and a product opens
 * ProduceFragment from home or ProduceD from search, where the quantity is set and the item added.
 * The cart sheet changes its lines through the server. Checks compare the screens with serverCart
 * and roomCart, so the server cart and the stored cart must agree after each step.
 */
package com.renlarix.seremani

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.getkeepsafe.taptargetview.TapTargetView
import com.renlarix.seremani.Utils.Sliders.SliderLayout
import com.renlarix.seremani.storage.PrefrenceManager
import com.renlarix.seremani.view.HomeActivity
import com.renlarix.seremani.view.ProduceSearch
import com.renlarix.seremani.view.ui.home.HomeFragment
import com.renlarix.seremani.view.ui.home.ProduceFragment
import com.renlarix.seremani.view.ui.producesearch.ProduceD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Home, a category, search, a product from home and from search, the cart sheet. */
class ShopJobsTest : ShopTest() {

    /**
     * The intro is a TapTargetView attached directly to the window's decor view, so only the
     * decor's own children are checked.
     */
    private fun intro(home: HomeActivity): Boolean {
        val decor = home.window.decorView as ViewGroup
        return (0 until decor.childCount).any { decor.getChildAt(it) is TapTargetView }
    }

    /** The slider's dots, one a slide. */
    private fun slides(home: HomeActivity): Int {
        val slider = home.view<SliderLayout>(R.id.sliderLayout)
        // single fails unless the slider has exactly one LinearLayout child, the row of dots. That
        // row's child count is the number of slides.
        return (0 until slider.childCount).map { slider.getChildAt(it) }.filterIsInstance<LinearLayout>().single().childCount
    }

    /** Pulls the home screen down as the user does to refresh it. */
    private fun pull(home: HomeActivity) {
        val swipe = home.view<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // SwipeRefreshLayout keeps its listener in a private field. Reading it by reflection and
        // calling onRefresh runs the same refresh a pull does, without a touch gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun homeShowsSlidesCategoriesTrendingBadgeAndIntroAndRefreshKeepsTheSlides() {
        shopper()
        // Three Mangoes in the server cart put 3 on the badge.
        putInCart(1, 3)
        val home = home()
        assertEquals(3, slides(home))
        assertTrue("Fresh from the farm" in shown(home.view(R.id.sliderLayout)))
        assertEquals(listOf("Fruits", "Vegetables", "Cereals"), rows(home.view(R.id.recyclerCategories)).take(3).flatMap { texts(it) })
        assertTrue(shown(row(home.view(R.id.recyclerSuppliers), "Mangoes (1 kg)")).containsAll(listOf("Ksh.120\n(Ksh.150)", "In stock")))
        waitFor("the cart count on the badge") { home.qBadgeView.text == "3" && home.qBadgeView.isShown }
        // The intro shows on the first home and sets the preference, so the home opened at the end
        // of the test shows no intro.
        assertTrue(intro(home) && PrefrenceManager(app).isHomeFragmentIntroStatus)

        pull(home)
        waitFor("the refreshed home") { home.view<RecyclerView>(R.id.recyclerSuppliers).adapter!!.itemCount > 0 }
        assertEquals(3, slides(home))
        assertFalse(intro(home()))
    }

    @Test
    fun aCategoryTileListsThatCategorysProductsToFilterByName() {
        shopper()
        val home = home()
        click(row(home.view(R.id.recyclerCategories), "Fruits"))
        val search = next(home) as ProduceSearch
        val list = products(search)
        // Only the Fruits products are listed. The filter BAN still matches Bananas, so the name
        // match ignores case.
        assertEquals(listOf("Mangoes (1 kg)", "Bananas (bunch)", "Avocados"), names(list))
        filter(search, "BAN")
        assertEquals(listOf("Bananas (bunch)"), names(list))
    }

    @Test
    fun theSearchIconListsAllProductsToFilterByName() {
        shopper()
        val home = home()
        click(home.view(R.id.search))
        val search = next(home) as ProduceSearch
        val list = products(search)
        assertEquals(10, list.adapter!!.itemCount)
        filter(search, "milk")
        assertEquals(listOf("Fresh milk (1 l)"), names(list))
        // An empty filter brings back all 10 products.
        filter(search, "")
        assertEquals(10, list.adapter!!.itemCount)
    }

    @Test
    fun aTrendingProductGoesToTheCart() {
        shopper()
        val home = home()
        click(row(home.view(R.id.recyclerSuppliers), "Mangoes (1 kg)"))
        val produce = home.shown() as ProduceFragment
        assertEquals(" Mangoes (1 kg) ", produce.text(R.id.prodName))
        assertEquals(" Ripe sweet mangoes. ", produce.text(R.id.proddescription))
        assertEquals("Ksh.120\n(Ksh.150)", produce.text(R.id.prodPrice))
        assertTrue(produce.shows(R.id.stock_in) && !produce.shows(R.id.stock_out))
        for (id in listOf(R.id.remove, R.id.add, R.id.add, R.id.add, R.id.remove)) produce.tap(id)
        assertEquals("3", produce.text(R.id.quantity))

        // Proceeding adds the shown quantity to the server cart and returns to home; the stored
        // cart and the badge then both read 3.
        produce.tap(R.id.dialogProceedBtn)
        waitFor("home again") { home.shown() is HomeFragment }
        assertTrue("Item added to cart successfully" in texts(home.window.decorView))
        assertEquals(mapOf(1 to 3), serverCart())
        assertEquals(3, roomCart()!!.items_quantity)
        waitFor("the badge") { home.qBadgeView.text == "3" && home.qBadgeView.isShown }
    }

    @Test
    fun aSearchedProductGoesToTheCartThenHome() {
        shopper()
        val start = home()
        click(row(start.view(R.id.recyclerCategories), "Fruits"))
        val search = next(start) as ProduceSearch
        click(row(products(search), "Mangoes (1 kg)"))
        val produce = search.shown() as ProduceD
        assertEquals(" Mangoes (1 kg) ", produce.text(R.id.prodName))
        assertEquals("Ksh.120\n(Ksh.150)", produce.text(R.id.prodPrice))
        assertTrue(produce.shows(R.id.stock_in))
        produce.tap(R.id.remove)
        // Twelve adds end at 10 even from a quantity of 0, so this screen does not go above 10.
        repeat(12) { produce.tap(R.id.add) }
        assertEquals("10", produce.text(R.id.quantity))

        produce.tap(R.id.dialogProceedBtn)
        // Adding from search finishes ProduceSearch and starts HomeActivity, whose badge then
        // shows the server's count of 10.
        waitFor("home opened once the item is added") { search.isFinishing }
        assertEquals(mapOf(1 to 10), serverCart())
        val home = next(search) as HomeActivity
        waitFor("the badge") { home.qBadgeView.text == "10" }
    }

    @Test
    fun theCartSheetChangesLinesAndTotalsAsTheServerDoes() {
        shopper()
        putInCart(1, 2)
        putInCart(3, 1)
        val home = home()
        val sheet = sheet(home)
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.recyclerCartItems)
        waitFor("the cart lines") { rows(list).size == 2 }
        assertTrue(texts(row(list, "Mangoes")).containsAll(listOf("Item  : Mangoes (1 kg)", "Price : Ksh.120", "Quantity :2")))
        // Two Mangoes at 120 Ksh plus one Avocados line make 265 Ksh, so that line costs 25 Ksh:
        // 240 + 25 = 265.
        assertEquals("Total : 265 Ksh", sheet.text(R.id.total))

        // Taps a control on the named line, then waits for the total that the server's updated
        // cart gives.
        fun change(name: String, control: Int, total: String) {
            click(row(list, name).findViewById(control))
            waitFor(total) { sheet.text(R.id.total) == total }
        }
        // Adding a Mango gives 3 × 120 + 25 = 385 Ksh, removing one returns to 265 Ksh, and
        // deleting Avocados leaves 2 × 120 = 240 Ksh.
        change("Mangoes", R.id.add, "Total : 385 Ksh")
        assertTrue("Quantity :3" in texts(row(list, "Mangoes")))
        change("Mangoes", R.id.remove, "Total : 265 Ksh")
        change("Avocados", R.id.delete, "Total : 240 Ksh")
        assertEquals(listOf("Item  : Mangoes (1 kg)"), names(list))
        assertEquals(mapOf(1 to 2), serverCart())
        waitFor("the badge") { home.qBadgeView.text == "2" }
    }
}
