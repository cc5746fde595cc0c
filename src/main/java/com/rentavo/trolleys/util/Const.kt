/*
 * Holds app-wide constants: bundle and intent keys, date patterns, numeric codes for order states
 * and server responses, request codes and notification channel names. It also holds a few mutable
 * top-level vars that act as shared process-wide state.
 */
package com.rentavo.trolleys.util

import android.annotation.SuppressLint

/**
 * A mutable top-level var, so every reader in the process sees the last value written, and it
 * resets to 0 when the process restarts.
 */
var IsFirst = 0
const val TITLE = "title"
const val OTP = "otp"
const val IS_DEFAULT = "is_default"
const val ADDRESS_ID = "address_id"
const val KEY_PICKUP_ADDRESS = "pickup_address"
const val KEY_DELIVERY_STATUS = "delivery_status"
const val KEY_DELIVERY_ADDRESS = "delivery_address"
const val KEY_FRAGMENT = "fragment"
const val EMERGENCY = "emergency"
/**
 * These numerals are stored as Strings, so they can only be compared with String values; an Int
 * code must be converted first.
 */
const val TEN = "10"
const val NINE = "9"
const val EIGHT = "8"
const val SEVEN = "7"
const val SIX = "6"
const val FIVE = "5"
const val FOUR = "4"
const val THREE = "3"
const val TWO = "2"
const val ONE = "1"
const val ZERO = "0"

const val ADDRESSLIST_ENUM_CONTAINER = "addresslst_enum_container"
const val ADDRESS_MODEL = "address_model"
/**
 * These are SimpleDateFormat patterns; this one gives a four-digit year, a two-digit month and a
 * two-digit day joined by hyphens.
 */
@SuppressLint("SimpleDateFormat") const val DATE_FORMAT_3 = "yyyy-MM-dd"
const val DATE_FORMAT_4 = "dd-MMMM-yyyy"
const val DATE_FORMAT_5 = "dd/MM/yyyy"

const val SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"
/**
 * Has no separators, so strings formatted with it sort in time order when compared as text.
 */
const val DATE_FORMAT_8 = "yyyyMMddHHmmss"
const val SPLASH_DELAY: Long = 3000
@SuppressLint("SimpleDateFormat") const val DATE_FORMAT_19 = "dd-MMM-yyyy"
const val DATE_FORMAT_20 = "dd MMM, yyyy"
/**
 * Two single quotes print one apostrophe, so the year shows as an apostrophe and its last two
 * digits; d prints the day without a leading zero.
 */
const val DATE_FORMAT_7 = "EEE, MMM d, ''yy"
var LOGIN_TYPE = 0


var ANY_OUT_OF_STOCK = "any_out_of_stock"
/**
 * Order status codes are Strings from "0" to "9". Several names share a value, for example "4" and
 * "3", so a comparison with either name matches the same status.
 */
const val ORDER_PENDING = "0"
const val ORDER_ACCEPTED_BY_VENDER = "1"
const val ORDER_ACCEPTED_BY_DRIVER = "2"
const val ORDER_PUSH = "3"
const val ACCEPT_REJECT = "4"
const val DRIVER_ON_THE_WAY_FOR_DELIVERY = "4"
const val ORDER_COMPLETED = "5"
const val CANCEL_BY_DRIVER = "6"
const val CANCEL_BY_CUSTOMER = "7"
const val ORDER_CANCELLED_NO_DRIVER_ACCEPT_ORDER = "8"
const val CANCEL_BY_VENDOR = "9"
const val ELEVEN = "11"
const val TWELVE = "12"
const val THIRTEEN = "13"
const val FOURTEEN = "14"
const val FIFTEEN = "15"
const val SIXTEEN = "16"
const val SEVENTEEN = "17"
const val DRIVER_REACHED_RESTAURANT = "3"
const val EARNING_POINTS = "5"
const val LEAVES = "leaves"
const val OFFER_TYPE = "6"
const val INDUCTION = "induction"
var lastParentPostition: Int = 0
const val TASK = "task"
const val PROJECT = "project"
const val ALARM = "alarm"
const val NOTIF_PROJECT = "notif_project"
const val CHAT = "chat"
const val LICENCE = "license"

/**
 * 2 is the right-hand index in the left, top, right, bottom order that TextView uses for compound
 * drawables.
 */
const val DRAWABLE_RIGHT = 2

const val PLACE_NAME_CONTAINER = "place_name_container"
const val LAT_CONTAINER = "lat_container"
const val LONG_CONTAINER = "long_container"
const val ADDRESS_CONTAINER = "address_container"
const val PLACE_MODEL_CONTAINER = "place_model_container"
const val ACCOUNT_TYPE_ENUM_CONTAINER = "account_enum_container"
const val LOCATION_TYPE_ENUM_CONTAINER = "location_type_enum"
const val FOOD_TYPE_ENUM_CONTAINER = "Food_Enum_container"
const val SEARCH_TYPE_ENUM_CONTAINER = "search_type_enum"
const val HOME_ADDRESS_TYPE_ENUM_CONTAINER = "home_address_type_container"
const val ADDRESS_ENUM_CONTAINER = "Address_enum_container"
/**
 * The key starts with a space, so code that reads or writes this entry must use the constant
 * rather than retyping the text.
 */
const val HIDESHOW_CURRENTLOCATION_TAB_CONTAINER = " hideshow_currentlocation_tab_container"

// Server error types
const val SUCCESS = 1
/**
 * FAILURE and NO_DATA_FOUND are both 0, so a response code of 0 matches both names.
 */
const val FAILURE = 0
const val NO_DATA_FOUND = 0
const val INVALID_TOKEN = -2
const val USER_INACTIVE = -1
const val INVALID_OTP = -3
/**
 * -5 is also EMAIL_EXISTS, and -4 serves both ACCOUNT_SUCCESSFULL_CREATED and
 * INVALID_EMAIL_OR_PASSWORD, so a code is read together with the request that returned it.
 */
const val USER_DELETED = -5
const val ITEM_IS_INVALID = 9
const val REPLACE_ITEM = 3
const val RESTAURANT_NOT_ACCEPT_THE_ORDER = 5
const val DRIVER_NOT_AVAILABEL = 6

// Registration server error type
const val ACCOUNT_SUCCESSFULL_CREATED = -4

// Sign-in server error type
const val INVALID_EMAIL_OR_PASSWORD = -4

const val INVALID_COUPON_CODE = 8

// Mobile number update
const val MOBILE_NUMBER_EXISTS = -6

// Registration server error type
const val EMAIL_EXISTS = -5
const val NO_UPDATE_LABELS = 2

const val RESTURANT_NOT_DELIVER_ORDER_IN_THIS_AREA = 10

const val RESTUARANT_IS_CLOSED = 11

const val SELECTED_TYPE = "selected_type"

const val KEY_IS_TYPE = "is_type"


const val KEY_ONE_TIME_CODE = "one_time_code"


const val KEY_ADDRESS = "address"

const val KEY_DRIVER_ID = "driver_id"

const val KEY_DRIVER_NAME = "driver_name"

const val KEY_DRIVER_NO = "driver_no"

const val KEY_ORDERID = "order_id"

const val KEY_CITY = "city"

const val KEY_COUNTRYCODE = "countryCode"


// Order description screen constants

const val IMAGE_POSITION = "image_position"

const val IMAGE_URLS = "image_urls"

// Categories screen constants

const val KEY_CATEGORY_ID = "category_id"

const val KEY_TITLE = "title"

const val KEY_SELECTED_LIST = "selected_list"

const val KEY_LATITUDE = "latitude"

const val KEY_LONGITUDE = "longitude"

const val KEY_DISTANCE = "distance"

const val KEY_MOBILE_NUMBER = "mobile_number"


const val KEY_ADDRESS_TYPE = "address_type"

// Notification constants

const val NOTIFICATION_DATA = "result"
const val NOTIFICATION_ID = "notification_id"
const val NOTIFICATION_TITLE = "title"
const val NOTIFICATION_MESSAGE = "message"
const val NOTIFICATION_TYPE = "notification_type"
const val NOTIFICATION_TYPE_CONTAINER = "notification_type_container"
const val NOTIFICATION_ATTACHED_ID = "attached_id"
const val ATTACHED_ID_CONTAINER = "attached_id_container"
const val KEY_ORDER_DETAILS = "order_details"
const val KEY_ORDER_ID = "order_id"
const val KEY_RESTAURANT_ID = "restaurant_id"
const val KEY_ADDRESS_ID = "address_id"

const val KEY_DRIVERLOCATIONUPDATEMODEL = "driverlocationUpdateModel"

const val KEY_REQUEST_ID = "request_id"

// Bottom navigation
const val BOTTOM_NAVIGATION_MENU_INDEX = "bottomNavigationMenuIndex"

/**
 * Six distinct Ints from 1 to 6, split into three sender kinds and three receiver kinds that each
 * cover text, image and document.
 */
const val sender_text = 1
const val sender_img = 2
const val sender_doc = 3
const val reciver_text = 4
const val reciver_img = 5
const val reciver_doc = 6



const val PERMISSIONS_REQUEST_CODE = 100

/**
 * Uses the same 1001 as IMAGE_CAPTURE_CODE; permission results and activity results come back
 * through separate callbacks, so the two do not meet in one handler.
 */
const val REQUEST_APP_PERMISSIONS = 1001

const val REQUEST_PERMISSION_SETTING = 1003

//CHANNEL ID
const val CHANNEL_ID = "com.example.samplepms"
const val CHANNEL_NAME = "Sample Notification"

const val IMAGE_CAPTURE_CODE = 1001
const val GALLERY_PICKER_CODE = 1002
