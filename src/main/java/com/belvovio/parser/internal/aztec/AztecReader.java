/*
 * Finds Aztec symbols on a page by running candidate detection and two decoders over several
 * filtered versions of the page image. findBarcodesAt builds one SharedState per page and passes
 * it to each detectInImage call. A candidate decoded in an earlier image variant is therefore
 * marked before the decoders see a matching candidate in a later one. The results of all variants
 * are converted to BarcodeResult objects and grouped. recognize hands the whole search to
 * ParallelScan, and getCandidates reports the filter modes the page images are taken in.
 */
package com.belvovio.parser.internal.aztec;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.barcodedetection.AztecBarcodeDecoder;
import com.belvovio.parser.internal.barcodedetection.RotatedRegionDetector;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BaseLinearBarcodeResult;
import com.belvovio.parser.internal.barcode.decoding.DecodeTypes;
import com.belvovio.parser.internal.barcode.decoding.ImageFilterMode;
import com.belvovio.parser.internal.barcode.decoding.RegionIterator;
import com.belvovio.parser.internal.vendor.engine.barcode.internal.detection.CandidateDetector;
import com.belvovio.parser.internal.vendor.engine.barcode.internal.detection.ThresholdCandidateDetector;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.GridConstants;
import com.belvovio.parser.internal.barcode.decode.BarcodeSearchBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads Aztec barcode.
 */
public class AztecReader extends BarcodeSearchBase
{
    /**
     * Shared state for parallel recognition.
     */
    protected static class SharedState
    {
        /**
         * Lock to serialize candidates updates.
         */
        public Object lock = new Object();

        /**
         * Collection with candidates.
         */
        public List<AztecCandidate> candidates = new ArrayList<AztecCandidate>();
    }

    /**
     * Finds barcodes on page.
     */
    @Override
    protected List<BarcodeResult> findBarcodesAt(int pageIndex)
    {

        List<DecodeResult> results;
        // The result of checkInterrupted(true) is ignored here; detectInImage calls
        // checkInterrupted(false) instead and returns its partial results when that yields true.
        getScanner().checkInterrupted(true);
        results = new ArrayList<DecodeResult>();

        SharedState state = new SharedState();

        ByteBitmap2 image;
        if (getSettings().options.getAllowRegularImage())
        {
            getScanner().checkInterrupted(true);
            image = getLayout().getImage(pageIndex, ImageFilterMode.Gray, false);
            getScanner().checkInterrupted(true);
            results.addAll(detectInImage(image, state));
        }
        if (getSettings().options.getAllowInvertImage())
        {
            getScanner().checkInterrupted(true);
            // The inverted pass loads the Gray image itself, because image is assigned only when
            // the regular pass is enabled.
            image = getLayout().getImage(pageIndex, ImageFilterMode.Gray, false);
            getScanner().checkInterrupted(true);
            ByteBitmap2 inverted = ImageTransforms.invert(image);
            getScanner().checkInterrupted(true);
            results.addAll(detectInImage(inverted, state));
        }

        if (getSettings().options.getAllowComplexBackground())
        {
            getScanner().checkInterrupted(true);
            image = getLayout().getImage(pageIndex, ImageFilterMode.ColorQuantization, false);
            getScanner().checkInterrupted(true);
            results.addAll(detectInImage(image, state));
        }

        if (getSettings().options.getAllowMedianSmoothing())
        {
            getScanner().checkInterrupted(true);
            image = getLayout().getImage(pageIndex, ImageFilterMode.MedianSmoothing, false);
            getScanner().checkInterrupted(true);
            results.addAll(detectInImage(image, state));
        }

        // Results from every enabled variant are pooled in order, converted together and handed to
        // groupBarcodes as one list.
        List<BarcodeResult> res = toResults(results);

        getScanner().checkInterrupted(true);

        res = groupBarcodes(res);

        getScanner().checkInterrupted(true);
        return res;
    }

    /**
     * Detects barcode in image.
     */
    protected final List<DecodeResult> detectInImage(ByteBitmap2 bmp, SharedState state)
    {
        List<DecodeResult> results = new ArrayList<DecodeResult>();

        if (getScanner().checkInterrupted(false))
            return results;

        //1. Process input image with threshold in 128
        RegionIterator regionIterator = new RegionIterator(bmp, GridConstants.DEFAULT);

        if (getScanner().checkInterrupted(false))
            return results;


        // Candidates come from a fixed threshold of 128 on this bitmap, found through a region
        // iterator on the default grid.
        CandidateDetector detector = new ThresholdCandidateDetector(bmp, 128, getScanner());

        if (getScanner().checkInterrupted(false))
            return results;

        //2. Detect candidates of Aztec codes
        List<AztecCandidate> candidates = detector.detect(regionIterator);

        if (getScanner().checkInterrupted(false))
            return results;

        // state.candidates is read and written only while holding state.lock.
        synchronized (state.lock)
        {
            //3. Mark already decoded candidates
            for (int i = 0; i < candidates.size(); i++)
            {
                if (getScanner().checkInterrupted(false))
                    return results;

                // A new candidate is marked when a stored candidate from an earlier variant has
                // the same rounded x, y and rank and is itself marked; the rounded values come
                // from the float x/y, not from point.
                for (int j = 0; j < state.candidates.size(); j++)
                {
                    if ((candidates.get(i).getRoundedX() == ((AztecCandidate)(state.candidates.get(j))).getRoundedX() &&
                            candidates.get(i).getRoundedY() == ((AztecCandidate)(state.candidates.get(j))).getRoundedY() &&
                            candidates.get(i).getRank() == ((AztecCandidate)(state.candidates.get(j))).getRank() &&
                            !candidates.get(i).isMarked() && ((AztecCandidate)(state.candidates.get(j))).isMarked()))
                    {
                        candidates.get(i).setMarked(true);

                        break;
                    }
                }
            }
        }

        if (getScanner().checkInterrupted(false))
            return results;

        //4. Remember candidates that are not marked yet
        List<Integer> marked_indexes = new ArrayList<Integer>();
        for (int i = 0; i < candidates.size(); i++)
        {
            if (!candidates.get(i).isMarked())
                marked_indexes.add(i);
        }

        if (getScanner().checkInterrupted(false))
            return results;

        //5. Decode candidates
        results.addAll(new AztecBarcodeDecoder(bmp, getScanner(), getSettings().customSettings).decodeRegions(candidates));

        if (getScanner().checkInterrupted(false))
            return results;

        RotatedRegionDetector decoder = new RotatedRegionDetector(bmp, getScanner(), getSettings().customSettings);
        results.addAll(decoder.decodeRegions(candidates));


        if (getScanner().checkInterrupted(false))
            return results;

        //6. Output all good candidates
        synchronized (state.lock)
        {
            for (int i = 0; i < candidates.size(); i++)
            {
                // Stores only candidates that are marked now but were unmarked before decoding, so
                // a candidate matched in step 3 is not added again.
                if (candidates.get(i).isMarked() && marked_indexes.contains(i)) {
                    state.candidates.add(candidates.get(i));
                }
            }
        }

        return results;
    }

    /**
     * One result per input, copying type, text, score and scale and wrapping the point quadrangle
     * in a new Quadrangle as the region.
     */
    protected static List<BarcodeResult> toResults(List<DecodeResult> decodeResults)
    {
        List<BarcodeResult> res = new ArrayList<BarcodeResult>();
        for (int i = 0; i < decodeResults.size(); i++)
        {
            DecodeResult dc = decodeResults.get(i);

            BaseLinearBarcodeResult bc = new BaseLinearBarcodeResult(dc.decodeType, dc.text);
            bc.region = new Quadrangle(dc.point);
            bc.score = dc.score;
            bc.scale = dc.scale;
            res.add(bc);
        }

        return res;
    }

    /**
     * Returns whether specified DecodeType is supported by the reader or
     * not.
     *
     * @param decodeType Specified DecodeType.
     * @return Returns true when DecodeType is supported by the reader,
     * otherwise false.
     */
    @Override
    public boolean supports(BaseDecodeType decodeType)
    {
        return DecodeTypes.isAztec(decodeType);
    }

    /**
     * Reads all barcodes in all images of set of images.
     *
     * @return collection of barcodes.
     */
    @Override
    public List<BarcodeResult> recognize()
    {
        getScanner().checkInterrupted(true);
        ParallelScan ps = new ParallelScan(this);
        List<BarcodeResult> res = ps.runSearch();
        getScanner().checkInterrupted(true);

        return res;
    }

    /**
     * Returns set of image filter modes applied on images.
     */
    @Override
    public List<ImageFilterMode> getCandidates()
    {
        // Gray is always listed, since both the regular and the inverted pass load the Gray image;
        // the other two modes follow the same settings as in findBarcodesAt.
        List<ImageFilterMode> modes = new ArrayList<ImageFilterMode>();
        modes.add(ImageFilterMode.Gray);

        if (getSettings().options.getAllowComplexBackground())
            modes.add(ImageFilterMode.ColorQuantization);

        if (getSettings().options.getAllowMedianSmoothing())
            modes.add(ImageFilterMode.MedianSmoothing);

        return modes;
    }
}
