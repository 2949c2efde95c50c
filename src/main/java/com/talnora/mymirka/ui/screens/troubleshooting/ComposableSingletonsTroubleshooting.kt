/*
 * Holds three composable lambdas for the troubleshooting top bar: a centered title from a string
 * resource, a close icon and a back arrow. Each is a field of a nested object, so it is built once
 * and then shared.
 */
package com.talnora.mymirka.ui.screens.troubleshooting

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.talnora.mymirka.R

/**
 * Each lambda comes from composableLambdaInstance with a fixed key and false as its second
 * argument. It is then cast to a plain function taking a Composer and an Int.
 */
object ComposableSingletons {
    // Not TroubleshootingKt: the compiler makes ComposableSingletons$TroubleshootingKt for Troubleshooting.kt
    object Troubleshooting {
        /**
         * With full width and 64dp end padding, the text centers within the remaining width. In a
         * 360dp row that width is 296dp, so the center falls at 148dp rather than 180dp.
         */
        internal val titleText = composableLambdaInstance(
            -985532146, false, @Composable { Text(text = stringResource(R.string.connection_guide_title), modifier = Modifier.fillMaxWidth().padding(start = 0.dp, top = 0.dp, end = 64.dp, bottom = 0.dp), textAlign = TextAlign.Center) }
        ) as Function2<Composer, Int, Unit>
        internal val closeIcon = composableLambdaInstance(
            -985532674, false, @Composable { Icon(imageVector = Icons.Default.Close, contentDescription = null) }
        ) as Function2<Composer, Int, Unit>
        internal val backIcon = composableLambdaInstance(
            -985531513, false, @Composable { Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null) }
        ) as Function2<Composer, Int, Unit>
    }
}
