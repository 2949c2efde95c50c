/*
 * Shows a button that opens a dropdown of the given devices and reports the tapped device through
 * onSelect. Each row pairs a device with the first product entry whose code equals the device's
 * productCode. SelectToolDropdown keeps two pieces of state: whether the menu is open, and the
 * measured pixel width of the surrounding box, which the menu converts to dp to match that box.
 * ToolItem draws each row and also backs the second preview, which takes its product data from
 * DesignProductManager.
 */
package com.talnora.mymirka.ui.screens.feedback.product

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talnora.mymirka.R
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.ProductData
import com.talnora.mymirka.models.State
import com.talnora.mymirka.services.design.DesignProductManager
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.theme.bodyNormal
import com.talnora.mymirka.ui.theme.bodySmall
import com.talnora.mymirka.ui.theme.labelSecondaryEmphasis
import com.talnora.mymirka.ui.views.ProductImage

@Composable
fun SelectToolDropdown(
    modifier: Modifier = Modifier,
    tools: List<Device>,
    productData: List<ProductData>,
    onSelect: (Device) -> Unit,
) {
    // Set to true or false by the button, cleared when the menu is dismissed, and cleared after a
    // selection.
    var expanded by remember { mutableStateOf(false) }
    // Measured width of the box, used to size the menu to match it
    var width by remember { mutableStateOf(0) }

    // Writes the box width in pixels after each layout pass, so the width stays 0 until the box
    // has first been laid out.
    Box(
        modifier = modifier
            .onGloballyPositioned { width = it.size.width },
        contentAlignment = Alignment.TopStart,
    ) {
        // The caller's modifier is applied here as well as on the Box and the Row, so any size or
        // padding it carries takes effect at each of those levels.
        Button(
            onClick = { expanded = !expanded },
            modifier = modifier.defaultMinSize(minHeight = 48.dp),
        ) {
            Row(
                modifier = modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(id = R.string.select_tool_button),
                    style = MaterialTheme.typography.bodyNormal,
                )
                Icon(Icons.Filled.ArrowDropDown, contentDescription = null)
            }
        }
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier.width(with(LocalDensity.current) { width.toDp() })
        ) {
            tools.forEach { device ->
                DropdownMenuItem(
                    onClick = {
                        onSelect(device)
                        expanded = false
                    },
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    // A device with no productCode skips the search and gets null, as does a code
                    // with no matching entry; if several entries share the code, find returns the
                    // first.
                    val data = if (device.productCode != null) {
                        productData.find { it.code == device.productCode }
                    } else null
                    ToolItem(
                        tool = device,
                        data = data,
                    )
                }
            }
        }
    }
}

@Composable
fun ToolItem(
    modifier: Modifier = Modifier,
    tool: Device,
    data: ProductData?,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // imageUrl is null whenever no product entry was matched, and ProductImage receives the
        // device in every case.
        ProductImage(
            device = tool,
            imageUrl = data?.image,
            modifier = Modifier.size(56.dp),
        )
        Column(
            modifier = Modifier.padding(vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = tool.name,
                style = MaterialTheme.typography.labelSecondaryEmphasis,
            )
            // A missing product name or serial number gives an empty Text instead of dropping that
            // line.
            Text(
                text = data?.name ?: "",
                style = MaterialTheme.typography.bodySmall,
            )
            Text(
                text = tool.serialNumber ?: "",
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

@Preview
@Composable
fun SelectToolPreview() {
    // Renders only the theme with no content inside it.
    MyTalnoraTheme {
    }
}

@Preview
@Composable
fun ToolDropdownItemPreview() {
    val tool = Device(
        name = "Device A",
        address = "Address A",
        state = State.CONNECTED,
        serialNumber = "2038471603704"
    )
    // Loads the product list through DesignProductManager using the preview's context, and the row
    // then uses the first entry whose code equals the tool's productCode, or null if none does.
    val productData = DesignProductManager(LocalContext.current).all()
    MyTalnoraTheme {
        Surface(color = MaterialTheme.colors.background) {
            ToolItem(
                tool = tool,
                data = productData.find { it.code == tool.productCode },
            )
        }
    }
}
