// Stand-in for the interstitial ad service (an ad SDK is not rebuilt here): it only records each
// show and puts up a plain "Ad" dialog.
package com.snappy.core.ads

import android.app.Activity
import android.app.AlertDialog

object InterstitialAdStandIn {
    var shownCount = 0

    fun show(activity: Activity) {
        shownCount++
        AlertDialog.Builder(activity).setMessage("Ad").setPositiveButton("Close", null).show()
    }
}
