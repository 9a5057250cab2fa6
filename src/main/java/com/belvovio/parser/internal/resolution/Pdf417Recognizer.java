/*
 * Finds PDF417, Macro PDF417 and Compact PDF417 symbols on a page. It runs CandidateResolver over
 * several filtered versions of the page image, pools the hits, merges them and turns each into a
 * BarcodeResult. The settings decide which symbol variants are accepted and which image passes
 * run, and getCandidates reports the filter modes those passes use. The scanner doubles as the
 * abort check and is polled between every costly step.
 */
package com.belvovio.parser.internal.resolution;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decode.BarcodeSearchBase;
import com.belvovio.parser.internal.barcode.decoding.DecodeTypes;
import com.belvovio.parser.internal.barcode.decoding.ImageFilterMode;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeGeometry;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BaseLinearBarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.DatedBarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.ArrayList;
import java.util.List;

public class Pdf417Recognizer extends BarcodeSearchBase
{
    @Override
    protected List<BarcodeResult> findBarcodesAt(int pageNumber)
    {
        this.getScanner().checkAbort(true);

        List<Pdf417Result> candidates = new ArrayList<Pdf417Result>();
        // Plain and Macro PDF417 share one switch; Compact has its own.
        DecodeOptions cellOptions = new DecodeOptions();
        cellOptions.pdf417Enabled = this.getSettings().decodeType.containsAny(DecodeType.PDF_417, DecodeType.MACRO_PDF_417);
        cellOptions.compactEnabled = this.getSettings().decodeType.containsAny(DecodeType.COMPACT_PDF_417);
        cellOptions.tryRotated = true;
        cellOptions.allowIncorrect = this.getSettings().qualitySettings.getAllowIncorrectBarcodes();
        // The scanner serves as the abort check handed to the resolver.
        cellOptions.abortCheck = this.getScanner();

        ByteBitmap2 image = null;

        if (this.getSettings().qualitySettings.getAllowRegularImage())
        {
            this.getScanner().checkAbort(true);
            image = this.getLayout().getFilteredImage(pageNumber, ImageFilterMode.Gray, false);
            this.getScanner().checkAbort(true);
            // Each enabled pass adds its candidates to one pool; if no pass is enabled, the pool
            // is still empty when it reaches merging.
            candidates.addAll(CandidateResolver.findCandidates(image, cellOptions));
        }

        if (this.getSettings().qualitySettings.getAllowInvertImage())
        {
            this.getScanner().checkAbort(true);
            // The inverted pass starts from the Gray image and flips it, so symbols printed light
            // on dark are also searched.
            image = this.getLayout().getFilteredImage(pageNumber, ImageFilterMode.Gray, false);
            this.getScanner().checkAbort(true);
            ByteBitmap2 transformed = ImageTransforms.invert(image);
            this.getScanner().checkAbort(true);
            candidates.addAll(CandidateResolver.findCandidates(transformed, cellOptions));
        }

        if (this.getSettings().qualitySettings.getAllowComplexBackground())
        {
            this.getScanner().checkAbort(true);
            image = getLayout().getFilteredImage(pageNumber, ImageFilterMode.ColorQuantization, false);
            this.getScanner().checkAbort(true);
            candidates.addAll(CandidateResolver.findCandidates(image, cellOptions));
        }

        if (this.getSettings().qualitySettings.getAllowMedianSmoothing())
        {
            this.getScanner().checkAbort(true);
            image = getLayout().getFilteredImage(pageNumber, ImageFilterMode.MedianSmoothing, false);
            this.getScanner().checkAbort(true);
            candidates.addAll(CandidateResolver.findCandidates(image, cellOptions));
        }

        // Merging runs on the raw candidates from all passes at once, before conversion and
        // grouping.
        List<Pdf417Result> picked = CandidateResolver.mergeCandidates(candidates, this.getScanner());
        List<BarcodeResult> converted = convertCandidates(picked, this.getSettings().decodeType);

        this.getScanner().checkAbort(true);
        List<BarcodeResult> grouped = groupBarcodes(converted);

        this.getScanner().checkAbort(true);
        return grouped;
    }

    /**
     * Picks each result's symbology in steps. It is Compact if the candidate says so. Otherwise it
     * is Macro when the candidate has a non-empty file name or a segment index or count of 0 or
     * more, and plain PDF417 if not. Finally, a request for Macro without plain PDF417 forces
     * Macro on any non-compact candidate. For example, a candidate with default fields gives
     * PDF_417, but under a Macro-only request it gives MACRO_PDF_417.
     */
    protected static List<BarcodeResult> convertCandidates(List<Pdf417Result> candidates, BaseDecodeType type)
    {
        List<BarcodeResult> results = new ArrayList<BarcodeResult>();
        for (int i = 0; i < candidates.size(); i++)
        {
            BaseLinearBarcodeResult bResult = null;
            Pdf417Result cand = candidates.get(i);
            SingleDecodeType t = null;
            t = DecodeType.PDF_417;
            if (cand.isCompact)
            {
                t = DecodeType.COMPACT_PDF_417;
            }
            else if ((cand.fileName != null && !"".equals(cand.fileName)) ||
                cand.segmentIndex >= 0 || cand.segmentCount >= 0)
            {
                t = DecodeType.MACRO_PDF_417;
            }
            if (type.containsAny(DecodeType.MACRO_PDF_417) &&
                !type.containsAny(DecodeType.PDF_417) && !cand.isCompact)
            {
                t = DecodeType.MACRO_PDF_417;
            }
            // Only Macro results get the DatedBarcodeResult subclass, which has room for the macro
            // fields copied below.
            if (t.containsAny(DecodeType.MACRO_PDF_417))
            {
                bResult = new DatedBarcodeResult(t, cand.fileId);
            }
            else
            {
                bResult = new BaseLinearBarcodeResult(t, cand.fileId);
            }
            bResult.bounds = new Quadrangle(cand.region);
            bResult.angle = BarcodeGeometry.lineAngle(cand.region);
            // Each macro field lands in a differently named field, for example segmentIndex in
            // version and fileCount in errorCode, so change both sides together.
            if (TypeUtils.isInstance(bResult, DatedBarcodeResult.class))
            {
                ((DatedBarcodeResult)bResult).prefix = cand.fileName;
                ((DatedBarcodeResult)bResult).version = cand.segmentIndex;
                ((DatedBarcodeResult)bResult).sequence = cand.segmentCount;
                ((DatedBarcodeResult)bResult).suffix = cand.comment;
                ((DatedBarcodeResult)bResult).checkDigitIndex = cand.fileIndex;
                ((DatedBarcodeResult)bResult).formatName = cand.sender;
                ((DatedBarcodeResult)bResult).checksum = cand.receiver;
                ((DatedBarcodeResult)bResult).timestamp = cand.timestamp;
                ((DatedBarcodeResult)bResult).errorCode = cand.fileCount;
                ((DatedBarcodeResult)bResult).isValid = cand.isFirst;
            }
            // isLast is stored in isInverted, and confidence is fixed at 100 for every result.
            bResult.isInverted = cand.isLast;
            bResult.confidence = 100.0f;
            results.add(bResult);
        }
        return results;
    }

    @Override
    public boolean supports(BaseDecodeType type)
    {
        // The non-short-circuit | evaluates both checks, and a match on either one is enough.
        return DecodeTypes.matchesPdf417(type) | DecodeTypes.matchesCompactPdf417(type);
    }

    /**
     * Performs actual recognition of the barcode image.
     */
    @Override
    public List<BarcodeResult> recognize()
    {
        // Abort is checked on both sides of the ParallelScan run.
        this.getScanner().checkAbort(true);
        List<BarcodeResult> results = (new ParallelScan(this)).runSearch();
        this.getScanner().checkAbort(true);
        return results;
    }

    @Override
    public List<ImageFilterMode> getCandidates()
    {
        List<ImageFilterMode> modes = new ArrayList<ImageFilterMode>();
        // Gray is always listed, and the inverted pass reuses the Gray image, so it needs no mode
        // of its own.
        modes.add(ImageFilterMode.Gray);
        if (this.getSettings().qualitySettings.getAllowComplexBackground())
        {
            modes.add(ImageFilterMode.ColorQuantization);
        }
        if (this.getSettings().qualitySettings.getAllowMedianSmoothing())
        {
            modes.add(ImageFilterMode.MedianSmoothing);
        }
        return modes;
    }
}
