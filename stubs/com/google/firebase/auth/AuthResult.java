/* Stand-in for Firebase Authentication (com.google.firebase.auth, not on this build's class path):
   the outcome of a sign-in; none is ever produced here. */
package com.google.firebase.auth;

public interface AuthResult {
}
