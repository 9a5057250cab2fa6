/*
 * Finds barcodes on a page by decoding a grayscale page bitmap, and optionally its inverted copy,
 * then collapsing overlapping results that carry the same text. Each enabled pass adds its decoded
 * results to one candidate list. groupBarcodes hands that list to BarcodeResultFilters with a
 * DuplicateMerger. recognize runs the whole-document search through ParallelScan instead. The
 * abort check from the settings is polled between every costly stage and is also placed in the
 * scan options, so the decoder can poll it.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry6;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decode.BarcodeSearchBase;
import com.belvovio.parser.internal.barcode.decoding.DecodeTypes;
import com.belvovio.parser.internal.barcode.decoding.ImageFilterMode;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResultFilters;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;

import java.util.ArrayList;
import java.util.List;

public class MultiPassBarcodeReader extends BarcodeSearchBase {
    /**
     * Both passes share one ScanOptions filled from the current settings. If neither the regular
     * nor the inverted pass is enabled, grouping runs on an empty list.
     */
    @Override
    protected List<BarcodeResult> findBarcodesAt(int pageNumber) {
        getAbortCheck().checkAbort(true);
        List<BarcodeResult> candidates = new ArrayList<BarcodeResult>();
        ScanOptions baseOptions = new ScanOptions();

        baseOptions.allowIncorrect = getSettings().options.getAllowIncorrectBarcodes();
        baseOptions.reader = this.getAbortCheck();
        baseOptions.decodeType = this.getSettings().decodeType;

        ByteBitmap2 binaryImage;

        if ((this.getSettings().options.getAllowRegularImage())) {
            binaryImage = this.getLayout().getPageBitmap(pageNumber, ImageFilterMode.Gray, false);
            getAbortCheck().checkAbort(true);
            candidates.addAll(com.belvovio.parser.internal.c.a.b.internal.geometry6.BarcodeDecoder.decode(binaryImage, baseOptions));
        }

        if ((this.getSettings().options.getAllowInvertImage())) {
            // The page bitmap is fetched again here, so this pass does not depend on the regular
            // pass having run.
            binaryImage = this.getLayout().getPageBitmap(pageNumber, ImageFilterMode.Gray, false);
            getAbortCheck().checkAbort(true);
            ByteBitmap2 inverted = ImageTransforms.invert(binaryImage);
            getAbortCheck().checkAbort(true);
            candidates.addAll(com.belvovio.parser.internal.c.a.b.internal.geometry6.BarcodeDecoder.decode(inverted, baseOptions));
        }

        getAbortCheck().checkAbort(true);
        List<BarcodeResult> results = this.groupBarcodes(candidates);
        getAbortCheck().checkAbort(true);

        return results;
    }

    @Override
    public boolean supports(BaseDecodeType decodeType) {
        return DecodeTypes.isMultiPassType(decodeType);
    }

    /**
     * Overlapping results are merged by DuplicateMerger, and the abort check is passed along to
     * the filter so merging can be interrupted.
     */
    @Override
    protected List<BarcodeResult> groupBarcodes(List<BarcodeResult> results) {
        return BarcodeResultFilters.applyMerger(results, new DuplicateMerger(this), getAbortCheck());
    }

    /**
     * Merges only results whose bounds overlap and whose text is equal; overlapping results with
     * different text are both kept.
     */
    protected static class DuplicateMerger extends BarcodeMerger {

        public DuplicateMerger(BarcodeSearchBase owner) {
            super(owner);
        }

        @Override
        protected List<BarcodeResult> mergeOverlapping(List<BarcodeResult> results) {
            // Works on a copy, so the caller's list is left unchanged. For each index i, every
            // later entry is compared with the entry currently at i, which may already be the
            // winner of earlier merges.
            List<BarcodeResult> mergedList = new ArrayList<BarcodeResult>();
            mergedList.addAll(results);

            for (int i = 0; i < mergedList.size(); i++) {
                this.owner.getAbortCheck().checkAbort(true);
                int nextIdx = i + 1;
                while (nextIdx < mergedList.size()) {
                    BarcodeResult currentBarcode = mergedList.get(i);
                    BarcodeResult nextBarcode = mergedList.get(nextIdx);

                    // We want to merge only duplicated barcodes.
                    if (GeometryUtils.quadsOverlap(currentBarcode.bounds, nextBarcode.bounds, 1.5) &&
                            !StringUtils.areEqual(currentBarcode.text, nextBarcode.text)) {
                        // Only duplicates should be merged.
                        nextIdx++;
                        continue;
                    }
                    // If the same object sits at both positions, it is not merged and both entries
                    // stay.
                    if (GeometryUtils.quadsOverlap(currentBarcode.bounds, nextBarcode.bounds, 1.5) && (currentBarcode != nextBarcode)) {
                        currentBarcode = pickBetterOf(currentBarcode, nextBarcode);
                        mergedList.set(i, currentBarcode);
                        // After the removal, the following entry shifts into nextIdx, so the index
                        // is not advanced. Example: [A "X", B "X", C "Y"] with all bounds
                        // overlapping keeps pickBetterOf(A, B) at index 0, removes B, then skips C
                        // because its text differs, leaving two results.
                        mergedList.remove(nextIdx);
                    } else {
                        nextIdx++;
                    }
                }

            }
            return mergedList;
        }
    }

    /**
     * Recognizes barcodes in the whole document.
     *
     * @return List of barcodes found
     */
    @Override
    public List<BarcodeResult> recognize() {
        getAbortCheck().checkAbort(true);
        List<BarcodeResult> ans = new ParallelScan(this).runSearch();
        getAbortCheck().checkAbort(true);
        return ans;
    }

    @Override
    public List<ImageFilterMode> getCandidates() {
        // Only the grayscale filter mode is offered, matching the mode findBarcodesAt requests for
        // the page bitmap.
        List<ImageFilterMode> candidates = new ArrayList<ImageFilterMode>();
        candidates.add(ImageFilterMode.Gray);
        return candidates;
    }


}
