/*
 * Finds QR and Micro QR candidates on one page and turns them into barcode results. findBarcodesAt
 * runs TextRegionDetector over page variants chosen by quality settings, merges all candidates,
 * then passes them through filterContained, convertResults and groupBarcodes in that order.
 * convertResults tags each candidate as GS1 QR, HIBC, QR or Micro QR. Cancellation is checked
 * through getScanner() between costly steps.
 */
package com.belvovio.parser.internal.barcode.qr;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.internal.barcode.ElementRule;
import com.belvovio.parser.internal.c.a.b.internal.barcode.Gs1Parser;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.checksum.HibcLicGenerator;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.barcode.decode.BarcodeSearchBase;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeGeometry;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BaseLinearBarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.LinearBarcodeResult;
import com.belvovio.parser.internal.barcode.decoding.DecodeTypes;
import com.belvovio.parser.internal.barcode.decoding.ImageFilterMode;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.c.a.b.internal.tuples.Pair;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.ArrayList;
import java.util.List;

public class QrImageReader extends BarcodeSearchBase {
    /**
     * The regular gray pass uses transforms as set from the settings; the downscaled, inverted,
     * color-quantized and median-smoothed passes use detectionTransforms, which has dilate and
     * reverse turned off.
     */
    @Override
    protected List<BarcodeResult> findBarcodesAt(int index) {
        getScanner().checkCancellation(true);

        List<TextBox> candidates = new ArrayList<TextBox>();
        EncodeOptions transforms = new EncodeOptions();
        // autoFit depends on any full-size QR family type being requested, antialias only on
        // MICRO_QR.
        transforms.autoFit = getSettings().decodeTypes.containsAny(DecodeType.QR, DecodeType.GS_1_QR, DecodeType.HIBCQRLIC, DecodeType.HIBCQRPAS);
        transforms.antialias = getSettings().decodeTypes.containsAny(DecodeType.MICRO_QR);
        transforms.smooth = getSettings().barcodeSettings.getDetectEncoding();
        transforms.invert = getSettings().qualitySettings.getAllowIncorrectBarcodes();
        transforms.dilate = getSettings().qualitySettings.getAllowWhiteSpotsRemoving();
        transforms.reverse = getSettings().qualitySettings.getAllowQRMicroQrRestoration();
        transforms.abortCheck = getScanner();
        // Because dilate and reverse are cleared here, only the full-resolution gray pass can use
        // them; abortCheck is set again on this second options object.
        EncodeOptions detectionTransforms = new EncodeOptions(transforms);
        detectionTransforms.dilate = false;
        detectionTransforms.reverse = false;
        detectionTransforms.abortCheck = getScanner();
        ByteBitmap2 image = null;
        if (getSettings().qualitySettings.getAllowRegularImage()) {
            getScanner().checkCancellation(true);
            image = getLayout().getImage(index, ImageFilterMode.Gray, false);
            getScanner().checkCancellation(true);
            List<TextBox> detected = TextRegionDetector.detectRegions(image, transforms);
            candidates.addAll(detected);
        }
        // Detects on the page shrunk by 3 and then by 4; each list goes through transformRegions
        // with offsets 0, 0 and that factor before it is merged.
        if (getSettings().qualitySettings.getAllowDecreasedImage()) {
            getScanner().checkCancellation(true);
            image = getLayout().getImage(index, ImageFilterMode.Gray, false);
            int factor = 3;
            getScanner().checkCancellation(true);
            ByteBitmap2 resized = ImageTransforms.downscale(image, factor);
            getScanner().checkCancellation(true);
            List<TextBox> detected = TextRegionDetector.detectRegions(resized, detectionTransforms);
            TextRegionDetector.transformRegions(detected, 0, 0, factor);
            candidates.addAll(detected);

            getScanner().checkCancellation(true);
            image = getLayout().getImage(index, ImageFilterMode.Gray, false);
            factor = 4;
            getScanner().checkCancellation(true);
            resized = ImageTransforms.downscale(image, factor);
            getScanner().checkCancellation(true);
            detected = TextRegionDetector.detectRegions(resized, detectionTransforms);
            TextRegionDetector.transformRegions(detected, 0, 0, factor);
            candidates.addAll(detected);
        }
        // The remaining passes detect on an inverted gray page, a ColorQuantization page and a
        // MedianSmoothing page.
        if (getSettings().qualitySettings.getAllowInvertImage()) {
            getScanner().checkCancellation(true);
            image = getLayout().getImage(index, ImageFilterMode.Gray, false);
            getScanner().checkCancellation(true);
            ByteBitmap2 source = ImageTransforms.invert(image);
            getScanner().checkCancellation(true);
            List<TextBox> detected = TextRegionDetector.detectRegions(source, detectionTransforms);
            candidates.addAll(detected);
        }
        if (getSettings().qualitySettings.getAllowComplexBackground()) {
            getScanner().checkCancellation(true);
            image = getLayout().getImage(index, ImageFilterMode.ColorQuantization, false);
            getScanner().checkCancellation(true);
            List<TextBox> detected = TextRegionDetector.detectRegions(image, detectionTransforms);
            candidates.addAll(detected);
        }
        if (getSettings().qualitySettings.getAllowMedianSmoothing()) {
            getScanner().checkCancellation(true);
            image = getLayout().getImage(index, ImageFilterMode.MedianSmoothing, false);
            getScanner().checkCancellation(true);
            List<TextBox> detected = TextRegionDetector.detectRegions(image, detectionTransforms);
            candidates.addAll(detected);
        }
        getScanner().checkCancellation(true);
        // Filtering runs once over the merged candidates of every pass.
        List<TextBox> candidatesFiltered = TextRegionDetector.filterContained(candidates, getScanner());
        getScanner().checkCancellation(true);
        List<BarcodeResult> converted = convertResults(candidatesFiltered);
        getScanner().checkCancellation(true);
        List<BarcodeResult> grouped = groupBarcodes(converted);
        getScanner().checkCancellation(true);
        return grouped;
    }

    /**
     * The GS1, HIBC LIC and HIBC PAS checks run in that order and each success overwrites result,
     * so the last matching check sets the type. With no match, a JpegScanState candidate becomes a
     * QR LinearBarcodeResult and any other a MICRO_QR BaseLinearBarcodeResult.
     */
    protected List<BarcodeResult> convertResults(List<TextBox> candidates) {
        ObjectList<BarcodeResult> results = new ObjectList<BarcodeResult>();
        boolean allowGs1Qr = getSettings().decodeTypes.containsAny(DecodeType.GS_1_QR);
        for (int i = 0; i < candidates.size(); i++) {
            BarcodeResult result = null;
            TextBox candidate = candidates.get(i);
            // A parse that reports false leaves result null for the later checks.
            if (allowGs1Qr && TypeUtils.isInstanceOf(candidate, JpegScanState.class)) {
                Pair<String, Boolean> gs1Data = parseGs1(candidate.text);
                if (gs1Data.second) result = new LinearBarcodeResult(DecodeType.GS_1_QR, gs1Data.first);
            }
            if (getSettings().decodeTypes.containsAny(DecodeType.HIBCQRLIC) && !StringUtils.isNullOrEmpty(candidate.text)) {
                // The last character is the check character: the generator gets the text before it
                // and must yield a string whose first character equals it.
                HibcLicGenerator hibc = new HibcLicGenerator(StringUtils.substring(candidate.text, 0, candidate.text.length() - 1));
                String sc = hibc.generate();
                char c = candidate.text.charAt(candidate.text.length() - 1);
                if (sc != null && sc.charAt(0) == c && StringUtils.startsWith(candidate.text, ""))
                    result = new LinearBarcodeResult(DecodeType.HIBCQRLIC, candidate.text);
            }
            if (getSettings().decodeTypes.containsAny(DecodeType.HIBCQRPAS) && !StringUtils.isNullOrEmpty(candidate.text)) {
                int startIndex = 0;
                int length = candidate.text.length();
                if (StringUtils.startsWith(candidate.text, "") && StringUtils.endsWith(candidate.text, "")) {
                    startIndex += 7;
                    length -= 9;
                }
                // The check character sits at startIndex + length - 1, and a match also needs
                // length of at least 4.
                HibcLicGenerator hibc = new HibcLicGenerator(StringUtils.substring(candidate.text, startIndex, length - 1));
                String sc = hibc.generate();
                char checkChar = candidate.text.charAt(startIndex + length - 1);
                if (length >= 4 && sc != null && sc.charAt(0) == checkChar
                        && "".equals(StringUtils.substring(candidate.text, startIndex, 2))) {
                    result = new LinearBarcodeResult(DecodeType.HIBCQRPAS, candidate.text);
                }
            }
            if (null == result) {
                if (TypeUtils.isInstanceOf(candidate, JpegScanState.class))
                    result = new LinearBarcodeResult(DecodeType.QR, candidate.text);
                else
                    result = new BaseLinearBarcodeResult(DecodeType.MICRO_QR, candidate.text);
            }
            result.bounds = new Quadrangle(candidate.topLeft, candidate.topRight,
                    candidate.bottomRight, candidate.bottomLeft);
            result.angle = BarcodeGeometry.lineAngle(result.bounds);
            // The casts hold because every path above gives a JpegScanState candidate a
            // LinearBarcodeResult.
            if (TypeUtils.isInstanceOf(candidate, JpegScanState.class)) {
                JpegScanState jpegScanState = (JpegScanState) candidate;
                ((LinearBarcodeResult) result).columnIndex = jpegScanState.predictor;
                ((LinearBarcodeResult) result).rowIndex = jpegScanState.spectralStart;
                ((LinearBarcodeResult) result).segmentIndex = jpegScanState.spectralEnd;
            }
            // Only results not marked inverted get confidence 100.
            result.isInverted = candidate.selected;
            if (!result.isInverted) result.confidence = 100;
            results.add(result);
        }
        return results;
    }

    /**
     * Drops the first 6 characters, then consumes GS1 fields by rule. Returns true when the text
     * is used up, or when a variable field without a separator exceeds maxLength; returns false
     * with partial text when no rule matches, and false with the input on a failed start test or a
     * RuntimeException.
     */
    protected static Pair<String, Boolean> parseGs1(String input) {
        try {
            if (StringUtils.isNullOrEmpty(input) || !StringUtils.startsWith(input, ""))
                return new Pair<String, Boolean>(input, false);
            String sc = StringUtils.remove(input, 0, 6);
            BitStringBuilder buffer = new BitStringBuilder();
            while (sc.length() > 0) {
                ElementRule rule = Gs1Parser.findRule(sc);
                if (rule == null) {
                    return new Pair<String, Boolean>(buffer.append(sc).toString(), false);
                }
                String id = StringUtils.format("", new Object[]{StringUtils.substring(sc, 0, rule.prefixLength())});
                String rest = StringUtils.remove(sc, 0, rule.prefixLength());
                buffer.append(id);
                // Fixed-length fields take exactly minLength characters, with no separator to
                // consume.
                if (rule.isFixedLength()) {
                    String data = StringUtils.substring(rest, 0, rule.minLength);
                    sc = StringUtils.remove(rest, 0, rule.minLength);
                    buffer.append(data);
                } else {
                    // variable-length data ends at the group separator
                    int gsIndex = StringUtils.indexOf(rest, (char) 0x1D);
                    // Without a separator, a remainder up to maxLength ends the loop as the last
                    // field; a longer one is appended whole and accepted.
                    if (gsIndex == -1) {
                        if (rest.length() <= rule.maxLength) {
                            buffer.append(rest);
                            sc = StringUtils.remove(rest, 0, rest.length());
                        } else
                            return new Pair<String, Boolean>(buffer.append(rest).toString(), true);
                    } else {
                        // Example: rest "ABC", separator, "XYZ" gives gsIndex 3, data "ABC", and
                        // parsing goes on with "XYZ" because the separator is removed too.
                        String data = StringUtils.substring(rest, 0, gsIndex);
                        sc = StringUtils.remove(rest, 0, gsIndex + 1);
                        buffer.append(data);
                    }
                }
            }
            return new Pair<String, Boolean>(buffer.toString(), true);
        } catch (RuntimeException ex) {
            return new Pair<String, Boolean>(input, false);
        }
    }

    @Override
    public boolean supports(BaseDecodeType decodeType) {
        return DecodeTypes.isQr(decodeType);
    }

    @Override
    public List<BarcodeResult> recognize() {
        getScanner().checkCancellation(true);
        BarcodeSearchBase.ParallelScan parallelScan = new BarcodeSearchBase.ParallelScan(this);
        List<BarcodeResult> barcodes = parallelScan.runSearch();
        getScanner().checkCancellation(true);
        return barcodes;
    }

    /**
     * Gray is always first; the other two modes follow only under the same settings that enable
     * their passes in findBarcodesAt.
     */
    @Override
    public List<ImageFilterMode> getCandidates() {
        List<ImageFilterMode> list = new ArrayList<ImageFilterMode>();
        list.add(ImageFilterMode.Gray);
        if (getSettings().qualitySettings.getAllowComplexBackground()) {
            list.add(ImageFilterMode.ColorQuantization);
        }
        if (getSettings().qualitySettings.getAllowMedianSmoothing()) {
            list.add(ImageFilterMode.MedianSmoothing);
        }
        return list;
    }
}
