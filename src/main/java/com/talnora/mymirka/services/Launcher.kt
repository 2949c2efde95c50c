package com.talnora.mymirka.services

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Starts activities from the context it holds (the application context), so each one is started
 * as a new task.
 */
class Launcher(private val context: Context) {

    /**
     * If no installed app handles the URL, startActivity throws ActivityNotFoundException.
     */
    fun openInBrowser(url: String) = start(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    /**
     * Hands the link to the app's own launch activity, which routes it as a deep link.
     */
    fun openInApp(url: String) = start(launchIntent().setAction(Intent.ACTION_VIEW).setData(Uri.parse(url)))

    /**
     * Starts the app again in a cleared task, so its activity is attached anew with the stored
     * language.
     */
    fun restartApp() = start(launchIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK))

    private fun launchIntent() = context.packageManager.getLaunchIntentForPackage(context.packageName)!!

    /**
     * A context that is not an activity cannot start an activity without FLAG_ACTIVITY_NEW_TASK;
     * Android throws.
     */
    private fun start(intent: Intent) = context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
