// Stand-in for yasea's SrsCameraView: the camera preview surface. No camera is opened; the view
// holds which camera is previewing and whether it is on, and stays black.
package net.ossrs.yasea;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class SrsCameraView extends View {

    private int cameraId;
    private boolean previewing;

    public SrsCameraView(Context context) {
        this(context, null);
    }

    public SrsCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    int getCameraId() {
        return cameraId;
    }

    void setCameraId(int id) {
        cameraId = id;
    }

    void startCamera() {
        previewing = true;
    }

    void stopCamera() {
        previewing = false;
    }

    boolean isPreviewing() {
        return previewing;
    }
}
