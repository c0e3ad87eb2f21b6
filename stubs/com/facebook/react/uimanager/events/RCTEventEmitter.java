// Stand-in for React Native (its JS runtime and native bridge do not run on the JVM).
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

/** The JS module that receives the events of native views, by the view's tag. */
public interface RCTEventEmitter {
    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
