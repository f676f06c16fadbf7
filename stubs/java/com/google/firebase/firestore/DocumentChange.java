// Stand-in for Firestore's DocumentChange (Firestore is not served). Indices are those of a list
// that takes the changes one after another, as FirebaseUI applies them.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

public class DocumentChange {
    public enum Type {
        ADDED,
        MODIFIED,
        REMOVED
    }

    private final QueryDocumentSnapshot document;
    private final Type type;
    private final int oldIndex;
    private final int newIndex;

    DocumentChange(QueryDocumentSnapshot document, Type type, int oldIndex, int newIndex) {
        this.document = document;
        this.type = type;
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
    }

    public QueryDocumentSnapshot getDocument() {
        return document;
    }

    public Type getType() {
        return type;
    }

    public int getOldIndex() {
        return oldIndex;
    }

    public int getNewIndex() {
        return newIndex;
    }

    /** Removals first, then each new document in order, so list[0..i) always equals now[0..i). */
    static List<DocumentChange> between(List<QueryDocumentSnapshot> before, List<QueryDocumentSnapshot> now) {
        List<String> working = new ArrayList<>();
        for (QueryDocumentSnapshot document : before) working.add(document.getId());
        List<String> nowIds = new ArrayList<>();
        for (QueryDocumentSnapshot document : now) nowIds.add(document.getId());

        List<DocumentChange> changes = new ArrayList<>();
        for (QueryDocumentSnapshot document : before) {
            if (!nowIds.contains(document.getId())) {
                int index = working.indexOf(document.getId());
                working.remove(index);
                changes.add(new DocumentChange(document, Type.REMOVED, index, -1));
            }
        }
        for (int i = 0; i < now.size(); i++) {
            QueryDocumentSnapshot document = now.get(i);
            int index = working.indexOf(document.getId());
            if (index < 0) {
                working.add(i, document.getId());
                changes.add(new DocumentChange(document, Type.ADDED, -1, i));
            } else if (index != i || !before.get(indexIn(before, document)).data.equals(document.data)) {
                working.remove(index);
                working.add(i, document.getId());
                changes.add(new DocumentChange(document, Type.MODIFIED, index, i));
            }
        }
        return changes;
    }

    private static int indexIn(List<QueryDocumentSnapshot> documents, DocumentSnapshot document) {
        for (int i = 0; i < documents.size(); i++) {
            if (documents.get(i).getId().equals(document.getId())) return i;
        }
        return -1;
    }
}
