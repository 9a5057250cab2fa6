/*
 * Detects table rule lines in a grayscale region and removes them from the module matrix sampled
 * from that region. removeTableLines scans rows and columns of the area for mostly dark lines and
 * keeps one line per cluster of nearby hits. It then turns the average spacing into a count of
 * modules and hands it to the erase methods. Those find the first unset run along the top row or
 * left column, step across the matrix by that width, and at each step shift the cells of the set
 * run that findRunBounds locates. Scanning and erasing swallow RuntimeExceptions, so a failure
 * leaves whatever was found or changed so far.
 */
package com.belvovio.parser.internal.imaging.lines;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding.BitMatrix;
import com.belvovio.parser.internal.barcode.decoding.EdgeTracker;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.barcode.engine.internal.lists.ObjectList;

import java.util.Iterator;

/**
 * Holds only static steps; removeTableLines is the entry point and alters the given matrix in
 * place through setValue.
 */
public class TableLineRemover {
    public static void removeTableLines(ByteBitmap2 bitmap, Rectangle2 area, BitMatrix matrix) {
        // The scales are pixels per module along each axis: an area 400 pixels wide over a
        // 40-module matrix gives scaleX = 10, which also sets the scan step and cluster distance
        // in findLines.
        float scaleX = (float)area.getWidth() / matrix.getWidth();
        float scaleY = (float)area.getHeight() / matrix.getHeight();
        // Passing false scans columns and so yields vertical lines; each call gets its own copy of
        // area.
        ObjectList columns = findLines(bitmap, area.copy(), false, scaleX);
        ObjectList rows = findLines(bitmap, area.copy(), true, scaleY);
        float columnGap = averageGap(columns, false);
        // Average pixel gaps become module counts rounded to nearest: columns 120 pixels apart
        // with scaleX 10 give 12. The column spacing goes to eraseHorizontalLine and the row
        // spacing to eraseVerticalLine, and each returns at once for a value under 10.
        int rowStep = (int)(averageGap(rows, true) / scaleY + 0.5F);
        eraseHorizontalLine(matrix, (int)(columnGap / scaleX + 0.5F), 2);
        eraseVerticalLine(matrix, rowStep, 2);
    }

    /**
     * Averages the spacing between consecutive lines' start points along Y or X.
     */
    private static float averageGap(ObjectList<EdgeTracker> lines, boolean alongY) {
        try {
            float total = 0.0F;
            int index;
            if (alongY) {
                for(index = 0; index < ((ObjectList)lines).size() - 1; ++index) {
                    EdgeTracker next = (EdgeTracker)((ObjectList)lines).getItem(index + 1);
                    EdgeTracker current = (EdgeTracker)((ObjectList)lines).getItem(index);
                    total += (float)(next.start.getY() - current.start.getY());
                }
            } else {
                for(index = 0; index < ((ObjectList)lines).size() - 1; ++index) {
                    EdgeTracker next = (EdgeTracker)((ObjectList)lines).getItem(index + 1);
                    EdgeTracker current = (EdgeTracker)((ObjectList)lines).getItem(index);
                    total += (float)(next.start.getX() - current.start.getX());
                }
            }

            // The summed differences telescope to (last - first) / (count - 1). One line gives 0 /
            // 0, which is NaN in float arithmetic rather than an error, and the int cast in
            // removeTableLines turns NaN into 0; an empty list gives 0 / -1. Exceptions from the
            // list access or casts return 0.
            return total / (float)(((ObjectList)lines).size() - 1);
        } catch (RuntimeException e) {
            return 0.0F;
        }
    }

    /**
     * Keeps one line from each group of closely spaced lines and removes all others.
     */
    private static void pruneClusters(ObjectList<EdgeTracker> lines, float scale, IntList positions) {
        IntList cluster = new IntList();
        // Every line starts marked for removal, so a line outside all clusters is dropped and each
        // cluster keeps one member; positions must list the lines' coordinates in the same order
        // as lines.
        boolean[] discard = new boolean[lines.size()];
         int index = 0;

        int position;
        for(position = 0; position < discard.length; ++position) {
            discard[position] = true;
        }

        for(position = 0; position < ((ObjectList)lines).size() - 1; ) {
            boolean clustered = false;

            // A cluster grows while consecutive positions are at most 2 * scale apart, and
            // position ends on its last member. With scale 10 and positions 50, 55, 58, 90,
            // indices 0 to 2 form a cluster and 90 stays alone.
            while(position + 1 < ((IntList)positions).size() && (float)(((Integer)((IntList)positions).getItem(position + 1)).intValue() - ((Integer)((IntList)positions).getItem(position)).intValue()) <= 2.0F * scale) {
                if (!clustered) {
                    cluster.addItem(positions.getItem(position));
                }

                cluster.addItem(positions.getItem(position + 1));
                ++position;
                clustered = true;
            }

            if (cluster.size() > 0) {
                // keep the line in the middle of the cluster
                int half = (int)((double)cluster.size() * 0.5);
                // The kept index is the last member's index + 1 - floor(size / 2): members 0 to 2
                // keep index 2 (position 58 above), and members 3 to 6 keep index 5. position is
                // not advanced here; the next pass finds no close neighbour for it and steps on.
                discard[position + 1 - half] = false;
                cluster.clear();
            } else {
                ++position;
            }
        }

        // Removing from the end keeps the lower indices valid while items are deleted.
        for(index = discard.length - 1; index >= 0; --index) {
            if (discard[index]) {
                lines.removeAt(index);
            }
        }

    }

    /**
     * Scans every step-th row or column of the area, records a full-width or full-height
     * EdgeTracker for each one that is mostly dark, then prunes clusters. An exception returns
     * whatever lines holds at that moment.
     */
    private static ObjectList<EdgeTracker> findLines(ByteBitmap2 bitmap, Rectangle2 area, boolean horizontal, float scale) {
         ObjectList<EdgeTracker> lines = new ObjectList();
         int threshold = 128;

        int size;
        int offset;
        IntList positions;
        Iterator iterator;
        float coverage;
        float ratio;
        EdgeTracker line;
        try {
            if (horizontal) {
                size = area.getHeight();

                // The step is half a module, at least 1: scale 10 steps 5 pixels, while scale 1.5
                // casts 0.75 to 0 and steps 1.
                for(offset = 0; offset < size; offset += MathUtil.max(1, (int)(scale / 2.0F))) {
                    int count = 0;
                    boolean[] gapFlag = new boolean[]{false};
                    coverage = findLines_scanH(bitmap, area.copy(), offset, threshold, gapFlag);
                    boolean hasGap = gapFlag[0];
                    // ratio is 255 times the bright fraction, so the limits 128 * 0.3 = 38.4 and
                    // 128 * 0.6 = 76.8 mean roughly 15% and 30% bright. With width 200, 20 bright
                    // pixels give 25.5 and count as a line, while 50 give 63.75 and count only
                    // with a long dark run.
                    ratio = coverage / (float)area.getWidth();
                    // little bright coverage, or a long dark run with moderate coverage, marks a line
                    if ((double)ratio < (double)threshold * 0.3D || (double)ratio < (double)threshold * 0.6D && hasGap) {
                        IntPoint start = new IntPoint(area.getX(), area.getY() + offset);
                        IntPoint end = new IntPoint(area.getX() + area.getWidth(), area.getY() + offset);
                        lines.addItem(new EdgeTracker(start.copy(), end.copy()));
                    }
                }

                positions = new IntList();
                iterator = lines.itemIterator();

                while(iterator.hasNext()) {
                    line = (EdgeTracker)iterator.next();
                    // Positions follow the order of lines, which is ascending because offset only
                    // grows.
                    positions.add(line.start.getY());
                }

                pruneClusters(lines, scale, positions);
            } else {
                size = area.getWidth();

                for(offset = 0; offset < size; offset += MathUtil.max(1, (int)(scale / 2.0F))) {
                    int count = 0;
                    boolean[] gapFlag = new boolean[]{false};
                    coverage = findLines_scanV(bitmap, area.copy(), offset, threshold, gapFlag);
                    boolean hasGap = gapFlag[0];
                    ratio = coverage / (float)area.getHeight();
                    // Same test as the row case, with the column's bright fraction taken over the
                    // area height.
                    if ((double)ratio < (double)threshold * 0.3D || (double)ratio < (double)threshold * 0.6D && hasGap) {
                        IntPoint start = new IntPoint(area.getX() + offset, area.getY());
                        IntPoint end = new IntPoint(area.getX() + offset, area.getY() + area.getHeight());
                        lines.addItem(new EdgeTracker(start.copy(), end.copy()));
                    }
                }

                positions = new IntList();
                iterator = lines.itemIterator();

                while(iterator.hasNext()) {
                    line = (EdgeTracker)iterator.next();
                    positions.add(line.start.getX());
                }

                pruneClusters(lines, scale, positions);
            }
        } catch (RuntimeException e) {
        }

        return lines;
    }

    /**
     * Sums 255 for each bright pixel of the column at {@code offset} and flags a long dark run.
     */
    private static float findLines_scanV(ByteBitmap2 bitmap, Rectangle2 area, int offset, int threshold, boolean[] hasGap) {
        hasGap[0] = false;
        float coverage = 0.0F;
        int darkRun = 0;
        int top = area.getY();

        // A pixel exactly at threshold counts as dark. The dark run resets on each bright pixel,
        // and once it exceeds a third of the area width the flag is set and counting stops.
        for(int y = top; y < top + area.getHeight(); ++y) {
            if ((bitmap.getPixel(area.getX() + offset, y) & 255) > threshold) {
                coverage += 255.0F;
                darkRun = 0;
            } else if (!hasGap[0]) {
                ++darkRun;
                if ((float)darkRun > (float)area.getWidth() / 3.0F) {
                    hasGap[0] = true;
                }
            }
        }

        return coverage;
    }

    /**
     * Sums 255 for each bright pixel of the row at {@code offset} and flags a long dark run.
     */
    private static float findLines_scanH(ByteBitmap2 bitmap, Rectangle2 area, int offset, int threshold, boolean[] hasGap) {
        hasGap[0] = false;
        float coverage = 0.0F;
        int darkRun = 0;
        int left = area.getX();

        // Same as findLines_scanV along one row; here the dark run is compared with a third of the
        // area height.
        for(int x = left; x < left + area.getWidth(); ++x) {
            if ((bitmap.getPixel(x, area.getY() + offset) & 255) > threshold) {
                coverage += 255.0F;
                darkRun = 0;
            } else if (!hasGap[0]) {
                ++darkRun;
                if ((float)darkRun > (float)area.getHeight() / 3.0F) {
                    hasGap[0] = true;
                }
            }
        }

        return coverage;
    }

    /**
     * Works along the left edge: anchors on the first unset run in column 0, then probes columns
     * lineWidth + 1, 2 * lineWidth + 1 and so on for set runs. Over each run's overlap it shifts
     * lineWidth + 1 cells per row left by one, each cell taking its right neighbour's value.
     */
    public static void eraseVerticalLine(BitMatrix matrix, int lineWidth, int maxSteps) {
        if(lineWidth<10) return;
        try {
            int column = 0;
            IntPoint first = new IntPoint(-1, -1);

            int y;

            for(y = 0; y < matrix.getHeight(); ++y) {
                if (!matrix.get(y, column)) {
                    first = new IntPoint(column, y);
                    break;
                }
            }

            // Without an unset cell in column 0 there is no run to anchor on.
            if (IntPoint.areEqual(first, new IntPoint(-1, -1))) {
                return;
            }

            IntPoint last = new IntPoint();
            y = first.getY();

            // last becomes the first set cell after the unset run, or the height; a run of 3 or
            // fewer cells ends the method.
            do {
                ++y;
            } while(y != matrix.getHeight() && !matrix.get(y, column));

            last = new IntPoint(column, y);

            if(last.getY()-first.getY()<=3)
                return;

            y=first.getY();
            int x=first.getX()+lineWidth+1;

            IntPoint runStart=new IntPoint();
            IntPoint runEnd=new IntPoint();

            int runLength = last.getY() - first.getY();
            IntPoint[] runStartOut = new IntPoint[]{runStart};
            IntPoint[] runEndOut=new IntPoint[]{runEnd};
            // Each pass looks for the set run through row y at column x; the run it finds supplies
            // the next pass's y and length.
            while(findRunBounds(matrix, x, y, runLength, runStartOut, runEndOut, true)) {
                runStart = runStartOut[0];
                runEnd = runEndOut[0];
                runLength = runEnd.getY() - runStart.getY();

                // With maxSteps 2 and lineWidth 12 the probes are x = 13 and 25, and the third,
                // 37, exceeds 25 and returns before shifting, so at most maxSteps passes change
                // the matrix.
                if(x>first.getX()+maxSteps*lineWidth+1)
                    return;

                // Only rows shared by the found run and the anchoring run of column 0 are shifted.
                int from = MathUtil.max(first.getY(), runStart.getY());
                int to = MathUtil.min(last.getY(), runEnd.getY());

                // copy the neighbouring cell over each cell of the run
                for(int along = from; along <= to; ++along) {
                    for(int across = column; across <= column+ lineWidth; ++across) {
                        matrix.setValue(along, across, matrix.get(along, across+1));
                    }
                }

                y=runStart.getY();
                x+= lineWidth;
                column+= lineWidth;
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Mirrors eraseVerticalLine along the top row: it anchors on the first unset run there, then
     * probes rows lineWidth + 1, 2 * lineWidth + 1 and so on, shifting the overlap the same way.
     */
    public static void eraseHorizontalLine(BitMatrix matrix, int lineWidth, int maxSteps) {
        if(lineWidth<10) return;
        try {
            int row = 0;
            IntPoint first = new IntPoint(-1, -1);

            int x;

            for(x = 0; x < matrix.getWidth(); ++x) {
                if (!matrix.get(x, row)) {
                    first = new IntPoint(x, row);
                    break;
                }
            }

            IntPoint last = new IntPoint();
            // When row 0 has no unset cell, first stays (-1, -1) and last keeps its default.
            if (!first.equals(new IntPoint(-1, -1))) {
                x = first.getX();

                // This is bounded by the width while x walks along the row.
                while(x <= matrix.getWidth()) {
                    ++x;
                    if (x == matrix.getWidth() || matrix.get(x, row)) {
                        last = new IntPoint(x, row);
                        break;
                    }
                }
            }

            if(last.getX()-first.getX()<=3)
                return;

             // Probing starts one row past the first lineWidth rows, at the first unset cell's x.
             int y =first.getY()+lineWidth+1;
             x=first.getX();

             IntPoint runStart=new IntPoint();
             IntPoint runEnd=new IntPoint();

             int runLength = last.getX() - first.getX();
             IntPoint[] runStartOut = new IntPoint[]{runStart};
             IntPoint[] runEndOut=new IntPoint[]{runEnd};
            while(findRunBounds(matrix, x, y, runLength, runStartOut, runEndOut, false)) {
                runStart = runStartOut[0];
                runEnd = runEndOut[0];
                runLength = runEnd.getX() - runStart.getX();

                // As in eraseVerticalLine, this bounds the passes that reach the shifting loop to
                // maxSteps.
                if(y>first.getY()+maxSteps*lineWidth+1)
                    return;

                int from = MathUtil.max(first.getX(), runStart.getX());
                int to = MathUtil.min(last.getX(), runEnd.getX());

                // copy the neighbouring cell over each cell of the run
                for(int along = from; along <= to; ++along) {
                    // For each x in the overlap, cells from row to row + lineWidth take the value
                    // of the next cell, shifting that stretch by one.
                    for(int across = row; across <= row+ lineWidth; ++across) {
                        matrix.setValue(along, across, matrix.get(along, across+1));
                    }
                }

                x=runStart.getX();
                y+= lineWidth;
                row+= lineWidth;
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Finds the set run through (x, y) along column x (vertical) or row y, writing its first and
     * last cells to startOut[0] and endOut[0]. It returns false when x or y is out of range, when
     * a walk reaches index 0 or length - 1 of the matrix, or when the run spans fewer than 5
     * cells; the outputs are reset first so a false result leaves fresh points.
     */
    public static boolean findRunBounds(BitMatrix matrix, int x, int y, int length, IntPoint[] startOut, IntPoint[] endOut, boolean vertical) {
        startOut[0] = new IntPoint();
        endOut[0] = new IntPoint();
        // x is compared with the width and y with the height, matching the (row, column) access
        // order used below.
        if (x < matrix.getWidth() && y < matrix.getHeight()) {
            int middle;
            int end;
            if (vertical) {
                // The downward search starts at middle = y + length / 2, so cells between y and
                // middle are not checked; y = 9 and length 6 start it at 12.
                middle = y + length / 2;

                // Walks up while cells are set and fails as soon as y is decremented to 0, without
                // reading that cell; if (y, x) itself is unset, the start is y + 1.
                while(y >= 0 && matrix.get(y, x)) {
                    if (--y == 0) {
                        return false;
                    }
                }

                startOut[0] = new IntPoint(x, y+1);

                end = middle;
                // Example: set cells 5 to 14 in a column taller than 16, with y = 9 and length 6.
                // The start is 5, and the walk from 12 stops at 15, so the run is 5 to 14, and 14
                // - 5 = 9 passes the length check.
                while(end < matrix.getHeight() && matrix.get(end, x)) {
                    ++end;
                    if (end == matrix.getHeight() - 1) {
                        return false;
                    }
                }

                if (end - 1 - startOut[0].getY() < 4) {
                    return false;
                }

                endOut[0] = new IntPoint(x, end - 1);
            } else {
                // Same search along row y, with x walking left and the end search starting from x
                // + length / 2.
                middle = x + length / 2;

                while(x >= 0 && matrix.get(y, x)) {
                    if (--x == 0) {
                        return false;
                    }
                }

                startOut[0] = new IntPoint(x+1, y);

                end = middle;
                while(end < matrix.getWidth() && matrix.get(y, end)) {
                    ++end;
                    if (end == matrix.getWidth() - 1) {
                        return false;
                    }
                }

                if (end - 1 - startOut[0].getX() < 4) {
                    return false;
                }

                endOut[0] = new IntPoint(end - 1, y);
            }

            return true;
        } else {
            return false;
        }
    }
}
