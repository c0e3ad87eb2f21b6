/*
 * Keeps one app-wide table from page state to page class and builds pages from it on demand.
 * Classes are registered with chained putStateView calls; getStateView looks the class up and
 * calls its public Context constructor reflectively, returning null when no class is registered or
 * construction fails.
 */
package com.evnolin.android.component.state.view.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class GlobalStateView {

    private static final GlobalStateView ourInstance = new GlobalStateView();

    private Map<ViewStateEnum, Class> mStateViewMap;

    public static GlobalStateView getInstance() {
        return ourInstance;
    }

    private GlobalStateView() {
        mStateViewMap = new HashMap<>();
    }

    public GlobalStateView putStateView(@NonNull ViewStateEnum type, @NonNull Class view) {
        // Registering a type again replaces its earlier class.
        mStateViewMap.put(type, view);

        return this;
    }

    @Nullable
    public StateView getStateView(@NonNull Context context, @NonNull ViewStateEnum type) {
        final Class clazz = mStateViewMap.get(type);

        if (clazz != null) {
            try {
                // Only a public constructor taking exactly one Context is found; any other
                // signature ends in NoSuchMethodException and a null result.
                final Constructor<StateView> constructor = clazz.getConstructor(Context.class);

                return constructor.newInstance(context);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
