package com.talnora.mymirka.ui.effects

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A [DisposableEffect] of sorts that can be referred to action triggered in different [Lifecycle.Event] states.
 *
 * @param lifecycleOwner The [LifecycleOwner]
 * @param event The [Lifecycle.Event] that needs to observed.
 * @param onEvent The action to perform on the [Lifecycle.Event]
 */
@Composable
fun LifecycleEffect(lifecycleOwner: LifecycleOwner, event: Lifecycle.Event, onEvent :() -> Unit) {
    // Keyed on the owner only, so a new owner removes the old observer and adds one to it; a
    // changed event or onEvent is not picked up.
    DisposableEffect(lifecycleOwner) {
        // Every event reaches this observer; only the one matching event runs onEvent.
        val observer = LifecycleEventObserver { _, e ->
            if (event == e) {
                onEvent()
            }
        }

        // Adding an observer replays the events up to the current state, so a resumed owner fires
        // ON_RESUME at once.
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            // Without removal the lifecycle keeps the observer and the captured onEvent after the
            // composable leaves.
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}

/**
 * A [LifecycleEffect] that relies on referring to a [Lifecycle.Event.ON_RESUME] event.
 *
 * @param lifecycleOwner The [LifecycleOwner]
 * @param onResume The action to perform on the [Lifecycle.Event.ON_RESUME]
 */
@Composable
fun ResumeEffect(lifecycleOwner: LifecycleOwner, onResume :() -> Unit) {
    LifecycleEffect(lifecycleOwner, Lifecycle.Event.ON_RESUME, onResume)
}

/**
 * A [LifecycleEffect] that relies on referring to a [Lifecycle.Event.ON_PAUSE] event.
 *
 * @param lifecycleOwner The [LifecycleOwner]
 * @param onPause The action to perform on the [Lifecycle.Event.ON_PAUSE]
 */
@Composable
fun PauseEffect(lifecycleOwner: LifecycleOwner, onPause :() -> Unit) {
    LifecycleEffect(lifecycleOwner, Lifecycle.Event.ON_PAUSE, onPause)
}
