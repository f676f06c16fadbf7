// Stand-in for Firestore's Transaction (Firestore is not served): reads see the store, writes are
// held until the function returns and then land together.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public class Transaction {
    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    private final FirebaseFirestore firestore;
    final List<FirebaseFirestore.Write> writes = new ArrayList<>();

    Transaction(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    /**
     * No check is made here, unlike Firestore, which rejects a read made after a write in the same
     * transaction.
     */
    public DocumentSnapshot get(DocumentReference document) throws FirebaseFirestoreException {
        return new DocumentSnapshot(document, firestore.read(document.path));
    }

    public Transaction set(DocumentReference document, Object data) {
        writes.add(new FirebaseFirestore.Write(FirebaseFirestore.Write.SET, document.path, data));
        return this;
    }

    public Transaction update(DocumentReference document, String field, Object value, Object... moreFieldsAndValues) {
        writes.add(new FirebaseFirestore.Write(FirebaseFirestore.Write.UPDATE, document.path,
                DocumentReference.fields(field, value, moreFieldsAndValues)));
        return this;
    }
}
