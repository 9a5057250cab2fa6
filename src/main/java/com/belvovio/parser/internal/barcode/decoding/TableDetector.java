/*
 * Turns a grayscale region into a bit grid of modules for a symbol whose group layout comes from
 * state.values: each 0 entry is a group of 6 runs spanning 10 modules, and any other entry a group
 * of 8 runs spanning 17. detect thresholds the region with Otsu, estimates the module row height
 * and the narrow bar width, and binarizes a cropped copy. buildGrid samples one line per module
 * row, snaps its runs to whole module counts group by group, and expands them into module bits.
 * abortCheck is polled before each row, and a failed estimate yields null.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.collections.FloatStatistics;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.collections.SequenceList;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.scanning.BinaryImageUtils;
import com.belvovio.parser.internal.bundled.engine.base.internal.lists.ObjectList;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;

import java.util.Iterator;

class TableDetector {

    public static BitMatrix detect(ByteBitmap2 bitmap, ScanState state, AbortCheck abortCheck) {
        Rectangle2 bounds = state.bounds.copy();
        float narrowBar = -1;
        float charWidth = -1;

        abortCheck.checkAbort(true);
        // Masking with 0xff keeps the threshold in 0..255 so it compares against unsigned pixel
        // values below.
        int threshold0 = BinaryImageUtils.otsuThreshold(bitmap, state.bounds) & 0xff;
        abortCheck.checkAbort(true);

        int moduleCount = RegionScanner.scanRegion(state.bounds.copy(), threshold0, bitmap, abortCheck);
        int length = 0;
        for (int i = 0; i < state.values.length; i++) {
            if (state.values[i] == 1)
                length++;
        }

        // The count of 1 entries in state.values, meaning 17-module groups, is passed as a hint,
        // and a positive answer replaces the scanned module count.
        int matched = RegionScanner.matchValue(moduleCount, length);
        if (matched > 0)
            moduleCount = matched;

        // Region height over module count gives the pixel height of one module row, which
        // buildGrid uses as its vertical step; a height of 148 with 20 modules gives 7.4.
        float moduleWidth = (1f * bounds.getHeight()) / moduleCount;
        if (moduleWidth <= 0)
            return null;

        int width = bounds.getWidth();
        int height = bounds.getHeight();
        int left = bounds.getLeft();
        int right = bounds.getRight();

        int top = bounds.getTop();
        int bottom = top + height;

        ObjectList narrowBars = new ObjectList<Float>();
        for (int y = top; y < bottom; y++) {
            abortCheck.checkAbort(true);
            IntList runs = BinaryImageUtils.lineRunLengths(bitmap, left, y, left + width, y);
            // Rows with fewer than 14 runs can't supply both sample groups and are skipped.
            if (runs.size() < 14)
                continue;
            IntList widthsLeft = runs.sublistCopy(0, 5);
            IntList widthsRight = runs.sublistCopy(6, 13);

            // The leading group is divided by 10 and the following one by 17, the module widths of
            // the two group kinds, and the two per-module estimates are averaged for this row.
            float estimated = widthsLeft.total() / 10.0f + widthsRight.total() / 17.0f;
            narrowBars.add(estimated / 2.0f);
        }
        narrowBar = FloatStatistics.sum(narrowBars) / narrowBars.size();
        // The negated comparison also rejects a NaN average, not just zero or negative ones.
        if (!(narrowBar > 0))
            return null;

        ByteBitmap2 result = new ByteBitmap2(width, height);
        for (int y = top; y < bottom; y++) {
            abortCheck.checkAbort(true);
            for (int x = left; x < right; x++) {
                int threshold = bitmap.getPixel(x, y) & 0xff;
                // Pixels at or below the Otsu threshold become 1 and brighter ones 0, shifted so
                // the crop starts at 0,0.
                result.setPixel(x - left, y - top, (byte) (threshold > threshold0 ? 0 : 1));
            }
        }

        return buildGrid(state, result, narrowBar, moduleWidth);
    }

    private static BitMatrix buildGrid(ScanState state, ByteBitmap2 image, float narrowBar, float adjusted) {
        IntPoint topLeft = new IntPoint(0, 0);
        IntPoint bottomRight = new IntPoint(image.width - 1, image.height - 1);
        float adj = 0;

        // Scanning line by line from the top of the image finding the vertical edges of
        // the symbol.

        int y = (int) (topLeft.getY() + adjusted / 2.0f);
        int maxRow = bottomRight.getY();
        // Rows are stepped by the whole part of the row height. The fractional part builds up in
        // verticalChanger and adds one pixel once it exceeds 1: with 7.4 the step is 7, and the
        // extra pixel comes after three rows (1.2).
        int moduleHeight = (int) adjusted;
        float heightChange = MathUtil.abs((int) adjusted - adjusted);
        float verticalChanger = 0;
        int leftX = topLeft.getX();
        int rightX = bottomRight.getX();
        int edgeAt = 1;
        SequenceList explodedLines = new SequenceList();
        IntList lastExploded = new IntList();

        for (; y <= maxRow; y += moduleHeight) {
            if (verticalChanger > 1) {
                y += 1;
                verticalChanger -= 1;
            }

            if (y > maxRow) {
                break;
            }

            // Collect the alternating bar and space run lengths of this line.
            IntList barLengths = new IntList();
            int run = 1;
            for (int x = leftX; x <= rightX; x++) {
                int threshold = image.getPixel(x, y) & 0xff;
                if (barLengths.size() == 0) {
                    // The first pixel starts the first run.
                    edgeAt = threshold < 1 ? 1 : 0;
                    barLengths.add(1);
                } else {
                    // A pixel value of 0 is coded 1 and anything else 0, so the first run takes
                    // whichever colour the first pixel has.
                    int pixelVal = threshold < 1 ? 1 : 0;
                    if (pixelVal != edgeAt) {
                        // The colour changed, so a new run starts.
                        barLengths.add(1);
                        edgeAt = edgeAt == 0 ? 1 : 0;
                    } else {
                        barLengths.set(barLengths.size() - 1, barLengths.get(barLengths.size() - 1) + 1);
                    }
                }
            }
            // Breaking out of this block skips the rest of the row but still lets the for loop
            // advance y.
            runRemainder:
            {
                // A horizontal read through will yield a number of modules that is a non
                // integer. Some rows will be too long and others will be short.
                // Keep track of fractional parts of the length so we can try to
                // maintain the ratio.
                verticalChanger += heightChange;
                // Drop spikes that are 1 pixel thick as they prevent a good fit
                // in even cases.
                if (narrowBar > 2) {
                    // The i-- after each merge re-examines the run that moved into slot i.
                    for (int i = 0; i < barLengths.size(); i++) {
                        int runLength = barLengths.get(i);
                        if (runLength <= 1) {
                            if (i == 0 && image.getPixel(i, y) == 0) {
                                barLengths.set(i + 1, barLengths.get(i + 1) + runLength);
                                barLengths.removeAt(i);
                                i--;
                            }// unite right
                            else if (i == barLengths.size() - 1
                                    && image.getPixel(i, y) == 1) {
                                barLengths.set(i - 1, barLengths.get(i - 1) + runLength);
                                barLengths.removeAt(i);
                                i--;
                            }// unite left
                            else {
                                // For an inner one-pixel run, the pixel position is derived from
                                // the preceding run lengths. If that pixel is a one-pixel vertical
                                // sliver, the run and both neighbours fuse into one run and two
                                // entries are removed; runs 5,1,4 become 10.
                                int pos = i == 0 ? leftX : barLengths.rangeSum2(0, i) - 1 + leftX;
                                //sum from previous position to current
                                IntPoint point = new IntPoint(pos, y);
                                if (isEdgePixel(point, image)) {
                                    barLengths.set(i - 1, barLengths.get(i - 1) + barLengths.get(i) + barLengths.get(i + 1));
                                    barLengths.removeAt(i);
                                    barLengths.removeAt(i);//i+1
                                    i--;
                                }//unite both neighbours
                            }
                        }//length<=1
                    }//all bar lengths
                }

                // A line whose filtered runs equal the previous line's adds nothing. y is pulled
                // back half a row, so the next sample lands half a row further on instead of a
                // full row. adj carries the fractional step, and when its whole part reaches 1 one
                // pixel is added and adj becomes 1-adj.
                if (barLengths.equalsList(lastExploded)) {
                    y -= (moduleHeight / 2);

                    adj += heightChange;
                    if (heightChange > 0 && (int) MathUtil.integerPart(adj) == 1) {
                        y += 1;
                        adj = 1.0f - adj;
                    }
                    break runRemainder;
                }
                lastExploded = new IntList(barLengths);
                IntList arr = barLengths.copy2();
                SequenceList list = new SequenceList();
                // Groups are consumed until at most 3 runs remain or one group per state.values
                // entry has been built.
                while (arr.size() > 0 && arr.size() > 3) {
                    if (list.size() == state.values.length)
                        break;
                    int count = state.values[list.size()] == 0 ? 6 : 8;
                    int digitWidth = state.values[list.size()] == 0 ? 10 : 17;

                    // Take the next group of runs; its size depends on the expected value.
                    IntList sublist = arr.sublistCopy(0, count - 1);
                    // A null sublist empties arr, which ends the grouping loop.
                    if (sublist == null) {
                        arr.clear();
                        continue;
                    }

                    ObjectList<Float> subarray2 = new ObjectList<Float>();
                    for (Iterator<Integer> it = sublist.iterator(); it.hasNext(); ) {
                        int j = it.next();
                        subarray2.add((float) j);
                    }

                    // Add the fractional part of each element to the following element;
                    // the last element is adjusted so that the group sums to the digit width.
                    for (int j = 0; j < subarray2.size(); j++) {
                        // Each run is divided by narrowBar. A fractional part of 0.4 or more
                        // rounds up; otherwise the remainder is carried into the next entry, added
                        // when under 0.5 and borrowed when 0.5 or more, and a run under one module
                        // still counts as 1. With narrowBar 3, a run of 7 gives 2.33, kept as 2
                        // with 0.33 added onward; 5 gives 1.67 and rounds to 2; 1 gives 0.33 and
                        // is set to 1 with 0.33 taken from the next entry.
                        float value = subarray2.get(j) / narrowBar;
                        int flateValue = (int) value;
                        float fraction = flateValue == 0 ? 1.0f - value :
                                value - flateValue;
                        if (value - (int) value >= 0.4) {
                            flateValue += 1;
                            fraction = 0;
                        }
                        if (MathUtil.abs(fraction - 0f) <= 0.01) {
                            subarray2.set(j, (float) flateValue);
                            continue;
                        }
                        if (j < subarray2.size() - 1) {
                            if (fraction < 0.5) {
                                subarray2.set(j, flateValue > 0 ? (float) flateValue : 1f);
                                subarray2.set(j + 1, subarray2.get(j + 1) + fraction);
                            }
                            else {
                                subarray2.set(j, flateValue + 1f);
                                subarray2.set(j + 1, subarray2.get(j + 1) - (1.0f - fraction));
                            }
                        } else {
                            // The last entry, at least 1, is moved a whole unit at a time until
                            // the float sum lands between digitWidth and digitWidth+1.
                            subarray2.set(j, flateValue > 0 ? (float) flateValue : 1f);

                            //(rounding errors are fixed by the code below)
                            while (FloatStatistics.sum(subarray2) > digitWidth) {
                                subarray2.set((subarray2.size() - 1), subarray2.get(subarray2.size() - 1) - 1f);
                            }
                            while (FloatStatistics.sum(subarray2) < digitWidth) {
                                subarray2.set((subarray2.size() - 1), subarray2.get(subarray2.size() - 1) + 1f);
                            }
                        }
                    }//subarray2 fract correction
                    IntList subarray3 = new IntList();
                    for (Iterator<Float> it = subarray2.iterator(); it.hasNext(); ) {
                        float j = it.next();
                        subarray3.add((int) j);
                    }
                    // Adjust the modules until they add up to the digit width: if the total
                    // is too small the smallest module grows, if it is too large the largest
                    // module shrinks.
                    while (subarray3.total() < digitWidth) {
                        // Truncation to int can drop the carried fractions, so totals are
                        // corrected again. Each pass changes only the first entry holding the
                        // minimum, or the first maximum above 1.
                        int lowestIntDiff = subarray3.min2();
                        for (int j = 0; j < subarray3.size(); j++) {
                            if (subarray3.get(j) == lowestIntDiff) {
                                subarray3.set(j, subarray3.get(j) + 1);
                                break;
                            }
                        }
                    }
                    while (subarray3.total() > digitWidth) {
                        int maxInt = subarray3.max2();
                        for (int j = 0; j < subarray3.size(); j++) {
                            if (subarray3.get(j) == maxInt && maxInt > 1) {
                                subarray3.set(j, subarray3.get(j) - 1);
                                break;
                            }
                        }
                    }
                    list.add(subarray3);
                    // The consumed runs are removed so the next group starts at the front of arr.
                    arr.removeRange(0, count);
                }
                // barLengths is cleared and fed the snapped groups in order, so runs left over
                // after the last group are not carried into the line.
                barLengths.clear();
                for (Iterator<IntList> it = list.iterator(); it.hasNext(); ) {
                    IntList i = it.next();
                    barLengths.toIntList(i.toArray(new Integer[0]));
                }
                IntList scanLine = new IntList();
                // Each run becomes that many module entries, 1 for even-indexed runs and 0 for odd
                // ones, so runs 2,1,3 give 1,1,0,1,1,1.
                for (int i = 0; i < barLengths.size(); i++)
                    for (int j = 0; j < barLengths.get(i); j++)
                        scanLine.add(i % 2 == 0 ? 1 : 0);
                explodedLines.add(scanLine);
            }
        }
        int minWidth = Integer.MAX_VALUE;
        int maxWidth = Integer.MIN_VALUE;
        for (int i = 0; i < explodedLines.size(); ++i) {
            if (maxWidth < explodedLines.get(i).size())
                maxWidth = explodedLines.get(i).size();
            if (minWidth > explodedLines.get(i).size())
                minWidth = explodedLines.get(i).size();
        }
        // Lines whose module counts differ by more than half reject the grid. A zero-length line
        // makes the ratio infinite, and an empty list leaves a negative ratio that the next test
        // catches.
        if (maxWidth / (float) minWidth > 1.5f)
            return null;


        if (maxWidth <= 0 || explodedLines.size() <= 0)
            return null;
        // The grid is as wide as the longest line, so shorter lines leave their trailing bits
        // clear; setBit takes the row first.
        BitMatrix decode = new BitMatrix(maxWidth, explodedLines.size());
        for (int row = 0; row < explodedLines.size(); row++) {
            for (int pixel = 0; pixel < explodedLines.get(row).size() && pixel < maxWidth; pixel++) {
                if (explodedLines.get(row).get(pixel) == 1) {
                    decode.setBit(row, pixel);
                }
            }
        }

        return decode;
    }

    /**
     * Pixel values of 0 read as true, and a neighbour beyond the top or bottom edge also counts as
     * true, so on the first or last row only the other neighbour can differ.
     */
    private static boolean isEdgePixel(IntPoint point, ByteBitmap2 image) {
        boolean pixelCenter = (image.getPixel(point) & 0xff) < 1;
        boolean pixelTop = true;
        if (point.getY() > 0)
            pixelTop = (image.getPixel(point.getX(), point.getY() - 1) & 0xff) < 1;
        boolean pixelBottom = true;
        if (point.getY() < image.height - 1)
            pixelBottom = (image.getPixel(point.getX(), point.getY() + 1) & 0xff) < 1;
        if (pixelCenter != pixelTop && pixelTop == pixelBottom)//pixel differs from both vertical neighbours
            return true;
        return false;
    }
}
