/*
 * Holds config values passed in and loads secrets and a password from the Firebase database root
 * on demand. Until a secretsFlow collection finishes loading, secrets stays empty, password stays
 * null and isReady stays false.
 */
package com.talnora.mymirka.services

import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.tasks.await

class ConfigManagerImp(
    private val secretsDb: FirebaseDatabase,
    override val samplingRateInMs: Long,
    override val registerToolUrl: String,
    override val privacyPolicyUrl: String
) : ConfigManager {
    private var _password: String? = null

    override val password: String?
        get() = _password

    private var _secrets = mapOf<String, String>()

    override val secrets: Map<String, String>
        get() = _secrets

    private val _isReady = MutableStateFlow(false)

    override val isReady: StateFlow<Boolean> = _isReady
    override val secretsFlow: Flow<Map<String, String>>
        get() = flow {
            // A non-empty cache is emitted without reading the database. If the stored secrets map
            // is empty, every collection reads the database again.
            if (_secrets.isNotEmpty()) {
                emit(_secrets)
                return@flow
            }

            // If the root does not hold the expected map, secrets or password types, the casts
            // throw inside the flow.
            val data = secretsDb.reference.get().await()
            val map = data.value as HashMap<String, Any>
            _secrets = map["secrets"] as HashMap<String, String>
            _password = map["password"] as String
            _isReady.value = true
            emit(_secrets)

        }
}
