// Stand-in for SimpleRtmp's RtmpHandler (used by yasea): hands RTMP connection events from the
// publisher to its listener on the main looper.
package com.github.faucamp.simplertmp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketException;

/**
 * Only five of the listener's thirteen callbacks have a notify method here, so streaming, fps,
 * bitrate, socket, I/O and illegal-state events never reach the listener through this stub, unlike
 * SimpleRtmp's handler, which relays those too.
 */
public class RtmpHandler extends Handler {

    private final WeakReference<RtmpListener> listener;

    public RtmpHandler(RtmpListener listener) {
        super(Looper.getMainLooper());
        this.listener = new WeakReference<>(listener);
    }

    public void notifyRtmpConnecting(final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                RtmpListener l = listener.get();
                if (l != null) {
                    l.onRtmpConnecting(msg);
                }
            }
        });
    }

    public void notifyRtmpConnected(final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                RtmpListener l = listener.get();
                if (l != null) {
                    l.onRtmpConnected(msg);
                }
            }
        });
    }

    public void notifyRtmpStopped() {
        post(new Runnable() {
            @Override
            public void run() {
                RtmpListener l = listener.get();
                if (l != null) {
                    l.onRtmpStopped();
                }
            }
        });
    }

    public void notifyRtmpDisconnected() {
        post(new Runnable() {
            @Override
            public void run() {
                RtmpListener l = listener.get();
                if (l != null) {
                    l.onRtmpDisconnected();
                }
            }
        });
    }

    public void notifyRtmpIllegalArgumentException(final IllegalArgumentException e) {
        post(new Runnable() {
            @Override
            public void run() {
                RtmpListener l = listener.get();
                if (l != null) {
                    l.onRtmpIllegalArgumentException(e);
                }
            }
        });
    }

    public interface RtmpListener {

        void onRtmpConnecting(String msg);

        void onRtmpConnected(String msg);

        void onRtmpVideoStreaming();

        void onRtmpAudioStreaming();

        void onRtmpStopped();

        void onRtmpDisconnected();

        void onRtmpVideoFpsChanged(double fps);

        void onRtmpVideoBitrateChanged(double bitrate);

        void onRtmpAudioBitrateChanged(double bitrate);

        void onRtmpSocketException(SocketException e);

        void onRtmpIOException(IOException e);

        void onRtmpIllegalArgumentException(IllegalArgumentException e);

        void onRtmpIllegalStateException(IllegalStateException e);
    }
}
