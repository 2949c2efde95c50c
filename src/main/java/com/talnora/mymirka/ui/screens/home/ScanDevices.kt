/*
 * No-argument callback that starts a NearByDevices scan each time it runs.
 */
package com.talnora.mymirka.ui.screens.home

import com.talnora.mymirka.viewmodels.NearByDevices

class ScanDevices(private val nearByDevices: NearByDevices): () -> Unit {
    override fun invoke() {
        nearByDevices.scan()
    }

}
