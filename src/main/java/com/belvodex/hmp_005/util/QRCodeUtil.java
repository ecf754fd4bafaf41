/*
 * Turns text into a black-and-white QR bitmap of the given size, optionally stamps a logo over its
 * centre, and writes the result as a JPEG file. Every failure is reported as false.
 */
package com.belvodex.hmp_005.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码图片.
 */
public class QRCodeUtil {

	/**
	 * 生成 width x height 的二维码(中间放 logo, 可为 null), 以 JPEG 写入 filePath; 成功返回 true.
	 */
	public static boolean createQRImage(String content, int width, int height, Bitmap logo, String filePath) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// Level H lets a QR code survive the most damage, which leaves room for the logo that
			// covers its middle.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Pixels are stored row by row: with width 300, pixel (5, 2) lands at index 2
					// * 300 + 5 = 605.
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
				// logo 占二维码宽度的 1/5, 居中
				float scale = width / 5f / logo.getWidth();
				Canvas canvas = new Canvas(bitmap);
				// The logo is positioned as if unscaled and centred, and the canvas is scaled
				// about the image centre, so the shrunk logo stays centred.
				canvas.scale(scale, scale, width / 2f, height / 2f);
				canvas.drawBitmap(logo, (width - logo.getWidth()) / 2f, (height - logo.getHeight()) / 2f, null);
			}
			FileOutputStream out = new FileOutputStream(filePath);
			try {
				boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				return ok;
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// Any encoding, bitmap or file error lands here and the method returns false.
			e.printStackTrace();
			return false;
		}
	}
}
