/*
 * Implements ConfigManager with fixed values: no secrets, readiness already true, empty URLs, a
 * 5000 ms sampling rate and no password.
 */
package com.talnora.mymirka.services.design

import com.talnora.mymirka.services.ConfigManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow

class DesignConfigManager: ConfigManager {
    override val secrets: Map<String, String>
        get() = mapOf()
    override val secretsFlow: Flow<Map<String, String>> get() = flow { emit(mapOf<String, String>()) }

    /**
     * Each read creates a new MutableStateFlow that starts at true, so no shared instance exists
     * to change later.
     */
    override val isReady: StateFlow<Boolean>
        get() = MutableStateFlow(true)

    override val privacyPolicyUrl: String = ""
    override val registerToolUrl: String = ""

    override val samplingRateInMs: Long
        get() = 5000
    override val password: String? = null
}
