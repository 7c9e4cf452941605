// Stand-in for yasea's SrsRecordHandler: hands local-recording events from the publisher to its
// listener on the main looper.
package net.ossrs.yasea;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class SrsRecordHandler extends Handler {

    private final WeakReference<SrsRecordListener> listener;

    public SrsRecordHandler(SrsRecordListener listener) {
        super(Looper.getMainLooper());
        this.listener = new WeakReference<>(listener);
    }

    void notifyRecordStarted(final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                SrsRecordListener l = listener.get();
                if (l != null) {
                    l.onRecordStarted(msg);
                }
            }
        });
    }

    void notifyRecordPause() {
        post(new Runnable() {
            @Override
            public void run() {
                SrsRecordListener l = listener.get();
                if (l != null) {
                    l.onRecordPause();
                }
            }
        });
    }

    void notifyRecordResume() {
        post(new Runnable() {
            @Override
            public void run() {
                SrsRecordListener l = listener.get();
                if (l != null) {
                    l.onRecordResume();
                }
            }
        });
    }

    void notifyRecordFinished(final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                SrsRecordListener l = listener.get();
                if (l != null) {
                    l.onRecordFinished(msg);
                }
            }
        });
    }

    void notifyRecordIllegalArgumentException(final IllegalArgumentException e) {
        post(new Runnable() {
            @Override
            public void run() {
                SrsRecordListener l = listener.get();
                if (l != null) {
                    l.onRecordIllegalArgumentException(e);
                }
            }
        });
    }

    public interface SrsRecordListener {

        void onRecordPause();

        void onRecordResume();

        void onRecordStarted(String msg);

        void onRecordFinished(String msg);

        void onRecordIllegalArgumentException(IllegalArgumentException e);

        /**
         * No notify method in this stub reaches this callback, since nothing is written to a file;
         * yasea reports recording write errors through it.
         */
        void onRecordIOException(IOException e);
    }
}
