/*
 * Obtains the runtime permissions a use case needs and reports one boolean to the caller's
 * listener. setActivity registers three result launchers and must run before any request.
 * ScanEanCode goes through the camera permission; every other use case needs the Bluetooth connect
 * and scan permissions and then an enabled adapter. The listener is shared state that each request
 * overwrites, so results reach whichever listener was stored last.
 */
package com.talnora.mymirka.services

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.talnora.mymirka.services.PermissionsManager.OnResultListener
import com.talnora.mymirka.services.PermissionsManager.UseCase

class PermissionsManagerImpS(
    private val bluetoothManager: BluetoothManager,
) : PermissionsManager {
    /**
     * Read by every launcher callback when a result arrives, not when the request was made.
     */
    private var listener: OnResultListener? = null
    private var requestBTLauncher: ActivityResultLauncher<Intent>? = null
    private var requestPermissionLauncher: ActivityResultLauncher<Array<String>>? = null
    private var requestCameraLauncher: ActivityResultLauncher<String>? = null
    private var activity: ComponentActivity? = null

    /**
     * AndroidX requires registerForActivityResult to be called before the activity is started, so
     * call this early in the activity's lifecycle.
     */
    override fun setActivity(activity: ComponentActivity) {
        this.activity = activity
        // A declined enable prompt gives the listener false.
        requestBTLauncher = activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            listener?.onResult(result.resultCode == Activity.RESULT_OK)
        }

        // Once all permissions are granted, Bluetooth itself still has to be enabled
        requestPermissionLauncher = activity.registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { perms ->
            if (perms.containsValue(false)) {
                // One denial fails the whole request; for example, CONNECT granted with SCAN
                // denied reports false.
                listener?.onResult(false)
            } else {
                requestBT()
            }
        }

        requestCameraLauncher = activity.registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { granted ->
            listener?.onResult(granted)
        }
    }

    /**
     * Every use case except ScanEanCode takes the Bluetooth path.
     */
    override fun requestPermissions(useCase: UseCase, listener: OnResultListener?) {
        this.listener = listener
        when (useCase) {
            UseCase.ScanEanCode -> requestCamera()
            else -> requestConnectAndScan()
        }
    }


    /**
     * If the adapter is already on, true is reported at once; otherwise the enable prompt's
     * outcome arrives through requestBTLauncher.
     */
    private fun requestBT() {
        if (!bluetoothManager.adapter.isEnabled) {
            requestBTLauncher?.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
        } else {
            listener?.onResult(true)
        }
    }

    /**
     * Only permissions still denied are requested; for example, with CONNECT already granted, only
     * SCAN is asked for. With both granted, the dialog is skipped.
     */
    private fun requestConnectAndScan() {
        val permissions = mutableListOf<String>().also {
            if (activity?.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED) {
                it.add(Manifest.permission.BLUETOOTH_CONNECT)
            }
            if (activity?.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_DENIED) {
                it.add(Manifest.permission.BLUETOOTH_SCAN)
            }
        }
        if (permissions.isNotEmpty()) {
            requestPermissionLauncher?.launch(permissions.toTypedArray())
        } else {
            requestBT()
        }
    }

    /**
     * If the camera permission is already granted, true is reported without showing a dialog.
     */
    private fun requestCamera() {
        if (activity?.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            requestCameraLauncher?.launch(Manifest.permission.CAMERA)
        } else {
            listener?.onResult(true)
        }
    }
}
