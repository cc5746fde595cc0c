package com.rentavo.trolleys.util

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object PermissionUtils {

    /**
     * Calls onResult(true) at once when every permission is already granted; otherwise asks for
     * them through a headless fragment and calls onResult with whether all were granted.
     */
    fun checkForPermission(
        activity: FragmentActivity,
        permissions: Array<String>,
        onResult: (granted: Boolean) -> Unit
    ) {
        if (permissions.all {
                ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
            }) {
            onResult(true)
            return
        }
        val fragment = PermissionFragment()
        fragment.arguments = Bundle().apply { putStringArray(PERMISSIONS, permissions) }
        fragment.onResult = onResult
        activity.supportFragmentManager.beginTransaction().add(fragment, PERMISSIONS)
            .commitAllowingStateLoss()
    }

    private const val PERMISSIONS = "permission_utils_permissions"

    /**
     * Asks once and removes itself; one that the system re-creates after a configuration change
     * has no callback left and only removes itself.
     */
    class PermissionFragment : Fragment() {
        var onResult: ((Boolean) -> Unit)? = null

        private val request =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
                onResult?.invoke(result.isNotEmpty() && result.values.all { it })
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (onResult == null) {
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            } else if (savedInstanceState == null) {
                request.launch(requireArguments().getStringArray(PERMISSIONS))
            }
        }
    }
}
