/*
 * Turns a network connection state into a small integer code for upload.
 */
package com.u17173.android.component.tracker.util;

import android.net.NetworkInfo;

public class NetworkConverter {

  public static int convertState(NetworkInfo.State state) {
    int stateValue = 0;
    // Codes 1 to 5 follow the order CONNECTING, CONNECTED, SUSPENDED, DISCONNECTING, DISCONNECTED.
    // Any other state gives 0, and a null state throws.
    switch (state) {
      case CONNECTING:
        stateValue = 1;
        break;
      case CONNECTED:
        stateValue = 2;
        break;
      case SUSPENDED:
        stateValue = 3;
        break;
      case DISCONNECTING:
        stateValue = 4;
        break;
      case DISCONNECTED:
        stateValue = 5;
        break;
      default:
        stateValue = 0;
        break;
    }

    return stateValue;
  }
}
