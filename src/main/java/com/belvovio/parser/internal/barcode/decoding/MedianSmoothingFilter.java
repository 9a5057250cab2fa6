package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.entities.BitmapEntity;
import com.belvovio.parser.internal.barcode.entities.Entity2;
import com.belvovio.parser.internal.barcode.entities.EntityType;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.MedianFilter;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BarCodeRecognitionException;

/**
 * Wrapper that applies median smoothing to source image.
 */
class MedianSmoothingFilter extends SourceWrapper {		

	/**
	 * Initializes a new instance of the MedianSmoothingFilter class.
	 * @param next The filter that provides the source bitmap.
	 * @param settings The binarizer settings.
	 * @param cancellationToken Cancellation support.
	 */
	public MedianSmoothingFilter(RowExtractor next, BinarizerContext settings, AbortCheck cancellationToken) {
	    super(next, settings, cancellationToken);
	}
	
	/**
	 * Creates an entity of the specified type from the source image.
	 *
	 * @param region The region.
	 * @param type The type of entity: 0 or 1 for the bitmap, 2 for the histogram.
	 * @return Entity instance.
	 */
	@Override
	protected Entity2 createBitmap(int region, int type) {
		// Region equal to getLength passes this check; only larger values are rejected.
		if (this.getLength() < region) {
			throw new BarCodeRecognitionException(StringUtils.concat("Incorrect region value:",IntFormatter.format(region))); 
		}

		cancellationToken.checkAbort(true);

		Entity2 result;
		switch (type) {
		// Types 0 and 1 both give the smoothed bitmap, cached under type 1 only.
		case 0:
		case 1:
			// The unsmoothed bitmap always comes from the inner filter, so results are not
			// smoothed twice.
			Entity2 input = inner.getOrCreate(region, 1);
			if (null == input) {
				throw new BarCodeRecognitionException("Cannot extract bitmap from parent filter");
			}

			// The window size comes from the options and cancellation is checked during filtering.
			ByteBitmap2 smoothed = MedianFilter.applyMedianWithProgress(
					((BitmapEntity) input).bitmap, settings.options.getMedianSmoothingWindowSize(),
					cancellationToken);

			result = new BitmapEntity(smoothed);

			// Later getOrCreate calls for this region get the cached smoothed bitmap.
			putCached(region, 1, result);
			cancellationToken.checkAbort(true);
			return result;
		case 2:
			// The histogram is built from the smoothed bitmap cached as type 1.
			return getHistogram(region);
		default:
			throw new BarCodeRecognitionException(com.belvovio.parser.internal.barcode.core.StringUtils
					.concat(com.belvovio.parser.internal.barcode.core.EnumHelper.enumName(EntityType.class, type),
							" entity is not supported by MedianSmoothingFilter."));
		}
	}


}
