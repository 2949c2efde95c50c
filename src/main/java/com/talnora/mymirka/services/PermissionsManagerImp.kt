/*
 * Asks for Bluetooth, location and camera access through AndroidX activity-result launchers
 * created in setActivity. requestPermissions stores the listener and chooses a chain by use case.
 * Scanning needs Bluetooth on, location services on and fine-location permission. Connecting needs
 * Bluetooth on. EAN scanning needs the camera permission. Each chain ends in one listener call,
 * made either at once or from a launcher callback.
 */
package com.talnora.mymirka.services

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

class PermissionsManagerImp(
    private val bluetoothManager: BluetoothManager
): PermissionsManager {

    private var activity: ComponentActivity?= null
    private var listener: PermissionsManager.OnResultListener? = null

    private var requestBTLauncher: ActivityResultLauncher<Intent>? = null
    private var requestCameraLauncher: ActivityResultLauncher<String>? = null
    private var requestLocationLauncher: ActivityResultLauncher<String>? = null

    /**
     * AndroidX only allows registerForActivityResult before the activity is started, so call this
     * early. Until it runs, the launchers are null, launches are skipped, and the listener gets no
     * answer.
     */
    override fun setActivity(activity: ComponentActivity) {
        this.activity = activity
        // After Bluetooth is turned on, fine location is always requested next, even for
        // ConnectDevice; a declined prompt gives the listener false.
        this.requestBTLauncher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) this.requestLocation() else listener?.onResult(false)
        }
        this.requestLocationLauncher = activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            listener?.onResult(it)
        }
        this.requestCameraLauncher = activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            listener?.onResult(it)
        }
    }

    override fun requestPermissions(useCase: PermissionsManager.UseCase, listener: PermissionsManager.OnResultListener?) {
        // Only the latest listener is kept. If a new request arrives before an earlier prompt
        // returns, that prompt's result goes to the new listener.
        this.listener = listener
        when(useCase) {
            PermissionsManager.UseCase.ScanDevices -> this.requestBT(requestLocation = true)
            PermissionsManager.UseCase.ConnectDevice -> this.requestBT()
            PermissionsManager.UseCase.ScanEanCode -> this.requestCamera()
        }
    }

    /**
     * The order is fixed. A disabled adapter shows the enable prompt, whose callback continues the
     * chain. With Bluetooth on, scanning checks location services before the permission.
     * Connecting reports true right away.
     */
    private fun requestBT(requestLocation: Boolean = false) {
        if (!bluetoothManager.adapter.isEnabled) {
            requestBTLauncher?.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
        } else if (requestLocation) {
            if (isLocationEnabled()) this.requestLocation()
            else listener?.onResult(false)
        } else listener?.onResult(true)
    }

    private fun requestCamera() {
        // Only PERMISSION_DENIED shows the prompt. A granted permission gives true with no dialog.
        if (activity?.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            requestCameraLauncher?.launch(Manifest.permission.CAMERA)
        } else listener?.onResult(true)
    }

    private fun requestLocation() {
        if (activity?.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            requestLocationLauncher?.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        } else listener?.onResult(true)
    }

    /**
     * API 28 and later ask LocationManager directly. Older versions read the LOCATION_MODE secure
     * setting, which defaults to OFF, so any other mode counts as enabled.
     */
    private fun isLocationEnabled(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            (activity?.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                .isLocationEnabled
        } else {
            val mode = Settings.Secure.getInt(
                activity?.contentResolver,
                Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_OFF
            )

            mode != Settings.Secure.LOCATION_MODE_OFF
        }
    }
}
