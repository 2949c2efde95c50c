/*
 * Declares the single lookup point through which the UI and activities obtain every manager, DAO
 * and system service. An activity registers itself once through setActivity and then pulls
 * dependencies through the provide methods. The implementation decides lifetimes, not this
 * contract.
 */
package com.talnora.mymirka

import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.ContentResolver
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import com.talnora.mymirka.services.CleanUpManager
import com.talnora.mymirka.services.ConfigManager
import com.talnora.mymirka.services.DeviceConnectionManager
import com.talnora.mymirka.services.DeviceControlManager
import com.talnora.mymirka.services.DeviceDiscoverManager
import com.talnora.mymirka.services.FeedbackService
import com.talnora.mymirka.services.GuideManager
import com.talnora.mymirka.services.Launcher
import com.talnora.mymirka.services.PermissionsManager
import com.talnora.mymirka.services.ProductManager
import com.talnora.mymirka.services.UserDataManager
import com.talnora.mymirka.services.UserPreferences
import com.talnora.mymirka.services.VibrationExposureManager
import com.talnora.mymirka.services.db.AccumulatedVibrationDoseDao
import com.talnora.mymirka.services.db.MyToolsDao
import com.talnora.mymirka.services.messaging.MessagesService
import com.talnora.mymirka.services.messaging.MessagingManager
import com.talnora.mymirka.services.ns.NSDeviceManager

/**
 * The contract does not say whether a provider returns a shared or a fresh instance. In
 * ServiceLocatorImp many return one object held in a field, while user data, preferences and guide
 * managers are built anew on each call, so callers should not compare instances.
 */
interface ServiceLocator {

    /**
     * Called with the current activity so that activity-bound work can reach it; ServiceLocatorImp
     * forwards it only to the permissions manager.
     */
    fun setActivity(activity: ComponentActivity)
    fun provideNotificationManager(): NotificationManager
    fun providePackageManager(): PackageManager
    /**
     * Nullable because a device can lack a Bluetooth adapter, so every caller must handle null.
     */
    fun provideBluetoothAdapter(): BluetoothAdapter?
    fun provideDeviceDiscover(): DeviceDiscoverManager
    fun provideDeviceConnection(): DeviceConnectionManager
    fun provideDeviceManager(): NSDeviceManager
    fun provideDeviceControlManager(): DeviceControlManager
    fun provideLauncher(): Launcher
    fun providePermissionsManager(): PermissionsManager
    fun provideMyToolsDao(): MyToolsDao
    fun provideProductManager(): ProductManager
    fun provideAccumulatedVibrationDoseDao(): AccumulatedVibrationDoseDao
    fun provideConfigManager(): ConfigManager
    fun provideUserDataManager(): UserDataManager
    fun provideMessagingManager(): MessagingManager
    fun provideMessagesService(): MessagesService
    fun provideUserPreferences(): UserPreferences
    fun provideVibrationExposureManager(): VibrationExposureManager
    fun provideCleanUpManager(): CleanUpManager
    fun provideGuideManager(): GuideManager
    fun provideContentResolver(): ContentResolver
    fun provideFeedbackService(): FeedbackService
}
