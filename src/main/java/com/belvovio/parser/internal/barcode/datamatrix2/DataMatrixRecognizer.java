/*
 * Finds Data Matrix barcodes on one page by running several image variants, each enabled by a
 * settings flag, through two paths. The first is DataMatrixCandidateFinder, which yields
 * RegionState entries. The second is RegionBarcodeDecoder, which yields results directly. After
 * every variant has run, the regions are turned into BarcodeResult objects by toCandidate, which
 * picks the final decode type and check-character variant. The combined list then goes through
 * groupBarcodes. supports sets the gs1Mode flag that later parsing reads, and recognize drives
 * findBarcodesAt through BarcodeSearchBase.ParallelScan.
 */
package com.belvovio.parser.internal.barcode.datamatrix2;

import com.belvovio.parser.internal.barcode.decode.BarcodeSearchBase;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding.ImageFilterMode;
import com.belvovio.parser.internal.barcode.decoding.DecodeTypes;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeGeometry;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BaseLinearBarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.barcode.checksum.HibcLicGenerator;
import com.belvovio.parser.internal.lib.ext.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.c.a.b.internal.barcodes.RegionBarcodeDecoder;
import com.belvovio.parser.internal.lib.ext.barcode.internal.tuple.Pair;

import java.util.ArrayList;
import java.util.List;

public class DataMatrixRecognizer extends BarcodeSearchBase {

    /**
     * Set as a side effect of supports and read by findBarcodesAt and toCandidate, so it reflects
     * the last decode type passed to supports and must be set before recognition runs.
     */
    protected boolean gs1Mode = false;

    @Override
    protected List<BarcodeResult> findBarcodesAt(int pageIndex) {
        getScanner().checkAbort(true);
        List<BarcodeResult> barcodes = new ArrayList<>();
        List<RegionState> regions = new ArrayList<>();
        // Each enabled option fetches its own page bitmap in the required filter mode; no bitmap
        // is shared between blocks.
        if (getSettings().imageOptions.getAllowRegularImage()) {
            getScanner().checkAbort(true);
            ByteBitmap2 _page = getLayout().getBitmap(pageIndex, ImageFilterMode.Gray, false);
            getScanner().checkAbort(true);
            regions.addAll(DataMatrixCandidateFinder.findCandidates(_page, getScanner()));
            getScanner().checkAbort(true);
            barcodes.addAll(RegionBarcodeDecoder.decodeRegions(_page, getSettings().readerOptions.getStripFNC(), getSettings().decodeTypes, gs1Mode, true, getScanner()));
        }
        if (getSettings().imageOptions.getAllowDatamatrixIndustrialBarcodes()) {
            getScanner().checkAbort(true);
            ByteBitmap2 _page = getLayout().getBitmap(pageIndex, ImageFilterMode.Gray, false);
            getScanner().checkAbort(true);
            barcodes.addAll(RegionBarcodeDecoder.decodeImage(_page, getSettings().readerOptions.getStripFNC(), getSettings().decodeTypes, gs1Mode, getScanner()));
        }
        if (getSettings().imageOptions.getAllowDecreasedImage()) {
            getScanner().checkAbort(true);
            // The same factor is used for downscaling and for applyOffset, so candidate bounds
            // found on the small image are scaled back to page coordinates; changing one without
            // the other misplaces the bounds.
            int scaleFactor = 4;
            ByteBitmap2 _page = getLayout().getBitmap(pageIndex, ImageFilterMode.Gray, false);
            getScanner().checkAbort(true);
            ByteBitmap2 scaled = ImageTransforms.downscale(_page, scaleFactor);
            getScanner().checkAbort(true);
            List<RegionState> tempRegions = DataMatrixCandidateFinder.findCandidates(scaled, getScanner());
            getScanner().checkAbort(true);
            regions.addAll(DataMatrixCandidateFinder.applyOffset(tempRegions, 0, 0, scaleFactor));
        }
        if (getSettings().imageOptions.getAllowInvertImage()) {
            getScanner().checkAbort(true);
            ByteBitmap2 _page = getLayout().getBitmap(pageIndex, ImageFilterMode.Gray, false);
            getScanner().checkAbort(true);
            _page = ImageTransforms.invert(_page);
            getScanner().checkAbort(true);
            regions.addAll(DataMatrixCandidateFinder.findCandidates(_page, getScanner()));
            getScanner().checkAbort(true);
            barcodes.addAll(RegionBarcodeDecoder.decodeRegions(_page, getSettings().readerOptions.getStripFNC(), getSettings().decodeTypes, gs1Mode, true, getScanner()));
            getScanner().checkAbort(true);
            // The industrial pass on the inverted page needs both flags. With both set,
            // decodeImage runs on the normal page and again on the inverted one.
            if (getSettings().imageOptions.getAllowDatamatrixIndustrialBarcodes()) {
                barcodes.addAll(RegionBarcodeDecoder.decodeImage(_page, getSettings().readerOptions.getStripFNC(), getSettings().decodeTypes, gs1Mode, getScanner()));
            }
        }
        if (getSettings().imageOptions.getAllowComplexBackground()) {
            getScanner().checkAbort(true);
            ByteBitmap2 _page = getLayout().getBitmap(pageIndex, ImageFilterMode.ColorQuantization, false);
            getScanner().checkAbort(true);
            regions.addAll(DataMatrixCandidateFinder.findCandidates(_page, getScanner()));
            getScanner().checkAbort(true);
            barcodes.addAll(RegionBarcodeDecoder.decodeRegions(_page, getSettings().readerOptions.getStripFNC(), getSettings().decodeTypes, gs1Mode, true, getScanner()));
        }
        if (getSettings().imageOptions.getAllowMedianSmoothing()) {
            getScanner().checkAbort(true);
            ByteBitmap2 _page = getLayout().getBitmap(pageIndex, ImageFilterMode.MedianSmoothing, false);
            getScanner().checkAbort(true);
            regions.addAll(DataMatrixCandidateFinder.findCandidates(_page, getScanner()));
            getScanner().checkAbort(true);
            barcodes.addAll(RegionBarcodeDecoder.decodeRegions(_page, getSettings().readerOptions.getStripFNC(), getSettings().decodeTypes, gs1Mode, true, getScanner()));
            getScanner().checkAbort(true);
            if (getSettings().imageOptions.getAllowDatamatrixIndustrialBarcodes()) {
                barcodes.addAll(RegionBarcodeDecoder.decodeImage(_page, getSettings().readerOptions.getStripFNC(), getSettings().decodeTypes, gs1Mode, getScanner()));
            }
        }

        // Finder regions are converted last and appended after all decoder results, so
        // groupBarcodes sees both sources in one list.
        barcodes.addAll(toCandidates(regions));
        getScanner().checkAbort(true);
        barcodes = groupBarcodes(barcodes);
        getScanner().checkAbort(true);
        return barcodes;
    }

    /**
     * Produces exactly one result per region, in the same order.
     */
    protected List<BarcodeResult> toCandidates(List<RegionState> regions) {
        List<BarcodeResult> decoded = new ArrayList<>();
        for (int i = 0; i < regions.size(); i++) {
            decoded.add(toCandidate(regions.get(i)));
        }
        return decoded;
    }

    /**
     * The type starts as DATA_MATRIX and can be replaced in turn by GS1, then HIBC LIC, then HIBC
     * PAS; a later passing check overrides an earlier one. FNC stripping happens only after all
     * checks.
     */
    protected BarcodeResult toCandidate(RegionState region) {
        boolean strip = getSettings().readerOptions.getStripFNC();
        SingleDecodeType single = DecodeType.DATA_MATRIX;
        String code = region.label;
        if (gs1Mode) {
            Pair<String, Boolean> decoded = DataMatrixCandidateFinder.parseGs1(code);
            // The parsed text replaces the label only when the parser reports success; otherwise
            // the raw label is kept.
            if (decoded.second) {
                code = decoded.first;
                single = DecodeType.GS_1_DATA_MATRIX;
            }
        }
        if (getSettings().decodeTypes.containsAny(DecodeType.HIBC_DATA_MATRIX_LIC) && !StringHelper.isNullOrEmpty(code)) {
            // All characters except the last go to HibcLicGenerator, and the last character must
            // match the first character it generates. For example, for "ABC9", the output for
            // "ABC" must begin with '9'.
            String verify = StringHelper.substring(code, 0, code.length() - 1);
            verify = new HibcLicGenerator(verify).generate();
            char c = code.charAt(code.length() - 1);
            if (verify != null && verify.charAt(0) == c && StringHelper.startsWith(code, "")) {
                single = DecodeType.HIBC_DATA_MATRIX_LIC;
            }
        }
        if (getSettings().decodeTypes.containsAny(DecodeType.HIBC_DATA_MATRIX_PAS) && !StringHelper.isNullOrEmpty(code)) {
            int offset = 0;
            int length = code.length();
            // When both marker checks pass, the checked span skips 7 leading characters and
            // shrinks by 9. For a 30-character code, the span starts at 7 with length 21, and the
            // check character is read at index 7 + 21 - 1 = 27.
            if (StringHelper.startsWith(code, "") && StringHelper.endsWith(code, "")) {
                offset += 7;
                length -= 9;
            }
            String verify = StringHelper.substring(code, offset, length - 1);
            verify = new HibcLicGenerator(verify).generate();
            char c = code.charAt(offset + length - 1);
            if (length >= 4 && verify != null && verify.charAt(0) == c && "".equals(StringHelper.substring(code, offset, 2))) {
                single = DecodeType.HIBC_DATA_MATRIX_PAS;
            }
        }
        if (strip) {
            code = StringHelper.replace(code, "", "");
        }
        BarcodeResult result = new BaseLinearBarcodeResult(single, code);
        // Regions from buildCandidate and buildAltCandidate start with dirty false, so such
        // results are not inverted and receive confidence 100.
        result.isInverted = region.dirty;
        result.bounds = new Quadrangle(region.region);
        result.angle = BarcodeGeometry.lineAngle(result.bounds);
        if (!result.isInverted) {
            result.confidence = 100;
        }
        return result;
    }

    @Override
    public boolean supports(BaseDecodeType decodeType) {
        boolean supported = DecodeTypes.isDataMatrix(decodeType);
        gs1Mode = DecodeTypes.isGs1DataMatrix(decodeType);
        supported |= gs1Mode;
        return supported;
    }

    @Override
    public List<BarcodeResult> recognize() {
        getScanner().checkAbort(true);
        List<BarcodeResult> _result = new BarcodeSearchBase.ParallelScan(this).runSearch();
        getScanner().checkAbort(true);
        return _result;
    }

    @Override
    public List<ImageFilterMode> getCandidates() {
        List<ImageFilterMode> modes = new ArrayList<>();
        modes.add(ImageFilterMode.Gray);
        if (getSettings().imageOptions.getAllowComplexBackground()) {
            modes.add(ImageFilterMode.ColorQuantization);
        }
        if (getSettings().imageOptions.getAllowMedianSmoothing()) {
            modes.add(ImageFilterMode.MedianSmoothing);
        }
        return modes;
    }
}
