// Stand-in for Firebase App Check's SafetyNet provider (com.google.firebase.appcheck.safetynet),
// which no registry serves: a no-op that lets the app start.
package com.google.firebase.appcheck.safetynet

import com.google.firebase.appcheck.AppCheckProviderFactory

class SafetyNetAppCheckProviderFactory private constructor() : AppCheckProviderFactory {
    companion object {
        private val instance = SafetyNetAppCheckProviderFactory()

        @JvmStatic
        fun getInstance(): SafetyNetAppCheckProviderFactory = instance
    }
}
