/*
 * Main screen that swaps HomeFragment, OrdersFragment, ProfileActivtyFragment and ChatFragment in
 * one container, driven by the bottom navigation, the toolbar menu and public methods that switch
 * tabs. onCreate wires the views and, while a stored flag says it has not run, starts a tap-target
 * intro. A badge on the cart icon follows cart LiveData from ProduceViewModel and is rebuilt on
 * each start, resume, pause and restart. Back is routed by which fragment sits in the container,
 * and the menu handles sharing, dialing, the about screen, chat and logout.
 */
package com.renlarix.seremani.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.getkeepsafe.taptargetview.TapTarget
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.BottomNavigationView.OnNavigationItemSelectedListener
import com.takusemba.spotlight.OnSpotlightListener
import com.takusemba.spotlight.OnTargetListener
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.Target
import com.takusemba.spotlight.shape.Circle
import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.Badge.BadgeView
import com.renlarix.seremani.Utils.MaterialIntro
import com.renlarix.seremani.models.Cart.Cart
import com.renlarix.seremani.models.Product
import com.renlarix.seremani.models.order.Order
import com.renlarix.seremani.storage.FreshersDatabase
import com.renlarix.seremani.storage.PrefrenceManager
import com.renlarix.seremani.view.ui.cart.CartBottomSheetFragment
import com.renlarix.seremani.view.ui.chat.ChatFragment
import com.renlarix.seremani.view.ui.home.HomeFragment
import com.renlarix.seremani.view.ui.home.HomeViewModel
import com.renlarix.seremani.view.ui.home.ProduceDialog
import com.renlarix.seremani.view.ui.orders.OrdersFragment
import com.renlarix.seremani.view.ui.producesearch.ProduceViewModel
import com.renlarix.seremani.view.ui.profileactivty.ProfileActivtyFragment

class HomeActivity : AppCompatActivity() {
    /**
     * Holds the last toast shown by the spotlight so the next one can cancel it instead of queuing
     * behind it.
     */
    private var currentToast: Toast? = null
    var selectedprod: Product? = null
    var selectedorder: Order? = null
    /**
     * Public and lateinit: reading it before onCreate assigns it throws
     * UninitializedPropertyAccessException. ViewModelProviders.of(this) keeps one instance per
     * activity across configuration changes.
     */
    lateinit var viewModel: HomeViewModel
    /**
     * Source of the cart LiveData that refreshBadge observes.
     */
    private lateinit var viewMod: ProduceViewModel
    /**
     * Each tab swaps the container synchronously with commitNow and adds nothing to the back
     * stack, so back leads to the home tab, never to an earlier one. Returning true marks the item
     * selected; any other id returns false and leaves the selection unchanged.
     */
    private val mOnNavigationItemSelectedListener =
        OnNavigationItemSelectedListener { item ->
            when (item.getItemId()) {
                R.id.navigation_home -> {
                    supportFragmentManager.beginTransaction().replace(R.id.container,
                        HomeFragment.newInstance(9)
                    )
                        .commitNow()
                    return@OnNavigationItemSelectedListener true
                }
                R.id.navigation_orders -> {
                    supportFragmentManager.beginTransaction().replace(R.id.container,
                        OrdersFragment.newInstance(9)
                    )
                        .commitNow()
                    return@OnNavigationItemSelectedListener true
                }
                R.id.navigation_account -> {
                    supportFragmentManager.beginTransaction().replace(R.id.container,
                        ProfileActivtyFragment.newInstance(9)
                    )
                        .commitNow()
                    return@OnNavigationItemSelectedListener true
                }
            }
            false
        }
    /**
     * Set in onCreate from the "productId" intent extra, which gives 0 when the extra is absent.
     */
    var productId: Int? = 0



    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_activity)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        viewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        viewMod = ViewModelProviders.of(this).get(ProduceViewModel::class.java)


        // Runs on each creation, restored state included, so the activity always opens on
        // HomeFragment. commitNow completes the swap before the listeners below are set.
        supportFragmentManager.beginTransaction().replace(R.id.container, HomeFragment.newInstance(9))
            .commitNow()
        // Must be assigned before refreshBadge first runs in onStart, since setCartCount uses it.
        qBadgeView = BadgeView(this)

        val navView: BottomNavigationView = findViewById(R.id.navigation)

        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        productId = intent.getIntExtra("productId", 0)
        findViewById<ImageView>(R.id.cart).setOnClickListener {
            showBottomSheetDialogFragment()
        }
        findViewById<ImageView>(R.id.search).setOnClickListener {
            startActivity(Intent(this, ProduceSearch::class.java))
        }
        // The intro runs only while the stored flag is false. showIntro sets the flag, so later
        // creations skip the intro.
        if (!PrefrenceManager(this).isHomeFragmentIntroStatus) showIntro()
    }

    /**
     * Highlights the view with id pay under a translucent overlay, using a circle of radius 100
     * and the layout_target layout. findViewById searches the whole activity, so that view has to
     * be in the current hierarchy, for example inside the fragment in the container.
     */
    fun fabSpotlight() {
        val layout = FrameLayout(this)
        layoutInflater.inflate(R.layout.layout_target, layout)
        val target = Target.Builder()
                .setAnchor(findViewById<View>(R.id.pay))
                .setShape(Circle(100.0f))
                .setOverlay(layout)
                .setOnTargetListener(object : OnTargetListener {
                    override fun onStarted() {
                        // Cancelling the previous toast keeps repeated spotlights from stacking
                        // their messages.
                        if (currentToast != null) {
                            currentToast!!.cancel()
                        }
                        currentToast = Toast.makeText(this@HomeActivity,
                            "You can use this Mpesa option as well",
                            Toast.LENGTH_SHORT)
                        currentToast!!.show()
                    }

                    override fun onEnded() {}
                })
                .build()
        val targets = ArrayList<Target>()
        targets.add(target)

        // 2000L is the overlay animation duration in milliseconds, eased by a
        // DecelerateInterpolator with factor 2.
        val spotlight = Spotlight.Builder(this)
                .setTargets(targets)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.translucentback))
                .setDuration(2000L)
                .setAnimation(DecelerateInterpolator(2f))
                .setOnSpotlightListener(object : OnSpotlightListener {
                    override fun onStarted() {

                    }

                    override fun onEnded() {

                    }
                })
                .build()

        spotlight.start()
    }

    /**
     * Queues two tap targets, cart first and then search, with ids 1 and 2 in that order.
     * cancelable(false) means tapping outside a target does not dismiss it.
     */
    private fun showIntro() {
        val sequence: MutableList<TapTarget> = ArrayList()

        sequence.add(
                TapTarget.forView(
                        findViewById(R.id.cart),
                        "Click the cart icon to see your shopping awaiting check out . You can now schedule your orders",
                        resources?.getString(R.string.dismiss_intro)
                )
                        .cancelable(false)
                        .id(1)
                        .transparentTarget(true)

        )
        sequence.add(
                TapTarget.forView(
                        findViewById(R.id.search),
                        "Click here to search through the products",
                        resources?.getString(R.string.dismiss_intro)
                )
                        .cancelable(false)
                        .id(2)
                        .transparentTarget(true)
        )
        MaterialIntro.showIntroSequence(this, sequence)
        val prefrenceManager = PrefrenceManager(this)
        // The flag is stored right after the hand-off to MaterialIntro rather than in a completion
        // callback, so the next onCreate does not repeat the intro.
        prefrenceManager.setHomeFragmentIntroStatus(true)
    }

    /**
     * Shows 0 first, then items_quantity each time the cart LiveData emits; a null cart leaves the
     * badge as it is. The observer is bound to this activity's lifecycle, and the one an earlier
     * call added is removed first, so only one follows the cart.
     */
    fun refreshBadge() {
        // Resetting to 0 first means an old count does not linger while the new LiveData has yet
        // to emit.
        setCartCount(0)
        // Removing this activity's observers from the previous LiveData keeps two observers from
        // writing to the badge.
        cartCount?.removeObservers(this)
        cartCount = viewMod.getCartCount()
        cartCount?.observe(this,
                Observer<Cart?> { cart -> cart?.let { setCartCount(it.items_quantity) } })
    }

    /**
     * Rebinds the badge to the cart icon on each call and then sets its text, so a count of 3
     * becomes "3".
     */
    private fun setCartCount(count: Int?) {
        qBadgeView.bindTarget(findViewById<ImageView>(R.id.cart)).setBadgeText("" + count)
    }

    /**
     * onStart, onResume, onPause and onRestart all refresh the badge. Returning from another
     * activity therefore runs refreshBadge three times (restart, start, resume), and each run
     * resets the badge to 0 and observes the cart again.
     */
    override fun onStart() {
        super.onStart()
        refreshBadge()
    }

    override fun onPause() {
        super.onPause()
        refreshBadge()
    }

    override fun onResume() {
        super.onResume()
        refreshBadge()
    }

    override fun onRestart() {
        super.onRestart()
        refreshBadge()
    }

    /**
     * Created in onCreate; because it is lateinit, any earlier use throws.
     */
    lateinit var qBadgeView: BadgeView

    /**
     * The LiveData currently observed, kept so the next refreshBadge can remove its observer. It
     * is null until the first refresh.
     */
    private var cartCount: LiveData<Cart?>? = null


    /**
     * Throws NullPointerException only if productId has been set to null, because onCreate always
     * stores a non-null Int.
     */
    fun requireProductId() =
        productId!!

    var product: Product? = null

    fun showBottomSheetDialogFragment() {
        // The sheet shown is the one dismissSheet closes.
        val bottomSheetFragment = CartBottomSheet
        bottomSheetFragment.show(supportFragmentManager, bottomSheetFragment.tag)
    }

    val produDialog =
        ProduceDialog()

    /**
     * Created once with the activity, so every cart tap reopens the same fragment object.
     */
    val CartBottomSheet =
        CartBottomSheetFragment()

    /**
     * Each call shows a fresh ProduceDialog through the activity's fragment manager. It passes the
     * dialog's tag, which is null for a fragment that has not been added yet.
     */
    fun showDialog() {
        val dialog = ProduceDialog()
        dialog.show(supportFragmentManager, dialog.tag)
    }

    fun dismissSheet() {
        CartBottomSheet.dismiss()
    }

    /**
     * On the home tab, back asks for confirmation, and only "Yes" uses the default back handling.
     * On any other screen, back pops the fragment back stack instead.
     */
    override fun onBackPressed() {
        when (supportFragmentManager.findFragmentById(R.id.container)) {
            is HomeFragment -> {
                val alertDialogBuilder = AlertDialog.Builder(this)
                // set title dialog
                alertDialogBuilder.setTitle("Exit")

                // set pesan dari dialog
                alertDialogBuilder.setMessage("Leaving so soon, are you sure?")
                    .setPositiveButton(
                        "Yes"
                    ) { dialog, id ->
                        // jika tombol diklik, maka akan menutup activity ini
                        dialog!!.dismiss()
                        // This is the activity's own default back handling, which finishes the
                        // activity when no back stack is left.
                        super.onBackPressed()
                    }
                    .setNegativeButton(
                        "No"
                    ) { dialog, id ->
                        // jika tombol ini diklik, akan menutup dialog
                        // dan tidak terjadi apa2
                        dialog!!.dismiss()
                    }

                // membuat alert dialog dari builder
                val alertDialog = alertDialogBuilder.create()

                // menampilkan alert dialog
                alertDialog.show()
            }
            // With nothing to pop, as on the orders or account tab, back returns to the home tab.
            else -> if (supportFragmentManager.backStackEntryCount > 0) popOutFragments()
                else findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_home
        }
    }


    /**
     * Setting selectedItemId fires the navigation listener, which replaces the container. The
     * check skips that when the account tab is already selected, so its fragment is not rebuilt.
     */
    fun setAccountSelectedNav() {
        refreshBadge()
        val selectedId = findViewById<BottomNavigationView>(R.id.navigation).getSelectedItemId()
        if (selectedId != R.id.navigation_account) findViewById<BottomNavigationView>(R.id.navigation).selectedItemId =
            R.id.navigation_account
    }

    /**
     * Uses the same guard as setAccountSelectedNav, but does not refresh the badge.
     */
    fun setOrdersSelectedNav() {
        val selectedId = findViewById<BottomNavigationView>(R.id.navigation).getSelectedItemId()
        if (selectedId != R.id.navigation_orders) findViewById<BottomNavigationView>(R.id.navigation).selectedItemId =
            R.id.navigation_orders
    }

    /**
     * Refreshes the badge, then selects the home tab only if it is not already selected.
     */
    fun setHomeSelectedNav() {
        refreshBadge()
        val selectedId = findViewById<BottomNavigationView>(R.id.navigation).getSelectedItemId()
        if (selectedId != R.id.navigation_home) findViewById<BottomNavigationView>(R.id.navigation).selectedItemId =
            R.id.navigation_home
    }


    /**
     * This action will pop out all fragments inside the main container
     */
    internal fun popOutFragments() {
        val fm = supportFragmentManager
        // The count is read once when the range is built, so 3 entries queue three popBackStack
        // requests. These run asynchronously, and the stack empties after this method returns.
        for (i in 0 until fm.backStackEntryCount) {
            fm.popBackStack()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        // Returning true lets the menu be shown.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_share -> {
                // Any failure to start a share target, such as no app handling ACTION_SEND, is
                // swallowed, and the item still counts as handled.
                try {
                    val i = Intent()
                    i.action = Intent.ACTION_SEND
                    i.putExtra(Intent.EXTRA_TEXT,
                            "Download Example Produce now and enjoy great deals\n" +
                                    " " + "https://play.google.com/store/apps/details?id=com.example.produce")
                    i.type = "text/plain"
                    startActivity(i)
                } catch (ignored: Exception) {
                }
                true
            }
            // Consumed with no action: the item does nothing but still returns true.
            R.id.action_update -> true
            R.id.action_chat -> {
                // ChatFragment goes in without a back stack entry. Back from it therefore takes
                // the else branch of onBackPressed and, with an empty stack, returns to the home
                // tab.
                supportFragmentManager.beginTransaction().replace(R.id.container, ChatFragment.newInstance())
                    .commitNow()
                true
            }
            R.id.action_About -> {
                startActivity(Intent(this@HomeActivity,
                    AboutActivity::class.java))
                true
            }
            R.id.action_call -> {
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed. FLAG_ACTIVITY_NEW_TASK starts the dialer as a new
                    // task.
                    val callIntent = Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:555-0100"))
                    callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(callIntent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return false
                }
                true
            }
            R.id.action_logout -> {
                // Clears the login status, then clears all tables of the local database; the
                // null-safe call skips this when getDatabase returns null.
                PrefrenceManager(this).setLoginStatus(0)
                FreshersDatabase.getDatabase(this)?.clearAllTables()
                // finish only schedules this activity to close, so AuthActivity still starts on
                // the next lines.
                finish()
                val intent = Intent(this,
                    AuthActivity::class.java)
                startActivity(intent)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
