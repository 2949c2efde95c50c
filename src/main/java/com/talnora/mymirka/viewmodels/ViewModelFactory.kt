/*
 * Builds the app's view models by matching the requested class against a fixed list and
 * constructing the match with collaborators fetched from the ServiceLocator. ViewModelProvider
 * calls create when a view model is first requested for a scope. The factory holds no state beyond
 * the locator, so each call asks the locator again for every dependency. A class with no branch
 * here ends in IllegalArgumentException.
 */
package com.talnora.mymirka.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.talnora.mymirka.ServiceLocator

/**
 * Factory that creates ViewModel instances with dependency injection
 */
class ViewModelFactory(
    private val serviceLocator: ServiceLocator
) : ViewModelProvider.NewInstanceFactory() {

    /**
     * The compiler cannot check the cast of each built instance to T; the isAssignableFrom test
     * guarding each branch is what makes it hold at run time.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Branches are tried top to bottom and the first match wins. isAssignableFrom is true when
        // modelClass is the listed class or one of its supertypes, so a request for ViewModel
        // itself matches the first branch and gets a NearByDevices.
        return when {
            modelClass.isAssignableFrom(NearByDevices::class.java) -> {
                NearByDevices(
                    permissionsManager = serviceLocator.providePermissionsManager(),
                    deviceDiscoverManager = serviceLocator.provideDeviceDiscover()
                ) as T
            }
            modelClass.isAssignableFrom(MyTools::class.java) -> {
                // Several locator calls here also feed other branches: provideDeviceControlManager
                // goes to ToolControl too, and providePermissionsManager goes to NearByDevices and
                // Feedback.
                MyTools(
                    deviceConnection = serviceLocator.provideDeviceConnection(),
                    myToolsDao = serviceLocator.provideMyToolsDao(),
                    productManager = serviceLocator.provideProductManager(),
                    accumulatedVibrationDoseDao = serviceLocator.provideAccumulatedVibrationDoseDao(),
                    configManager = serviceLocator.provideConfigManager(),
                    permissionsManager = serviceLocator.providePermissionsManager(),
                    vibrationExposureManager = serviceLocator.provideVibrationExposureManager(),
                    deviceControl = serviceLocator.provideDeviceControlManager()
                ) as T
            }
            modelClass.isAssignableFrom(ToolControl::class.java) -> {
                ToolControl(
                    deviceControl = serviceLocator.provideDeviceControlManager(),
                    productManager = serviceLocator.provideProductManager()
                ) as T
            }
            modelClass.isAssignableFrom(Settings::class.java) -> {
                Settings(
                    packageManager = serviceLocator.providePackageManager(),
                    userDataManager = serviceLocator.provideUserDataManager(),
                    deviceConnection = serviceLocator.provideDeviceConnection(),
                    launcher = serviceLocator.provideLauncher(),
                    configManager = serviceLocator.provideConfigManager(),
                    userPreferences = serviceLocator.provideUserPreferences()
                ) as T
            }
            modelClass.isAssignableFrom(Messages::class.java) -> {
                Messages(
                    messagingManager = serviceLocator.provideMessagingManager(),
                    launcher = serviceLocator.provideLauncher(),
                    userPreferences = serviceLocator.provideUserPreferences()
                ) as T
            }
            modelClass.isAssignableFrom(Guides::class.java) -> {
                Guides(
                    guideManager = serviceLocator.provideGuideManager()
                ) as T
            }
            modelClass.isAssignableFrom(Feedback::class.java) -> {
                Feedback(
                    contentResolver = serviceLocator.provideContentResolver(),
                    feedbackService = serviceLocator.provideFeedbackService(),
                    permissionsManager = serviceLocator.providePermissionsManager()
                ) as T
            }
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
