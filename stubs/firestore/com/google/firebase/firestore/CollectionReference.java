// Stand-in for Cloud Firestore's collection reference (not served).
package com.google.firebase.firestore;

public class CollectionReference {
    private final String collectionPath;

    CollectionReference(String collectionPath) {
        this.collectionPath = collectionPath;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(collectionPath + "/" + documentPath);
    }
}
