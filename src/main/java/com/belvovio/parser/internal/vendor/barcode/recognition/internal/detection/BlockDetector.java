/*
 * Reads a square module matrix from horizontal scan lines across the parameters' start
 * quadrilateral, clipped to the bitmap. process samples each line into run lengths through
 * traceRow and rounds them to cell counts with quantize. It then keeps only patterns that recur
 * often enough, using countMatches, drops repeated patterns and expands the survivors into a
 * BitMatrix. The window, scale and both range fields are overwritten from the parameters on every
 * call. The result is empty unless the number of surviving rows is odd and every row's cells add
 * up to that number; otherwise it holds one matrix.
 */
package com.belvovio.parser.internal.vendor.barcode.recognition.internal.detection;

import com.belvovio.parser.internal.c.a.b.internal.geometry7.RectClipper;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.vendor.barcode.recognition.internal.collections.ObjectList;
import com.belvovio.parser.internal.vendor.barcode.recognition.internal.collections.Collection2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.BitMatrix;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.GridConstants;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.collections.SequenceList;
import com.belvovio.parser.internal.aztec.AztecGeometry;

import java.util.Iterator;

public class BlockDetector extends Stage {
    private ByteBitmap2 bitmap;
    private Quadrilateral window;
    private float scale;
    private final int threshold;
    /**
     * Taken from the parameters' column count; a single-run row is dropped when its start color (0
     * or 255) equals this value.
     */
    private int rangeStart;
    /**
     * Taken from the parameters' row count and used by quantize as the pixels-per-cell divisor.
     */
    private int rangeEnd;
    private final int mode;

    private Quadrilateral getWindow() {
        return window;
    }

    private void setWindow(Quadrilateral value) {
        window = value;
    }

    public BlockDetector(ByteBitmap2 bitmap, int threshold, int mode) {
        this.bitmap = bitmap;
        this.threshold = threshold;
        this.mode = mode;
    }

    @Override
    public ObjectList<BitMatrix> process(DetectionParams parameters, AbortCheck abortCheck) {
        ObjectList<BitMatrix> result = new ObjectList<BitMatrix>();
        setWindow(new Quadrilateral(parameters.getStartPoint()));
        this.scale = parameters.getScale();

        this.rangeStart = parameters.getColumnCount();
        this.rangeEnd = parameters.getRowCount();

        SequenceList rows = new SequenceList();
        IntList rowTypes = new IntList();

        Segment segment = RectClipper.clip(getWindow().topLeft.copy(), getWindow().bottomRight.copy(), 0, 0, this.bitmap.width, this.bitmap.height);

        IntPoint start = segment.start.copy();
        IntPoint end = segment.end.copy();

        abortCheck.checkAbort(true);

        /* traverse  rows */
        int dy = GridConstants.ROW_STEP;
        for (int posy = start.getY(); posy <= end.getY(); posy += dy) {

            IntList row = traceRow(new IntPoint(start.getX(), posy), new IntPoint(end.getX(), posy), this.bitmap);

            // The color of the first pixel decides below whether run 0 is dark (0) or light (255).
            int rowType = (this.bitmap.getPixel(start.getX(), posy) & 0xFF) < this.threshold ? 0 : 255;

            // skip single-run rows of the background color
            if (row.size() != 1 || rowType != this.rangeStart) {
                quantize(row, this.rangeEnd);
                rows.add(row);
                rowTypes.add(rowType);
            }
        }

        abortCheck.checkAbort(true);

        for (int i = 0; i < rows.size(); i++) {
            int count = countMatches(rows, rows.get(i));
            // This local shadows the pixel threshold field. It is scale over ROW_STEP as an int,
            // minus 2, but at least MIN_MATCHES, or exactly ROW_STEP when scale is no larger than
            // ROW_STEP; with scale at 10 times ROW_STEP it is 8 unless MIN_MATCHES is higher.
            int threshold = TypeUtils.toInt32(this.scale / GridConstants.ROW_STEP, 13) - 2;
            if (threshold < GridConstants.MIN_MATCHES) {
                threshold = GridConstants.MIN_MATCHES;
            }

            if (this.scale <= GridConstants.ROW_STEP) {
                threshold = GridConstants.ROW_STEP;
            }

            if (count < threshold) {
                // Counts are taken against the list as already shrunk, and i-- revisits the
                // element that slid into slot i.
                rows.removeAt(i);
                rowTypes.removeAt(i);
                i--;
            }
        }

        abortCheck.checkAbort(true);

        /* Remove row duplicates */
        IntList newRowTypeList = new IntList();
        SequenceList newRows = new SequenceList();

        // Index in newRows of the first row whose run total equals its run count; quantize leaves
        // every run at least 1, so that means every run is exactly one cell.
        int firstRealStart = -1;

        for (IntList row : rows) {

            abortCheck.checkAbort(true);

            if (firstRealStart < 0 && row.total().intValue() == row.size()) {
                firstRealStart = newRows.size();
            }

            boolean discard = false;
            for (IntList row1 : newRows) {
                // A repeat of a kept row is discarded unless mode is 1, the row is all single
                // cells and the size of newRows differs from firstRealStart by a multiple of 16.
                if (row.equalsList(row1) && (this.mode != 1 || MathUtil.abs(newRows.size() - firstRealStart) % 16 != 0 || row.total().intValue() != row.size())) {
                    discard = true;
                    break;
                }
            }

            if (!discard) {
                newRows.add(row);
                newRowTypeList.add(rowTypes.get(rows.indexOf(row)));
            }
        }

        rows = newRows;
        rowTypes = newRowTypeList;

        if ((rows.size() & 1) == 0) {
            return result;
        }

        for (IntList row : rows) {
            // Every row must span as many cells as there are rows, so the matrix is square.
            if (row.total().intValue() != rows.size()) {
                return result;
            }
        }

        BitMatrix bitMatrix = new BitMatrix(rows.size());

        int px = 0;
        int py = 0;

        for (int j = 0; j <= rows.size() - 1; j++) {

            abortCheck.checkAbort(true);

            for (int k = 0; k <= rows.get(j).size() - 1; k++) {
                // Each run k becomes that many cells, set when k is odd for a light-started row or
                // even for a dark-started row; a dark-started row with runs [2,1] gives set, set,
                // clear.
                for (int p = 1; p <= rows.get(j).get(k); p++) {

                    int val = k;
                    if (rowTypes.get(j) == 0) {
                        val++;
                    }

                    if ((val & 1) == 1) {
                        bitMatrix.set(py, px);
                    }

                    px++;
                }
            }

            px = 0;
            py++;
        }

        result.addItem(bitMatrix);

        return result;
    }

    /**
     * process treats the returned list as run lengths along the line from start to end.
     */
    private static IntList traceRow(IntPoint start, IntPoint end, ByteBitmap2 bitmap) {
        return AztecGeometry.sampleGrid(start, end, -1, bitmap);
    }

    /**
     * Each run becomes run/dev cells: below 1 it becomes 1, otherwise the int conversion nval,
     * plus one when the fraction exceeds .5; with dev 4 a run of 11 gives 2.75 and, if nval is 2,
     * ends as 3.
     */
    private static void quantize(IntList row, float dev) {
        for (int i = 0; i < row.size(); i++) {
            int val = row.get(i);
            float rel = val / dev;

            int nval = TypeUtils.toInt32(val / dev, 13);

            //special case for increase size in small cells
            if (rel < 1) {
                row.set(i, 1);
                continue;
            }

            if (rel - nval <= .5) {
                row.set(i, nval);
                continue;
            }

            row.set(i, nval + 1);
        }
    }

    /**
     * process passes an item of the collection itself, so the count includes that item and is at
     * least 1.
     */
    private static int countMatches(Collection2<IntList> collection, IntList value) {
        int count = 0;
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            if (value.equalsList((IntList) iterator.next())) {
                count++;
            }
        }
        return count;
    }
}
