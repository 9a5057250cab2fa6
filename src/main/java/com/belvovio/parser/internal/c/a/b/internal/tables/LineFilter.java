/*
 * Turns a table area of an image into a grid of cells and decides for each cell whether it is
 * blank or holds text. buildGrid binarizes the image, collects straight runs of one color with
 * collectRuns, and chains them into one polyline per line and per column with buildLines. It then
 * drops weak segments (collectSegments, updateSegments) and attaches long unclaimed runs
 * (assignSegments). The GraphEdge objects in the run maps are shared state: their visited flag and
 * label record which polyline owns them, and findNearestSegment reads those marks, so these steps
 * must run in this order. Cell centers come from the intersections found by matchLineIndices, and
 * fillCellValues samples pixels around them.
 */
package com.belvovio.parser.internal.c.a.b.internal.tables;

import com.belvovio.parser.internal.c.a.b.BarCodeException;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.collections.PointList;
import com.belvovio.parser.internal.c.a.b.internal.containers.ObjectMap;
import com.belvovio.parser.internal.barcode.core.ConsoleHelper;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding2.NeverAbort;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.c.a.b.internal.indexed.IndexMap;
import com.belvovio.parser.internal.c.a.b.internal.layout.ByteStats;
import com.belvovio.parser.internal.c.a.b.internal.layout.ListCellGrid;
import com.belvovio.parser.internal.c.a.b.internal.layout.Quad;
import com.belvovio.parser.internal.c.a.b.internal.layout.Span;
import com.belvovio.parser.internal.c.a.b.internal.layout.Table2;
import com.belvovio.parser.internal.c.a.b.internal.maps.MapUtil;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.thirdparty.imaging.recognition.internal.regions.RegionFinder;
import com.belvovio.parser.internal.thirdparty.imaging.recognition.internal.regions.TraceResult;
import com.belvovio.parser.internal.barcode.scanning.BinaryImageUtils;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;
import com.belvovio.parser.internal.image.engine.core.internal.geometry.ShortSize;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds only static methods and no fields; all state passed between steps lives in the arguments,
 * the run maps and the TableGrid objects, which several methods change in place.
 */
class LineFilter {

    /**
     * Returns null when the coordinate counts don't match the requested size, when lines and
     * columns can't be matched at their intersections, or when any step throws a RuntimeException.
     * rowCoordinates must hold height entries and columnCoordinates width entries, and the quad
     * supplies the average cell pitch. Each cell is then marked blank or text from the share of
     * high samples gathered for it in fillCellValues.
     */
    public static Table2 buildGrid(ByteBitmap2 sourceImage,
                                    Quadrilateral quadrilateral,
                                    int width,
                                    int height,
                                    IntList rowCoordinates,
                                    IntList columnCoordinates) {
        try {
            // Sizes must agree exactly, e.g. a table of height 3 and width 4 needs 3 row and 4
            // column coordinates; otherwise no grid is built.
            if ((rowCoordinates.size() != height) || (columnCoordinates.size() != width)) {
                return null;
            }

            // extract the coordinates of the quad vertex
            int deltaY = (int) (((float) (quadrilateral.bottomRight.getY() - quadrilateral.topRight.getY())) / height + 0.5f);
            // Average cell pitch, rounded to the nearest pixel. A vertical span is divided by
            // height and a horizontal span by width.
            int deltaX = (int) (((float) (quadrilateral.topRight.getX() - quadrilateral.topLeft.getX())) / width + 0.5f);

            // bitmap background
            byte bg = -128;

            // get all the contours in the image ('parts')
            ByteBitmap2 filtered = Thresholding.binarizeAtLevel(sourceImage, bg);
            // Borders of every connected region whose binarized value is 0; they are painted over
            // below so that the run search also picks up these outlines.
            List<ShortSize> contour = LineFilter.extractContourPoints(filtered, (byte) 0);

            ByteBitmap2 perimeter = new ByteBitmap2(filtered);

            // paint the contour points with the background level
            for (int i = 0; i < contour.size(); i++) {
                // Each border pixel is set to bg, the same value later passed to collectRuns as
                // the base color, so region outlines join the runs it collects.
                perimeter.setPixelUnchecked(contour.get(i), bg);
            }
            
            //add lines spanning the table detected in table recognize
            //rowcoordinates -> horisontal
            //columncoordinates -> vertical
            IntList addedLinesRows = LineFilter.computeGridLines(rowCoordinates, columnCoordinates, perimeter, bg, true);
            // Each call returns one position more than its secondary list has entries: one before
            // the first coordinate, then one after each. With isHorizontal true the secondary list
            // is columnCoordinates, so addedLinesRows gets width + 1 positions.
            IntList addedLinesCols = LineFilter.computeGridLines(rowCoordinates, columnCoordinates, perimeter, bg, false);
            
            // Runs of bg pixels in the horizontal region, keyed by the scan line collectRuns
            // assigns them to; buildLines below marks each run it uses as visited, with its
            // polyline index as label.
            ObjectMap<Integer, ArrayList<GraphEdge>> map = LineFilter.collectRuns(perimeter, bg, Quad.horizontalRegion(quadrilateral));
            // One TableGrid per position in addedLinesRows, built with flip false; this list is
            // named lines and is paired with columns in every later step.
            List<TableGrid> lines = LineFilter.buildLines(filtered, map, columnCoordinates, rowCoordinates, deltaX, deltaY, addedLinesRows, false);

            ObjectMap<Integer, ArrayList<GraphEdge>> lookup = collectRuns(perimeter, bg, Quad.verticalRegion(quadrilateral));
            // Same for the vertical region with flip true, giving one column TableGrid per
            // position in addedLinesCols. The vertical run map is kept as lookup because
            // assignSegments and fillCellValues search it again.
            List<TableGrid> columns = LineFilter.buildLines(filtered, lookup, columnCoordinates, rowCoordinates, deltaX, deltaY, addedLinesCols, true);

            // find which columns and rows are missing lines
            List<GraphEdge> missingColumns = new ArrayList<GraphEdge>();
            List<GraphEdge> missingRows = new ArrayList<GraphEdge>();
            // Both calls score edges and collect the weak ones; the polylines themselves change
            // only in updateSegments, so columns and lines are scored against the same grid.
            LineFilter.collectSegments(filtered, columns, missingColumns, true);
            LineFilter.collectSegments(filtered, lines, missingRows, false);

            // add the missing line segments to the columns and rows
            LineFilter.updateSegments(columns, missingColumns, true);
            // updateSegments clears visited and label on each removed edge, so assignSegments,
            // which only moves unvisited runs longer than three cell pitches, may reattach a
            // removed edge to a neighbouring polyline. Columns are finished before lines, but each
            // pass works on its own run map and list, so neither reads the other's labels.
            LineFilter.assignSegments(lookup, columns, deltaX, deltaY, true);
            LineFilter.updateSegments(lines, missingRows, false);
            LineFilter.assignSegments(map, lines, deltaX, deltaY, false);

            // analyze table content
            ByteStats[][] stats = new ByteStats[height][width];
            // Every cell gets its own accumulator before sampling, since fillCellValues only
            // writes to the cells it reaches.
            for (int row = 0; row < height; row++) {
                for (int column = 0; column < width; column++) {
                    stats[row][column] = new ByteStats();
                }
            }
            // get the starting coordinates of first quad
            IntPoint startCoord = columns.get(0).segments.get(0).copy();
            // The scan in fillCellValues starts at the first segment point of the first column. An
            // empty column list or segment list throws here, and the catch returns null.
            List<Integer>[] ids = LineFilter.matchLineIndices(lines, columns);
            // No grid is built when some line and column share no point.
            if (ids == null) {
                return null;
            }
            // The vertical run map (lookup) goes into fillCellValues' map slot and the horizontal
            // one (map) into its lookup slot: there the first is searched by stepping along x and
            // resolved against columns, the second by stepping along y and resolved against lines.
            LineFilter.fillCellValues(lines, columns, deltaX, deltaY, startCoord, filtered, lookup, map, ids, stats);

            ListCellGrid lvGrids = new ListCellGrid();
            lvGrids.rows = lines;
            lvGrids.columns = columns;
            // Table2 is sized height by width; width4 and height4 carry the average pitch and
            // style holds the binarized image.
            Table2 lvTable = new Table2(height, width);
            lvTable.grid = lvGrids;
            lvTable.style = filtered;
            lvTable.width4 = deltaX;
            lvTable.height4 = deltaY;

            for (int row = 0; row < height; row++) {
                for (int column = 0; column < width; column++) {
                    ByteStats s = stats[row][column];
                    int highScore = s.highCount;
                    int lowScore = s.lowCount;
                    // A cell with no samples gives 0/0, which is NaN in float arithmetic; NaN <
                    // 0.3f is false, so such a cell is marked as text.
                    float ratio = (float) (highScore) / (lowScore + highScore);
                    // For example 20 high and 60 low samples give 20/80 = 0.25, below 0.3, so the
                    // cell is blank; 30 high and 60 low give 0.33 and mark it as text.
                    if (ratio < 0.3f) {
                        lvTable.markBlank(column, row);
                    } else {
                        lvTable.markText(column, row);
                    }
                }
            }
            return lvTable;
        } catch (RuntimeException ex) {
            // Any RuntimeException from the steps above, such as an index past the end of a list,
            // ends the attempt with null instead of propagating.
            return null;
        }
    }

    /**
     * Scans pixels from startCoord to the bitmap edge and, for each pixel lying between two
     * adjacent column labels and two adjacent line labels, samples a window around that cell's
     * center once. The map argument is searched by stepping in x and resolved against columns; the
     * lookup argument is searched in y and resolved against lines. ids gives, per line, the index
     * in its segment list where it meets each column, and results go into content.
     */
    private static void fillCellValues(List<TableGrid> lines,
                                       List<TableGrid> columns,
                                       int xOffset,
                                       int yOffset,
                                       IntPoint startCoord,
                                       ByteBitmap2 bitmap,
                                       ObjectMap<Integer, ArrayList<GraphEdge>> map,
                                       ObjectMap<Integer, ArrayList<GraphEdge>> lookup,
                                       List<Integer>[] ids,
                                       ByteStats[][] content) {
        // marks the cells that have already been sampled
        boolean[][] done = new boolean[lines.size()][columns.size()];

        // what size of color sample to use
        int dx = xOffset / 3;
        // For dx and dy: with a pitch of 30 pixels, dx = 10, so the window below spans rx - 10 to
        // rx + 10, 21 columns; a pitch under 3 gives 0 and a window one pixel wide.
        int dy = yOffset / 3;
        int x = 0;
        int y = 0;

        // The scan visits every pixel right of and below startCoord, so its cost grows with the
        // image area; the done array keeps each cell from being sampled twice.
        for (y = startCoord.getY(); y < bitmap.height; y++) {
            for (x = startCoord.getX(); x < bitmap.width; x++) {
                // A RuntimeException for one pixel, e.g. an index outside ids or a segment list,
                // only skips that pixel.
                try {
                    // find the enclosing segments on both sides along x
                    int top = LineFilter.findNearestSegment(map, xOffset, x, y, -1, 0);
                    // top and bottom are the labels of the nearest claimed runs found stepping
                    // toward smaller and larger x, each search covering up to 2 * xOffset pixels;
                    // -1 means none was found.
                    int bottom = LineFilter.findNearestSegment(map, xOffset, x, y, 1, 0);
                    if ((top < 0) || (bottom < 0)) {
                        continue;
                    }

                    // One-element arrays let resolveSpan change the values in place.
                    final int[] _top = new int[]{top};
                    final int[] _bottom = new int[]{bottom};
                    // If both sides found the same column label, resolveSpan may raise bottom to
                    // the next column so that the pair becomes adjacent.
                    LineFilter.resolveSpan(_top, _bottom, columns, x, y, true);
                    top = _top[0];
                    bottom = _bottom[0];

                    // find the enclosing segments on both sides along y
                    final int[] _left = new int[]{LineFilter.findNearestSegment(lookup, xOffset, x, y, 0, -1)};
                    // Same search stepping in y in the other run map; the number of steps is still
                    // bounded by 2 * xOffset, not yOffset.
                    final int[] _right = new int[]{LineFilter.findNearestSegment(lookup, xOffset, x, y, 0, 1)};
                    int left = _left[0];
                    int right = _right[0];
                    if ((left < 0) || (right < 0)) {
                        continue;
                    }
                    // Same adjustment of an equal pair, this time against the lines, comparing in
                    // y.
                    LineFilter.resolveSpan(_left, _right, lines, x, y, false);
                    left = _left[0];
                    right = _right[0];

                    if ((top == -1) || (bottom == -1) || (left == -1) || (right == -1)) {
                        continue;
                    }

                    // done is indexed [line][column], matching its sizes; a cell already sampled
                    // from an earlier pixel is skipped.
                    if (done[left][top]) {
                        continue;
                    }

                    // Only a pixel between two neighbouring columns and two neighbouring lines
                    // belongs to a single cell; labels 2 and 4, for example, mean a polyline lies
                    // between them and the pixel is passed over.
                    if ((top + 1 != bottom) || (left + 1 != right)) {
                        continue;
                    }

                    // get the intersection points of the 4 lines
                    PointList tl = lines.get(left).segments;
                    PointList br = lines.get(right).segments;
                    // ids[line].get(column) is the index in that line's segment list where it
                    // meets the column, so p1 to p4 are the four corner points of the cell.
                    int i1x = ids[left].get(top);
                    int i1y = ids[left].get(bottom);
                    int i2x = ids[right].get(top);
                    int i2y = ids[right].get(bottom);
                    IntPoint p1 = tl.get(i1x).copy();
                    IntPoint p2 = tl.get(i1y).copy();
                    IntPoint p3 = br.get(i2x).copy();
                    IntPoint p4 = br.get(i2y).copy();

                    // get the center of the cell
                    int rx = p1.getX() + p2.getX() + p3.getX() + p4.getX();
                    // Integer mean of the four corners, e.g. x values 10, 12, 40 and 42 give 104 /
                    // 4 = 26.
                    int ry = p1.getY() + p2.getY() + p3.getY() + p4.getY();
                    rx /= 4;
                    ry /= 4;
                    // The cell's origin is stored once, at its first sampling, and done is set so
                    // no later pixel samples the same cell.
                    content[left][top].setOriginX(rx);
                    content[left][top].setOriginY(ry);
                    done[left][top] = true;

                    // sample the color of a rectangle 1/3 the size of the cell
                    // around the center of the cell
                    for (int sx = rx - dx; sx <= rx + dx; sx++) {
                        // Resetting to 0 makes a window that overhangs the left or top border
                        // start at the edge, so it samples fewer than 2 * dx + 1 columns; the
                        // break below cuts it at the right or bottom edge.
                        if (sx < 0) {
                            sx = 0;
                        }
                        if (sx >= bitmap.width) {
                            break;
                        }

                        for (int sy = ry - dy; sy <= ry + dy; sy++) {
                            if (sy < 0) {
                                sy = 0;
                            }
                            if (sy >= (bitmap.height)) {
                                break;
                            }

                            byte pix = bitmap.getPixel(sx, sy);
                            // Each sample is passed with its position to the cell's accumulate;
                            // buildGrid later reads only the high and low counts.
                            content[top][left].accumulate(pix, sx, sy);
                        }
                    } // end sampling loop
                } catch (RuntimeException ex) {

                }
            } // end x loop
        } // end y loop
    }

    /**
     * For every line and column, finds the index in the line's segment list of a point that the
     * column's segment list also holds, and returns these indexes per line in column order.
     * Returns null as soon as one binary search fails or a column shares no point with a line, so
     * one broken line or column discards the whole table.
     */
    private static List<Integer>[] matchLineIndices(List<TableGrid> lines, List<TableGrid> columns) {
        List<Integer>[] ids = new List[lines.size()];
        for (int ix = 0; ix < lines.size(); ix++) {
            ids[ix] = new ArrayList<Integer>();
            PointList tl = lines.get(ix).segments;

            for (int iy = 0; iy < columns.size(); iy++) {
                boolean added = false;
                PointList br = columns.get(iy).segments;

                for (int i1 = 0; i1 < tl.size(); i1++) {
                    // Looks up the column's segment at this point's y; the false flag is the one
                    // resolveSpan also uses for lookups by y.
                    int offset = PointList.binarySearch(br, tl.get(i1).getY(), false);

                    // A failed lookup for any point ends the whole match, even if a later point of
                    // the line would meet the column.
                    if (offset < 0) {
                        return null;
                    }

                    // Only an exact pixel match counts, and the first matching point is kept, so
                    // ids[ix] gets one index per column, in column order.
                    if (IntPoint.isEqual(br.get(offset), tl.get(i1))) {
                        ids[ix].add(i1);
                        added = true;
                        break;
                    }
                }

                if (!added) {
                    return null;
                }
            }
        }

        return ids;
    }

    /**
     * Handles a pixel for which the searches on both sides returned the same label. It looks up
     * where polyline top and polyline top + 1 cross the pixel's coordinate and sets bottom to top
     * + 1 when the pixel lies at or past polyline top but strictly before polyline top + 1. top is
     * never changed, and nothing changes for the last polyline or when a lookup fails.
     */
    private static void resolveSpan(int[] top, int[] bottom, List<TableGrid> lines, int x, int y, boolean flip) {
        // With flip the segment is looked up by y and the distance measured in x; without flip it
        // is looked up by x and measured in y.
        int coord = flip ? y : x;
        int orth = flip ? x : y;

        if (top[0] == bottom[0]) {
            // The last polyline has no next one to pair with.
            if (bottom[0] >= lines.size() - 1) {
                return;
            }

            int offset = PointList.binarySearch(lines.get(top[0]).segments, coord, !flip);
            if (offset < 0) {
                return;
            }
            int dist = (flip ? lines.get(top[0]).segments.get(offset).getX() : lines.get(top[0]).segments.get(offset)
                    .getY()) - orth;
            // E.g. with flip, a pixel at x = 50 and column top meeting its row at x = 40 give dist
            // = -10, so the next column is checked; if that one meets at x = 70, dist = 20 > 0 and
            // bottom becomes top + 1.
            if (dist <= 0) {
                offset = PointList.binarySearch(lines.get(top[0] + 1).segments, coord, !flip);
                if (offset < 0) {
                    return;
                }
                dist = (flip ? lines.get(top[0] + 1).segments.get(offset).getX() : lines.get(top[0] + 1).segments
                        .get(offset).getY()) - orth;
                if (dist > 0) {
                    bottom[0] = top[0] + 1;
                }
            }
        }
    }

    /**
     * Places one grid line before the first secondary coordinate and one after each, each at the
     * position with the strongest smoothed count of baseColor pixels in a band around start. The
     * band reaches step pixels to either side, where step is half the average secondary spacing. A
     * missing peak falls back to a position derived from step, so the result has secondary.size()
     * + 1 entries.
     */
    private static IntList computeGridLines(IntList rowCoordinates, IntList columnCoordinates, ByteBitmap2 binaryImage, byte baseColor, boolean isHorizontal) {
        IntList resultLines = new IntList();

        IntList primary = isHorizontal ? rowCoordinates : columnCoordinates;
        IntList secondary = isHorizontal ? columnCoordinates : rowCoordinates;

        // The band is centred on the last row coordinate for horizontal lines and on the first
        // column coordinate for vertical ones.
        int start = isHorizontal ? primary.get(primary.size() - 1) : primary.get(0);
        // Example: secondary 100, 140, 180, 220 gives 0.5 * 120 / 3 = 20, and adding 0.5 before
        // the cast leaves 20. With one entry the float division is 0/0, which is NaN, and the cast
        // gives step = 0.
        int step = (int) (0.5f * (secondary.get(secondary.size() - 1) - secondary.get(0)) / (secondary.size() - 1) + 0.5f);

        // expand the primary edges to include extra area
        int adStart = MathUtil.max(0, secondary.get(0) - step * 2);
        // The search window is extended by two steps on each side and clamped to the image: with
        // the example above, 60 to 260.
        int adEnd = MathUtil.min(isHorizontal ? binaryImage.width : binaryImage.height, secondary.get(secondary.size() - 1) + step * 2);

        // Line ends would be best if defined by a peak in black pixels.
        // However, it is possible that the white space extends beyond the black lines,
        // so get the line end by finding the position with the
        // most black pixels compared to adjacent positions.
        int primaryStart = secondary.get(0);
        // The first line is searched between the extended start and the first secondary
        // coordinate.
        int pos = LineFilter.findPeakPosition(binaryImage, baseColor, adStart, primaryStart, isHorizontal, start, step);

        // in the rare case the line doesn't exist, place it one step before the first coordinate
        if (pos == -1) {
            // E.g. first coordinate 100 and step 20 give 80; max keeps the result at 0 or above.
            pos = MathUtil.max(0, secondary.get(0) - step);
        }
        resultLines.add(pos);

        // Each further line is searched from one secondary coordinate to the next, and after the
        // last coordinate up to adEnd.
        for (int idx = 0; idx < secondary.size(); idx++) {
            int ep = (idx < secondary.size() - 1) ? secondary.get(idx + 1) : adEnd;
            pos = LineFilter.findPeakPosition(binaryImage, baseColor, secondary.get(idx), ep, isHorizontal, start, step);

            // in the rare case that there is an extra line very near, adjust a pixel away
            if ((idx > 0) && (MathUtil.abs(pos - resultLines.get(idx)) <= 1)) {
                // resultLines.get(idx) is the position added in the previous iteration, since the
                // list already holds idx + 1 entries; a new peak within one pixel of it is pushed
                // one pixel on.
                pos++;
            }

            // in the rare case the line doesn't exist...
            if (pos == -1) {
                // Fallback one step past the coordinate, e.g. 140 + 20 = 160.
                pos = secondary.get(idx) + step;
            }

            resultLines.add(pos);
        }

        return resultLines;
    }

    /**
     * Counts baseColor pixels at each position c from newStart to newEnd over 2 * step + 1 cross
     * offsets around lineEnd, and smooths each count with its neighbouring positions. Among the
     * counted positions it picks the one most central in the window, then moves off a window end
     * when it can. Returns -1 if no baseColor pixel was found.
     */
    private static int findPeakPosition(
            ByteBitmap2 hard,
            byte baseColor,
            int newStart,
            int newEnd,
            boolean isHorizontal,
            int lineEnd,
            int step) {
        // number of baseColor pixels found at each position
        ObjectMap<Integer, Integer> pix = new ObjectMap<Integer, Integer>();

        // pixel counts summed with the neighbouring positions
        ObjectMap<Integer, Integer> sum = new ObjectMap<Integer, Integer>();

        int maxCount = 0;
        int ftest = 0;

        // for each position
        for (int c = newStart; c <= newEnd; c++) {
            // Offsets that isInside reports as outside the image are skipped rather than read.
            for (int i = -step; i <= step; i++) {
                if (!BinaryImageUtils.isInside(hard, c, lineEnd + i)) {
                    continue;
                }

                int px = BinaryImageUtils.pixelAt(hard, c, lineEnd + i, isHorizontal);
                if ((px == baseColor)) {
                    // increase the number of pixels for this position
                    MapUtil.addKey(pix, c);
                }
            }
        }

        int val = 0;
        int total = 0;
        // Keys come through a raw Iterator and are unboxed; the finally block disposes the
        // iterator when it is Disposable.
        Iterator keys = pix.getKeys().iterator();
        try {
            while (keys.hasNext()) {
                int i = TypeUtils.unbox(keys.next(), int.class).intValue();
                // count neighboring positions as only 1 position away...
                // in the case that some positions are elevated but in the pixels are not
                val = pix.get(i);

                // j runs over -1, 0 and 1, so the position's own count is added a second time:
                // counts 3, 5 and 2 at positions 10, 11 and 12 give sum[11] = 5 + 3 + 5 + 2 = 15.
                for (int j = -1; j <= 1; j++) {
                    if (pix.containsKey(i + j)) {
                        val += pix.get(i + j);
                    }
                }

                sum.put(i, val);
                total += val;
            } // end iterating through elevated pixels
        } finally {
            if (TypeUtils.isInstance(keys, Disposable.class)) {
                ((Disposable) keys).dispose();
            }
        }

        // if no positions are elevated...
        if (sum.size() == 0) {
            // -1 tells computeGridLines to use its fallback position.
            return -1;
        }
        else {
            // ftest starts at the first key that sortedKeys returns and is kept when only one key
            // comes back.
            List<Integer> maxout = MapUtil.sortedKeys(sum);

            ftest = maxout.get(0);

            if (maxout.size() > 1) {
                // find the max out of the maxes at the center of the test range
                // likely important in the case that another line is nearby (extra
                // image areas)
                maxCount = 0;

                // Every key that sortedKeys returns is a candidate; the product (nm - newStart) *
                // (newEnd - nm) peaks at the window centre. With newStart 100 and newEnd 140, key
                // 120 scores 400 and key 105 scores 175, so 120 wins. Keys at either end score 0
                // and are never chosen in this loop.
                for (int q = 0; q < maxout.size(); q++) {
                    int nm = maxout.get(q);

                    // find maximal elevation according to distance from ends
                    int num = MathUtil.abs((nm - newStart) * (newEnd - nm));

                    if (num > maxCount) {
                        maxCount = num;
                        ftest = nm;
                    }
                }
            }

            // There is the rare chance that ftest is either the newStart or newEnd
            // (no line up to 'step' around the middle). In this case, try to find a position
            // inside that is next to match the highest position.
            // happens in the case that a good deal of the line is missing (noise or such)
            if ((ftest == newEnd) || (ftest == newStart)) {
                // From an end position, moves to another key whose smoothed sum is exactly one
                // below that of the end; if several qualify, the last in iteration order is taken.
                int peakValue = sum.get(ftest);

                Iterator sumKeys = sum.getKeys().iterator();
                try {
                    while (sumKeys.hasNext()) {
                        int nm = TypeUtils.unbox(sumKeys.next(), int.class).intValue();
                        if ((nm != ftest) && (sum.get(nm) == peakValue - 1)) {
                            ftest = nm;
                        }
                    }
                } finally {
                    if (TypeUtils.isInstance(sumKeys, Disposable.class)) {
                        ((Disposable) sumKeys).dispose();
                    }
                }
            }
        }

        // default best index
        return ftest;
    }

    // collect the segments whose alignment scores mark them as missing lines
    private static void collectSegments(
            ByteBitmap2 returned,
            List<TableGrid> guess,
            List<GraphEdge> missing,
            boolean flip) {
        // Each edge joining two consecutive points of a guessed polyline is scored against the
        // image between that polyline and its neighbours. Matched edges with a low cost-to-count
        // ratio and a weight under 80 go into missing. A RuntimeException, for example from a
        // missing lookup entry, stops the scan of all remaining polylines and is written to the
        // console; edges already added stay in missing.
        try {
            // for each guessed edge line
            for (int i = 0; i < guess.size(); i++) {
                TableGrid g = guess.get(i);

                List<GraphEdge> trad = new ArrayList<GraphEdge>();

                for (int j2 = 0; j2 < g.points.size() - 1; j2++) {
                    // Point indexes without an owning edge are skipped.
                    if (!g.lookup.containsKey(j2)) {
                        continue;
                    }

                    GraphEdge l1 = g.lookup.get(j2);
                    GraphEdge l2 = g.lookup.get(j2 + 1);
                    GraphEdge matched = null;

                    // coordinates of both points along the line
                    int w1 = flip ? g.points.get(j2).getY() : g.points.get(j2).getX();
                    int w2 = flip ? g.points.get(j2 + 1).getY() : g.points.get(j2 + 1).getX();
                    int innerFrame = g.index;

                    // An edge counts as matched when connects accepts this pair of points; if both
                    // l1 and l2 do, l2 is kept.
                    if (l1.connects(g.points.get(j2), g.points.get(j2 + 1))) {
                        matched = l1;
                    }

                    if (l2.connects(g.points.get(j2), g.points.get(j2 + 1))) {
                        matched = l2;
                    }

                    // score the area between this line and the following one
                    if (innerFrame < (guess.size() - 1)) {
                        // The span covers the stretch from w1 to w2 on this polyline and the next
                        // one (g.index + 1), advancing one point at a time.
                        Span d2 = new Span();
                        d2.start = guess.get(innerFrame).segments;
                        d2.end = guess.get(innerFrame + 1).segments;
                        d2.startIndex = w1;
                        d2.endIndex = w2;
                        d2.merged = flip;
                        d2.level = 1;

                        EdgeRange d3 = LineFilter.scoreAlignment(returned, d2);
                        // Both edges of the pair take the mean score, whether or not either
                        // matched; only the matched edge has its cost updated, with the longest
                        // sampled span as both arguments.
                        l1.updateWeight(d3.lowScore);
                        l2.updateWeight(d3.lowScore);

                        if (matched != null) {
                            matched.updateCost(d3.startPos, d3.startPos);
                        }
                    }
                    // score the area between the preceding line and this one
                    if (innerFrame > (0)) {
                        // Same scoring against the previous polyline, so an inner polyline is
                        // scored on both sides and its edges get two weight updates.
                        Span d2 = new Span();
                        d2.start = guess.get(innerFrame - 1).segments;
                        d2.end = guess.get(innerFrame).segments;
                        d2.startIndex = w1;
                        d2.endIndex = w2;
                        d2.merged = flip;
                        d2.level = 1;
                        EdgeRange d3 = LineFilter.scoreAlignment(returned, d2);
                        l1.updateWeight(d3.lowScore);
                        l2.updateWeight(d3.lowScore);

                        if (matched != null) {
                            matched.updateCost(d3.startPos, d3.startPos);
                        }
                    }

                    if (matched != null) {
                        trad.add(matched);
                    }
                }

                for (GraphEdge d1 : trad)
                {
                    // Example: cost 2 over count 10 gives 0.2, under 0.3; with a weight of 50,
                    // under 80, the edge is marked missing.
                    if ((d1.cost > 0) &&
                            (d1.count > 0) &&
                            (((float) d1.cost / d1.count) < 0.3f) &&
                            (d1.weight < 80f)
                            ) {
                        missing.add(d1);
                    }
                }
            }
        } catch (RuntimeException ex) {
            ConsoleHelper.writeLine(ex);
        }
    }

    /**
     * Removes each edge in alike from the polyline named by its label: the two points it connects
     * are dropped, the point-to-edge lookup is rebuilt with new indexes, and the segment list is
     * recomputed. If the removed pair sat right after the first point or right before the last
     * one, that end point is moved onto the neighbouring point's line with joinPoints.
     */
    private static void updateSegments(List<TableGrid> guess, List<GraphEdge> alike, boolean flip) {
        for (int i = 0; i < alike.size(); i++) {
            GraphEdge edge = alike.get(i);
            // label must be the index of the polyline the edge belongs to, as set when buildLines
            // or assignSegments attached it.
            int ix = edge.label;

            List<IntPoint> newPoints = new ArrayList<IntPoint>();
            IndexMap<Integer, GraphEdge> newLookup = new IndexMap<Integer, GraphEdge>();
            List<IntPoint> orig = guess.get(ix).points;

            boolean addLast = false;
            boolean addFirst = false;

            for (int j = 0; j < orig.size(); j++) {
                IntPoint p2 = orig.get(j).copy();

                // Clearing visited and label frees the edge so assignSegments can attach it again;
                // j++ then skips the second point of the pair.
                if ((j < orig.size() - 1) && (edge.connects(p2, orig.get(j + 1).copy()))) {
                    edge.visited = false;
                    edge.label = -1;

                    // Index 0 and the last index hold the end points added by extendEnds, so a
                    // pair starting at 1 is the first real edge and one starting at size - 3 is
                    // the last.
                    if (j == 1) {
                        addFirst = true;
                    }

                    if (j == orig.size() - 3) {
                        addLast = true;
                    }

                    j++;
                }
                else {
                    newPoints.add(p2.copy());
                    newLookup.put(newPoints.size() - 1, guess.get(ix).lookup.get(j));
                }
            }

            // joinPoints keeps the end point's coordinate along the polyline and takes the other
            // coordinate from the next kept point, e.g. with flip false (100, 50) and (300, 58)
            // become (100, 58).
            if (addFirst) {
                newPoints.set(0, LineFilter.joinPoints(flip, newPoints.get(0).copy(), newPoints.get(1).copy()).copy());
            }
            if (addLast) {
                newPoints.set(newPoints.size() - 1,
                        LineFilter.joinPoints(flip, newPoints.get(newPoints.size() - 1).copy(),
                                newPoints.get(newPoints.size() - 2).copy()).copy());
            }

            // Points, lookup and segments are replaced together so that the three stay consistent.
            guess.get(ix).points = newPoints;
            guess.get(ix).lookup = newLookup;
            guess.get(ix).segments = TableGrid.buildSegments(newPoints);
        }
    }

    /**
     * Returns p1 after overwriting it with x from p2 and y from p1 when flip is set, or x from p1
     * and y from p2 otherwise; callers here pass copies.
     */
    private static IntPoint joinPoints(boolean flip, IntPoint p1, IntPoint p2) {
        IntPoint res = flip ? new IntPoint(p2.getX(), p1.getY()) : new IntPoint(p1.getX(), p2.getY());
        res.copyTo(p1);
        return p1;
    }

    /**
     * Attaches runs that no polyline owns yet and that are longer than three cell pitches to the
     * nearer of the two polylines found on either side of the run's end point. A side is blocked
     * when no polyline is found within 2 * xOffset steps, or when that polyline already has an
     * edge overlapping the run's extent. The run's two points are inserted into the chosen
     * polyline in order. Keys are taken in the map's own iteration order, and each attached edge
     * is visible to the searches made for later runs.
     */
    private static void assignSegments(ObjectMap<Integer, ArrayList<GraphEdge>> forward, List<TableGrid> guess, int xOffset, int yOffset, boolean flip) {
        // E.g. columns with yOffset 25 need a run longer than 75 pixels; lines use xOffset
        // instead.
        int minLength = flip ? yOffset * 3 : xOffset * 3;
        Iterator keys = forward.getKeys().iterator();
        while (keys.hasNext()) {
            // find the index of the nearest vertical or horizontal line for each starting position
            for (GraphEdge edge : forward.get((Integer) keys.next())) {
                try {
                    if (!edge.visited && (edge.getLength() > minLength)) {
                        int x = edge.endPoint.getX();
                        int y = edge.endPoint.getY();

                        // The search steps across the polyline direction: in x for columns (flip),
                        // in y for lines.
                        int o1 = flip ? 1 : 0;
                        int o2 = flip ? 0 : 1;

                        // Both searches use xOffset as their range, in the same map the runs come
                        // from.
                        int id1 = LineFilter.findNearestSegment(forward, xOffset, x, y, -o1, -o2);
                        int id2 = LineFilter.findNearestSegment(forward, xOffset, x, y, o1, o2);

                        boolean block1 = id1 == -1;
                        if (!block1) {
                            block1 = LineFilter.overlapsLine(guess.get(id1), edge, flip);
                        }

                        boolean block2 = id2 == -1;

                        if (!block2) {
                            block2 = LineFilter.overlapsLine(guess.get(id2), edge, flip);
                        }
                        // With only one side free, that side's polyline is used; when both are
                        // free, id2 is set here and may be replaced by the distance test below.
                        int closests = -1;
                        if (!block1) {
                            closests = id1;
                        }
                        if (!block2) {
                            closests = id2;
                        }
                        // both neighbouring lines are free: pick the closer one
                        if (!block1 && !block2) {
                            int coord = flip ? edge.startPoint.getY() : edge.startPoint.getX();
                            int dist = flip ? edge.startPoint.getX() : edge.startPoint.getY();

                            // Each candidate is looked up at the run's start coordinate; the one
                            // whose crossing lies nearer to the run in the cross direction wins,
                            // and a tie goes to id2. E.g. crossings at distances 4 and 9 pick id1.
                            int idx1 = PointList.binarySearch(guess.get(id1).segments, coord, !flip);
                            int idx2 = PointList.binarySearch(guess.get(id2).segments, coord, !flip);

                            if ((idx1 < 0) || (idx2 < 0)) {
                                // line is completely off - does not match intersections with
                                // other lines
                                closests = -1;
                            }
                            else if (MathUtil.abs((flip ? guess.get(id1).segments.get(idx1).getX() : guess.get(id1).segments.get(idx1).getY()) - dist)
                                    < MathUtil.abs((flip ? guess.get(id2).segments.get(idx2).getX() : guess.get(id2).segments.get(idx2).getY()) - dist)) {
                                closests = id1;
                            }
                            else {
                                closests = id2;
                            }
                        }

                        // insert the segment into the chosen line
                        if (closests > -1) {
                            List<IntPoint> newPoints = new ArrayList<IntPoint>();
                            IndexMap<Integer, GraphEdge> newLookup = new IndexMap<Integer, GraphEdge>();
                            List<IntPoint> orig = guess.get(closests).points;

                            // Inserts the run's start and end before the first point that lies
                            // beyond the run's end point; if no point does, the polyline keeps its
                            // points and the edge stays unvisited.
                            for (int i = 0; i < orig.size(); i++) {
                                IntPoint p1 = orig.get(i).copy();
                                boolean dirLex;
                                if (flip) {
                                    dirLex = edge.endPoint.getY() < p1.getY();
                                }
                                else {
                                    dirLex = edge.endPoint.getX() < p1.getX();
                                }

                                // if the new segment will be earlier in the stream of
                                // points
                                if (dirLex && !edge.visited) {
                                    // Marking visited here stops a second insertion in this loop
                                    // and lets later findNearestSegment calls see the run as part
                                    // of polyline closests.
                                    edge.visited = true;
                                    edge.label = closests;

                                    newPoints.add(edge.startPoint.copy());
                                    newLookup.put(newPoints.size() - 1, edge);

                                    newPoints.add(edge.endPoint.copy());
                                    newLookup.put(newPoints.size() - 1, edge);

                                    // If the insert comes before the final point, that end point
                                    // takes the cross coordinate of the run's end via joinPoints,
                                    // written into p1.
                                    if ((i == orig.size() - 1)) {
                                        // some stretching if overhanging
                                        LineFilter.joinPoints(flip, orig.get(orig.size() - 1).copy(), newPoints.get(newPoints.size() - 1).copy()).copyTo(p1);
                                    }
                                    // If it comes before point 1, the first end point is aligned
                                    // in the same way with the run's start point.
                                    if (i == 1) {
                                        // some stretching if overhanging
                                        newPoints.set(0, (LineFilter.joinPoints(flip, newPoints.get(0).copy(), newPoints.get(1).copy())).copy());
                                    }
                                }

                                // The original point is appended after any insertion, with its
                                // lookup entry moved to its new index.
                                newPoints.add(p1.copy());
                                newLookup.put(newPoints.size() - 1, guess.get(closests).lookup.get(i));
                            }

                            guess.get(closests).points = newPoints;
                            guess.get(closests).lookup = newLookup;
                            guess.get(closests).segments = TableGrid.buildSegments(newPoints);
                        }
                    }
                } catch (RuntimeException ex) {

                }
            }
        }
    }

    /**
     * Tests the run against the edge owning each point of the polyline, comparing x ranges for
     * lines and y ranges for columns, and returns true on the first overlap. A point without a
     * lookup entry throws, which assignSegments catches, skipping the run.
     */
    private static boolean overlapsLine(TableGrid l, GraphEdge d, boolean flip) {
        for (int i = 0; i < l.points.size(); i++) {
            GraphEdge d2 = l.lookup.get(i);
            boolean overlap;

            if (!flip) {
                overlap = LineFilter.rangesOverlap(d.startPoint.getX(), d.endPoint.getX(), d2.startPoint.getX(),
                        d2.endPoint.getX());
            }
            else {
                overlap = LineFilter.rangesOverlap(d.startPoint.getY(), d.endPoint.getY(), d2.startPoint.getY(),
                        d2.endPoint.getY());
            }

            if (overlap) {
                return true;
            }
        }

        return false;
    }

    /**
     * Closed-interval overlap of [s1, s2] and [d1, d2], each given low end first as addSegment
     * stores runs: [10, 20] and [20, 30] overlap because they share 20, while [10, 20] and [21,
     * 30] do not.
     */
    private static boolean rangesOverlap(int s1, int s2, int d1, int d2) {
        if ((s1 >= d1) && (s1 <= d2)) {
            return true;
        }
        if ((s2 >= d1) && (s2 <= d2)) {
            return true;
        }
        if ((d1 >= s1) && (d1 <= s2)) {
            return true;
        }
        if ((d2 >= s1) && (d2 <= s2)) {
            return true;
        }

        return false;
    }

    /**
     * Steps from (x, y) by (xOffset, yOffset) for 2 * offset steps, the start included, and
     * returns the label of the first visited edge stored under the current x key (when stepping in
     * x) or y key (when stepping in y). Only the key is compared, not whether the edge covers the
     * other coordinate. Returns -1 when none is met; e.g. offset 30 and a step of -1 check x down
     * to x - 59.
     */
    private static int findNearestSegment(ObjectMap<Integer, ArrayList<GraphEdge>> forward, int offset, int x, int y, int xOffset, int yOffset) {
        for (int off = 0; off < offset * 2; off++) {
            boolean hit1 = (xOffset != 0) && forward.containsKey(x);
            boolean hit2 = (yOffset != 0) && forward.containsKey(y);

            if (hit1) {
                for (int idx1 = 0; idx1 < forward.get(x).size(); idx1++) {
                    // Unvisited edges are passed over; the first visited one in list order decides
                    // the label.
                    if (forward.get(x).get(idx1).visited) {
                        return forward.get(x).get(idx1).label;
                    }
                }
            }

            if (hit2) {
                for (int idx1 = 0; idx1 < forward.get(y).size(); idx1++) {
                    if (forward.get(y).get(idx1).visited) {
                        return forward.get(y).get(idx1).label;
                    }
                }
            }

            x += xOffset;
            y += yOffset;
        }

        return -1;
    }

    /**
     * Walks both point lists of the span from startIndex toward endIndex in steps of d.level.
     * Points sharing the same coordinate along the lines are paired, and for each pair the image
     * is summed with ImageTransforms.sumLine along the straight cross line between them,
     * normalised by len * 255. When the coordinates differ, one list is advanced to catch up with
     * the other.
     */
    private static EdgeRange scoreAlignment(ByteBitmap2 returned, Span d) {
        // startPos gets the longest and endPos the shortest sampled span,
        // lowScore the mean score and highScore the share of spans not counted as mismatches
        EdgeRange res = new EdgeRange();

        float threshold = 0.7f;

        // The less variation along the sides of the series,
        // the more likely to have passed over a line.
        float ssum = 0f;
        int count = 0;

        // number of spans scoring below the threshold
        int mismatch = 0;

        // binary search the start coordinate on both lines
        int index1 = PointList.binarySearch(d.start, d.startIndex, !d.merged);
        int index2 = PointList.binarySearch(d.end, d.startIndex, !d.merged);

        res.startPos = 0;
        res.endPos = Integer.MAX_VALUE;

        // last position where both lines were sampled
        int ex = 0;

        // The walk stops when either index leaves its list, a binary search returned a negative
        // index, or either point falls outside the startIndex to endIndex range.
        while ((index1 < d.start.size()) &&
                (index2 < d.end.size()) &&
                (index1 > -1) &&
                (index2 > -1) &&
                (LineFilter.isBetween(d.startIndex, d.endIndex, d.start.get(index1).copy(), d.end.get(index2).copy(), d.merged))) {
            // the distance along the source coord to the series position
            int p1 = d.merged ? d.start.get(index1).getY() : d.start.get(index1).getX();
            int p2 = d.merged ? d.end.get(index2).getY() : d.end.get(index2).getX();

            // Only points at the same coordinate on both lines are compared, so the summed line
            // between them runs straight across.
            if (p1 == p2) {
                int st = (d.merged) ? d.start.get(index1).getX() : d.start.get(index1).getY();
                int end = (d.merged) ? d.end.get(index2).getX() : d.end.get(index2).getY();

                // length of coordinates normalized to full color width
                int len = end - st;

                ex = p1;

                float sum2 = ImageTransforms.sumLine(returned, st, end, p1, !d.merged) / (len * 255);
                // min(s, 1 - s) is the distance to the nearer extreme, e.g. 0.9 gives 0.1 and 0.4
                // gives 0.4; a cross line that is nearly all one value scores low.
                float sum3 = MathUtil.min(sum2, 1 - (sum2));

                if (sum3 < threshold) {
                    mismatch++;
                }

                ssum += sum3;
                count++;

                if (len < res.endPos) {
                    res.endPos = len;
                }

                if (len > res.startPos) {
                    res.startPos = len;
                }

                index2 += d.level;
                index1 += d.level;
            } // both lines match up? then proceed
            else if (ex == p2) {
                // The end line's point sits at the coordinate just paired, so only that list
                // advances; otherwise the start list advances.
                index2 += d.level;
            } // need to keep aligned
            else {
                index1 += d.level;
            } // need to keep aligned
        }
        if (count > 0) {
            // E.g. two pairs scoring 0.1 and 0.3 give lowScore (0.4 / 2) * 100 = 20. With no pair
            // the scores keep their initial values, and startPos stays 0 and endPos
            // Integer.MAX_VALUE.
            res.lowScore = (ssum / count) * 100f;
            res.highScore = ((1.0f * (count - mismatch)) / count) * 100f;
        }

        return res;
    }

    /**
     * Inclusive range test of both points' coordinate (y with flip, x without) that accepts the
     * bounds in either order: with min 50 and max 20, values 20 to 50 pass.
     */
    private static boolean isBetween(int min, int max, IntPoint p1, IntPoint p2, boolean flip) {
        int j1 = flip ? p1.getY() : p1.getX();
        int j2 = flip ? p2.getY() : p2.getX();

        if (min <= max) {
            return (j1 >= min) && (j2 >= min) && (j1 <= max) && (j2 <= max);
        }
        else {
            return (j1 <= min) && (j2 <= min) && (j1 >= max) && (j2 >= max);
        }
    }

    /**
     * Builds one TableGrid per position in topLines from the runs that collectEdges finds in a
     * band around that position, extended at both ends by extendEnds to the region limits newStart
     * and newEnd. The runs it takes are marked visited with the position's index as label, and
     * that index becomes the TableGrid's index.
     */
    public static List<TableGrid> buildLines(ByteBitmap2 returned,
                                              ObjectMap<Integer, ArrayList<GraphEdge>> forward,
                                              IntList primaryEdges,
                                              IntList secondEdges,
                                              int xOffset,
                                              int yOffset,
                                              IntList topLines,
                                              boolean flip) {
        List<TableGrid> guess = new ArrayList<TableGrid>();

        // new extents in order to include extended inner regions
        int mainOffset = flip ? yOffset : xOffset;
        int crossOffset = flip ? xOffset : yOffset;

        // Half the main pitch, rounded, e.g. 25 becomes 13; with the extra 2 pixels below it
        // widens the region beyond the outer secondary coordinates.
        int dx = (int) (mainOffset / 2f + 0.5f);
        int dy = (int) (crossOffset / 2f + 0.5f);

        IntList primary = flip ? secondEdges : primaryEdges;
        IntList secondary = flip ? primaryEdges : secondEdges;

        // E.g. secondary 100 to 400 with dx 13 gives a region from 85 to 415.
        int newStart = secondary.get(0) - dx - 2;
        int newEnd = secondary.get(secondary.size() - 1) + dx + 2;

        // get an extented list of segment coordinates
        for (int idx = 0; idx < topLines.size(); idx++) {
            int start = topLines.get(idx);
            // The band reaches halfway to the neighbouring positions, or half the cross pitch at
            // either end, and gaps of 2 or less give no extra. E.g. positions 100, 140, 181 give
            // the middle band 120 to 160, since 41 / 2 is 20 in integer division.
            int extra = (idx > 0) ? (int) (topLines.get(idx) - topLines.get(idx - 1)) : (int) (crossOffset);
            if (extra > 2) {
                extra /= 2;
            }
            else {
                extra = 0;
            }
            int firstEdge = start - extra;
            int end = start;
            extra = (idx < topLines.size() - 1) ? (int) (topLines.get(idx + 1) - topLines.get(idx)) : (int) (crossOffset);
            if (extra > 2) {
                extra /= 2;
            }
            else {
                extra = 0;
            }
            end += extra;

            Quad r = new Quad(newStart, newEnd, firstEdge, end, flip);

            // One-element array through which collectEdges returns the lookup it creates.
            IndexMap<Integer, GraphEdge>[] lup = new IndexMap[] {null};

            // collect all the edges along this row/column
            List<IntPoint> series = LineFilter.collectEdges(forward, r, lup, 1, idx);
            // Lookup keys start at 1 because idxStart is 1, leaving key 0 for the point extendEnds
            // puts in front.
            IndexMap<Integer, GraphEdge> lookup = lup[0];
            LineFilter.extendEnds(flip, series, start, newEnd, newStart);

            // The two added end points share their neighbour's edge, e.g. 4 collected points with
            // keys 1 to 4 become 6 points with keys 0 to 5. With no runs the series holds only the
            // two end points and the lookup stays empty.
            if (lookup.size() > 0) {
                lookup.put(0, lookup.get(1));

                lookup.put(series.size() - 1, lookup.get(series.size() - 2));
            }

            guess.add(new TableGrid(series, lookup, idx));
        }

        return guess;
    }

    /**
     * Scans the region line by line and records every run of at least 3 baseColor pixels as a
     * GraphEdge, keyed by the scan line it is assigned to. While a run grows, countNeighbors
     * counts pixels of value 0 on each side of it; the run is keyed c when the side before has at
     * least as many, otherwise c + 1. A run still open when the scan reaches r.right is not
     * recorded.
     */
    public static ObjectMap<Integer, ArrayList<GraphEdge>> collectRuns(ByteBitmap2 bitmap, byte baseColor, Quad r) {
        ObjectMap<Integer, ArrayList<GraphEdge>> forward = new ObjectMap<Integer, ArrayList<GraphEdge>>();

        for (int c = r.top; c < r.bottom; c++) {
            int n2 = 0;

            boolean have = false;
            int length = 0;
            int u1 = 0;
            int u2 = 0;

            for (int i = r.left; i < r.right; i++) {
                // With r.reversed the scan line c is x and i moves along y; otherwise c is y and i
                // moves along x.
                int px = r.reversed ? bitmap.getPixel(c, i) : bitmap.getPixel(i, c);

                if (px == baseColor) {
                    have = true;
                    length++;

                    int[] cfsU1 = new int[] {u1};
                    int[] cfsU2 = new int[] {u2};
                    LineFilter.countNeighbors(bitmap, i, c, (byte) 0, r.reversed, cfsU1, cfsU2);
                    u1 = cfsU1[0];
                    u2 = cfsU2[0];
                }
                else {
                    have = false;

                    // anything large enough could be a vertical line or horiz
                    // line
                    if (length >= 3) {
                        // E.g. u1 = 4 and u2 = 7 key the run on c + 1, while 5 and 5 keep it on c.
                        n2 = u1 >= u2 ? c : c + 1;

                        // The run ended at i, the first pixel of another value, so it covers i -
                        // length to i - 1.
                        LineFilter.addSegment(r.reversed, i, length, n2, forward);
                    }

                    length = 0;
                    u1 = 0;
                    u2 = 0;
                }
            } // with each point across the line
        } // end horizontal search

        return forward;
    }

    /**
     * Builds a map, initialised to -1 (0xFF), in which the segment points of each guessed polyline
     * carry that polyline's index. It then walks from every point of each polyline but the last by
     * (xOffset, yOffset), filling pixels with the index until the next polyline's index is met or
     * the image ends; pixels already carrying the polyline's own index are reset to -1 on the way.
     */
    private static ByteBitmap2 paintRegions(ByteBitmap2 bitmap, List<TableGrid> guess, int xOffset, int yOffset) {
        // paint the guessed grid areas with the index of their line
        ByteBitmap2 profile = new ByteBitmap2(bitmap.width, bitmap.height, (byte) -1);

        for (int i = 0; i < guess.size(); i++) {
            List<IntPoint> sub = guess.get(i).segments;

            for (int j2 = 0; j2 < sub.size(); j2++) {
                profile.setPixelUnchecked(sub.get(j2).copy(), (byte) i);
            }
        }

        // The guard rejects 255 or more polylines, since index 255 would equal the empty value -1
        // after & 0xff; it runs after the first painting pass.
        if (guess.size() >= 255) {
            throw new BarCodeException("Invalid number of columns or rows for the irregular grid");
        }

        for (int i = 0; i < (guess.size() - 1); i++) {
            // for each guess line
            List<IntPoint> sub = guess.get(i).segments;

            // for each point in the line
            for (int j2 = 0; j2 < sub.size(); j2++) {
                IntPoint p1 = sub.get(j2).copy();

                int x = p1.getX();
                int y = p1.getY();

                // Both offsets are added at each step, so a zero offset keeps that coordinate
                // fixed; the loop ends at the right or bottom edge.
                for (; (y < profile.height) && (x < profile.width); x += xOffset, y += yOffset) {
                    byte pix = profile.getPixelUnchecked(x, y);

                    // clear pixels that already carry this line's index
                    if ((pix & 0xff) == i) {
                        profile.setPixelUnchecked(x, y, (byte) -1);

                        continue;
                    }

                    // stop at the next line
                    if ((pix & 0xff) == (i + 1)) {
                        break;
                    }

                    profile.setPixelUnchecked(x, y, (byte) i);
                }
            }
        }

        return profile;
    }

    /**
     * Collects the runs stored under every key from r.top to r.bottom inclusive and chains them
     * into one ordered point list for polyline index. The walk goes from r.right down to r.left,
     * or from r.left up to r.right when r.reversed, and at each coordinate takes the runs whose
     * end (start when reversed) lies there. Each taken run adds both its points in walking order,
     * and lup[0] maps point index + idxStart to the run.
     */
    private static List<IntPoint> collectEdges(
            ObjectMap<Integer, ArrayList<GraphEdge>> forward,
            Quad r,
            IndexMap<Integer, GraphEdge>[] lup,
            int idxStart,
            int index) {
        // linear list of edge end points, kept in order along the line
        List<IntPoint> fill = new ArrayList<IntPoint>();
        lup[0] = new IndexMap<Integer, GraphEdge>();

        // collect all the edge arrays of the rows inside the region
        List<List<GraphEdge>> rowSegments = new ArrayList<List<GraphEdge>>();
        for (int k = r.top; k <= r.bottom; k++) {
            if (forward.containsKey(k)) {
                rowSegments.add(forward.get(k));
            }
        }
        // With no rows in range an empty list comes back, and lup[0] is already an empty map.
        if (rowSegments.size() == 0) {
            return new ArrayList<IntPoint>();
        }
        // collect all the edges along the line of points
        int inc = -1;

        if (r.reversed) {
            inc = 1;
        }

        int start = r.reversed ? r.left : r.right;

        for (int i = start; ((i >= r.left) && (i <= r.right)); i += inc) {
            // extend all the edges that match this column and are visited
            for (int irow = 0; irow < rowSegments.size(); irow++) {
                List<GraphEdge> sublayers = rowSegments.get(irow);
                // Each row's runs are read from the end of the list when walking down and from the
                // start when walking up.
                int subEnd = r.reversed ? 0 : sublayers.size() - 1;

                while ((subEnd >= 0) && (subEnd <= sublayers.size() - 1)) {
                    GraphEdge line = sublayers.get(subEnd);
                    subEnd += inc;

                    IntPoint p2 = ((inc > 0) ? line.startPoint : line.endPoint).copy();

                    // grab any edge that might continue
                    int corner = r.reversed ? p2.getY() : p2.getX();
                    // The run must touch the current coordinate, fit after the last collected
                    // point per canExtend, and not be one that isInRange reports as already
                    // claimed.
                    if ((corner == i) &&
                            LineFilter.canExtend(r.reversed, fill, line, i) &&
                            !LineFilter.isInRange(line, r.reversed, r.top, r.bottom)
                            ) {
                        // Claiming the run here keeps later bands and the nearest-run searches
                        // from treating it as free.
                        line.visited = true;
                        line.label = index;

                        if (inc > 0) {
                            fill.add(line.startPoint.copy());
                            lup[0].put(fill.size() - 1 + idxStart, line);
                            fill.add(line.endPoint.copy());
                            lup[0].put(fill.size() - 1 + idxStart, line);
                        }
                        else {
                            // Walking down, the end point comes first, so the list stays in
                            // descending order along the line.
                            fill.add(line.endPoint.copy());
                            lup[0].put(fill.size() - 1 + idxStart, line);
                            fill.add(line.startPoint.copy());
                            lup[0].put(fill.size() - 1 + idxStart, line);
                        }
                    }
                } // end line loop
            }
        } // end horizontal search

        return fill;
    }

    /**
     * True only for an edge already marked visited whose end point's cross coordinate passes one
     * of the two bound tests.
     */
    private static boolean isInRange(GraphEdge d, boolean flip, int min, int max) {
        int coord = (flip) ? d.endPoint.getX() : d.endPoint.getY();

        return (d.visited) && ((coord >= min) || (coord <= max));
    }

    /**
     * Decides whether a run ending at index can follow the last collected point. It is rejected
     * when it lies on the wrong side of that point for the walking direction. Otherwise it is
     * accepted when its cross offset from the point is under 2 pixels, or when the along gap is at
     * least 20 times that offset: a gap of 60 with offset 3 gives 20 and passes, while offset 4
     * gives 15 and fails.
     */
    private static boolean canExtend(boolean flip, List<IntPoint> fill, GraphEdge d, int index) {
        if (fill.size() <= 0) {
            return true;
        }

        // the edge will always travel from left to right or top to bottom.
        IntPoint d1 = fill.get(fill.size() - 1).copy();
        int coord2 = flip ? d1.getY() : d1.getX();
        int orth2 = flip ? d1.getX() : d1.getY();
        int orth1 = flip ? d.endPoint.getX() : d.endPoint.getY();

        if ((!flip && (coord2 < index)) || (flip && (coord2 > index))) {
            return false;
        }
        int higher;
        int lower;
        float l;

        // An offset of 0 makes the float division below infinite without an exception, and the
        // first test accepts it anyway.
        lower = orth2 - orth1;
        higher = coord2 - index;

        // an offset of 2 or more across the line needs a slope of at least 20:1
        l = MathUtil.abs(((float) higher) / lower);

        return (MathUtil.abs(lower) < 2) ? true : (l >= 20) ? true : false;
    }

    /**
     * Adds an end point before the first and after the last collected point, at the region limits.
     * With the flag set the first point goes to y = newStart and the last to y = newEnd; without
     * it, to x = newEnd and x = newStart, matching a list that runs from high x to low x. The
     * cross coordinate is copied from the nearest collected point, or is position when none was
     * collected.
     */
    private static void extendEnds(boolean isHorizontal, List<IntPoint> fill, int position, int newEnd, int newStart) {
        // adjust the ends to meet the region borders
        IntPoint p1 = new IntPoint();
        IntPoint p2 = new IntPoint();

        // E.g. with the flag set, position 200 and limits 50 and 400, the polyline becomes (200,
        // 50) to (200, 400).
        if (fill.size() == 0) {
            // completely missing line: span the whole region
            p1 = (isHorizontal) ? new IntPoint(position, newStart) : new IntPoint(newEnd, position);
            p1.copyTo(p1);

            p2 = (isHorizontal) ? new IntPoint(position, newEnd) : new IntPoint(newStart, position);
            p2.copyTo(p2);
        }
        else {
            // extend the intersections to fit the image
            int first = isHorizontal ? fill.get(0).getX() : fill.get(0).getY();
            p1 = isHorizontal ? new IntPoint(first, newStart) : new IntPoint(newEnd, first);
            p1.copyTo(p1);

            int last = isHorizontal ? fill.get(fill.size() - 1).copy().getX() : fill.get(fill.size() - 1).copy().getY();

            p2 = isHorizontal ? new IntPoint(last, newEnd) : new IntPoint(newStart, last);
            p2.copyTo(p2);
        }

        fill.add(0, p1.copy());
        fill.add(p2.copy());
    }

    /**
     * Stores the run as a GraphEdge from its first to its last pixel, appended to the list under
     * key n2. With the flag set n2 is x and the run spans y from i - length to i - 1; without it
     * the roles swap. E.g. length 5 ending at i = 25 on key 40 gives (20, 40) to (24, 40).
     */
    private static void addSegment(boolean isHorizontal, int i, int length, int n2, ObjectMap<Integer, ArrayList<GraphEdge>> forward) {
        IntPoint p1 = new IntPoint();
        IntPoint p2 = new IntPoint();

        if (!isHorizontal) {
            p1 = new IntPoint(i - length, n2);
            p2 = new IntPoint(i - 1, n2);
        }
        else {
            p1 = new IntPoint(n2, i - length);
            p2 = new IntPoint(n2, i - 1);
        }

        GraphEdge d = new GraphEdge(p1.copy(), p2.copy());

        MapUtil.<Integer, GraphEdge> addValue(forward, n2, d);
    }

    /**
     * Increments u1[0] when the pixel before the scan line is baseColor and u2[0] when the pixel
     * after it is, looking across x with the flag set and across y without.
     */
    private static void countNeighbors(ByteBitmap2 bitmap, int i, int c, byte baseColor, boolean isHorizontal, int[] u1, int[] u2) {
        if (!isHorizontal) {
            if (bitmap.getPixel(i, c - 1) == baseColor) {
                u1[0]++;
            }

            if (bitmap.getPixel(i, c + 1) == baseColor) {
                u2[0]++;
            }
        }
        else {
            if (bitmap.getPixel(c - 1, i) == baseColor) {
                u1[0]++;
            }

            if (bitmap.getPixel(c + 1, i) == baseColor) {
                u2[0]++;
            }
        }
    }

    /**
     * Moves each row coordinate one pixel toward the neighbouring row (y - 1 or y + 1) whose
     * summed combined pixel value over the column span is larger than the row's own, preferring y
     * - 1 when the two neighbours tie. newRows is the same list as rowCoordinates, so the input is
     * changed in place and returned.
     */
    private static IntList refineHorizontal(IntList rowCoordinates, IntList columnCoordinates, ByteBitmap2 hard, byte baseColor) {
        // refine the measurements
        IntList newRows = rowCoordinates;
        for (int i = 0; i < rowCoordinates.size(); i++) {
            float pix1 = 0;
            float base1 = 0;
            float pix2 = 0;
            int x0 = rowCoordinates.get(i);

            // The span runs from the first column coordinate up to, but not including, the last.
            for (int j = columnCoordinates.get(0); j < columnCoordinates.get(columnCoordinates.size() - 1); j++) {
                pix1 += (MathUtil.combine(hard.getPixel(j, x0 - 1), baseColor)) & 0xff;
                base1 += (MathUtil.combine(hard.getPixel(j, x0), baseColor)) & 0xff;
                pix2 += (MathUtil.combine(hard.getPixel(j, x0 + 1), baseColor)) & 0xff;
            }

            // E.g. sums 300, 200 and 250 for y - 1, y and y + 1 move the row to y - 1; 100, 200
            // and 150 keep it where it is.
            if ((pix1 > base1) && (pix1 >= pix2)) {
                newRows.set(i, rowCoordinates.get(i) - 1);
            }
            else if ((pix2 > base1) && (pix2 >= pix1)) {
                newRows.set(i, rowCoordinates.get(i) + 1);
            }
            else {
                // same horizontal
                newRows.set(i, rowCoordinates.get(i));
            }
        }

        return newRows;
    }

    /**
     * Same refinement for column coordinates, comparing x - 1, x and x + 1 over the row span;
     * columnCoordinates is changed in place and returned.
     */
    private static IntList refineVertical(IntList rowCoordinates, IntList columnCoordinates, ByteBitmap2 hard, byte baseColor) {
        // refine the measurements
        IntList newRows = columnCoordinates;
        for (int i = 0; i < columnCoordinates.size(); i++) {
            float pix1 = 0;
            float base1 = 0;
            float pix2 = 0;
            int y0 = columnCoordinates.get(i);
            for (int j = rowCoordinates.get(0); j < rowCoordinates.get(rowCoordinates.size() - 1); j++) {
                pix1 += (MathUtil.combine(hard.getPixel(y0 - 1, j), baseColor)) & 0xff;
                base1 += (MathUtil.combine(hard.getPixel(y0, j), baseColor)) & 0xff;
                pix2 += (MathUtil.combine(hard.getPixel(y0 + 1, j), baseColor)) & 0xff;
            }

            if ((pix1 > base1) && (pix1 >= pix2)) {
                newRows.set(i, columnCoordinates.get(i) - 1);
            }
            else if ((pix2 > base1) && (pix2 >= pix1)) {
                newRows.set(i, columnCoordinates.get(i) + 1);
            }
            else {
                // same vertical
                newRows.set(i, columnCoordinates.get(i));
            }
        }

        return newRows;
    }

    /**
     * Finds the brightest pixel, read as an unsigned value, in the 3 by 3 neighbourhood of (x, y)
     * and returns its position through res1 and res2. The centre stays unless a neighbour is
     * strictly brighter and above 14; among equal values the first in row-by-row order wins.
     */
    private static void findLocalMax(ByteBitmap2 bitmap, int x, int y, int[] res1, int[] res2) {
        res1[0] = x;
        res2[0] = y;

        int best = bitmap.getPixel(res1[0], res2[0]) & 0xFF;
        int ny;

        for (int j = -1; j <= 1; j++) {
            for (int i = -1; i <= 1; i++) {
                ny = y + j;
                int nx = x + i;
                int p2 = bitmap.getPixel(nx, ny) & 0xFF;

                if ((p2 > best) && (p2 > 14)) {
                    best = p2;
                    res2[0] = ny;
                    res1[0] = nx;
                }
            }
        }
    }


    /**
     * Collects the border points of all connected regions of the given color.
     *
     * @param bitmap       the image to search
     * @param baseColor    the color of the regions
     * @return the border points of all regions
     */
    public static List<ShortSize> extractContourPoints(ByteBitmap2 bitmap, byte baseColor) {
        // for each connect part of the image, get the contiguous set of pixels
        List<TraceResult> isles = RegionFinder.findRegions(bitmap, baseColor, new NeverAbort());
        ByteBitmap2 profile = new ByteBitmap2(bitmap.width, bitmap.height, (byte) 0);

        List<ShortSize> border = new ArrayList<ShortSize>();

        // Border points are appended region by region in the order findRegions returns the
        // regions; no point is removed as a duplicate.
        for (int i = 0; i < isles.size(); i++) {
            border.addAll(isles.get(i).border);
        }

        return border;
    }

    /**
     * Builds a level map around the borders of the connected regions of the given color:
     * levels are flooded outwards from the borders over pixels with value 0, then from the
     * neighbouring points over pixels with value 255; those points are finally marked with 10.
     *
     * @param returned     the image to search
     * @param baseColor    the color of the regions
     * @return the level map
     */
    public static ByteBitmap2 labelRegions(ByteBitmap2 returned, byte baseColor) {
        // for each connect part of the image, get the contiguous set of pixels
        List<TraceResult> isles = RegionFinder.findRegions(returned, baseColor, new NeverAbort());
        ByteBitmap2 profile = new ByteBitmap2(returned.width, returned.height, (byte) 0);

        // All region borders together form the first front of the flood.
        List<ShortSize> tree = new ArrayList<ShortSize>();
        for (int i = 0; i < isles.size(); i++) {
            tree.addAll(isles.get(i).border);
        }

        ArrayList<ShortSize> predict = new ArrayList<ShortSize>();

        // First flood: over pixels whose value is 0, starting from the borders at level 0 in the
        // fresh profile.
        LineFilter.floodLevels(returned, tree, predict, profile, 0);

        IntPoint[] left = new IntPoint[4];
        left[0] = new IntPoint(1, 0);
        left[1] = new IntPoint(-1, 0);
        left[2] = new IntPoint(0, 1);
        left[3] = new IntPoint(0, -1);

        List<ShortSize> save = new ArrayList<ShortSize>();
        // Each 4-neighbour of a border point that is 0 in the source becomes a seed of the second
        // flood and is reset to level 0 in the profile.
        for (int j = 0; j < tree.size(); j++) {
            for (int i = 0; i < left.length; i++) {
                int x2 = tree.get(j).width + left[i].getX();
                int y2 = tree.get(j).height + left[i].getY();

                if (!BinaryImageUtils.isInside(returned, x2, y2)) {
                    continue;
                }

                if ((returned.getPixelUnchecked(x2, y2) & 0xff) == 0) {
                    save.add(new ShortSize((short)x2, (short) y2));

                    profile.setPixel(x2, y2, (byte) 0);
                }
            }
        }
        // Second flood, from those seeds, over pixels of value 255.
        LineFilter.floodLevels(returned, save, predict, profile, 255);

        // Seeds are set to 10 after the flood, replacing the 0 they started from.
        for (int i = 0; i < save.size(); i++) {
            profile.setPixel(save.get(i).width, save.get(i).height, (byte) 10);
        }

        return profile;
    }

    /**
     * Spreads levels outward from border in waves over pixels of hard equal to pixels: each
     * 4-neighbour gets the current level + 10 and each diagonal + 14, capped at 255, and each
     * pixel is reached at most once per call. The points reached in the second wave are added to
     * result.
     */
    private static void floodLevels(ByteBitmap2 hard, List<ShortSize> border, List<ShortSize> result, ByteBitmap2 profile, int pixels) {
        List<ShortSize> peaks = new ArrayList<ShortSize>();
        // touched is indexed [x][y] and is fresh for each call, so separate floods don't block
        // each other.
        boolean[][] touched = new boolean[hard.width][hard.height];

        // flood fill the levels
        int index = 1;

        // A wave holds only newly touched pixels, and each pixel is touched once, so the loop ends
        // when a wave reaches nothing new.
        while (border.size() > 0) {
            peaks = new ArrayList<ShortSize>();

            for (int i = 0; i < border.size(); i++) {
                int pix = profile.getPixelUnchecked(border.get(i).width, border.get(i).height) & 0xff;
                int s2 = pix;
                s2 += 10;
                ShortSize p2 = border.get(i);    // just a alias
                int cnt = 0;
                touched[p2.width][p2.height] = true;

                int count2 = 0;

                count2 = LineFilter.visitCell(hard, touched, profile, peaks, pixels, s2, p2.width + 1, p2.height + 0);

                cnt += count2;
                count2 = LineFilter.visitCell(hard, touched, profile, peaks, pixels, s2, p2.width - 1, p2.height + 0);
                cnt += count2;
                count2 = LineFilter.visitCell(hard, touched, profile, peaks, pixels, s2, p2.width + 0, p2.height + 1);
                cnt += count2;
                count2 = LineFilter.visitCell(hard, touched, profile, peaks, pixels, s2, p2.width + 0, p2.height - 1);
                cnt += count2;
            }

            // add the diagonals once the neighbors are done
            for (int i = 0; i < border.size(); i++) {
                ShortSize p2 = border.get(i);    // just an alias

                int h = profile.getPixel(p2.width, p2.height) & 0xff;

                // Diagonals are added only from points whose level is low enough for this wave: in
                // wave 1 the limit is 20, so a start point at 0 gives diagonals of 14; in wave 2
                // the limit is 30, so points at 10 and 14 give 24 and 28.
                if ((h + 14) <= ((index + 1) * 10)) {
                    int pix = profile.getPixelUnchecked(p2.width, p2.height) & 0xff;
                    int s2 = pix;
                    s2 += 14;
                    touched[p2.width][p2.height] = true;

                    LineFilter.visitCell(hard, touched, profile, peaks, pixels, s2, p2.width - 1, p2.height - 1);
                    LineFilter.visitCell(hard, touched, profile, peaks, pixels, s2, p2.width - 1, p2.height + 1);
                    LineFilter.visitCell(hard, touched, profile, peaks, pixels, s2, p2.width + 1, p2.height + 1);
                    LineFilter.visitCell(hard, touched, profile, peaks, pixels, s2, p2.width + 1, p2.height - 1);
                }
            }

            index++;
            border = peaks;

            // just 2 layers
            if (index == 3) {
                result.addAll(border);
            }
        }
    }

    /**
     * Reaches (x, y) for a flood: returns 1 and records the level and the point when the pixel is
     * inside the image, not yet touched and equal to pixels, otherwise returns 0. The pixel is
     * marked touched even when its value differs, so it is never tested again in this flood.
     */
    private static int visitCell(ByteBitmap2 hard, boolean[][] touched,
                                  ByteBitmap2 profile, List<ShortSize> peaks, int pixels, int s2, int x, int y) {
        if (!BinaryImageUtils.isInside(hard, x, y)) {
            return 0;
        }

        if (!touched[x][y]) {
            touched[x][y] = true;

            int pix = hard.getPixelUnchecked(x, y) & 0xff;

            if (pix != pixels) {
                return 0;
            }

            // Levels above 255 are stored as 0xFF, e.g. 250 + 10 gives 255 rather than wrapping to
            // 4.
            if (s2 < 256) {
                profile.setPixel(x, y, (byte) s2);
            }
            else {
                profile.setPixel(x, y, (byte) 0xff);
            }

            peaks.add(new ShortSize((short)x, (short) y));

            return 1;
        }

        return 0;
    }

}
