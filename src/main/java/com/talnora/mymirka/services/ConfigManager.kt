package com.talnora.mymirka.services

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface ConfigManager {
    val isReady: StateFlow<Boolean>

    val samplingRateInMs: Long

    val registerToolUrl: String

    val privacyPolicyUrl: String

    /**
     * In ConfigManagerImp this stays null until secretsFlow has loaded the database.
     */
    val password: String?

    val secrets: Map<String, String>

    val secretsFlow: Flow<Map<String, String>>
}
