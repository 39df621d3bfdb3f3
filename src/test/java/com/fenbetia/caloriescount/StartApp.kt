package com.fenbetia.caloriescount

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Starts the app in Robolectric as the launcher does on a fresh install and prints the texts the
 * screen shows. Surefire's default run leaves it out; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val context = TestSupport.context
        // Resolved through the package manager, so whichever activity the manifest marks as
        // launcher is started.
        val launch: Intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activityClass = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get()
        TestSupport.settle()
        println("== ${activity.javaClass.simpleName}")
        println(TestSupport.texts(activity.window.decorView).joinToString("\n"))
        // Shown dialogs include dismissed ones, so only those still showing are printed.
        for (dialog in ShadowDialog.getShownDialogs().filter { it.isShowing }) {
            println("== dialog")
            println(TestSupport.texts(dialog).joinToString("\n"))
        }
        (activity as FragmentActivity).finish()
    }
}
