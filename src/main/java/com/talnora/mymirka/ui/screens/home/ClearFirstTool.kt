/*
 * No-argument callback that clears the first tool held in NearByDevices.
 */
package com.talnora.mymirka.ui.screens.home

import com.talnora.mymirka.viewmodels.NearByDevices

class ClearFirstTool(private val nearByDevices: NearByDevices): () -> Unit {
    override fun invoke() {
        nearByDevices.clearFirstTool()
    }

}
