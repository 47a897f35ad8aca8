/*
 * Turns a string into a black-and-white QR code Bitmap sized by screen density. ZXing's
 * QRCodeWriter produces a module matrix, which is then copied pixel by pixel into an ARGB bitmap.
 */
package callalin.navelorange.qrcode.Zxing.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码生成：把一段文字（如邀请链接）画成黑白二维码图片。
 */
public class QrCodeUtils {

    /** 二维码边长（dp） */
    private static final int CODE_SIZE_DP = 150;

    /**
     * 生成二维码图片，边长 150dp。纠错级别取最高（H），中间盖上小图标后仍能识别。
     *
     * @param content 二维码内容
     */
    public static Bitmap getCodeBitmap(Context context, String content) {
        // Converts dp to pixels, for example 150 × 3.0 density gives a 450 px square; the cast
        // drops any fraction.
        int size = (int) (CODE_SIZE_DP * context.getResources().getDisplayMetrics().density);
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // Leaves a quiet zone of one module around the code, narrower than the encoder's default.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            // Encoding failures, such as content too long for the chosen level, surface as an
            // unchecked exception that carries the content.
            throw new IllegalArgumentException("QR code cannot hold: " + content, e);
        }
        // Width and height come from the matrix rather than from size, since the writer decides
        // the final dimensions.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The layout is row-major: pixel (x, y) sits at y * width + x, which is the order
                // setPixels reads with stride width.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
