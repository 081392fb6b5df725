/*
 * Turns a Serializable object into Base64 text of its Java-serialized bytes, and back. Both
 * directions use NO_WRAP, so the text is a single line and deserialize reads exactly what
 * serialize wrote.
 */
package com.lorleno.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Java serialization to and from a String that fits in an Intent extra or a preference. */
public class ObjectSerializer {

    public static String serialize(Serializable obj) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(obj);
        // Closing flushes the object stream's buffered data into the byte array. Reading the bytes
        // before this could give a truncated stream.
        out.close();
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /** null for null or "" */
    public static Object deserialize(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return null;
        }
        // Base64.decode throws IllegalArgumentException, not IOException, on malformed input.
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
        try {
            return in.readObject();
        } catch (ClassNotFoundException e) {
            // Wrapped so callers only handle IOException when the serialized class cannot be
            // found.
            throw new IOException(e);
        } finally {
            in.close();
        }
    }
}
