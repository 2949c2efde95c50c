/*
 * Sets the permission contract: bind an activity first, then request permissions for a use case
 * and get one boolean result through the listener.
 */
package com.talnora.mymirka.services

import androidx.activity.ComponentActivity

interface PermissionsManager {

    enum class UseCase {ScanDevices, ConnectDevice, ScanEanCode}

    fun interface OnResultListener {
        fun onResult(result: Boolean)
    }

    fun setActivity(activity: ComponentActivity)
    fun requestPermissions(useCase: UseCase, listener: OnResultListener? = null)
}
