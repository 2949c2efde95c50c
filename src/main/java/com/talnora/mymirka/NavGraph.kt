/*
 * Builds the app's navigation host, which opens on "home" and has one route per screen, two of
 * which can also be opened by deep link. One ViewModelFactory, remembered for the given service
 * locator, creates every view model. A view model requested inside a route's lambda is scoped to
 * that back stack entry. The myTools and messages instances are requested before the NavHost and
 * are handed to the screens that need them. The tool route first selects the tool named in its
 * deep link and then shows ToolScreen over the same myTools.
 */
package com.talnora.mymirka

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navDeepLink
import com.talnora.mymirka.ui.screens.feedback.SelectFeedbackTypeScreen
import com.talnora.mymirka.ui.screens.feedback.app.AppFeedbackScreen
import com.talnora.mymirka.ui.screens.feedback.product.ProductFeedbackScreen
import com.talnora.mymirka.ui.screens.home.HomeScreen
import com.talnora.mymirka.ui.screens.settings.SettingsScreen
import com.talnora.mymirka.ui.screens.tool.ToolScreen
import com.talnora.mymirka.ui.screens.troubleshooting.TroubleshootingScreen
import com.talnora.mymirka.ui.screens.vibrationexposureinfo.VibrationExposureInfoScreen
import com.talnora.mymirka.viewmodels.Messages
import com.talnora.mymirka.viewmodels.MyTools
import com.talnora.mymirka.viewmodels.ViewModelFactory

/**
 * The app's screens. MyTools and Messages are created here, outside the NavHost, so they belong
 * to the activity and every screen shares them; so does Settings. The other view models belong
 * to their route.
 */
@Composable
fun NavGraph(serviceLocator: ServiceLocator, navController: NavHostController) {
    // Keyed on serviceLocator, so recompositions reuse the same factory and only a different
    // locator produces a new one.
    val factory = remember(serviceLocator) { ViewModelFactory(serviceLocator) }
    val myTools: MyTools = viewModel(factory = factory)
    val messages: Messages = viewModel(factory = factory)
    // Settings outlives its screen: deleting app data goes on after the screen has closed.
    val activity = checkNotNull(LocalViewModelStoreOwner.current)

    NavHost(navController = navController, startDestination = "home") {
        composable("home") {
            // devices is requested inside the route, so it lives in the home entry's store rather
            // than the activity's and is cleared once that entry leaves the back stack.
            HomeScreen(navController, devices = viewModel(factory = factory), tools = myTools, messages = messages)
        }
        composable("tool", deepLinks = listOf(navDeepLink { uriPattern = "mymirka://tool/{address}" })) { entry ->
            val address = entry.arguments?.getString("address")
            // Keyed on address, so select runs once for each distinct address. When the route is
            // reached without a deep link, arguments hold no address and the current selection is
            // left unchanged.
            LaunchedEffect(address) { address?.let { myTools.select(it) } }
            ToolScreen(navController, myTools)
        }
        composable("settings") {
            // Passing the activity as the store owner looks Settings up in the same store as
            // myTools, not in the settings entry.
            SettingsScreen(navController, settings = viewModel(activity, factory = factory), messages = messages)
        }
        composable("vibrationExposureInfo", deepLinks = listOf(navDeepLink { uriPattern = "mymirka://vibrationExposureInfo" })) {
            VibrationExposureInfoScreen(navController, tools = myTools)
        }
        composable("troubleshoot") {
            TroubleshootingScreen(navController, myTools, guides = viewModel(factory = factory))
        }
        composable("feedback") {
            SelectFeedbackTypeScreen(navController)
        }
        composable("appFeedback") {
            AppFeedbackScreen(navController, feedback = viewModel(factory = factory))
        }
        composable("productFeedback") {
            ProductFeedbackScreen(navController, myTools = myTools, feedback = viewModel(factory = factory))
        }
    }
}
