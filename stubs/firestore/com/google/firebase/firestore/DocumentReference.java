// Stand-in for Cloud Firestore's document reference (not served). Documents are read from the
// properties file named by the system property "firestore.data" (by default
// stubs/firestore.properties), one key "collection/document/field" a field.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class DocumentReference {
    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    /** A task done with the document's fields, or failed when the data file cannot be read. */
    public Task<DocumentSnapshot> get() {
        TaskCompletionSource<DocumentSnapshot> source = new TaskCompletionSource<>();
        Properties data = new Properties();
        try (InputStream in = new FileInputStream(System.getProperty("firestore.data", "stubs/firestore.properties"))) {
            data.load(in);
        } catch (IOException e) {
            source.setException(e);
            return source.getTask();
        }
        Map<String, Object> fields = new HashMap<>();
        String prefix = path + "/";
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith(prefix)) {
                fields.put(key.substring(prefix.length()), data.getProperty(key));
            }
        }
        source.setResult(new DocumentSnapshot(fields));
        return source.getTask();
    }
}
