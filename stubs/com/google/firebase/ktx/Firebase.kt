// Stand-in for Firebase KTX (com.google.firebase.ktx.Firebase): the receiver of the Firebase Kotlin extensions.
package com.google.firebase.ktx

/**
 * Entry point of the Firebase Kotlin extensions, such as Firebase.analytics.
 */
object Firebase
