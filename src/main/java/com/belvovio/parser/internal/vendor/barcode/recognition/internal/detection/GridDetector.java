/*
 * Reads a square module matrix from the window given by the parameters' start quadrilateral.
 * countStripes binarizes the window and measures how many pixels change between each pair of
 * adjacent pixel rows. It counts sharp rises in that change to estimate the module count and
 * stores the derived step in gridStep and unitSize. It must run first, because extractCells reads
 * those values when it samples one pixel row per step, run-length encodes it and snaps runs to
 * whole modules. process returns an empty list when the count is not positive or is even, or when
 * extractCells gives null; otherwise the list holds one matrix.
 */
package com.belvovio.parser.internal.vendor.barcode.recognition.internal.detection;

import com.belvovio.parser.internal.c.a.b.internal.geometry7.RectClipper;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.vendor.barcode.recognition.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.BitMatrix;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.collections.FloatStatistics;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.collections.SequenceList;

import java.util.Iterator;

public class GridDetector extends Stage {
    private ByteBitmap2 bitmap;
    private Quadrilateral window;
    private final int threshold;
    /**
     * Pixels per module horizontally; set equal to gridStep by countStripes and used to turn runs
     * into module counts.
     */
    private float unitSize;
    /**
     * Pixels per module vertically, possibly fractional; its fraction drives the extra one-pixel
     * shifts in extractCells.
     */
    private float gridStep;
    /**
     * Module count from countStripes; every row of the final matrix is padded or cut to this
     * width.
     */
    private int columnCount;

    private Quadrilateral getWindow() {
        return window;
    }

    private void setWindow(Quadrilateral value) {
        window = value;
    }

    public GridDetector(ByteBitmap2 bitmap, int threshold) {
        this.bitmap = bitmap;
        this.threshold = threshold;
    }

    @Override
    public ObjectList<BitMatrix> process(DetectionParams parameters, AbortCheck abortCheck) {
        ObjectList<BitMatrix> result = new ObjectList<BitMatrix>();
        setWindow(new Quadrilateral(parameters.getStartPoint()));

        abortCheck.checkAbort(true);

        this.columnCount = this.countStripes(getWindow().topLeft, getWindow().bottomRight);
        if (this.columnCount <= 0 || this.columnCount % 2 == 0) {
            return result;
        }

        BitMatrix matrix = this.extractCells(getWindow().topLeft, getWindow().bottomRight, abortCheck);
        if (matrix != null) {
            result.addItem(matrix);
        }

        return result;
    }

    private int countStripes(IntPoint start, IntPoint end) {
        final int ystep = 13;
        int height = end.getY() - start.getY();
        if (height <= 0) {
            return -1;
        }

        // The window is copied without clipping into a map holding 1 for pixels darker than the
        // threshold and 0 otherwise.
        ByteBitmap2 subbmp = new ByteBitmap2(end.getX() - start.getX(), end.getY() - start.getY());
        for (int x = 0; x < subbmp.width; x++) {
            for (int y = 0; y < subbmp.height; y++) {
                subbmp.setPixel(x, y, (byte) ((this.bitmap.getPixel(start.getX() + x, start.getY() + y) & 0xFF) < this.threshold ? 1 : 0));
            }
        }

        SequenceList rowList = new SequenceList();
        for (int posy = 0; posy < subbmp.height; posy++) {
            IntList row = new IntList();
            rowList.add(row);

            for (int posx = 0; posx < subbmp.width; posx++) {
                row.add(subbmp.getPixel(posx, posy) & 0xFF);
            }
        }

        // Each entry counts the pixels that differ between row i and row i-1; the rows are equal
        // in length, so the size term adds nothing.
        IntList hList = new IntList();
        for (int i = 1; i < rowList.size(); i++) {
            IntList cr = rowList.get(i - 1);
            IntList nr = rowList.get(i);
            int range = MathUtil.min(nr.size(), cr.size());

            int val = MathUtil.abs(nr.size() - cr.size());
            for (int j = 0; j < range; j++) {
                val += MathUtil.abs(nr.get(j) - cr.get(j));
            }

            hList.add(val);
        }

        int minlen = 0;

        // Zeros become 1 so that the ratios below never divide by zero.
        for (int i = 0; i < hList.size(); i++) {
            if (hList.get(i) == 0) {
                hList.set(i, 1);
            }
        }

        ObjectList<Float> relList = new ObjectList<Float>();

        // Each ratio compares one row change with the one before; anything at or below 1 is
        // clamped to 1, so only rises stand out.
        for (int i = 1; i < hList.size(); i++) {
            float rel = hList.get(i) / (float) hList.get(i - 1);
            if (rel <= 1) {
                rel = 1;
            }
            relList.addItem(rel);
        }

        // Leading entries of 1 are reset to 0 up to the first larger one; relList is already
        // built, so the ratios are unaffected.
        for (int i = 0; i < hList.size() - 1; i++) {
            if (hList.get(i) == 1) {
                hList.set(i, 0);
            } else {
                break;
            }
        }


        // Adjacent rises above 1 are multiplied into a single entry, so an edge spread over
        // several pixel rows counts once; ratios 2 then 3 merge into 6, and i-- rechecks the
        // merged entry against the next one.
        for (int i = 1; i < relList.size(); i++) {
            if (relList.getItem(i) <= 1) {
                //do nothing
            } else if (i < relList.size() - 1 && relList.getItem(i + 1) > 1) {
                relList.setItem(i, relList.getItem(i) * relList.getItem(i + 1));
                relList.removeAt(i + 1);
                i--;
            }
        }

        Iterator iterator = relList.valueIterator();
        while (iterator.hasNext()) {
            // Each merged rise above 5 counts as one boundary between module rows, and the final
            // increment turns boundaries into rows: two boundaries give 3.
            if ((Float) iterator.next() > 5) {
                minlen++;
            }
        }
        minlen++;

        int hListLastSignificant = -1;

        if (hList.get(hList.size() - 1) > 0) {
            for (int i = hList.size() - 2; i >= 0; i--) {
                if (hList.get(i) != 0 && hList.get(i + 1) == 0) {
                    hListLastSignificant = i;
                    break;
                }
            }

            if (hListLastSignificant >= 0 && hList.size() - 1 > hListLastSignificant + 2) {
                minlen--;
            }
        }

        // The step is snapped to an integer when it lies within .1 of its int conversion, or
        // raised to that value plus 1 when it lies .9 or more away; height 188 over 11 rows gives
        // 17.09, which becomes 17 if the conversion yields 17.
        this.gridStep = height / (float) minlen;
        if (MathUtil.abs(TypeUtils.toInt32(Float.valueOf(this.gridStep), ystep) - this.gridStep) <= .1) {
            this.gridStep = TypeUtils.toInt32(this.gridStep, ystep);
        } else if (MathUtil.abs(TypeUtils.toInt32(Float.valueOf(this.gridStep), ystep) - this.gridStep) >= 0.9) {
            this.gridStep = TypeUtils.toInt32(this.gridStep, ystep) + 1;
        }

        this.unitSize = this.gridStep;

        return minlen;
    }

    private BitMatrix extractCells(IntPoint start, IntPoint end, AbortCheck abortCheck) {

        final int xstep = 13;
        final int ystep = 13;

        // The clipped corners are written back into the passed points, which are the window's own
        // corners, so the window itself is clipped.
        Segment segment = RectClipper.clip(start.copy(), end.copy(), 0, 0, this.bitmap.width, this.bitmap.height);
        segment.start.copyTo(start);
        segment.end.copyTo(end);

        int height = end.getY() - start.getY();

        if (height <= 0) {
            return null;
        }

        if (this.unitSize <= 0) {
            return null;
        }


        // Sampling begins half a step down, so each scan line passes through the middle of a
        // module row.
        int startY = TypeUtils.toInt32(start.getY() + (this.gridStep / 2), ystep);
        int endY = end.getY();
        int stepY = TypeUtils.toInt32(this.gridStep, ystep);

        float skipResidY = 0;

        // The gap between gridStep and its int conversion; residY accumulates it so that the scan
        // line moves down an extra pixel now and then.
        float stepYF = MathUtil.abs(TypeUtils.toInt32(Float.valueOf(this.gridStep), ystep) - this.gridStep);

        float residY = 0;

        int startX = start.getX();
        int endX = end.getX();

        SequenceList rowList = new SequenceList();
        IntList rowColors = new IntList();
        IntList lastRow = new IntList();

        int black = 0;
        int white = 0;

        for (int posy = startY; posy < endY; posy += stepY) {
            abortCheck.checkAbort(true);
            int expectedValue = 1;
            IntList currentRow = new IntList();

            // The extra pixel is added when the fraction is at least .5 and the residue has
            // reached .5, or when the fraction is smaller and the residue has reached 1; with a
            // fraction of .25 this happens once every four rows.
            if (stepYF >= .5 && residY >= .5 || stepYF < .5 && residY >= 1) {
                posy++;
                residY = 0;
                if (posy >= endY) {
                    break;
                }
            }

            for (int posx = startX; posx < endX; posx++) {
                int pixcolor = this.bitmap.getPixel(posx, posy) & 0xFF;
                if (pixcolor < this.threshold) {
                    black++;
                }
                // white grows for every pixel, so it ends as the total number of pixels sampled,
                // not the number of light ones.
                white++;

                if (currentRow.size() == 0) {
                    expectedValue = (pixcolor < this.threshold) ? 1 : 0;
                    currentRow.add(1);

                    /* color at the center of the first cell */
                    if ((this.bitmap.getPixel(TypeUtils.toInt32(Float.valueOf(posx + this.unitSize / (float) 2), xstep), posy) & 0xFF) < this.threshold) {
                        rowColors.add(0);
                    } else {
                        rowColors.add(255);
                    }
                } else {
                    if (((pixcolor < this.threshold) ? 1 : 0) != expectedValue) {
                        currentRow.add(1);
                        expectedValue = (expectedValue == 0) ? 1 : 0;
                    } else {
                        currentRow.set(currentRow.size() - 1, currentRow.get(currentRow.size() - 1) + 1);
                    }
                }
            }

            residY += stepYF;

            // Runs of length 1 or less are treated as noise: the first joins the next run, the
            // last joins the previous run, and a middle one is merged with both neighbours, so
            // [5,1,4] becomes [10].
            for (int i = 0; i < currentRow.size(); i++) {
                int val = currentRow.get(i);

                if (val <= 1) {
                    if (i == 0) {
                        currentRow.set(i + 1, currentRow.get(i + 1) + val);
                        currentRow.removeAt(i);
                        i--;
                    } else if (i == currentRow.size() - 1) {
                        currentRow.set(i - 1, currentRow.get(i - 1) + val);
                        currentRow.removeAt(i);
                        i--;
                    } else {
                        currentRow.set(i - 1, currentRow.get(i - 1) + currentRow.get(i) + currentRow.get(i + 1));
                        currentRow.removeAt(i);
                        currentRow.removeAt(i);
                        i--;
                    }
                }
            }

            // An unchanged row is another sample of the same module row. Stepping back half a step
            // makes the next sample advance only half a step, and skipResidY adds a pixel once its
            // rounding reaches 1. Removing the color entry keeps rowColors aligned with rowList.
            if (currentRow.equalsList(lastRow)) {
                posy -= stepY / 2;
                skipResidY += stepYF;
                if (stepYF > 0) {
                    if (TypeUtils.toInt32(Double.valueOf(MathUtil.round(skipResidY)), 14) == 1) {
                        posy++;
                        skipResidY = 1 - skipResidY;
                    }
                }
                rowColors.removeAt(rowColors.size() - 1);
                continue;
            }

            /* Normalize row sizes */
            lastRow = new IntList(currentRow.toIntegerArray());
            ObjectList<Float> buf = new ObjectList<Float>();
            for (int val : currentRow) {
                buf.addItem((float) val);
            }

            // Each run in pixels is divided by unitSize; with unitSize 10, a run of 23 is 2.3
            // units and rounds down to 2. A run near an integer takes that integer. Other runs
            // round down, at least to 1, and pass the leftover fraction to the next run, or round
            // up and take the shortfall from it.
            for (int i = 0; i < buf.size(); i++) {
                float ufv = buf.getItem(i) / this.unitSize;
                int rounded = TypeUtils.toInt32(ufv, xstep);

                if (MathUtil.abs(ufv - rounded) <= .01) {
                    buf.setItem(i, (float) rounded);
                } else {
                    if (i < buf.size() - 1) {
                        float dist = ufv - rounded;
                        if (dist < .5f) {
                            buf.setItem(i, rounded > 0 ? (float) rounded : (float) 1);
                            buf.setItem(i + 1, (float) (buf.getItem(i + 1) + dist));
                        } else {
                            buf.setItem(i, rounded + (float) 1);
                            buf.setItem(i + 1, (float) (buf.getItem(i + 1) - (1 - dist)));
                        }
                    } else {
                        // The last run is rounded to at least 1, then moved one unit at a time
                        // until the row totals columnCount.
                        buf.setItem(i, rounded > 0 ? (float) rounded : (float) 1);
                        while (FloatStatistics.sum(buf) > this.columnCount) {
                            buf.setItem(buf.size() - 1, buf.getItem(buf.size() - 1) - 1);
                        }
                        while (FloatStatistics.sum(buf) < this.columnCount) {
                            buf.setItem(buf.size() - 1, buf.getItem(buf.size() - 1) + 1);
                        }
                    }
                }
            }

            currentRow.clear();
            for (float rval : buf) {
                currentRow.add(TypeUtils.toInt32(Float.valueOf(rval), xstep));
            }

            IntList nRow = new IntList();

            // A row whose first cell centre is dark gets expectedValue 0, so its even-numbered
            // runs become 1 cells: dark-started runs [2,1] give 1,1,0.
            expectedValue = rowColors.get(rowList.size()) == 0 ? 0 : 1;
            for (int i = 0; i < currentRow.size(); i++) {
                int rval = (i % 2 == expectedValue) ? 1 : 0;
                for (int j = 0; j < currentRow.get(i); j++) {
                    nRow.add(rval);
                }
            }

            rowList.add(nRow);
        }

        // Rejects the window when dark pixels are under a quarter of all sampled pixels; with 1000
        // sampled, 240 dark gives 960, below 1000, so the result is null.
        if (((black * 100) / 25) < white) {
            return null;
        }

        // The number of kept module rows must be odd and equal the column estimate, so the matrix
        // is square.
        if (rowList.size() % 2 == 0 || rowList.size() != this.columnCount) {
            return null;
        }

        /* normalize rows */
        for (int i = 0; i < rowList.size(); i++) {
            // Rows longer than columnCount lose cells at the end, and shorter ones are padded with
            // 1, which becomes a set cell.
            while (rowList.get(i).size() > this.columnCount) {
                rowList.get(i).removeAt(rowList.get(i).size() - 1);
            }

            while (rowList.get(i).size() < this.columnCount) {
                rowList.get(i).add(1);
            }
        }

        int n = rowList.size();

        BitMatrix result = new BitMatrix(n);

        for (int j = 0; j < rowList.size(); j++) {
            for (int k = 0; k < rowList.get(j).size(); k++) {
                if (rowList.get(j).get(k) == 1) {
                    result.set(j, k);
                }
            }
        }

        return result;
    }
}
