/* Stand-in for Firebase Authentication (com.google.firebase.auth, not on this build's class path):
   a sign-in credential; it carries nothing, as no sign-in happens here. */
package com.google.firebase.auth;

public class AuthCredential {

    AuthCredential() {
    }
}
