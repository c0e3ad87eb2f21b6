/*
 * Rejects clicks that arrive less than one second after the last accepted click.
 */
package com.evnolin.android.component.passport.util;

/**
 * 用于Button的点击次数控制
 */
public class ClickTimesController {

    private long lastClickTime;

    public boolean isValideClick(){
        boolean valide;
        // Rejected calls don't refresh the timestamp, and 0 means no click has been accepted yet.
        if (lastClickTime > 0L &&
                (System.currentTimeMillis() - lastClickTime) < 1000L) {
            valide = false;
        } else {
            lastClickTime = System.currentTimeMillis();
            valide = true;
        }
        return valide;
    }

}
