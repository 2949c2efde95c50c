/*
 * Lays out the stored tools as a lazy column of clickable Material list items, each followed by a
 * divider. Each row matches its device to a product entry by product code, and overrides the shown
 * state when the device matches the connected control's tool by address. Two sample lambdas build
 * the same list from design-time data for previews.
 */
package com.talnora.mymirka.ui.screens.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ListItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.ProductData
import com.talnora.mymirka.models.State
import com.talnora.mymirka.services.design.DesignDeviceControlManager
import com.talnora.mymirka.services.design.DesignProductManager
import com.talnora.mymirka.ui.theme.labelPrimary
import com.talnora.mymirka.ui.views.ExtendedDeviceState
import com.talnora.mymirka.ui.views.ProductImage
import com.talnora.mymirka.viewmodels.ToolControl

/**
 * The stored tools, each with its product image and name, its own name (as renamed) and its state; the
 * tool held by the connected control is marked connected.
 */
@ExperimentalMaterialApi
@Composable
fun ToolList(registeredTools: List<Device>, productData: List<ProductData>, connected: ToolControl?, onClick: (Device) -> Unit) {
	// LazyColumn composes only the rows on screen, so the per-row product lookup and state check
	// run for visible rows rather than the whole list up front.
	LazyColumn {
		items(registeredTools) { tool ->
			val product = productData.firstOrNull { it.code == tool.productCode }
			// The connected control's current tool is matched by address. For example, a tool
			// stored as CONNECTING shows CONNECTED if its address equals
			// connected.tool.value.address. With no control, or no tool in it, the stored state is
			// shown, provided the stored address is not null.
			val state = if (connected?.tool?.value?.address == tool.address) State.CONNECTED else tool.state
			ListItem(
				modifier = Modifier.clickable { onClick(tool) },
				icon = { ProductImage(tool, product?.image, Modifier.size(56.dp)) },
				overlineText = product?.name?.let { name -> { Text(name) } },
				secondaryText = { ExtendedDeviceState(state) },
				text = { Text(tool.name, style = MaterialTheme.typography.labelPrimary) }
			)
			// A divider follows every row, including the last.
			Divider()
		}
	}
}


/**
 * Preview data: four devices, two stored as CONNECTED, one CONNECTING and one using Device's
 * defaults. It uses every product from DesignProductManager and a ToolControl built from design
 * managers, and its click handler does nothing.
 */
internal val sampleToolList: @Composable () -> Unit = {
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
 * same composable as sampleToolList.
 */
internal val sampleToolListInSurface: @Composable () -> Unit = {
	Surface(
		color = MaterialTheme .colors.background,
		content = sampleToolList
	)
}
