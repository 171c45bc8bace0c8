/*
 * Holds one process-wide Camera for QR scanning. Callers run init, then get, openCamera,
 * startPreview, and then requestPreviewFrame once for each frame they want. The camera handle and
 * the previewing flag are shared by all methods, which are synchronized so that open, close,
 * preview and flash changes do not overlap. Each frame request installs a one-shot callback that
 * posts the frame size and bytes to a Handler. closeCamera stops the preview before releasing the
 * camera.
 */
package com.my.browserplus.scanner.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫码用的相机：打开/关闭、预览、取一帧、闪光灯。
 */
public final class CameraManager {
    private static CameraManager cameraManager;
    private Camera camera;
    private boolean previewing;

    /**
     * Creates the singleton once and ignores the context; get returns null until this has run.
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * Does nothing if a camera is already open, so repeated calls keep the current camera.
     */
    public synchronized void openCamera(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open returns null when there is no back-facing camera, and that case becomes
            // an IOException.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            // Rotates the preview by 90 degrees for portrait display.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is used only when the device lists it; otherwise the default focus
            // mode is kept.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
        }
    }

    public synchronized void closeCamera() {
        if (camera != null) {
            // Stops the preview before release so the previewing flag is false again for the next
            // openCamera.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        // The previewing flag keeps repeated calls from restarting an active preview.
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Removes any pending one-shot frame callback so that no frame is delivered after the
            // preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** 下一帧预览数据以 (宽, 高, 数据) 发给 handler。 */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        // Each call yields at most one frame, and only while previewing, so the receiver must call
        // again for the next frame.
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback((data, cam) -> {
                Camera.Size size = cam.getParameters().getPreviewSize();
                // The message carries width in arg1, height in arg2 and the raw preview bytes in
                // obj.
                handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
            });
        }
    }

    private synchronized void setFlash(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // The supported list can be null on devices without a flash; an unsupported mode is
            // ignored.
            if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        }
    }

    public void turnOnFlash() {
        // Torch mode keeps the light on continuously during preview.
        setFlash(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnOffFlash() {
        setFlash(Camera.Parameters.FLASH_MODE_OFF);
    }
}
