/*
 * Declares the app's server endpoints as one Retrofit interface and builds the shared service from
 * ApiClient's client when this file's top-level members are first used. Each method only creates a
 * Call; nothing is sent until a caller enqueues or executes it, as callApi does, and a Call runs
 * once, so a retry needs a fresh method call or clone(). Several endpoints parse into the same
 * reply model: five into CommonResponseModel, offer and food lists into OfferModel, profile view
 * and edit into ViewProfileModel, address list and add into AddressListModel. A change to a shared
 * model changes every endpoint that returns it.
 */
package com.rentavo.trolleys.network

import com.example.demomvvm.network.ApiClient
import com.rentavo.trolleys.ui.datamodel.AddOrderDataModel
import com.rentavo.trolleys.ui.datamodel.AddressListModel
import com.rentavo.trolleys.ui.datamodel.ApplyCouponCodeModel
import com.rentavo.trolleys.ui.datamodel.CartListModel
import com.rentavo.trolleys.ui.datamodel.CheckOutDetailsModel
import com.rentavo.trolleys.ui.datamodel.CmsModel
import com.rentavo.trolleys.ui.datamodel.CommonResponseModel
import com.rentavo.trolleys.ui.datamodel.ContactUsDataModel
import com.rentavo.trolleys.ui.datamodel.ForgetPasswordModel
import com.rentavo.trolleys.ui.datamodel.GeneralDataModel
import com.rentavo.trolleys.ui.datamodel.GetDriverLocationUpdateModel
import com.rentavo.trolleys.ui.datamodel.HomeListModel
import com.rentavo.trolleys.ui.datamodel.LabelModel
import com.rentavo.trolleys.ui.datamodel.LoginModel
import com.rentavo.trolleys.ui.datamodel.MyEarningModel
import com.rentavo.trolleys.ui.datamodel.MyOrderDataModel
import com.rentavo.trolleys.ui.datamodel.MyOrderDetailsDataModel
import com.rentavo.trolleys.ui.datamodel.NotificationModel
import com.rentavo.trolleys.ui.datamodel.NotificationcountModel
import com.rentavo.trolleys.ui.datamodel.OfferModel
import com.rentavo.trolleys.ui.datamodel.OtpVerifyModel
import com.rentavo.trolleys.ui.datamodel.ReSendOtpModel
import com.rentavo.trolleys.ui.datamodel.RegisterDataModel
import com.rentavo.trolleys.ui.datamodel.RestaurantDetailsModel
import com.rentavo.trolleys.ui.datamodel.RestaurantListModel
import com.rentavo.trolleys.ui.datamodel.RestaurantSearchfFoodModel
import com.rentavo.trolleys.ui.datamodel.ReviewModel
import com.rentavo.trolleys.ui.datamodel.SearchListModel
import com.rentavo.trolleys.ui.datamodel.SuccessOrderDataModel
import com.rentavo.trolleys.ui.datamodel.TipDataModel
import com.rentavo.trolleys.ui.datamodel.ViewProfileModel
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

/**
 * The one Retrofit service of the app, built on ApiClient's base URL.
 */
val apiInterface: ApiInterface = ApiClient.client.create(ApiInterface::class.java)

/**
 * Every endpoint is a form POST of the caller's map (values sent with toString()), except
 * doCreateUser, which is multipart. Paths have no leading slash so they stay under the base URL's
 * api/ path. Each reply is one JSON envelope.
 */
interface ApiInterface {

    // The map's keys become form field names in the body; Retrofit rejects a null key or value in
    // a FieldMap, which the non-null Any type already rules out.
    @FormUrlEncoded
    @POST("login")
    fun getLogin(@FieldMap map: HashMap<String, Any>): Call<LoginModel>

    // @JvmSuppressWildcards keeps the parameter a Map of RequestBody rather than of a wildcard
    // subtype, the form Retrofit accepts for a PartMap, where each key names one part; the file
    // part has no name in its annotation because a MultipartBody.Part carries its own
    // Content-Disposition name.
    @Multipart
    @POST("create_user")
    fun doCreateUser(
        @PartMap map: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part file: MultipartBody.Part
    ): Call<RegisterDataModel>

    @FormUrlEncoded
    @POST("otp_verify")
    fun doOtpVerify(@FieldMap map: HashMap<String, Any>): Call<OtpVerifyModel>

    @FormUrlEncoded
    @POST("resend_otp")
    fun reSendOtp(@FieldMap map: HashMap<String, Any>): Call<ReSendOtpModel>

    @FormUrlEncoded
    @POST("forget_password")
    fun forgetPassword(@FieldMap map: HashMap<String, Any>): Call<ForgetPasswordModel>

    @FormUrlEncoded
    @POST("logout")
    fun getLogout(@FieldMap map: HashMap<String, Any>): Call<CommonResponseModel>

    // general and add_review both parse into GeneralDataModel.
    @FormUrlEncoded
    @POST("general")
    fun general(@FieldMap map: HashMap<String, Any>): Call<GeneralDataModel>

    @FormUrlEncoded
    @POST("label")
    fun label(@FieldMap map: HashMap<String, Any>): Call<LabelModel>

    @FormUrlEncoded
    @POST("cms_data")
    fun getCmsData(@FieldMap map: HashMap<String, Any>): Call<CmsModel>

    // The reply's Data.Result sections feed HomeListAdpter, which draws the first section as
    // stores.
    @FormUrlEncoded
    @POST("home_restaurant")
    fun homeRestaurant(@FieldMap map: HashMap<String, Any>): Call<HomeListModel>

    @FormUrlEncoded
    @POST("notification_count")
    fun notificationCount(@FieldMap map: HashMap<String, Any>): Call<NotificationcountModel>

    @FormUrlEncoded
    @POST("notification_list")
    fun notificationList(@FieldMap map: HashMap<String, Any>): Call<NotificationModel>

    @FormUrlEncoded
    @POST("offer_list")
    fun offerList(@FieldMap map: HashMap<String, Any>): Call<OfferModel>

    // Parses into OfferModel, the same model as offer_list, so both replies must share one JSON
    // shape.
    @FormUrlEncoded
    @POST("food_list")
    fun foodList(@FieldMap map: HashMap<String, Any>): Call<OfferModel>

    @FormUrlEncoded
    @POST("restaurant_list")
    fun restaurantList(@FieldMap map: HashMap<String, Any>): Call<RestaurantListModel>

    @FormUrlEncoded
    @POST("restaurant_details")
    fun restaurantDetails(@FieldMap map: HashMap<String, Any>): Call<RestaurantDetailsModel>

    @FormUrlEncoded
    @POST("restaurant_search_food")
    fun restaurantsearchfood(@FieldMap map: HashMap<String, Any>): Call<RestaurantSearchfFoodModel>

    // The reply's Data entries feed SearchItemAdapter.
    @FormUrlEncoded
    @POST("search_list")
    fun searchList(@FieldMap map: HashMap<String, Any>): Call<SearchListModel>

    // The reply's Data entries feed ReviewListAdapter.
    @FormUrlEncoded
    @POST("review_list")
    fun reviewList(@FieldMap map: HashMap<String, Any>): Call<ReviewModel>

    @FormUrlEncoded
    @POST("add_review")
    fun addReview(@FieldMap map: HashMap<String, Any>): Call<GeneralDataModel>

    // contact_inquiry and contact_us share ContactUsDataModel; a field missing from either reply
    // is left unset by Gson.
    @FormUrlEncoded
    @POST("contact_inquiry")
    fun conatctInquiry(@FieldMap map: HashMap<String, Any>): Call<ContactUsDataModel>

    @FormUrlEncoded
    @POST("contact_us")
    fun conatctUs(@FieldMap map: HashMap<String, Any>): Call<ContactUsDataModel>

    // Returns CommonResponseModel like logout, delete_address, remove_from_cart and
    // change_password, so these five replies are read alike.
    @FormUrlEncoded
    @POST("add_to_cart")
    fun addToCart(@FieldMap map: HashMap<String, Any>): Call<CommonResponseModel>

    // checkout_details and default_address both parse into CheckOutDetailsModel.
    @FormUrlEncoded
    @POST("checkout_details")
    fun checkOutDetails(@FieldMap map: HashMap<String, Any>): Call<CheckOutDetailsModel>

    @FormUrlEncoded
    @POST("apply_coupon_code")
    fun applyCouponCode(@FieldMap map: HashMap<String, Any>): Call<ApplyCouponCodeModel>

    @FormUrlEncoded
    @POST("tip_list")
    fun gettipList(@FieldMap map: HashMap<String, Any>): Call<TipDataModel>

    // Each data item of the reply carries the order id and the redirect, success and fail URLs
    // that AddOrderDataModel.Data hands to the payment screen.
    @FormUrlEncoded
    @POST("add_order")
    fun addOrder(@FieldMap map: HashMap<String, Any>): Call<AddOrderDataModel>

    @FormUrlEncoded
    @POST("success_order")
    fun successOrder(@FieldMap map: HashMap<String, Any>): Call<SuccessOrderDataModel>

    @FormUrlEncoded
    @POST("my_order_list")
    fun myOrderList(@FieldMap map: HashMap<String, Any>): Call<MyOrderDataModel>

    // The reply's Suborder entries feed ItemOrderSummaryAdpter.
    @FormUrlEncoded
    @POST("my_order_details")
    fun myOrderDetails(@FieldMap map: HashMap<String, Any>): Call<MyOrderDetailsDataModel>

    @FormUrlEncoded
    @POST("driver_location")
    fun getDriverLocation(@FieldMap map: HashMap<String, Any>): Call<GetDriverLocationUpdateModel>

    // The reply's Data entries feed RewardPointsAdapter.
    @FormUrlEncoded
    @POST("my_earning_list")
    fun myEarningList(@FieldMap map: HashMap<String, Any>): Call<MyEarningModel>

    @FormUrlEncoded
    @POST("view_profile")
    fun viewProfile(@FieldMap map: HashMap<String, Any>): Call<ViewProfileModel>

    // Replies in ViewProfileModel, the same model as view_profile, so both replies are read
    // through one type.
    @FormUrlEncoded
    @POST("edit_profile")
    fun editProfile(@FieldMap map: HashMap<String, Any>): Call<ViewProfileModel>

    @FormUrlEncoded
    @POST("address_list")
    fun addressList(@FieldMap map: HashMap<String, Any>): Call<AddressListModel>

    // Replies in AddressListModel like address_list; its Data items are Serializable so one can be
    // passed to the address edit screen.
    @FormUrlEncoded
    @POST("add_address")
    fun addAddress(@FieldMap map: HashMap<String, Any>): Call<AddressListModel>

    @FormUrlEncoded
    @POST("delete_address")
    fun deleteAddress(@FieldMap map: HashMap<String, Any>): Call<CommonResponseModel>

    /**
     * The reply's data[0].addresslist[0] is the new default address.
     */
    @FormUrlEncoded
    @POST("default_address")
    fun defaultAddress(@FieldMap map: HashMap<String, Any>): Call<CheckOutDetailsModel>

    // CartListModel reads cartcount as an Int; a non-numeric value there fails the Gson parse,
    // which Retrofit reports to callApi's onFailure.
    @FormUrlEncoded
    @POST("cart_list")
    fun cartList(@FieldMap map: HashMap<String, Any>): Call<CartListModel>

    @FormUrlEncoded
    @POST("remove_from_cart")
    fun removeFromCart(@FieldMap map: HashMap<String, Any>): Call<CommonResponseModel>

    @FormUrlEncoded
    @POST("change_password")
    fun changePassword(@FieldMap map: HashMap<String, Any>): Call<CommonResponseModel>
}
