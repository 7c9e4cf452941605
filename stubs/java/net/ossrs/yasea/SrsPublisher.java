// Stand-in for yasea's SrsPublisher (camera + encoder + RTMP publisher + local recorder). Nothing
// is captured, encoded, sent or written: it keeps the camera, publishing and recording states and
// reports their changes through the handlers on the main looper, as a device and media server
// would. startPublish(rtmp://host[:port]/app/stream) reports onRtmpConnecting then
// onRtmpConnected (any other URL: onRtmpIllegalArgumentException); stopPublish reports
// onRtmpStopped then onRtmpDisconnected. startRecord/pauseRecord/resumeRecord/stopRecord report
// onRecordStarted(path)/onRecordPause/onRecordResume/onRecordFinished(path). Settings and state
// changes are logged under tag "SrsPublisher".
package net.ossrs.yasea;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.github.faucamp.simplertmp.RtmpHandler;

public class SrsPublisher {

    private static final String TAG = "SrsPublisher";

    private final SrsCameraView cameraView;
    private RtmpHandler rtmpHandler;
    private SrsRecordHandler recordHandler;
    private SrsEncodeHandler encodeHandler;
    private int previewWidth;
    private int previewHeight;
    private int outputWidth;
    private int outputHeight;
    private boolean softEncoder;
    private boolean hdMode;
    private String publishUrl;
    private String recordPath;
    private boolean recordPaused;

    public SrsPublisher(SrsCameraView view) {
        cameraView = view;
    }

    public void setEncodeHandler(SrsEncodeHandler handler) {
        encodeHandler = handler;
    }

    public void setRtmpHandler(RtmpHandler handler) {
        rtmpHandler = handler;
    }

    public void setRecordHandler(SrsRecordHandler handler) {
        recordHandler = handler;
    }

    /**
     * The size is only stored for the camera log line here, whereas yasea passes it on to the
     * camera view and encoder.
     */
    public void setPreviewResolution(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    /**
     * The size only appears in the publish log line here, whereas yasea configures its encoder
     * output with it.
     */
    public void setOutputResolution(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /**
     * This only sets a flag shown in the publish log, whereas yasea makes its encoder use software
     * encoding instead of the hardware codec.
     */
    public void switchToSoftEncoder() {
        softEncoder = true;
    }

    /**
     * This only adds "HD" to the publish log, whereas yasea raises its encoder's video quality
     * settings.
     */
    public void setVideoHDMode() {
        hdMode = true;
    }

    public void startCamera() {
        if (cameraView.isPreviewing()) {
            return;
        }
        cameraView.startCamera();
        Log.i(TAG, "camera " + cameraView.getCameraId() + " previewing at " + previewWidth + "x" + previewHeight);
    }

    public void stopCamera() {
        if (cameraView.isPreviewing()) {
            cameraView.stopCamera();
            Log.i(TAG, "camera " + cameraView.getCameraId() + " stopped");
        }
    }

    public int getCamraId() {
        return cameraView.getCameraId();
    }

    public void switchCameraFace(int id) {
        boolean wasPreviewing = cameraView.isPreviewing();
        stopCamera();
        cameraView.setCameraId(id);
        if (wasPreviewing) {
            startCamera();
        }
    }

    public void startPublish(String rtmpUrl) {
        if (publishUrl != null) {
            return;
        }
        Uri uri = rtmpUrl == null ? null : Uri.parse(rtmpUrl);
        if (uri == null || !"rtmp".equalsIgnoreCase(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())
                || uri.getPathSegments().size() < 2) {
            if (rtmpHandler != null) {
                rtmpHandler.notifyRtmpIllegalArgumentException(
                        new IllegalArgumentException("Not an RTMP publish URL: " + rtmpUrl));
            }
            return;
        }
        publishUrl = rtmpUrl;
        Log.i(TAG, "publishing " + rtmpUrl + " at " + outputWidth + "x" + outputHeight
                + (hdMode ? ", HD" : "") + (softEncoder ? ", soft encoder" : ", hard encoder"));
        if (rtmpHandler != null) {
            rtmpHandler.notifyRtmpConnecting("Connecting to " + rtmpUrl);
            rtmpHandler.notifyRtmpConnected("Connected to " + uri.getHost());
        }
    }

    public void stopPublish() {
        if (publishUrl == null) {
            return;
        }
        Log.i(TAG, "stopped publishing " + publishUrl);
        publishUrl = null;
        if (rtmpHandler != null) {
            rtmpHandler.notifyRtmpStopped();
            rtmpHandler.notifyRtmpDisconnected();
        }
    }

    public void startRecord(String path) {
        if (recordPath != null) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            if (recordHandler != null) {
                recordHandler.notifyRecordIllegalArgumentException(
                        new IllegalArgumentException("No recording path"));
            }
            return;
        }
        recordPath = path;
        recordPaused = false;
        if (recordHandler != null) {
            recordHandler.notifyRecordStarted(path);
        }
    }

    public void pauseRecord() {
        if (recordPath != null && !recordPaused) {
            recordPaused = true;
            if (recordHandler != null) {
                recordHandler.notifyRecordPause();
            }
        }
    }

    public void resumeRecord() {
        if (recordPath != null && recordPaused) {
            recordPaused = false;
            if (recordHandler != null) {
                recordHandler.notifyRecordResume();
            }
        }
    }

    public void stopRecord() {
        if (recordPath == null) {
            return;
        }
        String path = recordPath;
        recordPath = null;
        recordPaused = false;
        if (recordHandler != null) {
            recordHandler.notifyRecordFinished(path);
        }
    }
}
