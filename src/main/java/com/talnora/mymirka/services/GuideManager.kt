/*
 * Declares a source that supplies the list of guides as a Flow.
 */
package com.talnora.mymirka.services

import com.talnora.mymirka.models.Guide

import kotlinx.coroutines.flow.Flow

interface GuideManager {
    fun getAll(): Flow<List<Guide>>
}
