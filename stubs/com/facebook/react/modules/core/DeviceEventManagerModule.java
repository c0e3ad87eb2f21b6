// Stand-in for React Native (its JS runtime and native bridge do not run on the JVM).
package com.facebook.react.modules.core;

/** React Native's device-event module. */
public class DeviceEventManagerModule {

    /** The JS module that receives the events native code emits. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
