// Stand-in for Firebase Cloud Firestore (not served): one in-memory database per process. It keeps
// documents by path, evaluates queries, applies batches and transactions atomically and tells
// snapshot listeners of each change on the main thread. Writes finish at once; their tasks call
// back on the main thread, as play-services-tasks does.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    /** Document path -> stored fields. */
    final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    final List<Query.Registration> registrations = new CopyOnWriteArrayList<>();
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    /**
     * The function runs once on the caller's thread, unlike Firestore, which runs it in the
     * background and may retry.
     */
    public <T> Task<T> runTransaction(Transaction.Function<T> updateFunction) {
        // The store's lock is held through the reads and the writes, so no other write lands between.
        synchronized (this) {
            Transaction transaction = new Transaction(this);
            try {
                T result = updateFunction.apply(transaction);
                commit(transaction.writes);
                return Tasks.forResult(result);
            } catch (Exception e) {
                return Tasks.forException(e);
            }
        }
    }

    synchronized Map<String, Object> read(String path) {
        Map<String, Object> data = documents.get(path);
        return data == null ? null : ClassMapper.copy(data);
    }

    /** Applies every write or none: an update of a missing document fails the whole commit. */
    synchronized void commit(List<Write> writes) throws FirebaseFirestoreException {
        for (Write write : writes) {
            if (write.kind == Write.UPDATE && !documents.containsKey(write.path)) {
                throw new FirebaseFirestoreException("No document to update: " + write.path,
                        FirebaseFirestoreException.Code.NOT_FOUND);
            }
        }
        Timestamp now = Timestamp.now();
        for (Write write : writes) {
            if (write.kind == Write.DELETE) {
                documents.remove(write.path);
                continue;
            }
            Map<String, Object> fields = ClassMapper.serialize(write.data, now);
            if (write.kind == Write.SET) {
                documents.put(write.path, fields);
            } else {
                // Dotted keys stay literal here; Firestore treats them as nested paths.
                Map<String, Object> merged = new LinkedHashMap<>(documents.get(write.path));
                merged.putAll(fields);
                documents.put(write.path, merged);
            }
        }
        for (Query.Registration registration : registrations) {
            mainHandler.post(registration);
        }
    }

    /** Commits the writes as one; the task fails when the commit does. */
    Task<Void> write(List<Write> writes) {
        try {
            commit(writes);
            return Tasks.forResult(null);
        } catch (FirebaseFirestoreException e) {
            return Tasks.forException(e);
        }
    }

    /** One pending change to one document. */
    static final class Write {
        static final int SET = 0;
        static final int UPDATE = 1;
        static final int DELETE = 2;

        final int kind;
        final String path;
        final Object data;

        Write(int kind, String path, Object data) {
            this.kind = kind;
            this.path = path;
            this.data = data;
        }
    }
}
