// Stand-in for Cloud Firestore's document snapshot (not served).
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final Map<String, Object> fields;

    DocumentSnapshot(Map<String, Object> fields) {
        this.fields = fields;
    }

    /** The field's value, or null when the document has no such field. */
    public Object get(String field) {
        return fields.get(field);
    }
}
