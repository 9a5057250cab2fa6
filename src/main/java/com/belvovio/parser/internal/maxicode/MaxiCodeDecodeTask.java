/*
 * Decodes MaxiCode symbols from candidate regions in parallel. collectResults passes the candidate
 * count to the default ParallelRunner, whose slices call processRange. Each slice detects shapes
 * in its candidates and tries up to three quadrangle detectors. For each quadrangle it samples the
 * grid at five offsets until one decodes. Hits are collected per slice and appended to the shared
 * results list in one synchronized step, with abort checks around the run and per shape.
 */
package com.belvovio.parser.internal.maxicode;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding.BitMatrix;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeGeometry;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BaseLinearBarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.StackedBarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.barcode.geometry.DecodeResult;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Binarization;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointQuad;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.maxicode.BinarizerGrid;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.ext.vendor.barcode.internal.tuples.Pair;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.WorkSlice;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelAction;
import com.belvovio.parser.internal.lib.core.barcode.internal.parallel.ParallelRunner;
import com.belvovio.parser.internal.c.a.b.internal.quad.QuadFinder;
import com.belvovio.parser.internal.c.a.b.internal.quad.ShapeDetector;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
class MaxiCodeDecodeTask implements ParallelAction {
    private AbortCheck context;
    private List<DecodeResult> symbols;
    private ByteBitmap2 image;
    // Filled by processRange and returned by collectResults; repeated calls keep adding to the
    // same list.
    public List<BarcodeResult> results = new ArrayList<BarcodeResult>();

    public MaxiCodeDecodeTask(ByteBitmap2 image, List<DecodeResult> symbols, AbortCheck context) {
        this.context = context;
        this.symbols = symbols;
        this.image = image;
    }

    public List<BarcodeResult> collectResults() {
        // With no candidates the runner is never started.
        if (symbols.size() <= 0) {
            return results;
        }

        context.checkAbort(true);
        // search for symbols
        ParallelRunner.defaultRunner.runParallel(symbols.size(), this);
        context.checkAbort(true);

        return results;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void processRange(WorkSlice slice) {
        List<BarcodeResult> foundBarcodes = new ArrayList<BarcodeResult>();
        // Candidates are taken in a stride from slice.index by slice.count, so with count 4 the
        // slice at index 1 handles 1, 5, 9 ...
        for (int s = slice.index; s < symbols.size(); s = s + slice.count) {
            List<Pair<PointQuad, IntPoint>> foundSymbols = ShapeDetector.detectShapes(image, symbols.get(s), context);
            for (int i = 0; i < foundSymbols.size(); ++i) {
                context.checkAbort(true);

                PointQuad qc = (PointQuad) ((Pair<PointQuad, IntPoint>) foundSymbols.get(i)).first;
                IntPoint modeCoord = (IntPoint) (((Pair<PointQuad, IntPoint>) foundSymbols.get(i)).second);
                // One threshold, computed with 30 as the last argument, serves all three detectors
                // and every sampling attempt.
                byte threshold = Binarization.computeLevel(image, new Quadrangle(qc), 30);
                Quadrangle qcAlt = QuadFinder.detectQuadAlt(image, qc, modeCoord, threshold);

                // Each later detector runs only if the previous quadrangle gave no decode; a shape
                // with no decode adds nothing.
                BaseLinearBarcodeResult result = decodeSymbol(image, qcAlt, threshold);
                if (result == null) {
                    Quadrangle qcNew = QuadFinder.detectQuadByEdges(image, qc, modeCoord, threshold);
                    result = decodeSymbol(image, qcNew, threshold);
                }
                if (result == null) {
                    Quadrangle qcOld = QuadFinder.detectQuad(image, qc, modeCoord, threshold);
                    result = decodeSymbol(image, qcOld, threshold);
                }
                if (result != null) {
                    foundBarcodes.add(result);
                }
            }
        }

        // Merging once per slice keeps the lock on slice.item to a single step instead of one per
        // candidate.
        synchronized (slice.item) {
            results.addAll(foundBarcodes);
        }
    }

    // Tries no shift, then one unit left, right, up and down, skipping offsets where binarize
    // returns null. The first decode gives a StackedBarcodeResult bounded by the quadrangle passed
    // in, with its angle and the decoder's row data. It returns null when no offset decodes.
    private BaseLinearBarcodeResult decodeSymbol(ByteBitmap2 image, Quadrangle qcAlt, byte threshold) {
        PointF2[] offsets = new PointF2[]{new PointF2(0.0f, 0.0f), new PointF2(-1.0f, 0.0f), new PointF2(1.0f, 0.0f), new PointF2(0.0f, -1.0f), new PointF2(0.0f, 1.0f)};
        for (int j = 0; j < offsets.length; ++j) {
            BitMatrix grid = BinarizerGrid.binarize(image, qcAlt, offsets[j], threshold);
            if (grid == null) continue;
            MaxiCodeResult decoded = MaxiCodeDecoder.decodeCodewords(MaxiCodeDecoder.extractCodewords(grid));
            if (decoded != null) {
                StackedBarcodeResult result = new StackedBarcodeResult(DecodeType.MAXI_CODE, decoded.text);
                result.bounds = qcAlt;
                result.angle = BarcodeGeometry.lineAngle(result.bounds);
                result.rowCount = decoded.rowCount;
                result.firstRow = decoded.firstRow;
                result.lastRow = decoded.lastRow;
                return result;
            }
        }
        return null;
    }
}
