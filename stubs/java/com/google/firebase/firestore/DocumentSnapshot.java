// Stand-in for Firestore's DocumentSnapshot (Firestore is not served): a copy of one document's
// fields as they were when it was read.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    final DocumentReference reference;
    final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data == null ? null : ClassMapper.copy(data);
    }

    public Object get(String field) {
        // A dotted name is looked up as one top-level key here, whereas Firestore reads "a.b" as
        // field b inside map a.
        return data == null ? null : data.get(field);
    }

    public String getString(String field) {
        return (String) get(field);
    }

    public Double getDouble(String field) {
        Number value = (Number) get(field);
        return value == null ? null : value.doubleValue();
    }

    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : ClassMapper.deserialize(data, valueType);
    }
}
