package com.renlarix.seremani

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.renlarix.seremani.models.Cart.AddItem
import com.renlarix.seremani.storage.FreshersDatabase
import com.renlarix.seremani.view.HomeActivity
import com.renlarix.seremani.view.ProduceSearch
import com.renlarix.seremani.view.ui.cart.CartBottomSheetFragment
import org.robolectric.Shadows.shadowOf
import unnamed.RequestService

/** What the shop tests share: the signed-in shopper, the server's view of the cart, and the screens' lists. */
abstract class ShopTest : AppTest() {
    private lateinit var token: String
    private val api get() = RequestService.getService(token)

    fun shopper() {
        token = signedIn().profile!!.token!!
    }

    /** Fills the shopper's cart on the server before the app looks at it. */
    fun putInCart(productId: Int, quantity: Int) {
        api.addCartItem(AddItem(productId, quantity)).execute()
    }

    /** The shopper's cart as the server holds it: product id to quantity. */
    fun serverCart(): Map<Int, Int> {
        val id = api.baseApi().execute().body()!!.cart!!.id
        return api.cartItems(id).execute().body()!!.cartItems.orEmpty().associate { it.productId!! to it.quantity!! }
    }

    fun roomCart() = FreshersDatabase.getDatabase(app)!!.cartDao().get()

    /** HomeActivity once the home data has arrived. */
    fun home(): HomeActivity {
        val home = launch(HomeActivity::class.java)
        waitFor("trending products") { rows(home.view(R.id.recyclerSuppliers)).isNotEmpty() }
        return home
    }

    /** The product grid of ProduceSearch once it has loaded. */
    fun products(search: ProduceSearch): RecyclerView {
        val list = search.view<RecyclerView>(R.id.recycler_view)
        waitFor("products") { rows(list).isNotEmpty() }
        return list
    }

    fun filter(search: ProduceSearch, query: String) {
        search.view<SearchView>(R.id.search).setQuery(query, false)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The cart sheet the toolbar cart opens. */
    fun sheet(home: HomeActivity): CartBottomSheetFragment {
        click(home.view(R.id.cart))
        return home.supportFragmentManager.fragments.filterIsInstance<CartBottomSheetFragment>().single()
    }

    fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    fun row(list: RecyclerView, name: String): View = rows(list).first { row -> texts(row).any { name in it } }

    fun names(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(R.id.title).text.toString() }

    fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    fun Fragment.shows(id: Int) = requireView().findViewById<View>(id).isShown

    fun Fragment.tap(id: Int) = click(requireView().findViewById(id))

    /** The texts a user can see under root. */
    fun shown(root: View): List<String> =
        if (!root.isShown) emptyList()
        else if (root is ViewGroup) (0 until root.childCount).flatMap { shown(root.getChildAt(it)) }
        else texts(root)
}
