/*
 * Encodes text into a QR bit matrix with zxing and paints it black on white into an ARGB bitmap. A
 * logo, when given, is overlaid at the center, and the result is saved as a JPEG through
 * BitmapUtil.saveBitmap2file. Invalid input and encoding errors return false instead of throwing.
 */
package com.alrebex.roomacceptance.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片（zxing）。
 */
public class QRCodeUtil {

    /**
     * 把 content 编成 width x height 的二维码，logo 不为空时画在中央，以 JPEG 写入 filePath。
     *
     * @return 写入成功返回 true
     */
    public static boolean createQRImage(String content, int width, int height, Bitmap logo, String filePath) {
        // Empty content or a non-positive size returns false before any encoding is attempted.
        if (StringUtil.isEmpty(content) || width <= 0 || height <= 0) {
            return false;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 高容错，中央盖上 logo 后仍可识别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // Sets the width of the quiet zone around the code, counted in modules.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The array is filled row by row: with width 300, pixel x 5, y 2 sits at index
                    // 2*300 + 5 = 605. Set bits become opaque black and all others opaque white.
                    pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because the array holds whole rows.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                bitmap = addLogo(bitmap, logo);
            }
            // Saved at JPEG quality 100; false means the file could not be written.
            return BitmapUtil.saveBitmap2file(bitmap, filePath);
        } catch (WriterException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * logo 缩放到二维码宽度的 1/5，画在中央。
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // A zero-size logo would give an infinite scale, so the code bitmap is returned unchanged.
        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }
        // The scale depends on width only and is applied to both axes, so the logo keeps its
        // aspect ratio.
        float scale = srcWidth / 5f / logoWidth;
        Bitmap result = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        // Example: a 500 px code with a 200x200 logo gives scale 0.5. The logo, drawn at 150 to
        // 350, shrinks around the center 250 to span 200 to 300, so it is 100 px wide, one fifth
        // of the code.
        canvas.scale(scale, scale, srcWidth / 2f, srcHeight / 2f);
        canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2f, (srcHeight - logoHeight) / 2f, null);
        return result;
    }
}
