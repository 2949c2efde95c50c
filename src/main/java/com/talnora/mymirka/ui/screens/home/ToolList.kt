package com.talnora.mymirka.ui.screens.home

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.State
import com.talnora.mymirka.services.design.DesignDeviceControlManager
import com.talnora.mymirka.services.design.DesignProductManager
import com.talnora.mymirka.viewmodels.ToolControl

/**
 * Fixed sample data with no real connection: A and B are connected, C is connecting, and D relies
 * on the Device constructor defaults for state and the last field.
 */
internal val toolListLambda1: @Composable () -> Unit = {
	val devices = listOf (
		Device("Device A", "Address A", State.CONNECTED, "2038471603704"),
		Device("Device B", "Address B", State.CONNECTED, "1234567890"),
		Device("Device C", "Address C", State.CONNECTING, "2982371982345"),
		Device("Device D", "Address D"),
	)
	val products = DesignProductManager(LocalContext.current).all()

	ToolList(
		devices,
		products,
		ToolControl(DesignDeviceControlManager(), DesignProductManager(LocalContext.current))
	) { }
}
/**
 * Wraps the tool list in a Surface so it sits on the theme background colour; the content is the
 * same composable as toolListLambda1.
 */
internal val toolListLambda2: @Composable () -> Unit = {
	Surface(
		color = MaterialTheme .colors.background,
		content = toolListLambda1
	)
}
