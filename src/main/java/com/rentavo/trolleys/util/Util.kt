package com.rentavo.trolleys.util

import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.location.Location
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.Window
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import androidx.core.content.FileProvider
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.firebase.messaging.FirebaseMessaging
import com.rentavo.trolleys.R
import com.rentavo.trolleys.application.MyApp
import com.rentavo.trolleys.preference.PREF_IS_VERIFIED
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.ui.authentication.ServiceSelectionActivity
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object Util {

    private var progressDialog: Dialog? = null

    fun isNetworkConnected(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    /**
     * One blocking spinner for the whole app; a second call while it is showing keeps the first.
     */
    fun showProgressDialog(context: Context) {
        if (progressDialog?.isShowing == true) return
        progressDialog = Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(ProgressBar(context))
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCancelable(false)
            show()
        }
    }

    fun hideProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * Ends the session: the login file is emptied except the device token (the guest's key), the
     * verified flag goes too, and the app restarts at the service selection screen.
     */
    fun logOut(context: Context) {
        val deviceToken = PreferenceHelper.getDeviceToken()
        MyApp.preflogin.edit().clear().putString("device_token", deviceToken).apply()
        MyApp.pref.edit().remove(PREF_IS_VERIFIED).apply()
        context.startActivity(
            Intent(context, ServiceSelectionActivity::class.java)
                .putExtra(KEY_COUNTRYCODE, PreferenceHelper.getCountryCode())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    /**
     * Adds who is asking: the user id when signed in, else the device token (guests).
     */
    fun addDefaultParams(hashMap: HashMap<String, Any>): HashMap<String, Any> {
        val userId = PreferenceHelper.getUserID()
        hashMap["user_id"] = if (userId.isNotEmpty()) userId else PreferenceHelper.getDeviceToken()
        hashMap["token"] = PreferenceHelper.userToken
        hashMap["device_id"] = MyApp.sDeviceId
        hashMap["device_token"] = PreferenceHelper.getDeviceToken()
        hashMap["device_type"] = "2"
        return hashMap
    }

    /**
     * Asks Firebase for this device's push token and keeps it as "device_token" in MyApp.preflogin.
     * FirebaseApp must be initialised first (SplashActivity does it just before).
     */
    fun getRegisterDeviceToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful && task.result != null) {
                PreferenceHelper.set(MyApp.preflogin, "device_token", task.result)
            }
        }
    }

    /**
     * Great-circle (haversine) distance between two points, in kilometres (the unit the tracking
     * screen labels by default).
     */
    fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2).pow(2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
        return 2 * 6371.0 * asin(sqrt(a))
    }

    /**
     * Turns the marker towards the new location and slides it there over one second.
     */
    fun moveVechile(marker: Marker, location: Location) {
        val start = marker.position
        val end = LatLng(location.latitude, location.longitude)
        val from = Location("").apply {
            latitude = start.latitude
            longitude = start.longitude
        }
        if (from.distanceTo(location) > 0f) marker.rotation = from.bearingTo(location)
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1000
            interpolator = LinearInterpolator()
            addUpdateListener {
                val t = it.animatedFraction.toDouble()
                marker.position = LatLng(
                    start.latitude + (end.latitude - start.latitude) * t,
                    start.longitude + (end.longitude - start.longitude) * t
                )
            }
            start()
        }
    }

    fun getMarkerIconFromDrawable(drawable: Drawable): BitmapDescriptor {
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    /**
     * Directions request from -> to. The base comes from the system property
     * "directions.base.url" (default: Google's Directions endpoint).
     */
    fun getURL(from: LatLng, to: LatLng): String {
        val base = System.getProperty(
            "directions.base.url", "https://maps.googleapis.com/maps/api/directions/json"
        )
        return "$base?origin=${from.latitude},${from.longitude}" +
                "&destination=${to.latitude},${to.longitude}" +
                "&mode=driving&key=${MyApp.sInstance.getString(R.string.google_maps_key)}"
    }

    /**
     * Decodes an encoded polyline (5-decimal precision) into its points.
     */
    fun decodePoly(encoded: String): List<LatLng> {
        val poly = ArrayList<LatLng>()
        var index = 0
        var lat = 0
        var lng = 0
        while (index < encoded.length) {
            var shift = 0
            var result = 0
            var b: Int
            do {
                b = encoded[index++].code - 63
                result = result or ((b and 0x1f) shl shift)
                shift += 5
            } while (b >= 0x20)
            lat += if (result and 1 != 0) (result shr 1).inv() else result shr 1
            shift = 0
            result = 0
            do {
                b = encoded[index++].code - 63
                result = result or ((b and 0x1f) shl shift)
                shift += 5
            } while (b >= 0x20)
            lng += if (result and 1 != 0) (result shr 1).inv() else result shr 1
            poly.add(LatLng(lat / 1E5, lng / 1E5))
        }
        return poly
    }

    /**
     * Opens the image picker for up to maxCount images. The choice comes back to the activity's
     * onActivityResult with GALLERY_PICKER_CODE (read there with Matisse.obtainResult), so
     * onPicked is not called from here.
     */
    fun openGalleryPicker(activity: Activity, maxCount: Int, onPicked: (File) -> Unit) {
        Matisse.from(activity)
            .choose(MimeType.ofImage())
            .maxSelectable(maxCount)
            .forResult(GALLERY_PICKER_CODE)
    }

    /**
     * Creates the file the camera writes into (handed to onFileCreated), its content Uri (handed
     * to onUriCreated) and starts the camera for IMAGE_CAPTURE_CODE.
     */
    fun openCameraIntent(
        activity: Activity,
        onFileCreated: (File?) -> Unit,
        onUriCreated: (Uri?) -> Unit
    ) {
        val dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: activity.cacheDir
        val file = File.createTempFile("IMG_${System.currentTimeMillis()}_", ".jpg", dir)
        onFileCreated(file)
        val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file)
        onUriCreated(uri)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivityForResult(intent, IMAGE_CAPTURE_CODE)
    }

    /**
     * A readable file path for the picked Uri: the file itself, the media store's path, or else a
     * copy of the content in the cache directory.
     */
    fun getRealPathFromURI_API19(context: Context, uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
            ?.use { cursor ->
                val column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (column >= 0 && cursor.moveToFirst()) {
                    val path = cursor.getString(column)
                    if (path != null && File(path).canRead()) return path
                }
            }
        val input = context.contentResolver.openInputStream(uri) ?: return null
        val copy = File(context.cacheDir, generateImageName())
        input.use { source -> copy.outputStream().use { source.copyTo(it) } }
        return copy.absolutePath
    }

    fun generateImageName(): String =
        "IMG_" + SimpleDateFormat(DATE_FORMAT_8, Locale.US).format(Date()) +
                "_" + System.currentTimeMillis() % 1000 + ".jpg"

    /**
     * The multipart file part; with no picture chosen (no such file) the part is sent empty, since
     * the photo is optional on the registration screen.
     */
    fun getFileToUpload(partName: String, filePath: String, fileName: String): MultipartBody.Part {
        val file = File(filePath)
        val type = "image/*".toMediaTypeOrNull()
        val body = if (file.isFile) file.asRequestBody(type) else ByteArray(0).toRequestBody(type)
        return MultipartBody.Part.createFormData(partName, fileName, body)
    }
}
