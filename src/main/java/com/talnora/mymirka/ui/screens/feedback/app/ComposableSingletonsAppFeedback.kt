/*
 * Keeps the application feedback screen's composable pieces as lambdas that are built once and
 * reused: a title from a string resource, a back-arrow icon, and a snackbar renderer.
 */
package com.talnora.mymirka.ui.screens.feedback.app

import androidx.compose.material.Icon
import androidx.compose.material.SnackbarData
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.talnora.mymirka.R
import com.talnora.mymirka.ui.views.ToastMessage

public object ComposableSingletonsAppFeedback {
  internal val titleText: @Composable () -> Unit = {
    Text(text = stringResource(R.string.application_feedback_title))
  }


  /**
   * With contentDescription set to null, accessibility services get no label for the arrow.
   */
  internal val backIcon: @Composable () -> Unit = {
    Icon(
              imageVector = Icons.Default.ArrowBack,
                      contentDescription = null)
  }


  /**
   * Draws each snackbar as a ToastMessage from the SnackbarData passed in.
   */
  internal val snackbar: @Composable (SnackbarData) -> Unit = { data -> ToastMessage(data) }

}
