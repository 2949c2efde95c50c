/*
 * Permissions manager that grants everything straight away: it keeps no activity and reports
 * success to the listener, if there is one.
 */
package com.talnora.mymirka.services.design

import androidx.activity.ComponentActivity
import com.talnora.mymirka.services.PermissionsManager

class DesignPermissionsManager: PermissionsManager {

    override fun setActivity(activity: ComponentActivity) {}

    override fun requestPermissions(useCase: PermissionsManager.UseCase, listener: PermissionsManager.OnResultListener?) {
        listener?.onResult(true)
    }
}
