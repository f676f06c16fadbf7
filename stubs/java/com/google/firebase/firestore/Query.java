// Stand-in for Firestore's Query (Firestore is not served): filters, orders, a cursor and a limit
// evaluated over the in-memory store, and snapshot listeners told of each change.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    final FirebaseFirestore firestore;
    final String collectionPath;
    final List<Object[]> equalities;
    final List<Object[]> orders;
    final DocumentSnapshot startAfter;
    final long limit;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, new ArrayList<>(), new ArrayList<>(), null, -1);
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<Object[]> equalities,
                  List<Object[]> orders, DocumentSnapshot startAfter, long limit) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.equalities = equalities;
        this.orders = orders;
        this.startAfter = startAfter;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Object[]> more = new ArrayList<>(equalities);
        more.add(new Object[]{field, ClassMapper.serializeValue(value, null)});
        return new Query(firestore, collectionPath, more, orders, startAfter, limit);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        List<Object[]> more = new ArrayList<>(orders);
        more.add(new Object[]{field, direction});
        return new Query(firestore, collectionPath, equalities, more, startAfter, limit);
    }

    /**
     * No check is made here, unlike Firestore, which throws IllegalArgumentException for a limit
     * of zero or less; in this stub a limit of 0 gives an empty page and a negative one means no
     * limit.
     */
    public Query limit(long limit) {
        return new Query(firestore, collectionPath, equalities, orders, startAfter, limit);
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        return new Query(firestore, collectionPath, equalities, orders, snapshot, limit);
    }

    /**
     * The returned task is already complete, unlike Firestore, whose get() finishes later once the
     * server or cache has answered.
     */
    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> documents = run();
        List<DocumentChange> changes = new ArrayList<>();
        for (int i = 0; i < documents.size(); i++) {
            changes.add(new DocumentChange(documents.get(i), DocumentChange.Type.ADDED, -1, i));
        }
        return Tasks.forResult(new QuerySnapshot(documents, changes));
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return addSnapshotListener(MetadataChanges.EXCLUDE, listener);
    }

    /**
     * The metadataChanges argument is ignored in this stub, unlike Firestore, where INCLUDE also
     * fires the listener on changes to metadata alone.
     */
    public ListenerRegistration addSnapshotListener(MetadataChanges metadataChanges,
                                                    EventListener<QuerySnapshot> listener) {
        Registration registration = new Registration(listener);
        firestore.registrations.add(registration);
        firestore.mainHandler.post(registration);
        return registration;
    }

    /** The documents that match, in the query's order. */
    List<QueryDocumentSnapshot> run() {
        List<QueryDocumentSnapshot> matches = new ArrayList<>();
        synchronized (firestore) {
            String prefix = collectionPath + "/";
            for (Map.Entry<String, Map<String, Object>> entry
                    : firestore.documents.subMap(prefix, prefix + Character.MAX_VALUE).entrySet()) {
                if (entry.getKey().indexOf('/', prefix.length()) < 0 && matches(entry.getValue())) {
                    matches.add(new QueryDocumentSnapshot(new DocumentReference(firestore, entry.getKey()),
                            ClassMapper.copy(entry.getValue())));
                }
            }
        }
        Collections.sort(matches, this::compare);
        List<QueryDocumentSnapshot> page = new ArrayList<>();
        for (QueryDocumentSnapshot document : matches) {
            if (startAfter != null && compare(document, startAfter) <= 0) continue;
            if (limit >= 0 && page.size() >= limit) break;
            page.add(document);
        }
        return page;
    }

    private boolean matches(Map<String, Object> data) {
        for (Object[] equality : equalities) {
            if (!data.containsKey(equality[0]) || compareValues(data.get(equality[0]), equality[1]) != 0) {
                return false;
            }
        }
        // A document without an ordered field is left out, as Firestore does.
        for (Object[] order : orders) {
            if (data.get(order[0]) == null) return false;
        }
        return true;
    }

    private int compare(DocumentSnapshot a, DocumentSnapshot b) {
        Direction last = Direction.ASCENDING;
        for (Object[] order : orders) {
            last = (Direction) order[1];
            int result = compareValues(a.get((String) order[0]), b.get((String) order[0]));
            if (result != 0) return last == Direction.ASCENDING ? result : -result;
        }
        int byId = a.getId().compareTo(b.getId());
        return last == Direction.ASCENDING ? byId : -byId;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compareValues(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a.getClass() == b.getClass() && a instanceof Comparable) {
            return ((Comparable) a).compareTo(b);
        }
        // Unlike Firestore, which ranks values of different types by a fixed type order (null,
        // booleans, numbers, timestamps, strings and so on), this stub falls back to comparing
        // class names.
        if (Objects.equals(a, b)) return 0;
        // Values of different kinds sort by kind name, so the order stays total.
        return a.getClass().getName().compareTo(b.getClass().getName());
    }

    /** A snapshot listener: each run sends what changed since the last snapshot it sent. */
    final class Registration implements ListenerRegistration, Runnable {
        private final EventListener<QuerySnapshot> listener;
        private List<QueryDocumentSnapshot> last;
        private volatile boolean removed;

        Registration(EventListener<QuerySnapshot> listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            if (removed) return;
            List<QueryDocumentSnapshot> now = Query.this.run();
            boolean first = last == null;
            List<DocumentChange> changes = DocumentChange.between(first ? new ArrayList<>() : last, now);
            last = now;
            if (first || !changes.isEmpty()) {
                listener.onEvent(new QuerySnapshot(now, changes), null);
            }
        }

        @Override
        public void remove() {
            removed = true;
            firestore.registrations.remove(this);
        }
    }
}
