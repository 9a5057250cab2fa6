/*
 * Searches a page's gray image for postal barcodes by running the linear decoder over up to three
 * versions of it. The first is the plain gray bitmap. The second is a thresholded copy with micro
 * white spots removed, and the third a white-spot-cleaned, transformed bitmap; these two run only
 * when the quality settings allow them. All hits are pooled and passed to groupBarcodes, and the
 * abort check is polled between the expensive steps.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.AustraliaPostSettings;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.imaging.enhance.ImageBinarizer;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.thirdparty.imaging.recognition.internal.regions.RegionFinder;
import com.belvovio.parser.internal.barcode.decode.BarcodeSearchBase;

import java.util.ArrayList;
import java.util.List;

public class GrayScaleDecoder extends BarcodeSearchBase {
	@Override
	protected List<BarcodeResult> findBarcodesAt(int pageIndex) {
		this.getAbortCheck().checkAbort(true);
		// One options object, filled from the search settings, is shared by every decoding pass on
		// this page.
		DecodeOptions options = new DecodeOptions();
		options.decodeType = this.getSettings().decodeType;
		options.checksumValidation = this.getSettings().barcodeSettings.getChecksumValidation();
		options.australiaPostSettings = new AustraliaPostSettings(
				this.getSettings().barcodeSettings.getAustraliaPost());
		options.allowIncorrect = this.getSettings().qualitySettings.getAllowIncorrectBarcodes();
		options.context = this.getAbortCheck();
		List results = new ArrayList();
		results.addAll(LinearBarcodeDecoder.decodeBarcodes(
				this.getImageProvider().getBitmap(pageIndex, ImageFilterMode.Gray, false), options));
		if (this.getSettings().qualitySettings.getAllowMicroWhiteSpotsRemoving()) {
			this.getAbortCheck().checkAbort(true);
			ByteBitmap2 source = this.getImageProvider().getBitmap(pageIndex, ImageFilterMode.Gray, false);
			this.getAbortCheck().checkAbort(true);
			ByteBitmap2 thresholded = Thresholding.applyThreshold(source);
			this.getAbortCheck().checkAbort(true);
			ByteBitmap2 cleaned = RegionFinder.removeMicroWhiteSpots(thresholded, this.getAbortCheck());
			this.getAbortCheck().checkAbort(true);
			results.addAll(LinearBarcodeDecoder.decodeBarcodes(cleaned, options));
		}

		if (this.getSettings().qualitySettings.getAllowWhiteSpotsRemoving()) {
			this.getAbortCheck().checkAbort(true);
			ByteBitmap2 bitmap = this.getImageProvider().getBitmap(pageIndex, ImageFilterMode.Gray, false);
			this.getAbortCheck().checkAbort(true);
			byte threshold = Thresholding.computeThreshold(bitmap);
			this.getAbortCheck().checkAbort(true);
			float ratio = ImageBinarizer.computeRatio(bitmap);
			// Taken together, the ratio tests pass only for ratios strictly between 0.92 and 1.08.
			// For example, 0.95 with a computed threshold of 0 proceeds, while 0.3 does not.
			if (((double) ratio > 0.2D && (double) ratio < 0.5D || (double) ratio > 0.8D)
					&& (threshold & 255) == 0 && MathUtil.abs(ratio - 1.0F) < 0.08D) {
				int counter = 0;
				this.getAbortCheck().checkAbort(true);
				int[] spotCount = new int[]{0};
				bitmap = RegionFinder.removeWhiteSpots(bitmap, spotCount, this.getAbortCheck());
				// The cleaned image is decoded only when the count reported back in spotCount[0]
				// exceeds 10: 11 qualifies and 10 does not.
				if (spotCount[0] > 10) {
					this.getAbortCheck().checkAbort(true);
					bitmap = ImageTransforms.transform(bitmap, 1);
					this.getAbortCheck().checkAbort(true);
					results.addAll(LinearBarcodeDecoder.decodeBarcodes(bitmap, options));
				}
			}
		}

		this.getAbortCheck().checkAbort(true);
		List grouped = this.groupBarcodes(results);
		this.getAbortCheck().checkAbort(true);
		return grouped;
	}

	@Override
	public boolean supports(BaseDecodeType type) {
		// Only postal decode types are handled by this searcher.
		return DecodeTypes.isPostalType(type);
	}

	@Override
	public List<BarcodeResult> findAllBarcodes() {
		this.getAbortCheck().checkAbort(true);
		// Delegates the page search to a ParallelScan built over this instance.
		List found = (new BarcodeSearchBase.ParallelScan(this)).runSearch();
		this.getAbortCheck().checkAbort(true);
		return found;
	}

	@Override
	public List<ImageFilterMode> getFilterModes() {
		// Gray is the only filter mode, matching the bitmap mode requested in findBarcodesAt.
		List modes = new ArrayList();
		modes.add(ImageFilterMode.Gray);
		return modes;
	}
}
