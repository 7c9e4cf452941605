// Stand-in for yasea's SrsEncodeHandler: the channel for encoder events (weak network, bad
// encoder settings). The stand-in publisher encodes nothing, so it raises none of them.
package net.ossrs.yasea;

import android.os.Handler;
import android.os.Looper;

public class SrsEncodeHandler extends Handler {

    public SrsEncodeHandler(SrsEncodeListener listener) {
        super(Looper.getMainLooper());
    }

    public interface SrsEncodeListener {

        void onNetworkWeak();

        void onNetworkResume();

        void onEncodeIllegalArgumentException(IllegalArgumentException e);
    }
}
