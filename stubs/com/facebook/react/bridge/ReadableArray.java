// Stand-in for React Native (its JS runtime and native bridge do not run on the JVM).
package com.facebook.react.bridge;

import java.util.ArrayList;

/** A JS array handed to native code. */
public interface ReadableArray {
    int size();

    boolean isNull(int index);

    boolean getBoolean(int index);

    double getDouble(int index);

    int getInt(int index);

    String getString(int index);

    ReadableArray getArray(int index);

    ReadableMap getMap(int index);

    /** The values as plain Java objects (nested maps and arrays as HashMap and ArrayList). */
    ArrayList<Object> toArrayList();
}
