/* Stand-in for Firebase Authentication (com.google.firebase.auth, not on this build's class path):
   makes a credential from Google sign-in tokens. */
package com.google.firebase.auth;

public class GoogleAuthProvider {

    /**
     * Both tokens are ignored here; Firebase builds the credential from them.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential();
    }
}
