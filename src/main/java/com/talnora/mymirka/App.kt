/*
 * Sets up the process-wide application object. Its base context is wrapped by
 * createApplicationContext, and Firebase and App Check are initialised in onCreate. Only after
 * that is the single ServiceLocator built and stored for activities to read.
 */
package com.talnora.mymirka

import android.app.Application
import android.content.Context
import androidx.work.Configuration
import com.google.firebase.FirebaseApp
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.appcheck.safetynet.SafetyNetAppCheckProviderFactory
import com.talnora.mymirka.extensions.createApplicationContext

class App : Application(), Configuration.Provider {

    /**
     * lateinit, so reading it before onCreate has run throws UninitializedPropertyAccessException.
     * Activities read it in their own onCreate, which runs after the application's.
     */
    lateinit var serviceLocator: ServiceLocator

    /**
     * WorkManager.getInstance(context) initialises itself on first use with this configuration.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base.createApplicationContext())
    }

    override fun onCreate() {
        super.onCreate()

        // Firebase is initialised before ServiceLocatorImp is built, because that constructor
        // calls Firebase.database, storage and messaging in its field initialisers.
        FirebaseApp.initializeApp(this)
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(
            SafetyNetAppCheckProviderFactory.getInstance()
        )

        serviceLocator = ServiceLocatorImp(applicationContext)
    }
}
