// Stand-in for Firebase Authentication's AuthResult (not served): the user a sign-in made current.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
