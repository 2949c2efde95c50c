/*
 * Chooses what picture to show for a product, in priority order. An imageUrl naming an existing
 * local file is decoded as a bitmap, and any other non-null imageUrl is resolved to a bundled
 * drawable. With no imageUrl, a connected device gets a placeholder and anything else gets a
 * tinted help icon. The preview drives these branches with one device and a product lookup.
 */
package com.talnora.mymirka.ui.views

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talnora.mymirka.R
import com.talnora.mymirka.models.Device
import com.talnora.mymirka.models.ProductData
import com.talnora.mymirka.models.State
import com.talnora.mymirka.services.design.DesignProductManager
import com.talnora.mymirka.ui.Converters
import com.talnora.mymirka.ui.theme.Color
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import java.io.File

@Composable
fun ProductImage(device: Device?, imageUrl: String?, modifier: Modifier = Modifier) {
    if (imageUrl != null) {
        // The string is tried first as a filesystem path, so a bundled image name only reaches the
        // resource branch when no file by that name exists.
        if (File(imageUrl).exists()) {
            // A file that does not decode shows no image
            val bmp = BitmapFactory.decodeFile(File(imageUrl).absolutePath) ?: return
            Image(
                bitmap = bmp.asImageBitmap(),
                contentDescription = null,
                modifier = modifier,
                contentScale = ContentScale.Fit,
            )
        } else {
            // Not a local file: treat the value as a bundled product image name
            val context = LocalContext.current
            // painterResource needs a valid drawable id, so the converter's result must name an
            // existing resource.
            Image(
                painter = painterResource(id = Converters.productImageToResourceId(context, imageUrl)),
                contentDescription = null,
                modifier = modifier,
                contentScale = ContentScale.Fit,
            )
        }
    } else if (device != null && device.isConnected()) {
        Image(
            painter = painterResource(id = R.drawable.placeholder),
            contentDescription = null,
            modifier = modifier,
            contentScale = ContentScale.Fit,
        )
    } else {
        // Unlike the images, the fallback icon has a content description and a theme tint.
        Icon(
            painter = painterResource(id = R.drawable.ic_outline_help_outline_24),
            contentDescription = "Unknown device",
            modifier = modifier,
            tint = Color.Light,
        )
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewProductImage() {
    val device = Device("My Tool", "22:33:44:55", State.CONNECTED, "2038471603704")

    val context = LocalContext.current
    val productManager = DesignProductManager(context)
    // A null lookup result gives a null image, which sends the first preview down the device-only
    // branch.
    val productData: ProductData? =
        productManager.get(device.productCode!!)


    MyTalnoraTheme {
        // All three calls share one 56 dp size, so the branches can be compared side by side.
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            ProductImage(
                device = device,
                imageUrl = productData?.image,
                modifier = Modifier.size(56.dp)
            )
            ProductImage(
                device = device,
                imageUrl = null,
                modifier = Modifier
                    .size(56.dp)
            )
            ProductImage(
                device = null,
                imageUrl = null,
                modifier = Modifier
                    .size(56.dp)
            )
        }
    }
}
