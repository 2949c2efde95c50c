/*
 * Builds the app's object graph once and eagerly, starting from the Application context. Field
 * initialisers run top to bottom, so each manager is created after the database, Firebase handles,
 * configManager and authorizationManager it takes as arguments. Most provide methods then hand out
 * those held instances, so all callers share one device, messaging, feedback and exposure manager;
 * a few build a new object per call. Firebase has to be initialised before construction, since
 * several fields call it immediately.
 */
package com.talnora.mymirka

import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.work.WorkManager
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.ktx.messaging
import com.google.firebase.storage.ktx.storage
import com.talnora.mymirka.services.CleanUpManager
import com.talnora.mymirka.services.ConfigManager
import com.talnora.mymirka.services.ConfigManagerImp
import com.talnora.mymirka.services.DeviceConnectionManager
import com.talnora.mymirka.services.DeviceControlManager
import com.talnora.mymirka.services.DeviceDiscoverManager
import com.talnora.mymirka.services.FeedbackService
import com.talnora.mymirka.services.GuideManager
import com.talnora.mymirka.services.GuideManagerImp
import com.talnora.mymirka.services.Launcher
import com.talnora.mymirka.services.PermissionsManager
import com.talnora.mymirka.services.PermissionsManagerImp
import com.talnora.mymirka.services.PermissionsManagerImpS
import com.talnora.mymirka.services.ProductManager
import com.talnora.mymirka.services.ProductManagerImp
import com.talnora.mymirka.services.UserDataManager
import com.talnora.mymirka.services.UserDataManagerImp
import com.talnora.mymirka.services.UserPreferences
import com.talnora.mymirka.services.VibrationExposureManager
import com.talnora.mymirka.services.VibrationExposureManagerImp
import com.talnora.mymirka.services.authorization.AuthorizationManager
import com.talnora.mymirka.services.authorization.AuthorizationService
import com.talnora.mymirka.services.db.AccumulatedVibrationDoseDao
import com.talnora.mymirka.services.db.Database
import com.talnora.mymirka.services.db.MyToolsDao
import com.talnora.mymirka.services.messaging.MessagesService
import com.talnora.mymirka.services.messaging.MessagingManager
import com.talnora.mymirka.services.messaging.MessagingManagerImp
import com.talnora.mymirka.services.ns.NSDeviceConnectionManager
import com.talnora.mymirka.services.ns.NSDeviceControlManager
import com.talnora.mymirka.services.ns.NSDeviceDiscoverManager
import com.talnora.mymirka.services.ns.NSDeviceManager

/**
 * App passes applicationContext; any context given here is held for the process lifetime by this
 * field and by the managers built from it.
 */
class ServiceLocatorImp(private val context: Context) : ServiceLocator {

    private val deviceManager = NSDeviceManager(context)
    private val deviceDiscover: DeviceDiscoverManager = NSDeviceDiscoverManager()
    /**
     * Single database instance; every DAO handed out by the provide methods, and the one given to
     * deviceControlManager, comes from it.
     */
    private val db = Database.create(context)
    private val launcher = Launcher(context)
    private val bluetoothManager =
        context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    /**
     * Chosen once at construction from the running API level. API 31 (S) and above get
     * PermissionsManagerImpS, lower levels get PermissionsManagerImp, and both wrap the same
     * bluetoothManager.
     */
    private val permissionsManager: PermissionsManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        PermissionsManagerImpS(bluetoothManager) else
        PermissionsManagerImp(bluetoothManager)
    private val deviceConnection: DeviceConnectionManager = NSDeviceConnectionManager(context)
    /**
     * Reads from its own Firebase database rather than the default instance that configManager
     * uses.
     */
    private val productManager: ProductManager = ProductManagerImp(
        productsDb = Firebase.database("https://products-db.example/"),
        storage = Firebase.storage,
        context = context
    )
    /**
     * Depends on deviceManager, productManager and db, so it must stay below them. A field read
     * before its initialiser runs would still be null at that point.
     */
    private var deviceControlManager = NSDeviceControlManager(
        deviceManager = deviceManager,
        myToolsDao = db.myTools(),
        productManager = productManager
    )
    /**
     * samplingRateInMs of 60000 is one minute.
     */
    private val configManager: ConfigManager = ConfigManagerImp(
        secretsDb = Firebase.database,
        samplingRateInMs = 60000L,
        registerToolUrl = context.getString(R.string.register_tool_url),
        privacyPolicyUrl = context.getString(R.string.privacy_policy_url)
    )
    /**
     * One authorizationManager is shared as the authenticator of both messagesService and
     * feedbackService, so it must be declared before both.
     */
    private val authorizationManager = AuthorizationManager(
        service = AuthorizationService(BuildConfig.API_BASE_URL),
        configManager = configManager
    )
    /**
     * Endpoints are built by appending a path to the same API base that AuthorizationService uses.
     */
    private val messagesService = MessagesService(
        baseUrl = BuildConfig.API_BASE_URL + "/contact",
        authenticator = authorizationManager
    )
    /**
     * Calling provideUserPreferences during construction works only because that method reads
     * nothing but context, which as a constructor parameter is already set.
     */
    private val messagingManager: MessagingManager =
        MessagingManagerImp(
            firebaseMessaging = Firebase.messaging,
            messagesService = messagesService,
            userPreferences = provideUserPreferences(),
            configManager = configManager
        )
    private val feedbackService =
        FeedbackService(
            baseUrl = BuildConfig.API_BASE_URL + "/feedback",
            authenticator = authorizationManager
        )

    /**
     * provideMyToolsDao and provideAccumulatedVibrationDoseDao are safe to call here because db is
     * initialised above. Exposure state lives in its own "vibration_exposure" preferences file,
     * separate from the "user" file.
     */
    private val vibrationExposureManager: VibrationExposureManager = VibrationExposureManagerImp(
        myToolsDao = provideMyToolsDao(),
        accumulatedVibrationDoseDao = provideAccumulatedVibrationDoseDao(),
        notificationManager = provideNotificationManager(),
        context = context,
        preferences = context.getSharedPreferences("vibration_exposure", Context.MODE_PRIVATE),
        defaultLevels = BuildConfig.VIBRATION_EXPOSURE_LEVELS.toList()
    )

    /**
     * Created last because it needs vibrationExposureManager.
     */
    private val cleanUpManager = CleanUpManager(WorkManager.getInstance(context), vibrationExposureManager)

    override fun provideNotificationManager(): NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    override fun providePackageManager(): PackageManager {
        return context.packageManager
    }

    /**
     * Returns whatever bluetoothManager.adapter gives, which is null on a device without
     * Bluetooth.
     */
    override fun provideBluetoothAdapter(): BluetoothAdapter = bluetoothManager.adapter

    override fun provideDeviceDiscover(): DeviceDiscoverManager {
        return deviceDiscover
    }

    override fun provideDeviceConnection(): DeviceConnectionManager {
        return deviceConnection
    }

    override fun provideDeviceManager(): NSDeviceManager {
        return deviceManager
    }

    override fun provideDeviceControlManager(): DeviceControlManager {
        return deviceControlManager
    }

    override fun provideLauncher(): Launcher {
        return launcher
    }

    override fun providePermissionsManager(): PermissionsManager {
        return permissionsManager
    }

    override fun provideMyToolsDao(): MyToolsDao {
        return db.myTools()
    }

    override fun provideAccumulatedVibrationDoseDao(): AccumulatedVibrationDoseDao {
        return db.accumulatedVibrationDose()
    }

    override fun provideProductManager(): ProductManager {
        return productManager
    }

    override fun provideConfigManager(): ConfigManager {
        return configManager
    }

    /**
     * The locator lives for the whole process, so each new activity that calls this replaces the
     * one the permissions manager held before.
     */
    override fun setActivity(activity: ComponentActivity) {
        permissionsManager.setActivity(activity)
    }

    /**
     * A new UserDataManagerImp on every call, but all of them share the same myTools DAO source
     * and the single vibrationExposureManager.
     */
    override fun provideUserDataManager(): UserDataManager {
        return UserDataManagerImp(db.myTools(),
            vibrationExposureManager
        )
    }

    override fun provideMessagingManager(): MessagingManager {
        return messagingManager
    }

    override fun provideMessagesService(): MessagesService {
        return messagesService
    }

    /**
     * Returns a new wrapper on every call. Android gives the same SharedPreferences object for the
     * name "user" within a process, so all wrappers see the same values.
     */
    override fun provideUserPreferences(): UserPreferences {
        val prefs =  context.getSharedPreferences("user", Context.MODE_PRIVATE)
        return UserPreferences(prefs)
    }

    override fun provideVibrationExposureManager(): VibrationExposureManager {
        return vibrationExposureManager
    }

    override fun provideCleanUpManager(): CleanUpManager {
        return cleanUpManager
    }

    /**
     * A new GuideManagerImp on every call; nothing is cached between calls.
     */
    override fun provideGuideManager(): GuideManager {
        return GuideManagerImp(context)
    }

    override fun provideContentResolver(): ContentResolver {
        return context.contentResolver
    }

    override fun provideFeedbackService(): FeedbackService {
        return feedbackService
    }
}
