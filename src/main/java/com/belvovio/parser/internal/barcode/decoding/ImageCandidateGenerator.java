/*
 * Searches each page for barcodes by running one reader over several filtered versions of the page
 * and merging what it finds. findBarcodes passes this searcher to ParallelScan and returns what
 * its runSearch produces. findBarcodesAt runs the per-page passes, each switched on by a context
 * setting and surrounded by abort checks, and then groups the combined results. getUsedFilters
 * reports which filter modes those passes read.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.barcode.decode.BarcodeSearchBase;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;

import java.util.ArrayList;
import java.util.List;

/**
 * Barcodes searcher based on applying of different filters
 */
public class ImageCandidateGenerator extends BarcodeSearchBase {

    /**
     * Ignore barcodes not in DecodeType
     *
     * @param type Candidate's type
     * @return Result of check
     */
    @Override
    public boolean supports(BaseDecodeType type) {
        return DecodeTypes.supportsImageSearch(type);
    }


    /**
     * Searches for barcodes in entire image
     *
     * @return List of found barcodes
     */
    @Override
    public List<BarcodeResult> findBarcodes() {
        this.getAbortCheck().checkAbort(true);
        List<BarcodeResult> result = new ParallelScan(this).runSearch();
        this.getAbortCheck().checkAbort(true);
        return result;
    }

    /**
     * Tries to find barcodes at specified page
     *
     * @param index Page index
     * @return List of possible barcode areas
     */
    @Override
    protected List<BarcodeResult> findBarcodesAt(int index) {
        List<BarcodeResult> result = new ArrayList<>();
        // One ScanOptions instance, carrying this searcher's abort checker, is shared by every
        // decode pass below.
        ScanOptions options = new ScanOptions();
        options.abortCheck = this.getAbortCheck();
        if (this.getContext().settings.getAllowRegularImage()) {
            this.getAbortCheck().checkAbort(true);
            // Bitmaps are requested with clone set to false, so the reader gets the instance the
            // filter provider returns.
            ByteBitmap2 src = this.getFilterProvider().getBitmap(index, ImageFilterMode.Gray, false);
            this.getAbortCheck().checkAbort(true);
            result.addAll(MicroPdf417Reader.decodeAll(src, options));
        }
        if (this.getContext().settings.getAllowInvertImage()) {
            this.getAbortCheck().checkAbort(true);
            // The inverted pass fetches the same gray bitmap again and decodes
            // ImageTransforms.invert of it, so dark and light are swapped before decoding.
            ByteBitmap2 src2 = this.getFilterProvider().getBitmap(index, ImageFilterMode.Gray, false);
            this.getAbortCheck().checkAbort(true);
            ByteBitmap2 inv = ImageTransforms.invert(src2);
            this.getAbortCheck().checkAbort(true);
            result.addAll(MicroPdf417Reader.decodeAll(inv, options));
        }
        if (this.getContext().settings.getAllowComplexBackground()) {
            this.getAbortCheck().checkAbort(true);
            ByteBitmap2 src3 = this.getFilterProvider().getBitmap(index, ImageFilterMode.ColorQuantization, false);
            this.getAbortCheck().checkAbort(true);
            result.addAll(MicroPdf417Reader.decodeAll(src3, options));
        }
        if (this.getContext().settings.getAllowMedianSmoothing()) {
            this.getAbortCheck().checkAbort(true);
            ByteBitmap2 src4 = this.getFilterProvider().getBitmap(index, ImageFilterMode.MedianSmoothing, false);
            this.getAbortCheck().checkAbort(true);
            result.addAll(MicroPdf417Reader.decodeAll(src4, options));
        }
        this.getAbortCheck().checkAbort(true);
        // Results from all enabled passes, which may repeat the same barcode, go through
        // groupBarcodes in a single call.
        List<BarcodeResult> res = this.groupBarcodes(result);
        this.getAbortCheck().checkAbort(true);
        return res;
    }

    /**
     * Provides filters that should be used during barcoding
     *
     * @return List of used filters
     */
    @Override
    public List<ImageFilterMode> getUsedFilters() {
        // Gray is listed unconditionally because both the regular and the inverted passes read it,
        // and ARGBImage is never requested. With complex background on and median smoothing off,
        // the list is Gray, ColorQuantization.
        List<ImageFilterMode> modes = new ArrayList<>();
        modes.add(ImageFilterMode.Gray);
        if (this.getContext().settings.getAllowComplexBackground())
            modes.add(ImageFilterMode.ColorQuantization);
        if (this.getContext().settings.getAllowMedianSmoothing())
            modes.add(ImageFilterMode.MedianSmoothing);
        return modes;
    }
}
