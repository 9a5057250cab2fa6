package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.bitmap.FloatBitmap;
import com.belvovio.parser.internal.barcode.bitmap.ShortBitmap;
import com.belvovio.parser.internal.imaging.processing.engine.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.IntPoint;

/**
 * Filters that enhance and binarize grayscale images.
 */
public class ImageFilters {

	/**
	 * Enhances contrast of image using local thresholding.
	 * 
	 * @param source
	 *            The image to enhance.
	 * @param halfRadius
	 *            The radius for local thresholding algorithm.
	 * @return Image with enhanced contrast.
	 */
	protected static ByteBitmap2 enhanceContrast(ByteBitmap2 source, int halfRadius) {
		final int w = source.width;
		final int h = source.height;

		ByteBitmap2 output = new ByteBitmap2(w, h);
		// Each grid entry packs the window minimum in bits 0-7 and the maximum in bits 8-15, read
		// below as fMin and fMax.
		int[] data = (new ThresholdGrid(source, 2 * halfRadius + 1)).getData();
		byte[] dst = output.data;

		for (int i = 0; i < data.length; i++) {
			int pair = data[i];
			float fMin = (float) (((pair & 0xffff) & 0xff));
			float fMax = (float) ((((pair & 0xffff) & 0xff00) >> 8));
			// Michelson-style contrast scaled to 0..255; the 0.001 keeps a flat black window (min
			// = max = 0) from dividing by zero. Example: min 50, max 150 gives 100 / 200 * 255 =
			// 127.5.
			float f = (fMax - fMin) / (fMax + fMin + 0.001f) * 255f;

			// Adding 0.5 before the byte cast rounds to nearest; the clamp keeps 255.5 from
			// wrapping.
			f += 0.5f;
			if (255.0f < f) {
				f = 255.0f;
			}
			dst[i] = (byte) f;
		}

		output = Thresholding.binarizeOtsu(output);
		dst = output.data;
		// Inverts the Otsu result so high-contrast pixels become 0 (black) and flat areas 255.
		for (int i = 0; i < dst.length; i++) {
			dst[i] = (byte) (255 - (dst[i] & 0xff));
		}
		return output;
	}

	/**
	 * Creates a mask of the text. The black areas are dark objects on light
	 * background or light objects on dark background. White areas are objects
	 * same color as background. Purpose of the algorithm is creating a mask
	 * based only on contrast levels, not on absolute brightness.
	 * 
	 * @param source
	 *            The image to process.
	 * @param halfRadius
	 *            The radius for local thresholding algorithm.
	 * @param amount
	 *            Importance of binarization result.
	 * @param blurRadius
	 *            Radius for localized mean filtering.
	 * @param output
	 *            Receives the local brightness image; zero where the
	 *            returned mask is white.
	 * @return Image mask.
	 */
	protected static ByteBitmap2 extractMask(ByteBitmap2 source, int halfRadius, float amount, int blurRadius,
			ByteBitmap2[] output) {
		final int w = source.width;
		final int h = source.height;

		ByteBitmap2 progCont = enhanceContrast(source, halfRadius);

		byte[] srcPixels = source.data;
		byte[] cta = progCont.data;

		ShortBitmap bitmap = new ShortBitmap(w, h);
		IntegralImage integralImage = new IntegralImage(progCont);

		// fill the mask with number of neighbouors;
		int end = 0;
		short[] dst = bitmap.getData();
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Counts black pixels of the contrast mask in the window: area minus the sum of
				// white pixels divided by 255. Example: a 9-pixel window with 6 white pixels gives
				// 9 - 6 = 3.
				final IntegralImage.BoxSum boxSum = integralImage.windowSum(x, y, blurRadius);
				float fLum = (boxSum.sum / 255.0f);
				final IntegralImage.BoxSum sum = boxSum;
				short iLum = (short) ((sum.area - fLum) + 0.5f);

				// Forced to at least 1 because this count is used as a divisor for the local mean
				// further down.
				if (0 >= iLum) {
					iLum = (short) 1;
				}

				dst[end++] = iLum;
			}
		}

		byte[] srcCopy = null;

		FloatBitmap meanBitmap = new FloatBitmap(w, h);
		float[] meanPixels = meanBitmap.data;

		// Only pixels that are black in the contrast mask contribute brightness, so the later
		// means cover text pixels only.
		for (int i = 0; i < meanPixels.length; i++) {
			if (cta[i] == 0) {
				float fLum = (float) ((srcPixels[i] & 0xff));
				meanPixels[i] = fLum / 255.0f;
			}
		}

		IntegralImage meanIntegralImage = new IntegralImage(meanBitmap);
		srcCopy = null;

		float[] meanSqrPixels = null;
		srcCopy = null;
		meanSqrPixels = (new FloatBitmap(w, h)).data;

		end = 0;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				final IntegralImage.BoxSum mean = meanIntegralImage.windowSum(x, y, blurRadius);
				// Mean normalized brightness of the masked pixels in the window, since dst holds
				// how many of them there are.
				meanSqrPixels[end] = mean.sum / dst[end];
				end++;
			}
		}

		srcCopy = null;
		meanBitmap = new FloatBitmap(w, h);
		meanPixels = meanBitmap.data;

		// Squared deviation of each masked pixel from its local mean, summed next into a local
		// variance.
		for (int i = 0; i < meanPixels.length; i++) {
			if (cta[i] == 0) {
				float fLum = (float) ((srcPixels[i] & 0xff));
				fLum /= 255.0f;
				meanPixels[i] = (fLum - meanSqrPixels[i])
						* (fLum - meanSqrPixels[i]);
			}
		}

		srcCopy = null;
		IntegralImage sqrIntegralImage = new IntegralImage(meanBitmap);
		meanBitmap = null;
		meanPixels = null;

		end = 0;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				float mean = sqrIntegralImage.windowMean(x, y, blurRadius);
				// The threshold becomes the local mean plus half the windowed RMS deviation.
				meanSqrPixels[end] += (float) MathUtil.sqrt(mean) / 2.0f;
				end++;
			}
		}

		// binarize image
		float blurThreshold = MathUtil.max(amount * (blurRadius * blurRadius), 3.0f);
		srcCopy = null;

		ByteBitmap2 result = new ByteBitmap2(w, h);
		byte[] dstPixels = result.data;

		for (int i = 0; i < dstPixels.length; i++) {
			int neigh = dst[i];
			float mean = meanSqrPixels[i];
			float bright = (float) (srcPixels[i] & 0xff);

			bright /= 255.0f;

			dstPixels[i] = (byte) 255;
			meanSqrPixels[i] = 0;

			// A pixel stays black only with enough masked neighbours and brightness not above the
			// threshold; the threshold is kept (as 0..255) only for those pixels, so output[0] is
			// zero wherever the mask is white.
			if (neigh >= blurThreshold && bright <= mean) {
				dstPixels[i] = 0;
				meanSqrPixels[i] = mean * 255.0f;
			}
		}
		srcPixels = null;
		cta = null;
		srcCopy = null;
		output[0] = new ByteBitmap2(w, h);
		dstPixels = output[0].data;
		for (int i = 0; i < dstPixels.length; i++) {
			float fLum = meanSqrPixels[i] + 0.5f;
			if (255.0f < fLum) {
				fLum = 255.0f;
			}
			dstPixels[i] = (byte) fLum;
		}

		return result;
	}

	/**
	 * Downsamples the image.
	 * 
	 * @param image
	 *            The image to downsample.
	 * @param factor
	 *            Downsampling factor. If scale is 2, output image will be
	 *            twice as small as original.
	 * @return The downsampled image.
	 */
	protected static ByteBitmap2 downsample(ByteBitmap2 image, int factor) {
		// Integer division drops the right and bottom remainder; trailing rows and columns smaller
		// than factor are ignored.
		int destHeight = image.height / factor;
		int destWidth = image.width / factor;

		ByteBitmap2 result = new ByteBitmap2(destWidth, destHeight,
				(byte) 255);

		int width = image.width;

		byte[] pixels = image.data;

		int startY = 0;
		int startX = 0;
		int cx;
		int cy;
		int doubt = 0;
		for (int y = 0; y < destHeight; y++) {
			for (int x = 0; x < destWidth; x++) {
				startY = y * factor;
				startX = x * factor;

				doubt = 0;
				int mean = 0; // average;
				for (cy = 0; cy < factor; cy++) {
					int fi = (startY + cy) * width + startX;
					for (cx = 0; cx < factor; cx++) {
						mean += (pixels[cx + fi] & 0xff);
						doubt++;
					}
				}

				// Unreachable for factor >= 1; it only guards the division.
				if (0 == doubt) {
					doubt = 1;
				}

				mean /= doubt;

				result.setPixel(x, y, (byte) mean);
			}
		}

		return result;
	}

	/**
	 * Enhances image using local mean.
	 * 
	 * @param source
	 *            The image to process.
	 * @param amount
	 *            Importance of local contrast.
	 * @param blurRadius
	 *            Radius of mean value smoothing. Same as in Blur filter.
	 * @param acm
	 *            Receives the locally corrected brightness image.
	 * @return Image with local contrast enhanced.
	 */
	protected static ByteBitmap2 enhanceEdges(ByteBitmap2 source, float amount, int blurRadius,
			ByteBitmap2[] acm) {
		int w = source.width;
		int h = source.height;

		ByteBitmap2 result = new ByteBitmap2(w, h);
		acm[0] = new ByteBitmap2(w, h);

		IntegralImage integralMean = new IntegralImage(source);

		byte[] srcPixels = result.data;
		byte[] src8Pixels = source.data;
		byte[] integralPixels = acm[0].data;

		// process image
		int src = 0;

		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				src = x + y * w;

				// enhance local contrast
				float fCm;
				float mean = integralMean.windowMean(x, y, blurRadius);
				float current = src8Pixels[src] & 0xff;
				float diff = current - mean;
				// Scales the local mean by |1 + amount * (d / (255 - d) - 1)|, where d is the
				// pixel's deviation from the mean. With amount 0 this is just the mean; d = 255
				// would divide by zero, giving infinity, which the clamp sets to 255.
				float corrected = mean
						* MathUtil.abs(1.0f + amount
								* (diff
										/ (255.0f - diff)
										- 1.0f));

				corrected += 0.5f;
				if (255.0f < corrected) {
					corrected = 255.0f;
				}
				fCm = corrected;
				float fLum = fCm;
				integralPixels[src] = (byte) fLum;

				// The result is white only where the pixel is brighter than its corrected local
				// mean; elsewhere it stays 0.
				if (fLum < current) {
					srcPixels[src] = (byte) 255;
				}
			}
		}

		return result;

	}

	/**
	 * Highlights the details of image as if image was unsharped.
	 * 
	 * @param source
	 *            The image to process.
	 * @param amount
	 *            Importance of sharpness as part of image brightness.
	 * @param blurRadius
	 *            Maximum radius of local contrast.
	 * @param acm
	 *            Receives the locally corrected brightness image.
	 * @return Sharp image.
	 */
	protected static ByteBitmap2 enhanceDetails(ByteBitmap2 source, float amount, int blurRadius,
			ByteBitmap2[] acm) {
		int w = source.width;
		int h = source.height;

		ByteBitmap2 result = new ByteBitmap2(w, h);
		acm[0] = new ByteBitmap2(w, h);

		IntegralImage integralMean = new IntegralImage(source);

		int[] cMinMax = (new ThresholdGrid(source, 2 * blurRadius + 1))
				.getData();

		byte[] src8Pixels = source.data;
		byte[] srcPixels = result.data;
		byte[] integralPixels = acm[0].data;

		int src = 0;

		for (int y = 0; y < source.height; y++) {
			for (int x = 0; x < source.width; x++) {
				src = x + y * w;

				// enhance local contrast
				float mean = integralMean.windowMean(x, y, blurRadius);
				float fLum = (float) ((src8Pixels[src] & 0xff));
				int iMaxMin = cMinMax[src];
				float fCm;
				// Local mean plus the window range, weighted more for dark pixels by (255 - lum) /
				// 255, all scaled by amount.
				fCm = amount
						* (mean + ((((iMaxMin & 0xffff) & 0xff00) >> 8) - ((iMaxMin & 0xffff) & 0xff))
								* (255.f - fLum) / 255.f);

				fCm += 0.5f;
				if (255.0f < fCm) {
					fCm = 255.0f;
				}

				float Lum = fCm;

				integralPixels[src] = (byte) Lum;

				// White marks pixels brighter than the detail threshold; those left 0 are
				// candidate dark details.
				if (Lum < fLum) {
					srcPixels[src] = (byte) 255;
				}
			}
		}
		return result;
	}

	protected static ByteBitmap2 enhanceDetailsDefault(ByteBitmap2 bitmap, float amount, int blurRadius,
			ByteBitmap2[] acm2) {
		return enhanceDetails(bitmap, amount, blurRadius, acm2);
	}

	public static ByteBitmap2 refineImageDefault(ByteBitmap2 image) {
		return refineImage(image, 0.52f, 30, 1, 0.1f, 2, 3);
	}

	/**
	 * Refines image to make it highlight it's details and darken shadows.
	 * 
	 * @param bitmap
	 *            The image to process.
	 * @param amount
	 *            Sharpness importance.
	 * @param sharpenRadius
	 *            Radius of local contrast. Similar to one in Unsharp mask.
	 * @param blurRadius
	 *            Blur radius; not used by this implementation.
	 * @param blurAmount
	 *            Amount of blurring, same as one in Blur filter. Greater amount
	 *            keeps better quality on dark objects but makes entire image
	 *            brighter.
	 * @param downscale
	 *            Shrink layers by this amount to make blocky effect.
	 * @param depth
	 *            Number of layers; the image is downsampled depth - 1 times.
	 * @return The refined binary image.
	 */
	public static ByteBitmap2 refineImage(ByteBitmap2 bitmap, float amount, int sharpenRadius, int blurRadius,
			float blurAmount, int downscale, int depth) {
		final int w = bitmap.width;
		final int h = bitmap.height;

		ByteBitmap2 myBitmap = new ByteBitmap2(w, h);

		// Expected area of one feature is the sharpen window side squared; 70% of that sets the
		// size filter. Example: radius 30 gives 61 * 61 * 0.7 = 2604.7.
		float targetDoubletSize = (2 * sharpenRadius + 1);
		final float areaLimitFactor = 0.7f;
		float areaLimit = areaLimitFactor * targetDoubletSize
				* targetDoubletSize;
		myBitmap = null;

		ByteBitmap2 mask = null;
		ByteBitmap2[] acm2 = new ByteBitmap2[1];

		acm2[0] = null;

		// only the local brightness image is used as the mask
		extractMask(bitmap, 1, blurAmount, sharpenRadius, acm2);
		mask = acm2[0];

		// refine layer by layer
		int factor = 1;

		myBitmap = bitmap;
		acm2[0] = null;
		int i = -1;
		// Decremented so the loop runs depth - 1 times, one per downsampling.
		depth--;

		for (i = 0; i < depth; i++) {

			// downsample
			myBitmap = downsample(myBitmap, downscale);
			// The lower bound uses the limit before scaling for this layer, while the upper bound
			// grows by downscale^2 per layer.
			float bottomLimit = 0.9f * areaLimit / (downscale * downscale);
			areaLimit = areaLimit * downscale * downscale;

			// The last layer has no upper size bound: the full image area.
			if (i == depth - 1) {
				areaLimit = bitmap.width * bitmap.height;
			}

			acm2[0] = null;
			ByteBitmap2 details = enhanceDetailsDefault(myBitmap, amount,
					sharpenRadius, acm2);

			// factor is the total shrink so far, so expandBlocks paints blocks of factor x factor
			// pixels back into full resolution.
			factor *= downscale;

			removeMaskRegions(details, (int) bottomLimit, (int) areaLimit);
			// Regions kept as black in details copy their brightness from acm2[0] onto the
			// full-size mask.
			expandBlocks(mask, details, acm2[0], factor);
		}

		// threshold the image against the refined mask
		myBitmap = null;
		acm2[0] = null;

		myBitmap = compareMask(bitmap, mask);

		return myBitmap;
	}

	/**
	 * Flood-fills the zero-valued region containing the given point with -1.
	 * 
	 * @param image
	 *            The image to fill.
	 * @param pos
	 *            The starting point.
	 * @param out
	 *            Receives the points of the region.
	 * @return The area of the region.
	 */
	protected static int floodFill(ByteBitmap2 image, IntPoint pos, ObjectList<IntPoint> out) {
		ObjectList<IntPoint> border = new ObjectList<IntPoint>();
		ObjectList<IntPoint> newBorder = null;

		int area = 0;
		// Filled pixels become 0xFF (-1), which later differs from 0, so every pixel is counted
		// once.
		int mask = -1;

		image.setPixel(pos.getX(), pos.getY(), (byte) mask);
		border.add(pos.copy());
		final int width = image.width;
		final int height = image.height;
		final byte[] data = image.data;

		// Breadth-first by rings; area is the total of all rings and all points go to out.
		while (0 < border.size()) {
			area += border.size();
			out.addAll(border);

			newBorder = new ObjectList<IntPoint>();

			for (IntPoint borderPoint : border) {
				int tx = ((IntPoint) borderPoint).getX();
				int ty = ((IntPoint) borderPoint).getY();
				int minx = -1;
				int maxx = 1;
				int miny = -1;
				int maxy = 1;

				// Bounds the 3x3 neighbourhood at the image edges; connectivity is 8-way.
				if (0 == tx) {
					minx = 0;
				}

				if (width - 1 == tx) {
					maxx = 0;
				}

				if (0 == ty) {
					miny = 0;
				}

				if (height - 1 == ty) {
					maxy = 0;
				}

				for (int y = miny; y <= maxy; y++) {
					int di = (ty + y) * width + tx;
					for (int x = minx; x <= maxx; x++) {
						int index = di + x;
						if (data[index] == 0) {
							data[index] = (byte) mask;
							newBorder.add(new IntPoint(tx + x, ty + y));
						}
					}
				}
			}

			border = newBorder;
		}

		return area;
	}

	/**
	 * Fills the areas that do not meet requirements with given value.
	 * 
	 * @param mask
	 *            The mask to modify.
	 * @param minSize
	 *            Minimal object size.
	 * @param maxSize
	 *            Maximal object size.
	 * @param areaMask
	 *            Fill existing mask, not filled regions.
	 * @param fillWith
	 *            Value written to areaMask in the removed regions.
	 */
	protected static void fillMaskRegions(ByteBitmap2 mask, int minSize, int maxSize, ByteBitmap2 areaMask,
			byte fillWith) {
		final int h = mask.height;
		final int w = mask.width;

		// The flood fill marks a copy, leaving mask untouched until regions are judged.
		ByteBitmap2 processed = new ByteBitmap2(mask);

		byte[] srcPixels = mask.data;
		byte[] areaPixels = areaMask.data;
		byte[] trgPixels = processed.data;

		int pos = 0;

		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {

				pos = y * w + x;

				if (trgPixels[pos] == 0) {
					ObjectList<IntPoint> edge = new ObjectList<IntPoint>();
					int size = floodFill(processed, new IntPoint(x, y), edge);

					// Bounds are inclusive: a region of exactly minSize or maxSize survives.
					if (minSize > size || size > maxSize) {
						for (int index = 0; index < edge.size(); index++) {
							IntPoint np = (IntPoint) edge.get(index);
							pos = np.getY() * w + np.getX();
							srcPixels[pos] = (byte) 255;
							areaPixels[pos] = fillWith;
						}
					}
				}
			}
		}

	}

	/**
	 * Removes areas that do not meet requirements.
	 * 
	 * @param mask
	 *            The mask to process.
	 * @param minSize
	 *            Minimal object size.
	 * @param maxSize
	 *            Maximal object size.
	 */
	protected static void removeMaskRegions(ByteBitmap2 mask, int minSize, int maxSize) {
		final int h = mask.height;
		final int w = mask.width;

		ByteBitmap2 processed = new ByteBitmap2(mask);

		byte[] trgPixels = processed.data;
		byte[] srcPixels = mask.data;

		int pos = 0;

		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {

				pos = y * w + x;

				if (trgPixels[pos] == 0) {
					ObjectList<IntPoint> edge = new ObjectList<IntPoint>();
					int size = floodFill(processed, new IntPoint(x, y), edge);

					// Rejected regions turn white in the mask, dropping them from later use.
					if (minSize > size || size > maxSize) {
						for (int index = 0; index < edge.size(); index++) {
							IntPoint np = (IntPoint) edge.get(index);
							srcPixels[np.getY() * w + np.getX()] = (byte) 255;
						}
					}
				}
			}
		}

	}

	/**
	 * Fills the result image.
	 * 
	 * @param result
	 *            Image to fill.
	 * @param mask
	 *            Image mask.
	 * @param areas
	 *            Areas with background identified.
	 * @param areaSize
	 *            Area size. Areas are areaSize * areaSize pixels large.
	 */
	protected static void expandBlocks(ByteBitmap2 result, ByteBitmap2 mask, ByteBitmap2 areas,
			int areaSize) {
		final int h = mask.height;
		final int w = mask.width;

		byte[] trgPixels = result.data;
		byte[] srcPixels = mask.data;
		byte[] allegedPixels = areas.data;

		final int mw = mask.width;
		byte bValue = 0;
		int tmask = 0;
		int dst = 0;
		int valueIndex = 0;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				tmask = y * mw + x;

				if (srcPixels[tmask] == 0) {
					valueIndex = y * mw + x;
					bValue = allegedPixels[valueIndex];
					for (int row = 0; row < areaSize; row++) {
						// Assumes result is at least areaSize times larger than mask in each
						// direction; otherwise the writes go out of bounds.
						dst = (y * areaSize + row) * result.width + x * areaSize;
						for (int col = 0; col < areaSize; col++) {
							trgPixels[col + dst] = bValue;
						}
					}
				}
			}
		}

	}

	/**
	 * Marks the pixels that are brighter than the mask.
	 * 
	 * @param source
	 *            The image to compare.
	 * @param mask
	 *            The mask to compare against.
	 * @return Image that is white where the source is brighter than the mask.
	 */
	protected static ByteBitmap2 compareMask(ByteBitmap2 source, ByteBitmap2 mask) {
		final int w = source.width;
		final int h = source.height;

		ByteBitmap2 result = new ByteBitmap2(w, h);
		byte[] resPixels = result.data;

		byte[] sPixels = source.data;
		byte[] mPixels = mask.data;

		float fMask = 0f;

		for (int i = 0; i < sPixels.length; i++) {
			fMask = (float) ((mPixels[i] & 0xff));
			// Strict comparison: a pixel equal to the mask threshold stays black.
			if (fMask < (float) ((sPixels[i] & 0xff))) {
				resPixels[i] = (byte) 255;
			}
		}

		return result;
	}

}
