// Stand-in for com.eventhandle.SmartEventCallback (daniulive SmartPlayer SDK): player events.
package com.eventhandle;

public interface SmartEventCallback {
    void onCallback(int id, long param1, long param2, String param3, String param4, Object param5);
}
