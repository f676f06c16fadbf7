// Stand-in for Firestore's MetadataChanges (Firestore is not served). The in-memory store has no
// pending writes, so both values report the same changes.
package com.google.firebase.firestore;

public enum MetadataChanges {
    EXCLUDE,
    INCLUDE
}
