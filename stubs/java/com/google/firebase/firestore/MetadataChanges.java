// Stand-in for Firestore's MetadataChanges (Firestore is not served). The in-memory store has no
// pending writes, so there are no metadata changes to include.
package com.google.firebase.firestore;

public enum MetadataChanges {
    EXCLUDE
}
