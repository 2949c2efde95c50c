/*
 * Exposes the guides from GuideManager and a nullable selected guide to the UI as LiveData. The
 * init block collects getAll() in viewModelScope, so the list is replaced on each emission until
 * the view model is cleared, while select and unselect only change the selection.
 */
package com.talnora.mymirka.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnora.mymirka.models.Guide
import com.talnora.mymirka.services.GuideManager
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class Guides(
    private val guideManager: GuideManager,
) : ViewModel() {
    private val _guides = MutableLiveData<List<Guide>>()
    val guides: LiveData<List<Guide>> get() = _guides

    private val _selected = MutableLiveData<Guide?>(null)
    val selected: LiveData<Guide?> get() = _selected

    init {
        viewModelScope.launch {
            guideManager.getAll().collect {
                _guides.value = it
            }
        }
    }

    fun select(guide: Guide) {
        _selected.value = guide
    }

    fun unselect() {
        _selected.value = null
    }
}
