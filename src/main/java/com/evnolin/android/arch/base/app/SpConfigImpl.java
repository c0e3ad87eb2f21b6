/*
 * Config backed by one SharedPreferences file named spName, with an in-memory Bundle layered in
 * front. Every save writes to the Bundle and queues an asynchronous apply() to the file. Every
 * read returns the Bundle value if the key was saved through this instance, and otherwise returns
 * the file value or the default. Objects and lists are stored as strings produced and parsed by
 * MapperUtil, so they share keys with readString.
 */
package com.evnolin.android.arch.base.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evnolin.android.component.common.util.jackson.MapperUtil;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.util.List;

public class SpConfigImpl implements Config {
    private String spName;
    /**
     * Holds only values saved through this instance. Values read from the file are not cached, so
     * the file is consulted on every read until the key is saved here.
     */
    private Bundle mSaveBundle;

    public SpConfigImpl(@NonNull String spName) {
        this.spName = spName;
        mSaveBundle = new Bundle();
    }

    @Override
    public String readString(String key, @Nullable String defValue) {
        // Uses containsKey rather than a null check, so a key saved as null returns null here, not
        // defValue.
        return mSaveBundle.containsKey(key) ? mSaveBundle.getString(key) : getSp().getString(key, defValue);
    }

    @Override
    public void saveString(String key, String value) {
        mSaveBundle.putString(key, value);

        SharedPreferences.Editor editor = getSp().edit();
        // putString with null removes the key from the file, while the Bundle still holds null.
        editor.putString(key, value);
        editor.apply();
    }

    @Override
    public int readInt(String key, int defValue) {
        // If the key is cached under another type, Bundle.getInt gives 0 rather than defValue; the
        // other typed readers behave the same way with their own zero values.
        return mSaveBundle.containsKey(key) ? mSaveBundle.getInt(key) : getSp().getInt(key, defValue);
    }

    @Override
    public void saveInt(String key, int value) {
        mSaveBundle.putInt(key, value);

        SharedPreferences.Editor editor = getSp().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    @Override
    public long readLong(String key, long defValue) {
        return mSaveBundle.containsKey(key) ? mSaveBundle.getLong(key) : getSp().getLong(key, defValue);
    }

    @Override
    public void saveLong(String key, long value) {
        mSaveBundle.putLong(key, value);

        SharedPreferences.Editor editor = getSp().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    @Override
    public float readFloat(String key, float defValue) {
        return mSaveBundle.containsKey(key) ? mSaveBundle.getFloat(key) : getSp().getFloat(key, defValue);
    }

    @Override
    public void saveFloat(String key, float value) {
        mSaveBundle.putFloat(key, value);

        SharedPreferences.Editor editor = getSp().edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    @Override
    public boolean readBoolean(String key, boolean defValue) {
        return mSaveBundle.containsKey(key) ? mSaveBundle.getBoolean(key) : getSp().getBoolean(key, defValue);
    }

    @Override
    public void saveBoolean(String key, boolean value) {
        mSaveBundle.putBoolean(key, value);

        SharedPreferences.Editor editor = getSp().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    @Override
    public <T> T readObject(String key, Class<T> tClass) {
        T object = null;
        // Returns null when the key is absent or when parsing throws IOException.
        String value = readString(key, null);
        try {
            if (value != null) {
                object = MapperUtil.stringMapToObject(value, tClass);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public void saveObject(String key, Object object) {
        try {
            // If serialization fails, nothing is written and the previous value stays.
            String value = MapperUtil.objectMapToString(object);
            saveString(key, value);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T> List<T> readObjects(String key, Class<T> tClass) {
        List<T> objectList = null;
        String value = readString(key, null);
        try {
            if (value != null) {
                // The stored string is parsed back as a List of tClass, and the result is null
                // when the key is absent or parsing fails.
                objectList = MapperUtil.stringMapToList(value, tClass);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return objectList;
    }

    @Override
    public void saveObjects(String key, Object object) {
        try {
            // Stored the same way as saveObject, as one string under the key.
            String value = MapperUtil.objectMapToString(object);
            saveString(key, value);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void remove(String key) {
        // Removes the key from both layers, so the next read falls back to defValue.
        mSaveBundle.remove(key);
        SharedPreferences.Editor editor = getSp().edit();
        editor.remove(key);
        editor.apply();
    }

    @Override
    @SuppressLint({"ApplySharedPref"})
    public void clean() {
        // Both the Bundle and the file are cleared. commit() writes synchronously, unlike the
        // apply() in the save methods.
        mSaveBundle.clear();
        SharedPreferences.Editor editor = getSp().edit();
        editor.clear();
        editor.commit();
    }

    private SharedPreferences getSp() {
        // Fetched on each call and depends on Smart.getApp(), which SmartApplication.onCreate sets
        // first. MODE_PRIVATE keeps the file private to this app.
        return Smart.getApp().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }
}
