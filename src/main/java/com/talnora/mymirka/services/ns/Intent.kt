/*
 * Defines the broadcast action and extra key used to ask for a device disconnect.
 */
package com.talnora.mymirka.services.ns

object Intent {
    const val ACTION_DISCONNECT = "com.talnora.mymirka.intent.action.DISCONNECT"
    const val EXTRA_DEVICE = "com.talnora.mymirka.intent.extra.DEVICE"
}
