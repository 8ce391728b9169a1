/*
 * Back-stack changes and fragment resumes both call updateToolbar, which copies the top
 * CoreBaseFragment's title and up-arrow flag and rebuilds the options menu from its flags. The
 * notification badge text is kept here and is set through updateNotificationCount. addFragment
 * stacks a new screen over the window content with a back-stack entry, but only when the current
 * fragment's activity is a CoreBaseActivity.
 */
package com.snappy.core.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.*
import com.snappy.core.ui.fragment.CoreBaseFragment

enum class CoreAppyLayoutType { THREE_D_SLIDE, SLIDE_OUT }

/** The shell: one fragment container; the action bar follows the top fragment. */
open class CoreBaseActivity : FragmentActivity() {
    private var notificationCount = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.addOnBackStackChangedListener { updateToolbar() }
    }

    fun isFeatureInsideFolder() = intent.getBooleanExtra("inside_folder", false)

    /**
     * Last core fragment in the manager's list, or null when none is attached.
     */
    fun topFragment() = supportFragmentManager.fragments.lastOrNull { it is CoreBaseFragment } as? CoreBaseFragment

    fun updateToolbar() {
        val top = topFragment() ?: return
        title = top.provideScreenTitle()
        actionBar?.setDisplayHomeAsUpEnabled(top.isBackButtonEnabled())
        invalidateOptionsMenu()
    }

    fun updateNotificationCount(count: String) {
        notificationCount = count
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // With no core fragment this returns false, so no menu is shown; ids 1 to 3 are read back
        // in onOptionsItemSelected.
        val top = topFragment() ?: return false
        if (top.showNotificationIcon()) menu.add(0, 1, 0, "Notifications $notificationCount")
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        if (top.isLayoutIconAvailable()) menu.add(0, 2, 0, "Layout")
        if (top.isMenuIconAvailable()) menu.add(0, 3, 0, "Menu")
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Layout, Menu or any other id pops every back-stack entry, leaving only fragments added
        // without one.
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            1 -> topFragment()?.onNotificationIconClick()
            else -> supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        return true
    }
}

fun addFragment(current: Fragment, next: Fragment) {
    val activity = current.activity as? CoreBaseActivity ?: return
    activity.supportFragmentManager.beginTransaction()
        .add(android.R.id.content, next)
        .addToBackStack(null)
        .commit()
}
