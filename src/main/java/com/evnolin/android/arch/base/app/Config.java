/*
 * Typed key-value store in which each read takes a default for a missing key. Objects and lists
 * are handled by the readObject/saveObject and readObjects/saveObjects pairs.
 */
package com.evnolin.android.arch.base.app;

import android.support.annotation.Nullable;

import java.util.List;

public interface Config {

    String readString(String key, @Nullable String defValue);

    void saveString(String key, String value);

    int readInt(String key, int defValue);

    void saveInt(String key, int value);

    long readLong(String key, long defValue);

    void saveLong(String key, long value);

    float readFloat(String key, float defValue);

    void saveFloat(String key, float value);

    boolean readBoolean(String key, boolean defValue);

    void saveBoolean(String key, boolean value);

    <T> T readObject(String key, Class<T> tClass);

    void saveObject(String key, Object object);

    <T> List<T> readObjects(String key, Class<T> tClass);

    void saveObjects(String key, Object objectList);

    void remove(String key);

    /**
     * Clears every key in this store, unlike remove, which drops only one.
     */
    void clean();
}
