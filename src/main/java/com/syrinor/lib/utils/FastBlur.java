/*
 * Blurs a bitmap with a separable box filter. Its pixels are read into an int array, averaged
 * along rows into a scratch array, then averaged along columns back into the first array, and
 * written back to the bitmap.
 */
package com.syrinor.lib.utils;

import android.graphics.Bitmap;

public class FastBlur {

	/**
	 * Box blur of the given radius, one horizontal and one vertical pass over each channel.
	 * With canReuseInBitmap the input (which must then be mutable) is blurred in place,
	 * otherwise a copy is.
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		// The copy is made mutable so setPixels can write into it.
		Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(sentBitmap.getConfig(), true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		// Rows pass: h lines of w pixels, one apart, with lines w apart. Columns pass: swapped, w
		// lines of h pixels w apart, with lines one apart.
		blurPass(pix, tmp, w, h, radius, 1, w);
		blurPass(tmp, pix, h, w, radius, w, 1);
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages each line of len pixels (step apart) over the window [i - radius, i + radius],
	 * clamped to the line; lines are lineStep apart.
	 */
	private static void blurPass(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is clamped at the ends, so edge pixels average fewer neighbours: with
				// radius 2 the first pixel averages 3 pixels and inner ones average 5.
				int from = Math.max(0, i - radius);
				int to = Math.min(len - 1, i + radius);
				for (int j = from; j <= to; j++) {
					int c = in[base + j * step];
					a += (c >>> 24) & 0xff;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				// Each channel becomes the integer mean of its window, rounded down, and alpha is
				// blurred the same way as the colours.
				out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
	}

}
