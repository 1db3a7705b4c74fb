/*
 * Stand-in for libVLC: the served AAR's engine is native Android code that can't load on the JVM,
 * so this plain stand-in renders nothing. MediaPlayer opens a stream over HTTP and reports it.
 */
package org.videolan.libvlc;

import android.content.Context;

public class LibVLC {
    public LibVLC(Context context) {
    }

    public void release() {
    }
}
