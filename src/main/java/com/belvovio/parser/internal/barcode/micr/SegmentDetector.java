/*
 * Derives segment rectangles from a list of empty ranges, using as boundaries the entries whose
 * first value sits near or below the low end of a histogram's range. It also finds runs of
 * non-blank lines between two positions. findRunBoundaries steps one position at a time and asks
 * isBlankColumn about each one. Both searches poll the AbortCheck as they go.
 */
package com.belvovio.parser.internal.barcode.micr;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.bundled.libs.core.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.HistogramUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quad;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadruple;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Triple;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.bundled.libs.core.internal.tuples.Pair;

class SegmentDetector {

    public static ObjectList<Rectangle2> detectSegments(Triple[] histogram, ObjectList<Quadruple> emptyRanges, ByteBitmap2 img, AbortCheck abortCheck) {
        abortCheck.checkAbort(true);
        Quad range = HistogramUtils.computeRange(histogram);

        ObjectList<Rectangle2> segmentRanges = new ObjectList<>();

        // range2 is the histogram's span, and half is its low end as a fraction of that span. The
        // division is in float, so a zero span gives infinity or NaN rather than an exception, and
        // a NaN score never qualifies.
        int range2 = range.getSecond() - range.getFirst();
        float half = 1.0F * range.getFirst() / range2;

        int segmenStart = -1;
        for (int i = 0; i < emptyRanges.size(); i++) {
            abortCheck.checkAbort(true);
            Quadruple sc = emptyRanges.getItem(i);
            // Example: a range of 20 to 120 gives range2 100 and half 0.2, so an entry whose first
            // value is 25 scores 0.25 and passes, while 40 scores 0.4 and fails. The test is
            // one-sided, so every score below half also passes.
            float score = 1.0F * sc.first / range2;
            if ((score - half) < 0.1f) {
                if (segmenStart > -1) // a previous segment start exists
                {
                    // The left edge comes from the second value of the previous qualifying entry
                    // and the right edge from the third value of this one. The first qualifying
                    // entry only marks a start.
                    int sl = emptyRanges.getItem(segmenStart).second;
                    int sr = emptyRanges.getItem(i).third;
                    Rectangle2 rc = new Rectangle2(sl, 0, sr - sl, img.height - 1);
                    if (rc.getWidth() > 2) {
                        segmentRanges.addItem(rc);
                    }
                }
                // Every qualifying entry opens the next segment, whether or not a rectangle was
                // kept.
                segmenStart = i;
            }
        }

        return segmentRanges;
    }

    /**
     * Finds runs of at least five non-blank lines between two positions.
     *
     * @param img        bitmap image
     * @param left       start position
     * @param right      end position
     * @param abortCheck abort check
     * @return start and end of each run
     */
    public static ObjectList<Pair<Integer, Integer>> findRunBoundaries(ByteBitmap2 img, int left, int right, AbortCheck abortCheck) {
        if (left == right) {
            return new ObjectList<Pair<Integer, Integer>>();
        }

        int direction = ((right > left) ? 1 : -1);
        ObjectList<Pair<Integer, Integer>> ranges = new ObjectList<Pair<Integer, Integer>>();
        for (int i = left; i * direction < right * direction; ) {
            abortCheck.checkAbort(true);
            // The count restarts on each outer pass, so a blank line before the fifth non-blank
            // one drops the partial run and the scan resumes from that blank.
            int st = -1;
            boolean runStart = false;
            int nRunStart = 0;
            while (i * direction < (right - 1) * direction) {
                i += direction;
                if (isBlankColumn(img, 128, i)) {
                    break;
                }
                if (++nRunStart == 5) { // a run starts after 5 non-blank lines
                    runStart = true;
                    st = i - (nRunStart * direction);
                    break;
                }
            }
            if (runStart) {
                int end;
                while (i * direction <= right * direction) {
                    i += direction;
                    // Reaching right ends the run at right - direction, even when right itself is
                    // non-blank.
                    if (isBlankColumn(img, 128, i) || i == right) {
                        end = i - direction;
                        ranges.add(new Pair<Integer, Integer>(st, end));
                        break;
                    }
                }
            } else if (i * direction >= (right - 1) * direction) {
                break;
            }
        }

        return ranges;
    }

    public static boolean isBlankColumn(ByteBitmap2 img, int threshold, int x) {
        if (x < 0 || img.height <= x) {
            return true;
        }
        int nDark = 0;
        for (int i = 0; i < img.width; ++i) {
            // x is checked against height and passed as the second getPixel coordinate, while the
            // loop covers every first coordinate across the width. Samples are read as 0 to 255.
            int pixel = img.getPixel(i, x) & 0xFF;
            if (pixel < threshold) {
                ++nDark;
            }
        }
        // Blank means under 5% dark: with width 200, 9 dark pixels (0.045) is blank and 10 (0.05)
        // is not.
        float prop = (float) nDark / img.width;
        return prop < 0.05;
    }
}
