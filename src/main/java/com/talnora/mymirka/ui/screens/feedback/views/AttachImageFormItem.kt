/*
 * Renders a feedback-form section where the user attaches one image or removes it. The caller
 * holds the state: it passes the current bitmap in and receives picks and removals through
 * onImageChanged. A picked image arrives as a content Uri, so the caller must load it and pass the
 * resulting bitmap back before the preview appears. Until then the attach button stays visible.
 */
package com.talnora.mymirka.ui.screens.feedback.views

import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Attachment
import androidx.compose.material.icons.outlined.Clear
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.talnora.mymirka.R
import com.talnora.mymirka.ui.theme.MyTalnoraTheme
import com.talnora.mymirka.ui.theme.labelSecondaryEmphasis
import com.talnora.mymirka.ui.theme.mainBackground
import com.talnora.mymirka.ui.views.IconButton
import com.talnora.mymirka.ui.views.SecondaryButton

@Composable
fun AttachImageFormItem(
    modifier: Modifier = Modifier,
    bitmap: Bitmap?,
    onImageChanged: (Uri?) -> Unit,
) {
    // Backing out of the system picker yields a null uri, which is dropped here. This keeps a
    // cancelled pick from clearing an existing image, because null sent to onImageChanged is kept
    // for the clear button.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            onImageChanged(uri)
        }
    }

    Column(modifier = modifier) {
        Text(
            modifier = Modifier.padding(vertical = 16.dp),
            text = stringResource(R.string.feedback_image_title),
            style = MaterialTheme.typography.labelSecondaryEmphasis,
        )
        // The bitmap alone picks the layout: non-null shows the preview with a clear button, null
        // shows the attach button.
        if (bitmap != null) {
            Box(modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp)) {
                // The image takes 80% of the row width, and Fit scales it whole while keeping its
                // aspect ratio.
                Image(
                    modifier = Modifier.fillMaxWidth(0.8f),
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = null,
                    contentScale = ContentScale.Fit
                )
                // Aligned to the Box's top-right corner, over the preview area. The image goes
                // away only after the caller answers the null by passing a null bitmap back.
                IconButton(modifier = Modifier.align(Alignment.TopEnd), iconName = Icons.Outlined.Clear) {
                    onImageChanged(null)
                }
            }
        } else {
            SecondaryButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp),
                iconName = Icons.Default.Attachment,
                text = stringResource(R.string.attach_image_button),
                onClick = {
                    launcher.launch("image/*")
                }
            )
        }
    }
}

/**
 * Both preview instances get a null bitmap, so each shows the attach-button state.
 */
@Preview
@Composable
fun AttachImageFormItemPreview() {
    MyTalnoraTheme {
        Column(modifier = Modifier
            .background(color = MaterialTheme.colors.mainBackground)
            .fillMaxWidth()) {
            AttachImageFormItem(
                modifier = Modifier
                    .background(color = MaterialTheme.colors.mainBackground)
                    .fillMaxWidth(),
                onImageChanged = { },
                bitmap = null
            )
            AttachImageFormItem(
                modifier = Modifier
                    .background(color = MaterialTheme.colors.mainBackground)
                    .fillMaxWidth(),
                onImageChanged = { },
                bitmap = null
            )
        }
    }
}
