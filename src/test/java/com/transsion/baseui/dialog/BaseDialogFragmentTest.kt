/*
 * Shows two dialog fragments over a plain AppCompatActivity host. Prefer sets its binding inflater
 * in init and counts setupViews calls, while Plain only overrides the inflater property. The test
 * checks the window's placement and that a tag already showing blocks both a repeated show and a
 * new instance. It also checks that the show event is logged once, and that after dismiss and
 * reshow getBinding returns the new view's binding.
 */
package com.transsion.baseui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.view.binding.FragmentUserPreferBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
class BaseDialogFragmentTest {
    class Prefer : BaseDialogFragment<FragmentUserPreferBinding>() {
        var starts = 0
        override val fragmentTag get() = "prefer"
        /**
         * It is assigned in init, so it is set when the fragment is constructed, before any
         * lifecycle step inflates.
         */
        init { bindingInflater = FragmentUserPreferBinding::inflate }
        override fun setupViews() { starts++ }
        override fun initViews() {}
    }

    class Plain : BaseViewBindingDialog<FragmentUserPreferBinding>() {
        override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentUserPreferBinding = FragmentUserPreferBinding::inflate
    }

    @Test
    fun aDialogShowsCenteredWithItsBindingAndOnlyOncePerTag() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val first = Prefer()
        first.show(host.supportFragmentManager, "prefer")
        // Showing is asynchronous, so the test waits for the dialog to be on screen.
        waitUntil { first.dialog?.isShowing == true }
        val window = first.dialog!!.window!!
        assertEquals(Gravity.CENTER, window.attributes.gravity)
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, window.attributes.width)
        // setupViews has run once for this show.
        assertEquals(1, first.starts)

        first.show(host.supportFragmentManager, "prefer")
        val second = Prefer()
        second.show(host.supportFragmentManager, "prefer")
        host.supportFragmentManager.executePendingTransactions()
        // The second instance under the same tag is never added.
        assertTrue(!second.isAdded)
        // Neither the repeated show nor the second instance raises the dialog_show count above
        // one.
        assertEquals(1, ShadowLog.getLogsForTag("Analytics").count { it.msg.contains("dialog_show") })
        // Shown again after a dismiss, it hands out the binding of its new view.
        first.dismiss()
        host.supportFragmentManager.executePendingTransactions()
        first.show(host.supportFragmentManager, "prefer")
        waitUntil { first.dialog?.isShowing == true }
        assertSame(first.requireView(), first.getBinding().root)

        val plain = Plain()
        plain.show(host.supportFragmentManager, "plain")
        // Plain shows with no setup beyond its inflater.
        waitUntil { plain.dialog?.isShowing == true }
    }
}
