package com.talnora.mymirka

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.talnora.mymirka.extensions.createApplicationContext
import com.talnora.mymirka.models.MessageData
import com.talnora.mymirka.services.messaging.MessagingManager
import com.talnora.mymirka.ui.theme.MyTalnoraTheme

class MainActivity : ComponentActivity() {

    private lateinit var messagingManager: MessagingManager
    var navController: NavHostController? = null

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base.createApplicationContext())
    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)

        // 600dp smallest width is the usual tablet breakpoint: a 411dp phone stays portrait, while
        // a 800dp tablet rotates freely.
        val orientation =
            if (resources.configuration.smallestScreenWidthDp >= 600) {
                // let tablets go in any directions
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            } else {
                // lock everything else in portrait mode
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        requestedOrientation = orientation

        // The application must be App, and App.onCreate has already built the locator by the time
        // any activity is created.
        val serviceLocator = (application as App).serviceLocator
        // Hands this activity to the permissions manager so it has an activity to work with; each
        // newly created activity replaces the previous one.
        serviceLocator.setActivity(this)
        messagingManager = serviceLocator.provideMessagingManager()

        setContent {
            val navController = rememberNavController()
            // Keeps a reference so onNewIntent can route deep links; it stays null until the
            // content is first composed.
            this.navController = navController
            MyTalnoraTheme {
                Surface(color = MaterialTheme.colors.background) {
                    NavGraph(
                        serviceLocator = serviceLocator,
                        navController = navController
                    )
                }
            }
        }

        // The launching intent is pushed through the same path as later intents, so a cold start
        // from a message tap is handled too; a recreated activity (saved state) does not handle it
        // again. navController may still be null here, and the deep link step is then skipped.
        if (state == null) onNewIntent(intent)
    }

    /**
     * Called for the launch intent and for intents delivered to the running activity. A null
     * intent or one without extras does nothing beyond the deep link step.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        navController?.handleDeepLink(intent)

        intent?.extras?.let { extras ->
            // Extras of an intent relaunched from history are not handled as a message tap
            if ((intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
                val messageData = MessageData.fromBundle(extras)
                if (messageData.isValid()) {
                    messagingManager.onMessageClicked(messageData)
                }
            }
        }
    }
}
