/*
 * Composable that draws the first tool's product image at 56 dp. It looks up the image in
 * productData by matching the device's product code.
 */
package com.talnora.mymirka.ui.screens.home

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.ProductData
import com.talnora.mymirka.ui.views.ProductImage

class FirstToolImage(private val firstTool: State<Device?>, private val productData: State<SnapshotStateList<ProductData>?>): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // firstTool must be non-null here. The image passed is null if the product code is null,
        // if the list is null, or if no entry's code matches.
        val productImage = if (firstTool.value!!.productCode != null) productData.value?.firstOrNull { it.code == firstTool.value!!.productCode }?.image else null
        ProductImage(
            firstTool.value,
            productImage,
            Modifier.size(56.dp)
        )
    }

}
