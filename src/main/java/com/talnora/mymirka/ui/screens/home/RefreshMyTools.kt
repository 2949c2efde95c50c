/*
 * No-argument callback that calls refresh on MyTools each time it runs.
 */
package com.talnora.mymirka.ui.screens.home

import com.talnora.mymirka.viewmodels.MyTools

class RefreshMyTools(private val myTools: MyTools): () -> Unit {
    override fun invoke() {
        myTools.refresh()
    }

}
