/*
 * Stand-in for Firebase Authentication, which the registry does not serve. The app only declares
 * a field of this type.
 */
package com.google.firebase.auth;

public class FirebaseAuth {
}
