package com.talnora.mymirka.ui.screens.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarData
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.outlined.CloudOff
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.talnora.mymirka.R
import com.talnora.mymirka.ui.theme.buttonLarge
import com.talnora.mymirka.ui.views.ToastMessage

/**
 * Logo is centred in the full available space, then shifted by a 88 dp start padding, so it sits
 * right of true centre.
 */
internal val lambda1: @Composable () -> Unit = {
	Image(
		painterResource(R.drawable.ic_talnora_logo),
		null,
		Modifier.fillMaxSize().wrapContentSize(Alignment.Center).padding(start = 88 .dp),
	)
}
internal val lambda2: @Composable (SnackbarData) -> Unit = {
	ToastMessage(it)
}
internal val lambda3: @Composable () -> Unit = {
	Text(stringResource(R.string.add_tool_button), style = MaterialTheme.typography.buttonLarge)
}
internal val lambda4: @Composable () -> Unit = {
	CircularProgressIndicator(color = MaterialTheme.colors.secondary)
}
/**
 * Empty content description means accessibility services get no label for the offline icon.
 */
internal val lambda5: @Composable () -> Unit = {
	Icon(Icons.Outlined.CloudOff, "", Modifier.size(60 .dp))
}
/**
 * Decorative chat icon with no content description, tinted with the theme's secondaryVariant
 * colour.
 */
internal val lambda6: @Composable () -> Unit = {
	Icon(
		Icons.Default.Chat,
		null,
		Modifier.size(40 .dp),
		tint = MaterialTheme.colors.secondaryVariant,
	)
}
