/*
 * Runs the scan loop between the main thread and a background decode thread. A preview frame is
 * requested for the decode handler, and decode runs on that thread. Its result or failure is
 * posted back to this main-thread handler, which either hands the result to the activity and stops
 * or asks for another frame. The running flag stops the loop after a success or after quit.
 */
package com.my.browserplus.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.my.browserplus.ZxingCaptureActivity;
import com.my.browserplus.scanner.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * 扫码流程：预览帧交给后台线程解码，成功则把结果交给 ZxingCaptureActivity，失败则取下一帧。
 */
public final class CaptureActivityHandler extends Handler {
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    private final ZxingCaptureActivity activity;
    private final HandlerThread decodeThread = new HandlerThread("decode");
    /**
     * Handler on the decode thread. Each message is read as frame bytes in obj, with width and
     * height in arg1 and arg2.
     */
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean running = true;

    public CaptureActivityHandler(ZxingCaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // When no formats are requested, QR Code, EAN-13 and Code 128 are tried.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
                ? java.util.EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13, BarcodeFormat.CODE_128) : decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        // Created after the thread starts so that getLooper returns the running thread's looper.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                decode((byte[]) msg.obj, msg.arg1, msg.arg2);
            }
        };
        // The preview must be running before the first frame request.
        CameraManager.get().startPreview();
        requestFrame();
    }

    private void requestFrame() {
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        // Every frame request also redraws the viewfinder.
        activity.drawViewfinder();
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // Treats the whole frame as luminance data, with no crop and no mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception ignored) {
            // 这一帧没有码，取下一帧
        } finally {
            // Clears the reader's state between frames, whether or not decoding succeeded.
            reader.reset();
        }
        if (result != null) {
            // Posted to this main-thread handler, so the result reaches the activity on the main
            // thread.
            obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            sendEmptyMessage(DECODE_FAILED);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages are ignored once stopped, so a late result after quit or a second success is
        // dropped.
        if (!running) {
            return;
        }
        if (msg.what == DECODE_SUCCEEDED) {
            // Cleared before delivery so that no further frame is requested.
            running = false;
            activity.handleDecode((Result) msg.obj, null);
        } else if (msg.what == DECODE_FAILED) {
            requestFrame();
        }
    }

    public void quit() {
        running = false;
        CameraManager.get().stopPreview();
        // Stops the decode looper; messages still queued for it are not processed.
        decodeThread.quit();
        // Drops results already queued back on the main thread.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
