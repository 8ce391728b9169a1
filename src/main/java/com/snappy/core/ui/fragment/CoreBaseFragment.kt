/*
 * Base for screens: subclasses override the open flags to tell the activity what the toolbar and
 * menu show. This class applies the page background and the optional interstitial when the view is
 * created, and asks for a toolbar refresh on resume. Permission requests go through one launcher
 * registered at construction. The pending PermissionResult is stored and answered when the system
 * replies, and refusals are sorted into plain denials or denials for good.
 */
package com.snappy.core.ui.fragment

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.snappy.core.activity.CoreAppyLayoutType
import com.snappy.core.activity.CoreBaseActivity
import com.snappy.core.ads.InterstitialAdStandIn
import com.snappy.core.permissionhelper.PermissionResult
import com.snappy.core.ui.extensions.coreComponent

abstract class CoreBaseFragment : Fragment() {
    private var permissionResult: PermissionResult? = null
    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment starts.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { answers ->
        val result = permissionResult ?: return@registerForActivityResult
        val refused = answers.filterValues { !it }.keys
        when {
            refused.isEmpty() -> result.permissionGranted()
            // When every refused permission lacks a rationale, the result is a denial for good; if
            // even one can still show a rationale, it is a plain denial.
            refused.none { shouldShowRequestPermissionRationale(it) } -> result.permissionForeverDenied()
            else -> result.permissionDenied()
        }
    }

    val baseData get() = coreComponent(this).baseData()
    val lifecycleActivity get() = activity

    open fun isInterstitialEnabled() = false
    open fun showNotificationIcon() = false
    open fun onNotificationIconClick() {}
    open fun provideScreenTitle(): String? = null
    open fun isBackButtonEnabled() = true
    open fun isMenuIconAvailable() = false
    open fun isLayoutIconAvailable() = false
    open fun providePageBackground() = Color.WHITE

    fun coreActivity() = activity as? CoreBaseActivity

    /**
     * Matches the settings' layoutType against the enum names ignoring case, so slide_out gives
     * SLIDE_OUT; the result is null when the value is absent or unknown.
     */
    fun provideLayoutType() = CoreAppyLayoutType.values().find { it.name.equals(baseData.appData.layoutType, true) }

    fun loadPageBackground() {
        view?.setBackgroundColor(providePageBackground())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A page lies on top of the one under it, so it takes the touches.
        view.isClickable = true
        loadPageBackground()
        if (isInterstitialEnabled()) activity?.let { InterstitialAdStandIn.show(it) }
    }

    override fun onResume() {
        super.onResume()
        coreActivity()?.updateToolbar()
    }

    fun askCompactPermissions(permissions: Array<String>, result: PermissionResult) {
        // When every permission is already held, the callback fires at once and no request is
        // launched.
        if (permissions.all { ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED }) {
            result.permissionGranted()
        } else {
            // Kept so the launcher callback knows whom to answer; a later request replaces it.
            permissionResult = result
            permissionLauncher.launch(permissions)
        }
    }

    /** Explains a permission refused for good, and offers the app's settings. */
    fun handlePermissionForeverDenied() {
        AlertDialog.Builder(requireContext())
            .setMessage("A permission this needs was refused. It can be allowed in the app's settings.")
            .setPositiveButton("Settings") { _, _ ->
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null)))
            }
            .show()
    }
}
