// Stand-in for React Native (its JS runtime and native bridge do not run on the JVM).
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

/** Makes and drops the native views of one JS component type. */
public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    /** Makes a view under the tag that JS gives it: the tag is its id, and its events name it. */
    public T createView(int reactTag, ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        view.setId(reactTag);
        return view;
    }

    /**
     * Hands each prop to the setter whose {@link ReactProp} names it; a null boolean prop takes the
     * setter's default.
     */
    public void updateProperties(T view, ReadableMap props) {
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop == null || !props.hasKey(prop.name())) {
                continue;
            }
            String name = prop.name();
            Class<?> type = method.getParameterTypes()[1];
            Object value;
            if (type == boolean.class) {
                value = props.isNull(name) ? prop.defaultBoolean() : props.getBoolean(name);
            } else if (props.isNull(name)) {
                value = null;
            } else if (type == String.class) {
                value = props.getString(name);
            } else {
                value = props.toHashMap().get(name);
            }
            try {
                method.invoke(this, view, value);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot set " + name + " of " + getName(), e);
            }
        }
    }

    public void onDropViewInstance(T view) {
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }
}
