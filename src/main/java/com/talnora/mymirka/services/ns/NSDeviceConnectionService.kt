/*
 * A bound lifecycle service that runs a single BLE connection through NSDeviceManager and records
 * each saved tool's state in MyToolsDao and its vibration dose readings in
 * AccumulatedVibrationDoseDao. Clients bind through LocalBinder and call connect, whose flow stays
 * open until the DeviceConnectionObserver it creates closes it; that observer receives this
 * service, the shared link-loss flag and the flow's producer scope. prepareDevice reads the tool's
 * identity and unlocks it with a per-model-family secret, and poll then samples the dose while the
 * device stays unlocked. disconnect and close cancel pollingJob and remove the notification before
 * tearing the link down. onCreate must run before any other member, because it fills every
 * lateinit field.
 */
package com.talnora.mymirka.services.ns

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import android.util.Log
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.crashlytics.ktx.setCustomKeys
import com.google.firebase.ktx.Firebase
import com.talnora.mymirka.App
import com.talnora.mymirka.MainActivity
import com.talnora.mymirka.R
import com.talnora.mymirka.extensions.createApplicationContext
import com.talnora.mymirka.extensions.square
import com.talnora.mymirka.models.AccumulatedVibrationDose
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.State
import com.talnora.mymirka.services.ConfigManager
import com.talnora.mymirka.services.DeviceConnectionManager
import com.talnora.mymirka.services.DeviceDiscoverManager
import com.talnora.mymirka.services.ProductManager
import com.talnora.mymirka.services.db.AccumulatedVibrationDoseDao
import com.talnora.mymirka.services.db.MyToolsDao
import com.talnora.mymirka.services.ns.Intent.ACTION_DISCONNECT
import com.talnora.mymirka.services.ns.Intent.EXTRA_DEVICE
import com.talnora.mymirka.ui.Converters
import java.io.File
import java.time.LocalDateTime
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import no.nordicsemi.android.ble.ConnectRequest
import no.nordicsemi.android.ble.observer.ConnectionObserver

class NSDeviceConnectionService: LifecycleService(), DeviceConnectionManager {
    /**
     * Hands in-process clients the service only through the DeviceConnectionManager interface.
     */
    inner class LocalBinder : Binder() {
        val deviceConnection: DeviceConnectionManager
            get() = this@NSDeviceConnectionService
    }

    /**
     * One binder instance is returned for every bind, so all clients share the same service
     * object.
     */
    private val binder = LocalBinder()

    private lateinit var bluetoothAdapter: BluetoothAdapter
    internal lateinit var deviceManager: NSDeviceManager
    private lateinit var myToolsDao: MyToolsDao
    private lateinit var accumulatedVibrationDoseDao: AccumulatedVibrationDoseDao
    private lateinit var productManager: ProductManager
    private lateinit var configManager: ConfigManager
    internal lateinit var deviceDiscoverManager: DeviceDiscoverManager

    /**
     * Holds the latest connect request so that close can cancel it while no link exists yet; each
     * connect call replaces it.
     */
    private var pendingRequest: ConnectRequest? = null
    // A link loss seen by one connection's observer carries into the next connect attempt.
    private val isLinkLost = Ref.BooleanRef()

    internal lateinit var notificationManager: NotificationManager
    /**
     * Cancelled by both disconnect and close, which stops the poll loop through ensureActive or
     * delay.
     */
    internal var pollingJob: Job? = null

    override fun onCreate() {
        super.onCreate()

        val serviceLocator = ((this.application as App)).serviceLocator

        this.notificationManager = serviceLocator.provideNotificationManager()
        // The !! throws if the locator returns no adapter, so the service cannot be created
        // without Bluetooth.
        this.bluetoothAdapter = serviceLocator.provideBluetoothAdapter()!!
        this.deviceManager = serviceLocator.provideDeviceManager()
        this.myToolsDao = serviceLocator.provideMyToolsDao()
        this.accumulatedVibrationDoseDao = serviceLocator.provideAccumulatedVibrationDoseDao()
        this.productManager = serviceLocator.provideProductManager()
        this.configManager = serviceLocator.provideConfigManager()
        this.deviceDiscoverManager = serviceLocator.provideDeviceDiscover()

        // The channel id must match the one passed to Notification.Builder in getNotification, or
        // notifications would be posted to a channel that does not exist.
        val androidChannel = NotificationChannel("NSDeviceConnectionService",  resources.getString(R.string.connection_notification_channel_title), NotificationManager.IMPORTANCE_DEFAULT)
               androidChannel.description = resources.getString(R.string.connection_notification_channel_body)
               with(this.notificationManager) {
                   this.createNotificationChannel(androidChannel)
               }

        // Every saved tool starts as DISCONNECTED, since a freshly created service holds no
        // connection.
        this.updateStates(State.DISCONNECTED)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base.createApplicationContext())
    }
    override fun onBind(intent: Intent): IBinder {
        // LifecycleService needs the super call to advance its lifecycle on bind.
        super.onBind(intent)
        return binder
    }

    /**
     * Each call installs a new observer on the shared deviceManager, so only the most recently
     * returned flow receives connection results.
     */
    override fun connect(device: Device): Flow<Boolean> = callbackFlow {
        // getRemoteDevice throws IllegalArgumentException for a malformed address, which fails the
        // flow.
        val bluetoothDevice = this@NSDeviceConnectionService.bluetoothAdapter.getRemoteDevice(device.address)

        // Tracks the connection lifecycle and reports the outcome to the flow
        this@NSDeviceConnectionService.deviceManager.setConnectionObserver(DeviceConnectionObserver(this@NSDeviceConnectionService, device, isLinkLost, this))

        pendingRequest = this@NSDeviceConnectionService.deviceManager.connect(bluetoothDevice)
            .useAutoConnect(true)
            .timeout(CONNECTION_TIMEOUT_MS)

        // enqueue only queues the request; success or failure arrives later through the observer.
        pendingRequest!!.enqueue()
        // Keeps the flow open until the observer closes it after its result. Closing the
        // collector does not disconnect the device.
        awaitClose()
    }

    override fun disconnect(device: Device) {
        // Polling is cancelled first so that no dose read is still running while the link is being
        // torn down.
        pollingJob?.cancel()
        // Passing true also removes the notification; the explicit cancel below also covers a
        // notification that was posted without a foreground start.
        stopForeground(true)
        notificationManager.cancel(NOTIFICATION_ID)

        // With a live link the disconnect is only enqueued and the stored state is left untouched
        // here; without one, the manager is closed and the tool is marked DISCONNECTED directly.
        if (this.deviceManager.isConnected) {
            this.deviceManager.disconnect().enqueue()
        }
        else {
            this.deviceManager.close()
            this.updateState(device, State.DISCONNECTED)
        }
    }

    /**
     * Unlike disconnect, this suspends until the disconnect request finishes and writes the
     * DISCONNECTED state before returning, so callers can rely on it once the call ends.
     */
    override suspend fun close(device: Device) {
        pollingJob?.cancel()
        stopForeground(true)
        notificationManager.cancel(NOTIFICATION_ID)

        withContext(Dispatchers.IO) {
            if (this@NSDeviceConnectionService.deviceManager.isConnected) {
                this@NSDeviceConnectionService.deviceManager.disconnect().await()
            }
            else {
                // With no link yet, cancelling the pending request stops an auto-connect attempt
                // that would otherwise keep waiting for the device.
                pendingRequest?.cancelPendingConnection()
            }

            val savedDevice = this@NSDeviceConnectionService.myToolsDao.read(device.address)
            if (savedDevice != null) {
                this@NSDeviceConnectionService.myToolsDao.update(savedDevice.copy(
                    state = State.DISCONNECTED
                ))
            }
        }
    }

    /**
     * Builds a new Device from whatever device the manager holds, using "Unknown" when the name is
     * null; it does not check whether the link is actually up.
     */
    override fun hasActiveConnection(): Device? {
        val bluetoothDevice = this.deviceManager.bluetoothDevice
        return if (bluetoothDevice != null) Device(bluetoothDevice.name ?: "Unknown", bluetoothDevice.address) else null
    }

    /**
     * Fire-and-forget: the write runs on lifecycleScope after this returns, and addresses with no
     * saved entry are ignored.
     */
    internal fun updateState(device: Device, state: State) {
        this.lifecycleScope.launch {
            val savedDevice = this@NSDeviceConnectionService.myToolsDao.read(device.address)
            if (savedDevice != null) {
                this@NSDeviceConnectionService.myToolsDao.update(savedDevice.copy(
                    state = state
                ))
            }
        }
    }

    /**
     * Launches one updateState coroutine per saved tool, so the writes finish in no fixed order.
     */
    private fun updateStates(state: State) {
        this.lifecycleScope.launch {
            val devices = this@NSDeviceConnectionService.myToolsDao.readAll()
            devices.forEach { device ->
                updateState(device, state)
            }
        }
    }

    /**
     * Returns the unlocked, updated device, or null when no secret matches or the unlock fails; in
     * both null cases the first write below has already stored the name, the serial number and
     * CONNECTING.
     */
    internal suspend fun prepareDevice(device: Device): Device? {
        val name = this.deviceManager.readDeviceName()
        val serialNumber = this.deviceManager.readSerialNumber()
        var updatedDevice = (this.myToolsDao.read(device.address) ?: device).copy(state = State.CONNECTING, name = name, serialNumber = serialNumber,
            updated = LocalDateTime.now())

        // Written before the slower reads so the stored tool shows its identity while the
        // connection is still being set up.
        this.myToolsDao.update(updatedDevice)

        val model = this.deviceManager.readModel()

        // The add_tool event is logged only when the passed device has an empty rawModel, not the
        // stored copy.
        if (device.rawModel.isEmpty()) {
            Firebase.analytics.logEvent("add_tool") {
                param("model_name", model)
            }
        }

        val firmwareVersion = this.deviceManager.readFirmwareVersion()
        val partVersion = this.deviceManager.readPartVersion()

        updatedDevice = updatedDevice.copy(name = name, state = State.CONNECTING, serialNumber = serialNumber,
            rawModel = model, updated = LocalDateTime.now(),
            firmwareVersion = firmwareVersion, partVersion = partVersion)

        // productCode is read from updatedDevice after rawModel has been filled in; an empty
        // secrets map or a null productCode skips the lookup and gives null.
        val secret = if (this.configManager.secrets.isNotEmpty() && updatedDevice.productCode != null) {
            val modelFamily = this.productManager[updatedDevice.productCode!!]?.modelFamily
            this.configManager.secrets[modelFamily]
        } else null

        if (secret == null) {
            // Crashlytics is given the passed device's address and rawModel, not the values read
            // from the tool.
            Firebase.crashlytics.setCustomKeys {
                key("address", device.address)
                key("model", device.rawModel)
            }
            Firebase.crashlytics.recordException(Exception("Device not recognized"))
            return null
        }

        val unlocked = this.deviceManager.unLock(secret)
        if (unlocked) {
            // The second write, with model and versions, happens only after a successful unlock.
            this.myToolsDao.update(updatedDevice)
            return updatedDevice
        }

        return null
    }

    internal suspend fun poll(device: Device) {
        withContext(Dispatchers.IO) {
            // Only the first stored sample of this poll call is flagged true; later samples are
            // flagged false.
            var isFirstIteration = true

            while(true) {
                // Throws CancellationException once pollingJob is cancelled, which ends the loop.
                ensureActive()
                // The loop also ends when the device drops out of the unlocked state, for example
                // after a disconnect.
                if (!this@NSDeviceConnectionService.deviceManager.isUnlocked) {
                    break
                }

                try {
                    val value = this@NSDeviceConnectionService.deviceManager.readAccumulatedVibrationDose()
                    val timestamp = LocalDateTime.now()

                    if (value != null) {
                        val lastValue = this@NSDeviceConnectionService.accumulatedVibrationDoseDao.getLast(device.address)
                        // A reading is stored only if it is not below the last stored value for
                        // this address; after 55, a reading of 40 is skipped, while 55 or 60 is
                        // stored.
                        if (lastValue == null || lastValue.value <= value) {
                            this@NSDeviceConnectionService.accumulatedVibrationDoseDao.add(AccumulatedVibrationDose(device.address, timestamp, value, isFirstIteration))
                            isFirstIteration = false
                        }
                    }

                    // Rechecked after the read so a session that ended during the read does not
                    // mark the tool CONNECTED; updated takes the same timestamp as this sample.
                    if (this@NSDeviceConnectionService.deviceManager.isUnlocked) {
                        val savedDevice = this@NSDeviceConnectionService.myToolsDao.read(device.address)
                        if (savedDevice != null) {
                            this@NSDeviceConnectionService.myToolsDao.update(
                                savedDevice.copy(
                                    state = State.CONNECTED,
                                    updated = timestamp
                                )
                            )
                        }
                    }

                    Log.i("Background polling", "${device.address} $timestamp")

                    delay(this@NSDeviceConnectionService.configManager.samplingRateInMs)
                }
                catch (ex: Exception) {
                    Log.w("Background polling", ex.toString())
                }
            }
        }
    }

    internal fun isNotificationActive(id: Int): Boolean {
        // Looks only at notifications this app currently shows.
        return this.notificationManager.activeNotifications.any {
            it.id == id
        }
    }

    internal fun getNotification(device: Device): Notification {
        // The when covers every State value, so adding a new state forces a title for it here.
        val title = when(device.state) {
            State.CONNECTING -> resources.getString(R.string.connecting_state_title)
            State.CONNECTED -> this.resources.getString(R.string.connected_state_title)
            State.DISCONNECTED -> this.resources.getString(R.string.not_connected_state_title)
            State.DISCONNECTING -> this.resources.getString(R.string.disconnecting_state_title)
            State.FAILED_TO_CONNECT -> this.getString(R.string.failed_to_connect_state_title)
        }

        val notificationBuilder = Notification.Builder(this, "NSDeviceConnectionService")
            .setSmallIcon(R.drawable.ic_notification)
            .setColor(this.getColor(R.color.yellow))
            .setShowWhen(true)
            .setWhen(System.currentTimeMillis())
            .setContentIntent(this.getViewDevicePendingIntent(device))
            .setContentTitle(title)
            .setContentText(device.name)
            .setAutoCancel(device.state == State.FAILED_TO_CONNECT)

        val image = this.getProductImage(device)
        if (image != null) {
            notificationBuilder.setLargeIcon(image)
        }

        // CONNECTING and CONNECTED get a Disconnect button and DISCONNECTED gets a Forget button;
        // both send the same broadcast, and DISCONNECTING and FAILED_TO_CONNECT get no action.
        if (device.state == State.CONNECTING || device.state == State.CONNECTED) {
            val buttonText = this.getString(R.string.disconnect_button)
            notificationBuilder.addAction(this.getDisconnectAction(device, buttonText))
        }
        else if (device.state == State.DISCONNECTED) {
            val buttonText = this.getString(R.string.forget_button)
            notificationBuilder.addAction(this.getDisconnectAction(device, buttonText))
        }

        return notificationBuilder.build()
    }

    private fun getViewDevicePendingIntent(device: Device): PendingIntent {
        val uri = Uri.parse("mymirka://tool/${device.address}")
        val intent = Intent(Intent.ACTION_VIEW, uri, this, MainActivity::class.java)

        // All devices share request code 0, yet each address still gets its own PendingIntent,
        // because the data URI takes part in intent matching.
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)
    }

    private fun getDisconnectAction(device: Device, title: String): Notification.Action {
        return Notification.Action.Builder(Icon.createWithResource(this.applicationContext, R.drawable.ic_baseline_clear_24), title, this.getDisconnectDevicePendingIntent(device))
            .build()
    }

    private fun getDisconnectDevicePendingIntent(device: Device): PendingIntent {
        val intent = Intent(this, NSDeviceConnectionBroadcastReceiver::class.java)
        intent.action = ACTION_DISCONNECT
        intent.putExtra(EXTRA_DEVICE, device.address)

        // The request code comes from the address, so each device gets its own PendingIntent with
        // its own device extra.
        return PendingIntent.getBroadcast(this, device.address.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * The product image is either a file path or a resource name, tried in that order; any
     * exception is logged and yields null, so the notification is built without a large icon.
     */
    private fun getProductImage(device: Device): Bitmap? {
        try {
            val product = device.productCode?.let { this.productManager[it] }
            val image = product?.image
            if (image != null) {
                return if (File(image).exists()) BitmapFactory.decodeFile(File(image).absolutePath).square() else BitmapFactory.decodeResource(resources, Converters.productImageToResourceId(this.applicationContext, image)).square()
            }
        }
        catch (ex: Exception) {
            Log.w("Product image", ex.toString())
        }
        return null
    }

    /**
     * Turns a Nordic ConnectionObserver reason code into a readable label; an unlisted code gives
     * an empty string.
     */
    internal fun toRationale(reason: Int): String {
        return when(reason) {
            ConnectionObserver.REASON_UNKNOWN -> "unknown"
            ConnectionObserver.REASON_TIMEOUT -> "timeout"
            ConnectionObserver.REASON_SUCCESS -> "success"
            ConnectionObserver.REASON_TERMINATE_LOCAL_HOST -> "terminate_local_host"
            ConnectionObserver.REASON_TERMINATE_PEER_USER -> "terminate_peer_user"
            ConnectionObserver.REASON_LINK_LOSS -> "link_loss"
            ConnectionObserver.REASON_NOT_SUPPORTED -> "not_supported"
            ConnectionObserver.REASON_CANCELLED -> "canceled"
            else -> ""
        }
    }

    companion object {
        /**
         * One id shared by all devices, so a newer connection notification replaces the previous
         * one.
         */
        internal const val NOTIFICATION_ID = 1
        /**
         * 10000 ms gives a 10-second limit for the connect request.
         */
        private const val CONNECTION_TIMEOUT_MS = 10000L
    }
}
