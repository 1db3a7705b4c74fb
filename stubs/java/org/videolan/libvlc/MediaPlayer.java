/*
 * Stand-in for libVLC's MediaPlayer, a renderer that can't run here (see LibVLC). play() fires
 * Opening, then opens the URI over HTTP off the main thread: an answer 200 fires Buffering at 100
 * and, when its body ends, EndReached; a URI that can't be opened or an error status fires
 * EncounteredError. Events come on the main thread; a new play, stop, pause or release ends the one
 * before.
 */
package org.videolan.libvlc;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.videolan.libvlc.util.VLCVideoLayout;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MediaPlayer {
    public enum ScaleType {
        SURFACE_BEST_FIT, SURFACE_FIT_SCREEN, SURFACE_FILL, SURFACE_16_9, SURFACE_4_3, SURFACE_16_10, SURFACE_ORIGINAL
    }

    public static class Event {
        public static final int Opening = 0x102;
        public static final int Buffering = 0x103;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;

        public final int type;
        private final float buffering;

        Event(int type, float buffering) {
            this.type = type;
            this.buffering = buffering;
        }

        public float getBuffering() {
            return buffering;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private EventListener listener;
    private volatile int playing; // counts plays; a stream whose number is passed is ended
    private boolean released;

    public MediaPlayer(LibVLC libVLC) {
    }

    /** The display manager (null here) of the real signature is not used by the stand-in. */
    public void attachViews(VLCVideoLayout layout, Object displayManager, boolean subtitles, boolean textureView) {
    }

    public void detachViews() {
    }

    public void setVideoScale(ScaleType type) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void play(final Uri uri) {
        final int number = ++playing;
        fire(number, Event.Opening, 0);
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                try {
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(20000);
                    if (connection.getResponseCode() != 200) {
                        fire(number, Event.EncounteredError, 0);
                        return;
                    }
                    fire(number, Event.Buffering, 100);
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        while (number == playing && in.read(buffer) >= 0) {
                        }
                    }
                    fire(number, Event.EndReached, 0);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                fire(number, Event.EncounteredError, 0);
            }
        }, "libvlc").start();
    }

    public void pause() {
        playing++;
    }

    public void stop() {
        playing++;
    }

    public void release() {
        playing++;
        released = true;
    }

    public boolean isReleased() {
        return released;
    }

    private void fire(final int number, final int type, final float buffering) {
        main.post(() -> {
            if (number == playing && listener != null) listener.onEvent(new Event(type, buffering));
        });
    }
}
