package com.belvovio.parser.internal.imaging.internal.segmentation;

import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;

/**
 * Computes the grid lines that partition a quadrilateral into a number of cells, by analyzing run lengths of dark and light pixels along a horizontal and a vertical scan line
 */
class LineSegmenter {
    /**
     * Computes lines separating cells within a quadrilateral
     *
     * @param bitmap  Bitmap
     * @param path    Quadrilateral
     * @param columns # of columns
     * @param rows    # of rows
     * @param yLines  Output y lines
     * @param xLines  Output x lines
     */
    public static void computeLines(ByteBitmap2 bitmap, Quadrilateral path, int columns, int rows, IntList[] yLines, IntList[] xLines) {
        // Pixels at exactly 128 count as both dark and bright, since both tests include equality.
        final int threshold = 128;    // grayscale value to check for emptiness

        int top = path.topRight.getY();
        int bottom = path.bottomRight.getY();
        // Rounded average row height; e.g. a 100-pixel span over 3 rows gives 33.8, so 33.
        int rowHeight = (int) (((float) (bottom - top)) / (rows) + 0.5f);
        int xStart = path.topLeft.getX();
        int xEnd = path.topRight.getX();
        int colWidth = (int) (((float) (xEnd - xStart)) / (columns) + 0.5f);

        // Horizontal scan runs through the middle of the first row; vertical scan runs half a
        // column inside the right edge.
        xLines[0] = collectRuns(bitmap, xStart, xEnd, (int) (path.topLeft.getY() + (rowHeight / 2.0f + 0.5f)), threshold, colWidth); // run along top
        yLines[0] = collectBoundaries(bitmap, top, bottom, (int) (path.topRight.getX() - (colWidth / 2.0f + 0.5f)), threshold, rowHeight); // and down the right
        // The vertical scan walks upward, so its lines come out descending; sorting makes them
        // ascending.
        yLines[0].sort();
    }

    /**
     * Scans upward from bottom to top, recording the centre of each dark or light run as a line.
     */
    private static IntList collectBoundaries(ByteBitmap2 bitmap, int top, int bottom, int x, int threshold, int rowHeight) {
        final boolean scanVertically = false;

        IntList lines = new IntList(); // gathers all y points

        int y = bottom; // go up from the bottom of the quadrilateral

        while (y > top) {
            int dark = countDarkRun(bitmap, x, y, top, threshold, scanVertically);

            // Runs up to a third of a row are treated as noise and may be merged with the
            // following pair.
            boolean isDarkRunShort = (dark <= rowHeight / 3);

            if (dark != 0 && isDarkRunShort) {
                // dark run from pixel {x,y} to {x,y-dark} was too short; check if it and the nearby runs together span less than 1.2 row heights
                int light = countBrightRun(bitmap, x, y - dark, top, threshold, scanVertically);
                int dark2 = countDarkRun(bitmap, x, y - dark - light, top, threshold, scanVertically);
                // Merges only when the three runs together stay under 1.2 rows; e.g. rowHeight 30
                // allows under 36.
                if (dark + light + dark2 < rowHeight * 1.2f) {
                    dark += light + dark2;
                }       //pretend there is no light run between
            }

            if (dark != 0) {
                // A run strictly between 3 and 4 row heights is split into three lines, not one.
                if (dark > 3 * rowHeight && dark < 4 * rowHeight) {     // a run spanning three to four rows yields three lines
                    addSeparatorTriple(y, dark, lines);
                } else {
                    lines.add(y - (int) (dark / 2.0f + 0.5f)); // otherwise add the center of the dark run to lines
                }

                y -= dark; // skip the dark run we just counted
            }

            // If no dark run was found at the bottom, the leading light run is skipped without
            // adding a line.
            if (y == bottom) { // at the bottom of the quadrilateral we care about whether we have a dark or a light row, so we skip the light run
                y -= countBrightRun(bitmap, x, y, top, threshold, scanVertically); // count initial light run
                continue;
            }

            int light = countBrightRun(bitmap, x, y, top, threshold, scanVertically); // count next light run

            boolean isLightRunShort = (light <= rowHeight / 3);

            if (light != 0 && isLightRunShort) { // check for short light run
                int dark2 = countDarkRun(bitmap, x, y - light, top, threshold, scanVertically);
                int light2 = countBrightRun(bitmap, x, y - light - dark2, top, threshold, scanVertically);
                if (light + dark2 + light2 < rowHeight * 1.2f) {
                    light += dark2 + light2;
                }
            }

            // Unlike the dark case, light runs are recorded even when zero, adding a line at y.
            if (light > 3 * rowHeight && light < 4 * rowHeight) {
                addSeparatorTriple(y, light, lines);
            } else {
                lines.add(y - (int) (light / 2.0f + 0.5f)); // center of the light run
            }

            // A zero-length light run does not move y; progress then relies on a dark run at the
            // next pass.
            y -= light;
        }

        return lines;
    }

    private static boolean isSparse(int i, int dim) {
        return dim > 3 ? i < dim / 3 : i <= dim / 3;
    }

    private static void addSeparatorTriple(int y, int runLength, IntList lines) {
        // Three lines: the run centre and the midpoints on either side of it; e.g. y=100, run 70
        // gives 83, 65, 48.
        int offset = -(int) (runLength / 2.0f + 0.5f);
        int yStart = y + offset;
        int yOnePart = y - (int) ((y - yStart) / 2.0f + 0.5f);
        int yTwoParts = yStart - (int) ((y - yStart) / 2.0f + 0.5f);
        lines.add(yOnePart);
        lines.add(yStart);
        lines.add(yTwoParts);
    }

    /**
     * Horizontal counterpart of collectBoundaries, scanning left to right.
     */
    private static IntList collectRuns(ByteBitmap2 bitmap, int begin, int end, int y, int threshold, int colWidth) {
        final boolean scanHorizontally = true;

        IntList lines = new IntList();
        int pos = begin;

        while (pos < end) {
            int dark = countDarkRun(bitmap, pos, y, end, threshold, scanHorizontally);
            // Uses a strict less-than a third here, while the vertical scan uses less-or-equal.
            if (dark != 0 && dark < colWidth / 3) {
                int light = countBrightRun(bitmap, pos + dark, y, end, threshold, scanHorizontally);
                int dark2 = countDarkRun(bitmap, pos + dark + light, y, end, threshold, scanHorizontally);
                if (dark + light + dark2 < colWidth * 1.2f) {
                    dark += light + dark2;
                }
            }

            if (dark != 0) {
                lines.add(pos + (int) (dark / 2.0f + 0.5f));
                pos += dark;
            }

            // Skips leading light only if no dark run moved pos from begin.
            if (pos == begin) {
                pos += countBrightRun(bitmap, pos, y, end, threshold, scanHorizontally);
                continue;
            }   // skip any light at the beginning

            int light = countBrightRun(bitmap, pos, y, end, threshold, scanHorizontally);
            if (light != 0 && light < colWidth / 3) {     // check if there are really that many bright columns
                int dark2 = countDarkRun(bitmap, pos + light, y, end, threshold, scanHorizontally);
                int light2 = countBrightRun(bitmap, pos + light + dark2, y, end, threshold, scanHorizontally);
                if (light + dark2 + light2 < colWidth * 1.2f) {
                    light += dark2 + light2;
                }
            }

            lines.add(pos + (int) (light / 2.0f + 0.5f));
            pos += light;
        }

        return lines;
    }

    private static int countBrightRun(ByteBitmap2 bitmap, int x, int y, int boundary, int threshold, boolean isHorizontal) {
        int i = 0;
        if (isHorizontal) {
            while ((x + i < boundary) && (0xff & bitmap.getPixel(x + i, y)) >= threshold) {
                i++;
            }
        } else {
            // Vertical runs go upward and stop before reaching the boundary row itself.
            while ((y - i > boundary) && (0xff & bitmap.getPixel(x, y - i)) >= threshold) {
                i++;
            }
        }
        return i;
    }

    private static int countDarkRun(ByteBitmap2 bitmap, int x, int y, int boundary, int threshold, boolean isHorizontal) {
        int i = 0;
        if (isHorizontal) {
            while ((x + i < boundary) && (0xff & bitmap.getPixel(x + i, y)) <= threshold) {
                i++;
            }
        } else {
            while ((y - i > boundary) && (0xff & bitmap.getPixel(x, y - i)) <= threshold) {
                i++;
            }
        }
        return i;
    }
}
