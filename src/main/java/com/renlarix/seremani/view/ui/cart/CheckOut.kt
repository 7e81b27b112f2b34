/*
 * Runs the checkout screen. On start it fetches the cart and the user's profile through two view
 * models scoped to this fragment, and every result comes back through LiveData observers. Those
 * observers redraw the totals, the saved address, the town choices, voucher results and payment
 * outcomes. User input flows into one shared CartItemsData: the schedule spinner and its pickers
 * set its recurring schedule, the time dialog sets its delivery time, and cashOn or mpesapay hands
 * the whole object to the view model. onActivityCreated must create both view models before init
 * and observers use them, and a successful payment puts PaymentSuccess into the container.
 */
package com.renlarix.seremani.view.ui.cart

import android.annotation.SuppressLint
import android.app.Activity
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.wang.avi.AVLoadingIndicatorView
import com.renlarix.seremani.R
import com.renlarix.seremani.Utils.CommonUtils
import com.renlarix.seremani.Utils.SearchDialogListener
import com.renlarix.seremani.Utils.Validator
import com.renlarix.seremani.Utils.viewUtils.ViewUtils
import com.renlarix.seremani.models.Cart.CartItem
import com.renlarix.seremani.models.Cart.CartItemsData
import com.renlarix.seremani.models.Location.Towns
import com.renlarix.seremani.models.address.Address
import com.renlarix.seremani.models.address.LocationResponse
import com.renlarix.seremani.models.address.TownsResponse
import com.renlarix.seremani.models.calender.CalendarDates
import com.renlarix.seremani.models.custom.Resos
import com.renlarix.seremani.models.custom.Resource
import com.renlarix.seremani.models.custom.SearchModel
import com.renlarix.seremani.models.custom.Status
import com.renlarix.seremani.models.oauth.Profile
import com.renlarix.seremani.models.order.PayOrder
import com.renlarix.seremani.models.order.RecurringSchedule
import com.renlarix.seremani.models.order.Voucher
import com.renlarix.seremani.view.ProfileActivty
import com.renlarix.seremani.view.ui.calender.CalenderActivity
import com.renlarix.seremani.view.ui.producesearch.ProduceViewModel
import com.renlarix.seremani.view.ui.profileactivty.ProfileViewModel

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Acts as its own listener for the payment radio group, for button and field clicks, and for the
 * recurring-mode spinner, so every callback below checks which view or position fired it.
 */
class CheckOut : Fragment(), RadioGroup.OnCheckedChangeListener, View.OnClickListener,
    AdapterView.OnItemClickListener,
    AdapterView.OnItemSelectedListener {
    /**
     * Shared cart state, null until the first cart response arrives. The cart observer overwrites
     * it with whatever data each response carries, and an accepted voucher replaces it. The
     * schedule pickers and the time dialog change fields on it, and the payment calls send it
     * whole.
     */
    var cartItemsData: CartItemsData? = null
    /**
     * Bound in onActivityCreated. onClick compares the clicked view against this reference, so it
     * has to be set before the field can be tapped.
     */
    var edtDeliveryTime: TextInputEditText? = null
    var items: List<CartItem>? = null

    companion object {
        // request code for the custom days calendar picker
        private const val CUSTOM_DAYS = 1213

        fun newInstance() = CheckOut()
    }

    /**
     * This is a method to verify which of the two radio buttons is checked
     * and consecutively call the respective method
     */
    override fun onCheckedChanged(radioGroup: RadioGroup?, checkedId: Int) {
        // The group is looked up again and its current checked id is read, rather than using
        // checkedId. Checking a button starts the payment at once, the same path verify takes. An
        // id matching neither button, such as -1 when nothing is checked, does nothing.
        val selectedId: Int = requireView().findViewById<RadioGroup>(R.id.radio_group_pay).checkedRadioButtonId
        // find the radio buttons
        val payCash: RadioButton = requireView().findViewById(R.id.radio_1)
        val payMpesa: RadioButton = requireView().findViewById(R.id.radio_2)
        // radio_1 leads to cashOn (viewModel.cpay) and radio_2 to mpesapay (viewModel.pay).
        if (selectedId == payCash.id) {
            cashOn()
        } else if (selectedId == payMpesa.id) {
            mpesapay()
        }
    }

    /**
     * Spinner positions are 0 for daily, 1 for the calendar of custom days and 2 for the weekday
     * dialog. Positions 1 and 2 only open a picker; the schedule is stored later, in
     * onActivityResult or in the dialog's callback. A Spinner does not report a reselection of the
     * entry already shown, so reopening the same picker needs another entry chosen first.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Select Item 1 as default option.
        if (position == 0) {
            val schedule = RecurringSchedule().apply {
                this.recurringScheduleType = CartItem.DAILY
            }
            // The new schedule replaces any earlier one. Before the cart has loaded there is
            // nothing to hold it.
            cartItemsData?.recurringSchedule = schedule
        }
        if (position == 1){
            showCustomDaysPicker()
        }
        if (position == 2){
            chooseDayOfWeek()
        }
    }

    /**
     * Here position 1 opens the weekday dialog and position 2 the calendar, the reverse of
     * onItemSelected. Position 0 dereferences cartItemsData with !!, so it needs the cart to have
     * loaded.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Select Item 1 as default option.
        if (position == 0) {
            val schedule = RecurringSchedule().apply {
                this.recurringScheduleType = CartItem.DAILY
            }
            cartItemsData!!.recurringSchedule = schedule
        }
        if (position == 1){
            chooseDayOfWeek()
        }
        if (position == 2){
            showCustomDaysPicker()
        }
    }
    /**
     * This method lets the user to pick a day that the order should be repeated weekly.
     */
    private fun chooseDayOfWeek() {
        // Index 0 is Sunday. When the callback's position is the index in this list, position + 1
        // gives 1 for Sunday through 7 for Saturday, the numbering Calendar.DAY_OF_WEEK uses. For
        // example, Wednesday at index 3 is stored as dayOfWeek 4.
        val days = arrayListOf(
            "Sunday", "Monday", "Tuesday", "Wednesday",
            "Thursday", "Friday", "Saturday"
        )
        val dropDowns: ArrayList<SearchModel<String>> = ArrayList()
        for ((index, day) in days.withIndex()) {
            dropDowns.add(index, SearchModel(day, day, services = day))
        }
        // The chosen day replaces the whole recurring schedule. The callback uses cartItemsData!!,
        // so picking a day before the cart has loaded throws, and context!! needs the fragment
        // attached.
        CommonUtils().searchDialog(context!!, "Search...", "Search ", dropDowns, true,
            object : SearchDialogListener<String> {
                override fun onResults(item: SearchModel<String>?, position: Int) {
                    val schedule = RecurringSchedule().apply {
                        this.recurringScheduleType = CartItem.WEEKLY
                        this.dayOfWeek = position + 1
                    }
                    cartItemsData!!.recurringSchedule = schedule
                }

            })
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        TODO("not implemented")
    }

    /**
     * Each branch finds its view by id and compares it by identity; a view that matches none is
     * ignored. Add-voucher sends a CartItemsData holding only the typed code. Submit sends the
     * shared location, whose id and name the town dialog filled in.
     */
    override fun onClick(p0: View?) {
        if (p0 == requireView().findViewById<Button>(R.id.btnConfirm)) verify()
        if (p0 == requireView().findViewById<Button>(R.id.addVoucher)) viewModel.AddVoucher(getVoucher())
        if (p0 == requireView().findViewById<MaterialButton>(R.id.submit)) viewModel.AddLocation(
            location
        )
        if (p0 == edtDeliveryTime) showTimePicker(edtDeliveryTime)
    }

    /**
     * Calls the payment method matching the checked radio button.
     */
    private fun verify() {
        // With no button checked, checkedRadioButtonId is -1 and matches neither branch, so
        // Confirm does nothing.
        val selectedId: Int =
            requireView().findViewById<RadioGroup>(R.id.radio_group_pay).checkedRadioButtonId
        // find the radio buttons
        val payCash: RadioButton = requireView().findViewById(R.id.radio_1)
        val payMpesa: RadioButton = requireView().findViewById(R.id.radio_2)
        when (selectedId) {
            payCash.id -> {
                cashOn()
            }
            payMpesa.id -> {
                mpesapay()
            }
        }
    }

    /**
     * Assigned in onActivityCreated and reached by every click and observer path, so none of them
     * may run before then.
     */
    private lateinit var viewModel: ProduceViewModel
    private lateinit var viewMod: ProfileViewModel
    /**
     * Filled by the town dialog with an id and a name only, and posted by the submit button. A
     * successful post hides the address overlay and refetches the cart.
     */
    val location = Address()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_check_out, container, false)
    }

    /**
     * init runs before the observers attach. Those observers are LiveData observers, which receive
     * the latest held value when they attach, so a result stored before then is still delivered.
     * The observers use this fragment as lifecycle owner, which is why the payment observer's
     * presence guards against adding them twice.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this)
            .get(ProduceViewModel::class.java)
        viewMod = ViewModelProviders.of(this)
            .get(ProfileViewModel::class.java)
        init()
        // The form starts behind the blur view and the inactive card until a location is saved.
        // radio_2 is hidden, so only radio_1 can be chosen on screen.
        requireView().findViewById<View>(R.id.blur_view).visibility = View.VISIBLE
        requireView().findViewById<RadioButton>(R.id.radio_2).visibility = View.GONE
        requireView().findViewById<MaterialCardView>(R.id.inactivecard).visibility = View.VISIBLE
        // Each tap starts a new town fetch. The towns observer opens the selection dialog when
        // that fetch succeeds.
        requireView().findViewById<TextInputEditText>(R.id.edt_town).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    viewModel.fetchTowns()
                }
            })
        // The observers belong to the fragment, not its view, so they are added once: back from
        // the success screen must not replay the payment to a new observer and open it again.
        if (!viewModel.observePay().hasObservers()) observers()
        // Opens ProfileActivty, where the profile, including the city, area and estate shown here,
        // is kept.
        requireView().findViewById<ImageView>(R.id.img_location)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val intent = Intent(activity, ProfileActivty::class.java)
                    startActivity(intent)
                }
            })

        // Set an on item selected listener for the recurring mode spinner
        requireView().findViewById<Spinner>(R.id.recuring_mode).onItemSelectedListener = this

        //button to trigger the starting of the order process
        requireView().findViewById<Button>(R.id.btnConfirm).setOnClickListener(this)

        //button to handle the vouchers added
        requireView().findViewById<Button>(R.id.addVoucher).setOnClickListener(this)

        //button to handle the address added
        requireView().findViewById<MaterialButton>(R.id.submit).setOnClickListener(this)
        // The field is bound here and routed through onClick, which opens the time picker.
        edtDeliveryTime = requireView().findViewById(R.id.edt_delivery_time)
        edtDeliveryTime?.setOnClickListener(this)
        // animates the schedule button
        playWithScheduleButton()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A load still running when the view goes must not leave the window ignoring touches.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * A view holds one click listener, so this replaces the one set in onActivityCreated and the
     * field opens the picker directly. It also copies any text already in the field into
     * cartItemsData, which throws if the cart has not loaded.
     */
    fun TimePicker() {
        /** Time of delivery picker  **/
        view?.findViewById<TextInputEditText>(R.id.edt_delivery_time)
            ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showTimePicker(edtDeliveryTime)
                }
            })
        if (!Validator.isNull(edtDeliveryTime)) {
            cartItemsData!!.deliveryTime = Validator.getText(edtDeliveryTime!!)
        }
        /** Time of delivery picker  **/
    }

    private fun showTimePicker(edtDeliveryTime: TextInputEditText?) {
        chooseTime(edtDeliveryTime)
    }

    /**
     * The dialog opens at the current time in 24-hour mode. The chosen time is formatted as HH:mm,
     * so 9:05 pm becomes "21:05". Locale.US keeps the digits ASCII whatever the device locale is.
     * The value goes into both the field and the cart; before the cart has loaded, only the field
     * changes. The isShown check accepts the value only while the picker's view is on screen.
     */
    private fun chooseTime(myCalendar: TextInputEditText?) {
        val mcurrentTime = Calendar.getInstance()
        val hour = mcurrentTime.get(Calendar.HOUR_OF_DAY)
        val minute = mcurrentTime.get(Calendar.MINUTE)
        var mTimePicker =
            TimePickerDialog(
                activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
                { timePicker, selectedHour, selectedMinute ->
                    if (timePicker.isShown) {
                        mcurrentTime.set(Calendar.HOUR_OF_DAY, selectedHour)
                        mcurrentTime.set(Calendar.MINUTE, selectedMinute)
                        val simpleDateFormat =
                            SimpleDateFormat("HH:mm", Locale.US)
                        myCalendar?.setText(simpleDateFormat.format(mcurrentTime.time))
                        cartItemsData?.deliveryTime = simpleDateFormat.format(mcurrentTime.time)
                    }
                }, hour, minute, true
            )
        mTimePicker.setTitle("Choose Time of Delivery:")
        mTimePicker.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        mTimePicker.show()
    }

    /**
     * A method that creates an animation to a button.
     */
    fun playWithScheduleButton() {
        // Plays a 3000 ms flip-in on the schedule button. It runs at start and again after each
        // successful cart or voucher response that has totals.
        YoYo.with(Techniques.FlipInX)
            .duration(3000).playOn(
                requireView().findViewById<Button>(R.id.schedule)
            )
    }

    /**
     * Method to show and set the user address location
     */
    private fun showTowns(data: List<Towns>?) {
        // With null data the dialog opens with no entries. Every town needs a non-null name and
        // id, or the !! throws. Picking a town only fills location and the field; nothing is sent
        // until submit is pressed.
        var myList = arrayListOf<SearchModel<Towns>>()
        if (data != null) {
            (0 until data.size).mapTo(myList) { i ->
                SearchModel(
                    data[i].name!!,
                    data[i].id!!.toString(),
                    services = data[i]
                )
            }
        }
        CommonUtils().searchDialog(context!!, "Choose your delivery point", "Search ", myList, true,
            object : SearchDialogListener<Towns> {
                override fun onResults(item: SearchModel<Towns>?, position: Int) {
                    location.id = item?.mServices?.id
                    location.name = item?.mServices?.name
                    requireView().findViewById<TextInputEditText>(R.id.edt_town)
                        .setText(location.name)
                }

            })
    }

    /**
     * Does nothing before the cart has loaded. The result arrives through the payment observer,
     * not as a return value.
     */
    fun cashOn() {
        if (cartItemsData != null) {
            viewModel.cpay(cartItemsData!!)
        }
    }

    /**
     * Same path as cashOn but through viewModel.pay; the result comes back through the same
     * payment observer.
     */
    fun mpesapay() {
        if (cartItemsData != null) {
            viewModel.pay(cartItemsData!!)
        }
    }

    /**
     * This method shows a calendar picker.
     */
    private fun showCustomDaysPicker() {
        // The result comes back to onActivityResult under CUSTOM_DAYS.
        val intent = Intent(activity, CalenderActivity::class.java)
        startActivityForResult(intent, CUSTOM_DAYS)
    }

    /**
     * A handle to the results of the OnActivityResult.
     * @param requestCode The code to request handling
     * @param resultCode Whether results are valid or not
     * @param data any such data to be handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled picker or a missing intent leaves the current schedule unchanged. Otherwise
        // the "data" extra must hold a list of CalendarDates, because a null value fails the cast.
        // The new custom schedule replaces any earlier one and uses cartItemsData!!, so the cart
        // must have loaded.
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            CUSTOM_DAYS -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val res = data.extras?.get("data") as ArrayList<CalendarDates>
                    val schedule = RecurringSchedule().apply {
                        this.customDates = getUnAvailableDates(res)
                        this.recurringScheduleType = CartItem.CUSTOM
                    }
                    cartItemsData!!.recurringSchedule = schedule
                }
            }
        }
    }

    /**
     * A method that sets the Status of the process from the data
     * as either loading, error or success through an observer
     * @param data the data from the initial observer.
     */
    private fun <T> setStatus(data: Resource<T>) {
        // Every status first shows the main layout. LOADING shows the spinner and makes the window
        // ignore touches until an ERROR or SUCCESS clears the flag. ERROR swaps the main layout
        // for the empty layout, whose button calls init to refetch the cart and profile. This is
        // shared by the cart and payment observers.
        requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.main).visibility = View.VISIBLE
        if (data.status == Status.LOADING) {
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility = View.VISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToShow()
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        } else if (data.status == Status.ERROR || data.status == Status.SUCCESS) {
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToHide()
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility = View.GONE
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
        if (data.status == Status.ERROR) {
            if (data.message != null) {
                requireView().findViewById<TextView>(R.id.empty_text).text = data.message
                if (view != null)
                    Snackbar.make(view!!, data.message.toString(), Snackbar.LENGTH_LONG).show()
            }
            requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.main).visibility = View.GONE
            requireView().findViewById<Button>(R.id.empty_button).setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View?) {
                        init()
                    }
                }
            )
        }
    }

    /**
     * Same loading and touch handling as setStatus, but an error only writes and shows the
     * message. The main layout stays visible, so a refused voucher leaves the checkout form
     * usable.
     */
    private fun setActionStatus(data: Resource<CartItemsData>) {
        requireView().findViewById<LinearLayout>(R.id.empty_layout).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.main).visibility = View.VISIBLE
        if (data.status == Status.LOADING) {
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility = View.VISIBLE
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToShow()
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        } else if (data.status == Status.ERROR || data.status == Status.SUCCESS) {
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).smoothToHide()
            requireView().findViewById<AVLoadingIndicatorView>(R.id.avi).visibility = View.GONE
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
        if (data.status == Status.ERROR) {
            if (data.message != null) {
                requireView().findViewById<TextView>(R.id.empty_text).text = data.message
                if (view != null)
                    Snackbar.make(view!!, data.message.toString(), Snackbar.LENGTH_LONG).show()
            }

        }
    }

    /**
     * A method that handles initial api call process
     */
    fun init() {
        // Used at start and by the retry button. Both results arrive only through the observers.
        viewModel.getCartItems()
        viewMod.getProfile()
    }

    /**
     * The method to observe the whenever something is triggered in the Viewmodel
     */
    fun observers() {
        //town initially
        viewModel.observeTowns().observe(this,
            Observer<Resos<TownsResponse>>
            { resos ->
                ViewUtils.setStatus(
                    activity, view, resos.status,
                    resos.message, false, ViewUtils.ErrorViewTypes.TOAST, resos.exception
                )
                // ViewUtils.setStatus has already shown loading or error feedback as a toast. Each
                // successful fetch opens a fresh dialog.
                if (resos.status == Status.SUCCESS) {
                    showTowns(resos.data?.town)
                }
            })
        // address initially
        viewModel.observeLocation().observe(this,
            Observer<Resos<LocationResponse>>
            { resos ->
                ViewUtils.setStatus(
                    activity, view, resos.status,
                    resos.message, false, ViewUtils.ErrorViewTypes.TOAST, resos.exception
                )
                // A saved address unlocks the form. The cart is then refetched, and its observer
                // redraws the totals.
                if (resos.status == Status.SUCCESS) {
                    // hide the inactive card
                    requireView().findViewById<View>(R.id.blur_view).visibility = View.GONE
                    requireView().findViewById<MaterialCardView>(R.id.inactivecard).visibility = View.GONE
                    viewModel.getCartItems()
                }
            })

        // cartItems initially
        viewModel.observeCartItems()
            .observe(this, Observer<Resource<CartItemsData>> { resource ->
                setStatus(resource)
                // Assigned before the status is checked, so a loading or error response also
                // replaces the shared cart with whatever data it carries.
                cartItemsData = resource.data
                if (resource.status == Status.SUCCESS) {
                    // A non-null totalPrice is taken to mean the cart quantity and shipping fee
                    // are present too; a null in either makes the !! throw. A null total shows
                    // zeros instead.
                    if (resource.data?.totalPrice != null) {
                        setUpTotals(
                            resource.data!!.totalPrice!!,
                            resource.data!!.cart?.items_quantity!!,
                            resource.data!!.shippingFee!!
                        )
                        playWithScheduleButton()

                    } else {
                        setUpTotals(0, 0, 0)
                        // animation
                        playWithScheduleButton()
                    }
                }
            })
        viewModel.observeVoucher().observe(this,
            Observer<Resource<CartItemsData>>
            { resource ->
                setActionStatus(resource)
                // An accepted voucher's response replaces the whole cart data, the same way a
                // cart fetch does; loading and a refusal carry none and keep the cart.
                resource.data?.let { cartItemsData = it }
                if (resource.status == Status.SUCCESS) {
                    // Hides the voucher section after one accepted code.
                    requireView().findViewById<LinearLayout>(R.id.vouch).visibility = View.GONE
                    if (resource.data?.totalPrice != null) {
                        setUpTotals(
                            resource.data!!.totalPrice!!,
                            resource.data!!.cart?.items_quantity!!,
                            resource.data!!.shippingFee!!
                        )
                        playWithScheduleButton()

                    } else {
                        setUpTotals(0, 0, 0)
                    }
                }
            })
        // address from the local profile
        viewMod.observeLocalProfile().observe(this,
            Observer<Resource<Profile>>
            { resource ->
                if (resource.status == Status.SUCCESS) {
                    // Shows the saved address fields and prompts for a drop-off town; other
                    // statuses leave the text unchanged.
                    requireView().findViewById<TextView>(R.id.message)
                        .setText("Almost done,\n Choose your drop off town.")
                    requireView().findViewById<TextView>(R.id.city).setText(resource.data?.city)
                    requireView().findViewById<TextView>(R.id.area).setText(resource.data?.area)
                    requireView().findViewById<TextView>(R.id.estate).setText(resource.data?.estate)
                }
            })
        // payment information
        viewModel.observePay().observe(this,
            Observer<Resource<PayOrder>>
            { resource ->
                setStatus(resource)
                if (resource.status == Status.SUCCESS) {
                    // The order's cartNow is handed to the profile view model. PaymentSuccess is
                    // shown only when the response has a message, and it is added to the back
                    // stack under "pay" so back returns to this screen.
                    viewMod.updateCart(resource.data?.order?.cartNow)
                    resource.data?.message?.let { message ->
                        PaymentSuccess.newInstance(message)?.let {
                            activity!!.supportFragmentManager.beginTransaction()
                                .replace(
                                    R.id.container,
                                    it
                                )
                                .addToBackStack("pay")
                                .commit()
                        }
                    }
                }
            })
    }

    /**
     * Wraps only the typed code; an empty field is still sent as a voucher.
     */
    private fun getVoucher(): CartItemsData {
        val code: String =
            requireView().findViewById<EditText>(R.id.voucher).text.toString()
        return CartItemsData(Voucher(code))
    }

    @SuppressLint("SetTextI18n")
    private fun setUpTotals(
        totalPrice: Int,
        quantity: Int,
        shippingfee: Int
    ) {
        // quantity is not shown. With totalPrice 1200 and shippingfee 150, the screen shows " 1200
        // Ksh", "150  Ksh" and "1350  Ksh".
        requireView().findViewById<TextView>(R.id.shoppingFee).text =
            " $totalPrice Ksh"
        requireView().findViewById<TextView>(R.id.shippingTransFee).text =
            "$shippingfee  Ksh"
        requireView().findViewById<TextView>(R.id.totPrice).text =
            "${shippingfee + totalPrice}  Ksh"
    }

    /**
     * This method returns a list of strings representing unavailable dates for delivery.
     * @param data A list of CalendarDates from the calender.
     * @return list of strings.
     */
    private fun getUnAvailableDates(data: List<CalendarDates>): List<String> {
        // Keeps the calendar's order and drops entries whose date is null.
        var list = arrayListOf<String>()
        for (i in data) {
            i.date?.let { list.add(it) }
        }
        return list
    }


}
