/*
 * Defines the string keys used to look up UI label text, each as a top-level constant. Any value
 * can be passed as the key argument of LabelUtils.getLabel, which reads it from MyApp.prefLabel
 * and returns the supplied default when no entry matches. Lookups compare the whole string
 * exactly, so the constant's value matters, not its name. Some values differ from their constant
 * names, and a few constants share one value; both cases are noted where they occur.
 */
package com.rentavo.trolleys.labels

/**
 * Most values are the constant name in lowercase snake_case, so ABOUT_US maps to "about_us";
 * changing a value here changes which stored label every caller of that constant receives.
 */
const val ABOUT_US = "about_us"

const val BACK_TO_HOME = "back_to_home"

const val CART = "cart"

const val CHECKOUT = "checkout"

const val COUPON_CODE = "coupon_code"

const val CURRENT_LOCATION = "current_location"

const val DELIVERY_ADDRESS = "delivery_address"

const val DESCRIPTION = "description"

const val DESCRIPTION_HINT = "description_hint"

const val DISTANCE = "distance"

const val EDIT = "edit"

const val EMAIL = "email"

const val EMAIL_HINT = "email_hint"

const val ENTER_CODE = "enter_code"

const val FORGOT_PASSWORD = "forgot_password"

const val HI_WHERE_YOU_WANT_TO_SHOPE = "hi_where_you_want_to_shope"

const val ITEM_NAME = "item_name"

const val LOCATION = "location"

const val MILES = "miles"

const val NAME = "name"

const val NAME_HINT = "name_hint"

const val NO = "no"

const val OFF = "off"

const val OFFER = "offer"

const val OPEN = "open"

const val OTP_VERIFICATION = "otp_verification"

const val OUT_OF_STOCK = "out_of_stock"

const val PASSWORD = "password"

const val PENDING = "pending"

const val PLEASE_ADD_DELIVERY_ADDRESS = "please_add_delivery_address"

const val PLEASE_ENTER_DES = "please_enter_des"

const val PLEASE_ENTER_EMAIL = "please_enter_email"

const val PLEASE_ENTER_REVIEW = "please_enter_review"

const val PLEASE_ENTER_VALID_EMAIL = "please_enter_valid_email"

const val REWARD_POINTS = "reward_points"

const val SEARCH = "search"

const val SEARCH_LOCATION = "search_location"

const val SHOP_NOW = "shop_now"

const val SIGN_IN = "sign_in"

const val SIGN_UP = "sign_up"

const val STATUS = "status"

const val TODAY = "today"

const val TODAY_CLOSED = "today_closed"

const val TOTAL = "total"

const val TYPE_ANY_LOCATION = "type_any_location"

const val USE_CURRENT_LOCATION = "use_current_location"

const val VERIFY = "verify"

const val COLON = "colon"

const val DELIVERY_CHARGES = "delivery_charges"

const val DISCOUNT = "discount"

const val GO_TO_CART = "go_to_cart"

const val IT_SEEMS_LIKE_YOUR_ACCOUNT_HAS_BEEN_CREATED_SUCCESSFULLY_PLEASE_LOGIN = "it_seems_like_your_account_has_been_created_successfully_please_login"

const val NODATAFOUND = "nodatafound"

const val NOTIFICATION = "notification"

const val PRICE = "price"

const val SKIP = "skip"

const val SUBTOTAL = "subtotal"

const val YES = "yes"

const val MOBILE_NUMBER = "mobile_number"

const val MOBILE_NUMBER_HINT = "mobile_number_hint"

const val CAMERA = "camera"

const val GALLERY = "gallery"

const val CANCEL = "cancel"

const val REMEMBER_ME = "remember_me"

const val LOGIN = "login"

const val AGREE = "agree"

const val NEW_TO_INSTANTTROLLEYS = "new_to_instanttrolleys"

const val TOTAL_RATING = "total_rating"

const val PAYMENT = "payment"

const val REWARD_POINT_ON_THIS_ORDER = "reward_point_on_this_order"

const val OR = "or"

const val MOBILE_NO_ALREADY_EXISTS_WITH_ANOTHER_ACCOUNT_PLEASE_TRY_WITH_ANOTHER_ONE = "mobile_no_already_exists_with_another_account_please_try_with_another_one"

const val TOTAL_POINTS_EARNED = "total_points_earned"

const val YOU_WILL_EARN_XX_ON_THIS_ORDER = "you_will_earn_xx_on_this_order"

const val NOT_DELIVERED = "not_delivered"

/**
 * The value is camelCase "paymentSummary", unlike the surrounding snake_case keys, so the stored
 * entry must use exactly that casing to be found.
 */
const val PAYMENTSUMMARY = "paymentSummary"

const val PICKUP_ADDRESS = "pickup_address"

const val CHANGE_ADDRESS = "change_address"

/**
 * The value "order_status" has an underscore that the constant name ORDERSTATUS lacks.
 */
const val ORDERSTATUS = "order_status"

const val SELECT_ADDRESS = "select_address"

const val PICKUP_DELIVERY = "pickup_delivery"

const val CONTACT_US = "contact_us"

const val TRANSACTION_ID = "transaction_id"

const val ADD_ADDRESS_INFORMATION = "add_address_information"

/**
 * The value begins with "we_have_", which the constant name leaves out, so searching the label
 * data by the constant name will not find this entry.
 */
const val SENT_YOU_AN_SMS_WITH_A_CODE_TO_THE_NUMBER = "we_have_sent_you_an_sms_with_a_code_to_the_number"

const val ORDER_SUMMARY = "order_summary"

const val CREATE_AN_ACCOUNT = "create_an_account"

const val I_ACCEPT_THE_POLICY_AND_TERMS = "i_accept_the_policy_and_terms"

const val CITY = "city"

const val SELECT_OPTION = "select_option"

const val ALREADY_REGISTERED = "already_registered"

const val ZIP_CODE = "zip_code"

const val DELIVERY_ADDRESS_SETUP = "delivery_address_setup"

const val PLEASE_SELECT_DELIVERY_ADDRESS = "please_select_delivery_address"

const val DATE_AND_TIME = "date_and_time"

const val RESTAURANT_DETAILS = "restaurant_details"

const val PLEASE_ENTER_NAME = "please_enter_name"

const val PLEASE_ENTER_ZIPCODE = "please_enter_zipcode"

/**
 * The value ends in "valid_mobile" and has no "_number", unlike the constant name.
 */
const val PLEASE_ENTER_VALID_MOBILE_NUMBER = "please_enter_valid_mobile"

const val PLEASE_ENTER_HOUSE_APARTMENT_NUMBER = "please_enter_house_apartment_number"

const val PLEASE_ENTER_LANDMARK = "please_enter_landmark"

const val PLEASE_ENTER_CITY = "please_enter_city"

const val PLEASE_ENTER_DISTRICT = "please_enter_district"

const val PLEASE_ENTER_MOBILE_NUMBER = "please_enter_mobile_number"

const val YOUR_CART_CONTAINS_ITEMS_FROM_OTHER_RESTAURANT = "your_cart_contains_items_from_other_restaurant"

const val DISTRICT = "district"

/**
 * The value "email_mobile_number" is the same as EMAIL_MOBILE_NUMBER_HINT's, so both constants
 * resolve to a single stored label.
 */
const val EMAIL_MOBILENUMBER = "email_mobile_number"

const val HOUSE_APARTMENT = "house_apartment"

const val LANDMARK = "landmark"

const val PLEASE_ACCEPT_POLICY_AND_TERMS = "please_accept_policy_and_terms"

const val EMAIL_ALREADY_EXISTS_WITH_ANOTHER_ACCOUNT_PLEASE_TRY_WITH_ANOTHER_ONE = "email_already_exists_with_another_account_please_try_with_another_one"

const val HOME = "home"

const val OFFICE = "office"

const val WORK = "work"

const val ADD_NEW_ADDRESS = "add_new_address"

const val MY_ORDERS = "my_orders"

const val INQUIRY = "inquiry"

/**
 * This shares its value with EMAIL_MOBILENUMBER, so a hint looked up with this key returns the
 * same text as the field label unless callers pass different defaults and no entry is stored.
 */
const val EMAIL_MOBILE_NUMBER_HINT = "email_mobile_number"

const val YOUR_ACCOUNT_IS_INACTIVE = "your_account_is_inactive"

/**
 * The value reads "invalid_email_or_password" without the "id" in the constant name.
 */
const val INVALID_EMAILID_OR_PASSWORD = "invalid_email_or_password"

const val NEED_HELP_RESETTING_PASSWORD = "need_help_resetting_password"

const val SENT_SUCCESSFULLY = "sent_successfully"

const val ORDER_INQUIRY = "order_inquiry"

const val CONTINUE_SHOPPING = "continue_shopping"

const val CHANGE_PASSWORD = "change_password"

const val CURRENT_PASSWORD = "current_password"

const val NEW_PASSWORD = "new_password"

const val CONFIRM_PASSWORD = "confirm_password"

const val APPLY = "apply"

const val PASSWORD_CHANGE_SUCCESSFULLY = "password_change_successfully"

const val RESTAURANT_INQUIRY = "restaurant_inquiry"

const val NOTE = "note"

const val SEND = "send"

const val FOR_MORE_WAYS_TO_SAVE_TIME_AND_MONEY = "for_more_ways_to_save_time_and_money"

const val PRIVACY_POLICY = "privacy_policy"

const val TERM_CONDITION = "term_condition"

const val CART_IS_EMPTY = "cart_is_empty"

const val TRANSACTION_NUMBER = "transaction_number"

const val TYPE_OF_ADDRESS = "type_of_address"

const val MY_ADDRESS = "my_address"

const val DELETE_ADDRESS_SUCCESSFULLY = "delete_address_successfully"

const val ACCEPTED = "accepted"

const val PLEASE_ENTER_OLD_PASSWORD = "please_enter_old_password"

const val PLEASE_ENTER_NEW_PASSWORD = "please_enter_new_password"

/**
 * The value is "confirm_password_not_match", which is worded differently from the constant name
 * BOTH_PW_NOT_MATCH.
 */
const val BOTH_PW_NOT_MATCH = "confirm_password_not_match"

/**
 * The value splits the word as "re_send_code", whereas the constant name has no underscore there.
 */
const val RESEND_CODE = "re_send_code"

const val CLOSE = "close"

const val EXPIRING_IN = "expiring_in"

const val PLEASE_ENTER_OTP = "please_enter_otp"

const val PAY = "pay"

const val ACCOUNT = "account"

const val SIGN_OUT = "sign_out"

const val MY_PROFILE = "my_profile"

const val ARE_YOU_SURE_WANT_TO_EXIT = "are_you_sure_want_to_exit"

const val YOUR_ORDER_HAS_BEEN_PLACED_SUCCESSFULLY = "your_order_has_been_placed_successfully"

const val PAY_BY_REWARD_POINT = "pay_by_reward_point"

const val APPLIED = "applied"

const val REWARD_POINT_DISCOUNT = "reward_point_discount"

const val ARE_YOU_SURE_TO_SIGNOUT = "are_you_sure_to_signout"

const val YOU_HAVE_SUCCESSFULLY_LOGOUT = "you_have_successfully_logout"

const val DRIVER_NAME = "driver_name"

const val DRIVER_NO = "driver_no"

/**
 * ORDER_NO and ORDERNO below carry this same value "order_number", so all three constants return
 * one shared label.
 */
const val ORDER_NUMBER = "order_number"

const val SELECT_LOCATION = "select_location"

const val ORDER_ID = "order_id"

const val DRIVER_TIP = "driver_tip"

const val YOUR_ORDER_ID = "your_order_id"

const val SHOW_DIRECTION = "show_direction"

const val OK = "ok"

const val PREPARING = "preparing "

const val YOU_GOT = "you_got"

const val PLEASE_ENTER_COUPON_CODE = "please_enter_coupon_code"

const val ADD = "add"

const val ADDED_TO_CART_SUCCESSFULLY = "added_to_cart_successfully"

const val RETRY = "retry"

const val CUSTOMER_CANT_CANCEL_ORDER_AFTER_ORDER_IS_SUCCESSFULLY_PLACED = "customer_cant_cancel_order_after_order_is_successfully_placed"

const val APPLIED_COUPON_CODES_AND_DISCOUNT = "applied_coupon_codes_and_discount"

const val COUPON_DISCOUNT = "coupon_discount"

const val COUPON_CODE_IS_INVALID = "coupon_code_is_invalid"

const val COUPON_CODE_NOT_BE_APPLIED_ON_ALREADY_DISCOUNTED_PRODUCTS = "coupon_code_not_be_applied_on_already_discounted_products"

/**
 * The value puts the words in the reverse order, "update_version".
 */
const val VERSION_UPDATE = "update_version"

const val ADDRESS = "address"

const val INSTANT_TROLLEYS = "instant_trolleys"

/**
 * This is the same key as ORDER_NUMBER; editing only one of them would split the callers between
 * two different stored labels.
 */
const val ORDER_NO = "order_number"

/**
 * The value is "you_will_get" rather than a form of "earn", so the stored entry must be looked up
 * by that wording.
 */
const val YOU_WILL_EARN = "you_will_get"

const val ARE_YOU_SURE_YOU_WANT_TO_REMOVE_THIS = "are_you_sure_you_want_to_remove_this"

const val REMOVE ="remove"

const val TAX = "tax"

const val RESTAURANT = "restaurant"

const val GROCERY = "grocery"

const val REVIEWS = "reviews"

const val ADD_REVIEW_SUCCESSFULLY = "add_review_successfully"

const val ADD_RATING_OR_REVIEW = "add_rating_or_review"

const val PLEASE_GIVE_THE_RATING = "please_give_the_rating"

/**
 * The value "driver_not_availabel" has no "currently" prefix, unlike the constant name.
 */
const val CURRENTLY_DRIVER_NOT_AVAILABEL = "driver_not_availabel"

const val CURRENCY_SYMBOL = "currency_symbol"

/**
 * This is a third constant with the value "order_number", alongside ORDER_NUMBER and ORDER_NO.
 */
const val ORDERNO = "order_number"

const val PLEASE_REMOVE_OUT_OF_STOCK_PRODUCT_FROM_CART_LIST = "please_remove_out_of_stock_product_from_cart_list"

const val TIP_CHECKOUT_TITLE = "tip_checkout_title"

const val TIP_CHECKOUT_DESC = "tip_checkout_desc"

const val PLEASE_SET_THE_LOCATION_ADDRESS = "please_set_the_location_address"

const val UPDATE = "update"

/**
 * The value contains an apostrophe and says "mobile_number" where the constant name says PHONE, so
 * it is not a plain lowercase form of the name.
 */
const val EMAIL_OR_PHONE_CANT_BE_EMPTY = "email_or_mobile_number_can't_be_empty"

const val MY_EARNINGS = "my_earnings"

const val PASSWORD_REQUIRED = "password_required"

const val PAY_BY = "pay_by"

const val PLEASE_ENTER_CONFIRM_PASSWORD = "please_enter_confirm_password"

const val PLEASE_ENTER_CURRENT_PASSWORD = "please_enter_current_password"

const val PLEASE_ENTER_PASSWORD = "please_enter_password"

/**
 * The value starts with an uppercase "P", and because matching is exact, a lowercase entry in the
 * label store would not match it.
 */
const val PLEASE_ENTER_REGISTERED_EMAIL_ADDRESS = "Please_enter_registered_email_address"

const val PROFILE_UPDATE_SUCCESSFULLY = "profile_update_successfully"

const val REFUND_RETURN = "refund_return"

const val REQUEST_SENT_SUCCESSFULLY_PLEASE_CHECK_YOUR_REGISTERED_EMAIL = "request_sent_successfully_please_check_your_registered_email"

const val SAVE = "save"

const val SEARCH_BY_RESTAURANT_OR_STORE = "search_by_restaurant_or_store"

const val SEARCH_HERE = "search_here"

const val SHOPPING_CART = "shopping_cart"
