/*
 * Converts between Bitmaps and streams, shrinks Bitmaps to fit a box, and decodes large image
 * files with power-of-two downsampling. Both resizeImage and compressImageFromFile keep the aspect
 * ratio, so callers can chain them: decode with sampling, then fit exactly.
 */
package com.quaratia.gwst.app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ImageUtil {
	/**
	 * The longest side allowed after sampled decoding.
	 */
	private static final int MAX_DECODE_SIDE = 1440;

	/**
	 * JPEG 压缩后的字节流
	 */
	public static InputStream bitmapToInputStream(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 90 JPEG drops any alpha; the whole image is buffered in memory before being
		// returned as a stream.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	public static Bitmap InputStreamToBitmap(InputStream is) {
		return BitmapFactory.decodeStream(is);
	}

	/**
	 * 等比缩小到 maxWidth x maxHeight 以内，本来就更小的原样返回
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int maxWidth, int maxHeight) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// The smaller ratio wins, so a 2000x1000 image in a 1000x1000 box scales by 0.5 to
		// 1000x500.
		float scale = Math.min((float) maxWidth / w, (float) maxHeight / h);
		if (scale >= 1) {
			return bitmap;
		}
		// Keeps each side at least 1 px for extreme aspect ratios.
		int nw = Math.max(1, Math.round(w * scale));
		int nh = Math.max(1, Math.round(h * scale));
		return Bitmap.createScaledBitmap(bitmap, nw, nh, true);
	}

	/**
	 * 按 2 的幂采样读图，长边不超过 1440
	 */
	public static Bitmap compressImageFromFile(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// For 4000x3000, 4000 / 1 and 4000 / 2 exceed 1440, and 4000 / 4 = 1000 does not, so the
		// sample size is 4. An unreadable file reports no size, so the loop does not run and
		// decodeFile returns null.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_DECODE_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
