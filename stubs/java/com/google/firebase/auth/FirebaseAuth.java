// Stand-in for Firebase Authentication (not served; sign-in services are not rebuilt). No
// accounts are checked: the stand-in's own sign-in call, signInWithCustomToken, takes the user id
// as its token and makes that user the current one. It holds no passwords: a password sign-in is
// refused when the email or the password is empty, and otherwise makes the email the current user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return Tasks.forException(new Exception("Email and password must not be empty"));
        }
        return signInWithCustomToken(email);
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        currentUser = new FirebaseUser(token);
        return Tasks.forResult(new AuthResult() {});
    }
}
