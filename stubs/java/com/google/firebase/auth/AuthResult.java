// Stand-in for Firebase Authentication's AuthResult (not served): what a sign-in succeeds with;
// the signed-in user is read from FirebaseAuth.getCurrentUser().
package com.google.firebase.auth;

/**
 * Firebase's getUser and its other methods are absent here.
 */
public interface AuthResult {
}
