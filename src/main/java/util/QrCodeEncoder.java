/*
 * Turns a QrCodeOptions into a bitmap: ZXing's QRCodeWriter builds a module matrix from the UTF-8
 * text, size and margin, each module becomes an opaque black or white pixel, and an optional logo
 * is scaled into the centre. Encoding failures come back as null, not as an exception.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a QR code bitmap of a text with ZXing, optionally with a logo in its middle.
 */
public class QrCodeEncoder {

    public static class QrCodeOptions {
        public String content;
        public int width = 300;
        public int height = 300;
        /** Quiet zone in modules; 0 draws no border. */
        public int margin = 4;
    }

    public static Bitmap encode(QrCodeOptions options) {
        return encode(options, null);
    }

    /** Returns null when the content cannot be encoded. */
    public static Bitmap encode(QrCodeOptions options, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, options.margin);
        // With a logo the highest correction level, H, is chosen so the modules the logo covers
        // can be lost and the code still read; M otherwise.
        hints.put(EncodeHintType.ERROR_CORRECTION, logo == null ? ErrorCorrectionLevel.M : ErrorCorrectionLevel.H);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(options.content, BarcodeFormat.QR_CODE, options.width, options.height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        // The matrix can be larger than asked when the code needs more room, so its own size, not
        // the options, sets the bitmap's.
        int width = matrix.getWidth(), height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (logo != null) {
            // A bitmap made from a pixel array is immutable, so a mutable copy is needed before a
            // Canvas can draw on it.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            // The logo takes a fifth of the shorter side: for 300×300 it is 60 px, placed from 120
            // to 180 on both axes.
            int size = Math.min(width, height) / 5;
            int left = (width - size) / 2, top = (height - size) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
        }
        return bitmap;
    }
}
