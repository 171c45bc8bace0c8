/*
 * Turns a Bitmap into an 8-bit luminance buffer that ZXing can decode. The constructor reads every
 * pixel once, so later row and matrix requests only read the stored buffer.
 */
package com.my.browserplus.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * 把相册图片转成 ZXing 可解码的灰度数据。
 */
public class BitmapLuminanceSource extends LuminanceSource {
    private final byte[] luminances;

    public BitmapLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        // One int per pixel in row-major order, which is why row y starts at y * width.
        int[] pixels = new int[getWidth() * getHeight()];
        bitmap.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
        luminances = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Weights red, green and blue by 299, 587 and 114 out of 1000 and ignores alpha. White
            // gives 255, which is stored as byte -1 and read back by ZXing as unsigned 255.
            luminances[i] = (byte) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
        }
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        // Reuses the caller's array when it is long enough and otherwise allocates a new row.
        if (row == null || row.length < getWidth()) {
            row = new byte[getWidth()];
        }
        System.arraycopy(luminances, y * getWidth(), row, 0, getWidth());
        return row;
    }

    @Override
    public byte[] getMatrix() {
        // Returns the internal array itself, so callers see and share the stored buffer.
        return luminances;
    }
}
