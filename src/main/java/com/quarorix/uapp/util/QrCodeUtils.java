/*
 * Encodes a string as a QR code bitmap. encodeQrCode asks zxing for a BitMatrix, and toBitmap
 * turns it into opaque black and white ARGB pixels through createPixelBitmap.
 */
package com.quarorix.uapp.util;

import android.graphics.Bitmap;

import com.google.zxing.MultiFormatWriter;

import java.util.Hashtable;

/**
 * 二维码工具类
 **/
public class QrCodeUtils {
    /**
     * 编码字符串 -> bitmap
     */
    public static Bitmap encodeQrCode(String content, int width, int height) throws com.google.zxing.WriterException {
        @SuppressWarnings("rawtypes")
        Hashtable hints = new Hashtable();
        // 指定编码格式
        hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
        // A margin of 0 removes the quiet zone, so the code fills the requested size.
        hints.put(com.google.zxing.EncodeHintType.MARGIN, 0);

        MultiFormatWriter writer = new MultiFormatWriter();
        // 生成二维矩阵
        com.google.zxing.common.BitMatrix matrix = writer.encode(content,
                com.google.zxing.BarcodeFormat.QR_CODE, width,
                height, hints);

        // The bitmap takes the matrix's size, which the writer works out from the requested width
        // and height.
        return toBitmap(matrix);
    }

    /**
     * 转换为bitmap
     *
     * @param matrix 矩阵
     * @return bitmap
     */
    private static Bitmap toBitmap(com.google.zxing.common.BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        int white = 0xffffffff;
        int black = 0xff000000;
        for (int y = 0; y < height; y++) {
            // Pixels are stored row by row, so cell (x, y) lands at index y*width + x; set cells
            // become black.
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? black : white;
            }
        }
        return createPixelBitmap(width, height, pixels);
    }


    private static Bitmap createPixelBitmap(int width, int height,
                                            int[] pixels) {
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        // The stride equals width because the rows are packed with no gaps.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
