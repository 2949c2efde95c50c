// Stand-in for Firebase's ktx entry object (com.google.firebase.ktx.Firebase), which no registry
// serves: the receiver of the database, storage, messaging, analytics and crashlytics extensions.
package com.google.firebase.ktx

object Firebase
