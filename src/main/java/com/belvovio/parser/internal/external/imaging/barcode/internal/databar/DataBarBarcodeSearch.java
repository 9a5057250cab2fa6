/*
 * Finds linear barcodes in grayscale page images and turns each detected candidate into a typed
 * result object. findBarcodes has to run first in each search: applySettings rebuilds the three
 * option fields from the current settings, then a ParallelScan built over this object runs the
 * search. For one image index, findBarcodesAt fetches the gray bitmap, runs region detection with
 * option objects built from those fields, filters the candidates and converts them in order.
 * Interrupt checks sit between these stages so a long search can stop early.
 */
package com.belvovio.parser.internal.external.imaging.barcode.internal.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decode.BarcodeSearchBase;
import com.belvovio.parser.internal.barcode.decoding.DecodeTypes;
import com.belvovio.parser.internal.barcode.decoding.ImageFilterMode;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeGeometry;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.Code128BarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.DataBarBarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.TextBarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches all data Bar barcodes on page.
 */
public class DataBarBarcodeSearch extends BarcodeSearchBase {
	/**
	 * The three option fields are rebuilt by applySettings; their initializers only supply
	 * defaults if findBarcodesAt runs before that.
	 */
	protected DoubleHelper regionOptions = new DoubleHelper();
	protected DecodeOptions2 decodeOptions = new DecodeOptions2();
	protected DecodeOptions scanOptions = new DecodeOptions();

	@Override
	protected List<BarcodeResult> findBarcodesAt(int index) {
		getInterruptMonitor().check(true);

		ByteBitmap2 bmpSource = getImageProvider().getBitmap(index,
				ImageFilterMode.Gray, false);
		getInterruptMonitor().check(true);

		// New option objects are constructed from the three fields on every call, so each call
		// works on its own instances rather than on the fields themselves.
		List<DecodeCandidate> decodedResults = RegionDetector
				.detectRegionsWithOptions(bmpSource, getSettings().detectorParameters, new DoubleHelper( regionOptions), new DecodeOptions2(decodeOptions), new DecodeOptions(scanOptions));

		getInterruptMonitor().check(true);
		// The filter's return value is not used; convertResults receives the same list object that
		// was passed to the filter.
		CandidateFilter.filter(decodedResults);
		getInterruptMonitor().check(true);
		return convertResults(decodedResults);
	}

	/**
	 * Produces one result per candidate, in the candidates' order; an empty candidate list gives
	 * an empty result list.
	 */
	protected final List<BarcodeResult> convertResults(List<DecodeCandidate> results) {
		List<BarcodeResult> ret = new ArrayList<BarcodeResult>();

		for (int i = 0; i < results.size(); i++) {
			ret.add(convertResult(results.get(i)));
		}

		return ret;
	}

	protected final TextBarcodeResult convertResult(DecodeCandidate result) {
		getInterruptMonitor().check(true);
		// Starts as a plain text result. The two type checks below replace it, and because the
		// DataBar check runs second, it wins for a type that passes both.
		TextBarcodeResult newResult = new TextBarcodeResult(result.decodeType, result.text);

		if (Code128Support.isCode128(result.decodeType))
		{
			newResult = new Code128BarcodeResult(result.decodeType, result.text);
		}

		if (DataBarBarcodeResult.isDataBar(result.decodeType))
		{
			newResult = new DataBarBarcodeResult(result.decodeType, result.text);
		}

		newResult.bounds = new Quadrangle(result.pattern);
		newResult.angle = BarcodeGeometry.lineAngle(newResult.bounds);
		newResult.isInverted = result.flag;
		// Scales the candidate's width into a percentage-style confidence, e.g. a width of 0.85
		// gives 85.
		newResult.confidence = result.width * 100f;
		newResult.label = result.extraData;

		// Subtype extras are filled after the shared fields, so the Code128 fill sees bounds,
		// angle and confidence already set; DataBar results take their expanded flag from the
		// candidate's valid flag.
		if (TypeUtils.isInstanceOf(newResult, Code128BarcodeResult.class))
			Code128Support.fillResult(newResult, result);
		if (TypeUtils.isInstanceOf(newResult, DataBarBarcodeResult.class))
			((DataBarBarcodeResult) newResult).isExpanded = result.valid;

		return newResult;
	}

	@Override
	public boolean supports(BaseDecodeType value) {
		// Accepts every type that DecodeTypes classes as linear.
		return DecodeTypes.isLinearType(value);
	}

	protected void applySettings() {
		// Each call replaces the option objects outright, so no setting from an earlier search
		// carries over.
		decodeOptions = new DecodeOptions2();
        decodeOptions.checksumValidation = getSettings().barcodeSettings.getChecksumValidation();
        decodeOptions.stripFnc = getSettings().barcodeSettings.getStripFNC();
        decodeOptions.allowIncorrectBarcodes = getSettings().qualitySettings.getAllowIncorrectBarcodes();
        decodeOptions.readTinyBarcodes = getSettings().qualitySettings.getReadTinyBarcodes();
        decodeOptions.checkMore1DVariants = getSettings().qualitySettings.getCheckMore1DVariants();
        decodeOptions.interruptMonitor = getInterruptMonitor();

        regionOptions = new DoubleHelper();
		regionOptions.allowOneDFastBarcodesDetector = getSettings().qualitySettings.getAllowOneDFastBarcodesDetector();
		regionOptions.allowRegularImage = getSettings().qualitySettings.getAllowRegularImage();
		regionOptions.allowDecreasedImage = getSettings().qualitySettings.getAllowDecreasedImage();
		regionOptions.allowInvertImage = getSettings().qualitySettings.getAllowInvertImage();
		regionOptions.allowWhiteSpotsRemoving = getSettings().qualitySettings.getAllowWhiteSpotsRemoving();
		regionOptions.allowOneDAdditionalScan = getSettings().qualitySettings.getAllowOneDAdditionalScan();

		scanOptions = new DecodeOptions();
		scanOptions.allowDetectScanGap = getSettings().qualitySettings.getAllowDetectScanGap();
		scanOptions.allowSaltAndPaperFiltering = getSettings().qualitySettings.getAllowSaltAndPaperFiltering();
	    scanOptions.allowOneDWipedBarsRestoration = getSettings().qualitySettings.getAllowOneDWipedBarsRestoration();
        scanOptions.setDetectorSettings(getSettings().qualitySettings.getDetectorSettings());
		// The median window is 0 when median smoothing is disallowed; with smoothing allowed and a
		// window size of 5, the detector settings get 5.
		scanOptions.getDetectorSettings().setMedianFilterWindowSize(getSettings().qualitySettings.getAllowMedianSmoothing() ? getSettings().qualitySettings.getMedianSmoothingWindowSize() : 0);
		scanOptions.setUseOldBarcodeDetector(getSettings().qualitySettings.getUseOldBarcodeDetector());
		scanOptions.fastScanOnly = getSettings().qualitySettings.getFastScanOnly();
	}

	@Override
	public List<BarcodeResult> findBarcodes() {
		applySettings();
		getInterruptMonitor().check(true);
		List<BarcodeResult> res = new ParallelScan(this).runSearch();
		getInterruptMonitor().check(true);
		return res;
	}

	@Override
	public List<ImageFilterMode> getImageFilterModes() {
		List<ImageFilterMode> res = new ArrayList<ImageFilterMode>();
		// Only the gray mode is offered, matching the single bitmap mode that findBarcodesAt
		// requests.
		res.add(ImageFilterMode.Gray);
		return res;
	}
}
