/* Stand-in for Firebase Authentication (com.google.firebase.auth, not on this build's class path):
   there is no sign-in service here, so every sign-in task fails. */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Always fails here, where Firebase signs the user in with the credential.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return Tasks.forException(new FirebaseException("No Firebase sign-in service here"));
    }
}
