/*
 * Assembles the app's services. Device discovery, connection, control, permissions, messaging and
 * vibration exposure come from Design classes, and the Bluetooth adapter is null. Notification,
 * package, content resolver and preference services come from the given context. Seven fields are
 * built once with the locator and returned or reused on every call, while the other providers
 * build a new object on each call. The shared tools DAO ties the connection, control and user data
 * managers together.
 */
package com.talnora.mymirka.services.design

import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager

import androidx.activity.ComponentActivity
import androidx.work.WorkManager

import com.talnora.mymirka.ServiceLocator
import com.talnora.mymirka.services.CleanUpManager
import com.talnora.mymirka.services.ConfigManager
import com.talnora.mymirka.services.DeviceConnectionManager
import com.talnora.mymirka.services.DeviceControlManager
import com.talnora.mymirka.services.DeviceDiscoverManager
import com.talnora.mymirka.services.FeedbackService
import com.talnora.mymirka.services.GuideManager
import com.talnora.mymirka.services.GuideManagerImp
import com.talnora.mymirka.services.Launcher
import com.talnora.mymirka.services.PermissionsManager
import com.talnora.mymirka.services.ProductManager
import com.talnora.mymirka.services.UserDataManager
import com.talnora.mymirka.services.UserDataManagerImp
import com.talnora.mymirka.services.UserPreferences
import com.talnora.mymirka.services.VibrationExposureManager
import com.talnora.mymirka.services.authorization.AuthorizationManager
import com.talnora.mymirka.services.authorization.AuthorizationService
import com.talnora.mymirka.services.db.AccumulatedVibrationDoseDao
import com.talnora.mymirka.services.db.MyToolsDao
import com.talnora.mymirka.services.messaging.MessagesService
import com.talnora.mymirka.services.messaging.MessagingManager
import com.talnora.mymirka.services.ns.NSDeviceManager

class DesignServiceLocator(private val context: Context): ServiceLocator {
    private val productManager = DesignProductManager(context)
    private val configManager = DesignConfigManager()
    /**
     * One DAO instance serves provideMyToolsDao and is passed into the connection, control and
     * user data managers, so all of them work on the same object.
     */
    private val myToolsDao = DesignMyToolsDao()
    private val accumulatedVibrationDoseDao = DesignAccumulatedVibrationDoseDao()

    /**
     * Used only to authenticate messagesService and feedbackService, and no provider returns it,
     * so both services share this one instance.
     */
    private val authorizationManager = AuthorizationManager(
        AuthorizationService("https://api.example")
    ,configManager)

    private val messagesService = MessagesService(
        "https://api.example/contact",
        authorizationManager
    )

    private val feedbackService = FeedbackService(
        "https://api.example/feedback",
        authorizationManager
    )

    override fun provideNotificationManager(): NotificationManager {
        return context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Always null here, so any caller must handle a missing adapter.
     */
    override fun provideBluetoothAdapter(): BluetoothAdapter? {
        return null
    }

    override fun providePackageManager(): PackageManager {
        return context.packageManager
    }

    /**
     * A fresh instance is returned on each call, so callers share no discovery state.
     */
    override fun provideDeviceDiscover(): DeviceDiscoverManager {
        return DesignDeviceDiscoverManager()
    }

    override fun provideDeviceConnection(): DeviceConnectionManager {
        return DesignDeviceConnectionManager(myToolsDao)
    }

    override fun provideDeviceManager(): NSDeviceManager {
        return NSDeviceManager(context)
    }

    override fun provideDeviceControlManager(): DeviceControlManager {
        return DesignDeviceControlManager(myToolsDao, productManager)
    }

    override fun provideLauncher(): Launcher {
        return Launcher(context)
    }

    override fun providePermissionsManager(): PermissionsManager {
        return DesignPermissionsManager()
    }

    override fun provideMyToolsDao(): MyToolsDao {
        return myToolsDao
    }

    override fun provideAccumulatedVibrationDoseDao(): AccumulatedVibrationDoseDao {
        return accumulatedVibrationDoseDao
    }

    override fun provideProductManager(): ProductManager {
        return productManager
    }

    override fun provideConfigManager(): ConfigManager {
        return configManager
    }

    override fun provideUserDataManager(): UserDataManager {
        // Each call makes a new manager that shares the tools DAO but gets its own exposure
        // manager from provideVibrationExposureManager.
        return UserDataManagerImp(myToolsDao, provideVibrationExposureManager())
    }

    override fun provideMessagingManager(): MessagingManager {
        return DesignMessagingManager()
    }

    override fun provideMessagesService(): MessagesService {
        return messagesService
    }

    override fun provideUserPreferences(): UserPreferences {
        // Reads the private preferences file named user. Android returns the same
        // SharedPreferences object for a given name, so separate UserPreferences wrappers see the
        // same values.
        val preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE)
        return UserPreferences(preferences)
    }

    override fun provideVibrationExposureManager(): VibrationExposureManager {
        return DesignVibrationExposureManager()
    }

    override fun provideCleanUpManager(): CleanUpManager {
        // As in provideUserDataManager, every call builds a new exposure manager, here paired with
        // the context's WorkManager.
        return CleanUpManager(WorkManager.getInstance(context), provideVibrationExposureManager())
    }

    override fun provideGuideManager(): GuideManager {
        return GuideManagerImp(context)
    }

    override fun provideContentResolver(): ContentResolver {
        return context.contentResolver
    }

    override fun provideFeedbackService(): FeedbackService {
        return feedbackService
    }

    /**
     * The activity is dropped, so no provider here depends on setActivity being called first.
     */
    override fun setActivity(activity: ComponentActivity) {
        // no-op
    }
}
