// Stand-in for Firestore's WriteBatch (Firestore is not served): the writes land together on
// commit, or none does.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class WriteBatch {
    private final FirebaseFirestore firestore;
    private final List<FirebaseFirestore.Write> writes = new ArrayList<>();

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public WriteBatch delete(DocumentReference document) {
        writes.add(new FirebaseFirestore.Write(FirebaseFirestore.Write.DELETE, document.path, null));
        return this;
    }

    /**
     * Recommitting is allowed here, unlike Firestore.
     */
    public Task<Void> commit() {
        return firestore.write(writes);
    }
}
