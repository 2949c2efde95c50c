/*
 * Shows a help screen for connecting a tool, with two modes. With no guide selected it lists the
 * guides; with one selected it shows that guide's steps and a try-again button. The Guides view
 * model holds the selection, and the screen observes it as state, so select() and unselect()
 * switch between the modes. An effect picks the guide whose modelFamily equals the selected tool's
 * family name. The outer bar's back arrow leaves the screen, while the inner bar's arrow only
 * clears the selection. The preview builds the screen from design-time managers and two sample
 * devices.
 */
package com.talnora.mymirka.ui.screens.troubleshooting

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

import com.talnora.mymirka.R
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.State
import com.talnora.mymirka.services.GuideManagerImp
import com.talnora.mymirka.services.design.DesignAccumulatedVibrationDoseDao
import com.talnora.mymirka.services.design.DesignConfigManager
import com.talnora.mymirka.services.design.DesignDeviceConnectionManager
import com.talnora.mymirka.services.design.DesignDeviceControlManager
import com.talnora.mymirka.services.design.DesignMyToolsDao
import com.talnora.mymirka.services.design.DesignPermissionsManager
import com.talnora.mymirka.services.design.DesignProductManager
import com.talnora.mymirka.services.design.DesignServiceLocator
import com.talnora.mymirka.ui.theme.Color
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.views.PrimaryButton
import com.talnora.mymirka.ui.views.ScreenContent
import com.talnora.mymirka.viewmodels.Guides
import com.talnora.mymirka.viewmodels.MyTools

import java.time.LocalDateTime

/**
 * Renders the list or detail view from the observed guide selection; guides defaults to
 * viewModel(), so callers may omit it while the preview passes its own instance.
 */
@ExperimentalMaterialApi
@Composable
fun TroubleshootingScreen(
    navController: NavController,
    myTools: MyTools,
    guides: Guides = viewModel(),
) {
    // A null value means list mode, and every later branch in this function tests it.
    val selected by guides.selected.observeAsState()
    // Preselect the guide matching the selected tool's model family
    val tool = myTools.selected.value
    // This runs when the tool's family or the loaded guides change, not on every recomposition,
    // so after unselect() the list stays.
    LaunchedEffect(tool?.family, guides.guides.value) {
        // Nothing is selected when there is no tool or no guide matches; if several guides share
        // the family, firstOrNull takes the first in list order.
        tool?.let { device ->
            val guide =
                guides.guides.value?.firstOrNull { guide -> guide.modelFamily == device.family.name }
            guide?.let { guides.select(it) }
        }
    }

    // The outer bar has an empty title, and its arrow calls navigateUp whether or not a guide is
    // open.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { },
                navigationIcon = {
                    IconButton(
                        onClick = { navController.navigateUp() },
                        content = { BackIcon() }
                    )
                },
                backgroundColor = Color.Light,
                elevation = 0.dp
            )
        }
    ) {
        // The inner bar's title and arrow both depend on selection: the subtitle and no arrow for
        // the list, the guide title and an arrow for a guide.
        Column {
            TopAppBar(
                title = {
                    if (selected == null) {
                        Text(
                            text = stringResource(R.string.connection_guide_subtitle),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(end = 64.dp),
                            textAlign = TextAlign.Center
                        )
                    } else {
                        // The not-null assertion is needed because selected is a delegated
                        // property, which Kotlin cannot smart-cast even inside this else branch.
                        Text(
                            text = selected!!.title,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(end = 64.dp),
                            textAlign = TextAlign.Center
                        )
                    }
                },
                navigationIcon = {
                    if (selected != null) {
                        // Clearing the selection returns to the guide list without leaving the
                        // screen.
                        IconButton(
                            onClick = { guides.unselect() },
                            content = { BackIcon() }
                        )
                    }
                },
            )

            ScreenContent {
                if (selected == null) {
                    // A guide list that has not loaded yet shows as empty, and tapping an entry
                    // selects that guide.
                    GuideList(guides.guides.value ?: emptyList()) { guides.select(it) }
                } else {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                    ) {
                        // weight(1f) gives the steps all the height left after the button's box,
                        // which keeps the button at the bottom.
                        Box(
                            modifier = Modifier.weight(1f),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // A guide with null steps renders an empty step list.
                            Steps(selected?.steps ?: listOf())
                        }
                        Box(
                            modifier = Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The tool connects first, then the flag is written to the previous
                            // entry before navigateUp pops this one; with no previous entry the
                            // safe call drops the flag silently.
                            PrimaryButton(
                                Modifier
                                    .padding(16.dp)
                                    .size(width = 198.dp, height = 48.dp)
                                    .align(Alignment.Center),
                                text = stringResource(R.string.try_again_button),
                                onClick = {
                                    tool?.let { myTools.connect(it) }
                                    // Tell the previous screen to retry the connection
                                    navController.previousBackStackEntry?.savedStateHandle?.set("tryAgain",true)
                                    navController.navigateUp()
                                    guides.unselect()
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * The back arrow of both top bars; it carries no content description.
 */
@Composable
fun BackIcon() {
    Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
}

@ExperimentalMaterialApi
@Preview(showSystemUi = true)
@Composable
fun ConnectionGuidePreview() {
    // The two sample devices differ in every field except name and the long number string, so each
    // gives a different family to match.
    val items = listOf(
        Device(
            "Device B",
            "22:33:44:55",
            State.CONNECTED,
            "2038471603704",
            "BCXXX",
            "2.13 XXXX",
            "DEROS",
            LocalDateTime.now()
        ),
        Device(
            "Device B",
            "11:22:33:44",
            State.CONNECTED,
            "2038471603704",
            "HVXXX",
            "2.13 XXXX",
            "AROP",
            LocalDateTime.now()
        )
    )
    val navController = rememberNavController()
    val myToolsDao = DesignMyToolsDao(items)
    val doseDao = DesignAccumulatedVibrationDoseDao()
    val serviceLocator = DesignServiceLocator(LocalContext.current)
    // apply selects the first device before composition, so the screen's tool is non-null and the
    // preselection effect runs.
    val myTools = MyTools(
        DesignDeviceConnectionManager(),
        myToolsDao,
        DesignProductManager(LocalContext.current),
        doseDao,
        DesignConfigManager(),
        DesignPermissionsManager(),
        serviceLocator.provideVibrationExposureManager(),
        DesignDeviceControlManager()
    ).apply { select(items.first()) }
    // Guides is built directly here, so the screen's viewModel() default is not used.
    val guides = Guides(GuideManagerImp(LocalContext.current))
    MyTalnoraTheme {
        // The screen is wrapped in the app theme so the preview renders with the app's colours and
        // styles.
        TroubleshootingScreen(
            navController = navController,
            myTools = myTools,
            guides = guides
        )
    }
}
