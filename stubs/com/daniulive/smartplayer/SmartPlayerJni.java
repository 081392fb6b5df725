// Stand-in for com.daniulive.smartplayer.SmartPlayerJni (daniulive SmartPlayer SDK): a live stream player without
// its native library. A player handle keeps its settings; StartPlayback reports the player's events to the
// callback on the main thread: started, connecting, then connected and the stream resolution (the first frame),
// or a failed connection when there is no url.
package com.daniulive.smartplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.eventhandle.SmartEventCallback;

import java.util.HashMap;
import java.util.Map;

public class SmartPlayerJni {
    public static final int EVENT_STARTED = 16777217;
    public static final int EVENT_CONNECTING = 16777218;
    public static final int EVENT_CONNECTION_FAILED = 16777219;
    public static final int EVENT_CONNECTED = 16777220;
    public static final int EVENT_RESOLUTION_INFO = 16777223;

    private static long nextHandle = 1;
    private static final Handler main = new Handler(Looper.getMainLooper());

    private static class Player {
        SmartEventCallback callback;
        SurfaceView surface;
        String url;
    }

    private final Map<Long, Player> players = new HashMap<>();

    public long SmartPlayerInit(Context context) {
        synchronized (SmartPlayerJni.class) {
            long handle = nextHandle++;
            players.put(handle, new Player());
            return handle;
        }
    }

    public int SetSmartPlayerEventCallback(long handle, SmartEventCallback callback) {
        Player p = players.get(handle);
        if (p == null) return 1;
        p.callback = callback;
        return 0;
    }

    public int SmartPlayerSetSurface(long handle, SurfaceView surface) {
        Player p = players.get(handle);
        if (p == null) return 1;
        p.surface = surface;
        return 0;
    }

    /**
     * These setters only check the handle and ignore the value, while the SDK applies it to the
     * native player.
     */
    public int SmartPlayerSetAudioOutputType(long handle, int type) {
        return players.containsKey(handle) ? 0 : 1;
    }

    public int SmartPlayerSetBuffer(long handle, int buffer) {
        return players.containsKey(handle) ? 0 : 1;
    }

    public int SmartPlayerSetFastStartup(long handle, int isFastStartup) {
        return players.containsKey(handle) ? 0 : 1;
    }

    public int SmartPlayerSaveImageFlag(long handle, int flag) {
        return players.containsKey(handle) ? 0 : 1;
    }

    public int SmartPlayerSetOrientation(long handle, int orientation) {
        return players.containsKey(handle) ? 0 : 1;
    }

    public int SmartPlayerStartPlayback(final long handle, String url) {
        final Player p = players.get(handle);
        if (p == null) return 1;
        p.url = url;
        report(handle, EVENT_STARTED, 0, 0);
        report(handle, EVENT_CONNECTING, 0, 0);
        if (url == null || url.isEmpty()) {
            report(handle, EVENT_CONNECTION_FAILED, 0, 0);
        } else {
            report(handle, EVENT_CONNECTED, 0, 0);
            // The resolution is fixed at 1280x720 here, where the SDK reports the stream's real
            // size; this stub also draws nothing to the surface.
            report(handle, EVENT_RESOLUTION_INFO, 1280, 720);
        }
        return 0;
    }

    public int SmartPlayerClose(long handle) {
        return players.remove(handle) == null ? 1 : 0;
    }

    /** Posts an event; it is dropped when the player has been closed by then. */
    private void report(final long handle, final int id, final long param1, final long param2) {
        main.post(new Runnable() {
            @Override
            public void run() {
                Player p = players.get(handle);
                if (p != null && p.callback != null) {
                    p.callback.onCallback(id, param1, param2, p.url, null, null);
                }
            }
        });
    }
}
