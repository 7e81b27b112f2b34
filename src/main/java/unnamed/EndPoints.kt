/*
 * Declares the Retrofit service through which the app reaches its backend, covering accounts,
 * address, catalog, cart, billing, orders, payment and chat. Each method maps to one relative path
 * and returns an unexecuted Call that the caller must execute or enqueue. Methods marked
 * FormUrlEncoded send their Field parameters as form pairs; the others send one Body object
 * through the Retrofit instance's converter, or nothing at all. The interface holds no state, so
 * any required order, such as signing in before touching a cart, rests with callers and the
 * server.
 */
package unnamed

import com.renlarix.seremani.models.Base.BaseData
import com.renlarix.seremani.models.Cart.AddItem
import com.renlarix.seremani.models.Cart.AddToCartResponse
import com.renlarix.seremani.models.Cart.CartItemsData
import com.renlarix.seremani.models.ProductData
import com.renlarix.seremani.models.address.LocationResponse
import com.renlarix.seremani.models.address.TownsResponse
import com.renlarix.seremani.models.billing.BillingMethodsData
import com.renlarix.seremani.models.categories.CategoryData
import com.renlarix.seremani.models.chat.Chat
import com.renlarix.seremani.models.chat.Chats
import com.renlarix.seremani.models.oauth.Oauth
import com.renlarix.seremani.models.oauth.Profile
import com.renlarix.seremani.models.oauth.UpdateProfileResponse
import com.renlarix.seremani.models.order.OrderData
import com.renlarix.seremani.models.order.PayOrder
import com.renlarix.seremani.models.produce.ProductsData
import com.renlarix.seremani.models.produce.subCategoryData

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Retrofit builds the implementation at runtime, and the paths have no leading slash, so they
 * resolve against the configured base URL.
 */
interface EndPoints {


    /**
     * Retrofit leaves out any Field whose value is null, so a missing name or address part is not
     * sent, rather than sent as an empty value.
     */
    @POST("aouth/signup.php")
    @FormUrlEncoded
    fun signUp(
          @Field("firstName") firstName :String?,
          @Field("lastName") lastName :String?,
          @Field("email") email :String?,
          @Field("mobile") mobile :String?,
          @Field("password") password :String?,
          @Field("city") city :String?,
          @Field("area") area :String?,
          @Field("estate") estate :String?,
          @Field("apartment") apartment :String?,
          @Field("house") house :String?,
          @Field("partnerId") partnerId :Int?
    ): Call<Oauth>


    /**
     * partnerId is sent as the decimal text of the Int, for example 7 becomes "7".
     */
    @POST("aouth/signin.php")
    @FormUrlEncoded
    fun signIn(
          @Field("email") email :String?,
          @Field("password") password :String?,
          @Field("partnerId") partnerId :Int?,
    ): Call<Oauth>

    /**
     * The Profile is serialized whole as the request body, so only the fields set on it matter to
     * the server.
     */
    @POST("aouth/sendPasswordCode.php")
    fun requestOtp(
          @Body item: Profile,

    ): Call<Oauth>




    /**
     * This uses the same Profile body as updatePassword, but a different path and a different
     * response type.
     */
    @POST("aouth/update.php")
    fun updateProfile(
        @Body item: Profile,

        ): Call<UpdateProfileResponse>

    @POST("aouth/updatePassword.php")
    fun updatePassword(
          @Body item: Profile,

    ): Call<Oauth>

    /**
     * This returns UpdateProfileResponse, while updatePassword returns Oauth.
     */
    @POST("aouth/reset_password.php")
    fun updatePass(
          @Body item: Profile,

    ): Call<UpdateProfileResponse>




    @GET("base/baseApi.php")
    fun baseApi(): Call<BaseData>


    @GET("address/towns-fetch.php")
    fun getTowns(): Call<TownsResponse>

    /**
     * A null id is omitted, so the server receives no id at all.
     */
    @POST("address/loca.php")
    @FormUrlEncoded
    fun addLoca (
          @Field("id") id: Int?): Call<LocationResponse>




    @GET("categories/categories.php")
    fun cateApi(): Call<CategoryData>



    @POST("products/produces.php")
    @FormUrlEncoded
    fun getSubCategories(
          @Field("categoryId") categoryId: Int?): Call<subCategoryData>


    /**
     * productId is a String here, while category ids elsewhere are Int.
     */
    @POST("products/product.php")
    @FormUrlEncoded
    fun product(
          @Field("productId") productId: String?): Call<ProductData>


    //cartProcess api
    @POST("cart/addItem.php")
    @FormUrlEncoded
    fun addCartItem (
          @Field("cartId") cartId :Int?,
          @Field("cartItemId") cartItemId :Int?
    ): Call<CartItemsData>

    /**
     * The response is parsed as cart contents, not as a separate voucher type.
     */
    @POST("voucher/Voucher.php")
    @FormUrlEncoded
    fun addVoucher (
          @Field("coupon") coupon: String?
    ): Call<CartItemsData>


    /**
     * This POST is sent with no parameters.
     */
    @POST("billing/methods.php")
    fun billingMethods(
    ): Call<BillingMethodsData>



    @POST("billing/default.php")
    @FormUrlEncoded
    fun defaultBilling (
          @Field("billingId") billingId: Int?
    ): Call<BillingMethodsData>



    /**
     * Any filter left null is dropped from the form, so callers can search on any subset of the
     * three.
     */
    @POST("products/searchProducts.php")
    @FormUrlEncoded
    fun search(
          @Field("categoryId") categoryId :String?,
          @Field("tag") tag :String?,
          @Field("name") name: String?
    ): Call<ProductsData>




    @POST("cart/cartItems.php")
    @FormUrlEncoded
    fun cartItems (
          @Field("cartId") cartId: Int?
    ): Call<CartItemsData>




    /**
     * This takes the same fields as deleteCartItem, but the two calls post to different paths.
     */
    @POST("cart/removeItem.php")
    @FormUrlEncoded
    fun removeCartItem (
          @Field("cartId") cartId: Int?,
          @Field("cartItemId") cartItemId: Int?
    ): Call<CartItemsData>



    @POST("cart/deleteCartItem.php")
    @FormUrlEncoded
    fun deleteCartItem (
          @Field("cartId") cartId: Int?,
          @Field("cartItemId") cartItemId: Int?
    ): Call<CartItemsData>


    //order processes
    @POST("orders/completed.php")
    fun completedOrders (


    ): Call<OrderData>

    @POST("orders/scheduledOrders.php")
    fun scheduledOrders (


    ): Call<OrderData>



    /**
     * capay and pay send the same CartItemsData body to different payment paths.
     */
    @POST("payment/cash.php")
    fun capay (
          @Body item: CartItemsData,

    ): Call<PayOrder>


    @POST("payment/pay.php")
    fun pay (
          @Body item: CartItemsData,

    ): Call<PayOrder>

    /**
     * amount is sent exactly as the given text.
     */
    @POST("payment/payPending.php")
    @FormUrlEncoded
    fun payPending (
          @Field("orderId") orderId: String?,
          @Field("mobile") mobile: String?,
          @Field("amount") amount: String?
    ): Call<PayOrder>


    //chats
    @GET("chat/chats.php")
    fun chats(
    ): Call<Chats>


    @POST("chat/chatSend.php")
    @FormUrlEncoded
    fun chatSend (
          @Field("myChat") myChat: String?
    ): Call<Chat>


    /**
     * This overloads the form-based addCartItem by parameter type. It posts an AddItem body to the
     * chat path and expects a different response type.
     */
    @POST("chat/addCartItem.php")
    fun addCartItem (
          @Body item: AddItem,

    ): Call<AddToCartResponse>









}
