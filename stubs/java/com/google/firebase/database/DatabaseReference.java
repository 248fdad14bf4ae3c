// Stand-in for the Firebase Realtime Database: a path in the tree read from the local file named
// by the system property "firebase.database.file". Each added listener is called once, on the
// main thread: onDataChange with the value at the path, or onCancelled when the file is missing,
// unreadable or not JSON. There are no later changes.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Each listener registration reads and parses the whole file again, turns the JSON into maps,
 * lists, Long, Double, String and Boolean through toJava, walks this reference's segments through
 * valueAt, and posts the one result or error to the main looper.
 */
public final class DatabaseReference {
    static final String FILE_PROPERTY = "firebase.database.file";

    private final String[] path;

    DatabaseReference(String[] path) {
        this.path = path;
    }

    /** A slash-separated child path below this reference. */
    public DatabaseReference child(String pathString) {
        List<String> segments = new ArrayList<String>(Arrays.asList(path));
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return new DatabaseReference(segments.toArray(new String[0]));
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        final Object value;
        try {
            // This stub reads and parses the file synchronously on the calling thread before
            // posting; the Firebase SDK does not block the caller this way, and it keeps the
            // listener attached for later changes.
            value = valueAt(readTree());
        } catch (final IOException | JSONException e) {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancelled(new DatabaseError(e.getMessage()));
                }
            });
            return listener;
        }
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(value));
            }
        });
        return listener;
    }

    private static Object readTree() throws IOException, JSONException {
        String fileName = System.getProperty(FILE_PROPERTY);
        if (fileName == null || fileName.isEmpty()) {
            throw new IOException("System property " + FILE_PROPERTY + " is not set");
        }
        String text;
        try {
            text = readFile(fileName);
        } catch (IOException e) {
            throw new IOException("Cannot read database file " + fileName + ": " + e.getMessage());
        }
        try {
            return toJava(new JSONTokener(text).nextValue());
        } catch (JSONException e) {
            throw new JSONException("Database file " + fileName + " is not JSON: " + e.getMessage());
        }
    }

    private static String readFile(String fileName) throws IOException {
        InputStream in = new FileInputStream(fileName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }

    /** Walks this reference's path; a missing child gives null. */
    private Object valueAt(Object tree) {
        Object node = tree;
        for (String segment : path) {
            if (node instanceof Map) {
                node = ((Map<?, ?>) node).get(segment);
            } else if (node instanceof List && segment.matches("\\d{1,9}")) {
                List<?> list = (List<?>) node;
                int index = Integer.parseInt(segment);
                node = index < list.size() ? list.get(index) : null;
            } else {
                return null;
            }
        }
        return node;
    }

    /** Converts org.json values to what getValue(Object.class) gives. */
    private static Object toJava(Object json) throws JSONException {
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new HashMap<String, Object>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, toJava(object.opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<Object>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.opt(i)));
            }
            return list;
        }
        if (json instanceof Integer || json instanceof Long || json instanceof Short
                || json instanceof Byte) {
            return ((Number) json).longValue();
        }
        if (json instanceof Number) {
            double number = ((Number) json).doubleValue();
            // A whole number written as 2.0 is still integral.
            if (number == Math.rint(number) && Math.abs(number) < 9.0e18) {
                return (long) number;
            }
            return number;
        }
        return json;
    }
}
