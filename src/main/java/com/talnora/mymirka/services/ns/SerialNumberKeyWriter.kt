/*
 * Writes the device's serial number, formatted through a string template, as the Crashlytics key
 * serialNumber.
 */
package com.talnora.mymirka.services.ns

import com.google.firebase.crashlytics.ktx.KeyValueBuilder
import com.talnora.mymirka.models.Device

class SerialNumberKeyWriter(
    private val device: Device,
) : (KeyValueBuilder) -> Unit {
    override fun invoke(builder: KeyValueBuilder) {
        builder.key("serialNumber", "${device.serialNumber}")
    }


}
