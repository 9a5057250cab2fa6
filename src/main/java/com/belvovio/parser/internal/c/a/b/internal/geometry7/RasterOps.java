/*
 * Static helpers for row-major byte bitmaps, where pixel (x, y) is stored at data[y * width + x].
 * One group cuts windows out of a bitmap: row stripes, column stripes stored transposed, and
 * down-right or down-left diagonals. Wherever a sampled position falls outside the source, these
 * windows get a fill byte. A second group turns a byte row into Run2 runs, merges short runs,
 * mirrors them and renders them back into a one-row bitmap. matchTemplate scales a span of runs to
 * a pattern of expected widths and returns a scored Match, and findMatchIndex looks up a Match by
 * its start and end. The methods keep no state of their own, but mergeShortRuns changes the
 * lengths of the Run2 objects it is given.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.text.sst.IntPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Image raster extraction and conversion helpers
 */
public class RasterOps {
    /**
     * Extract a diagonal window going down and right from (x, y), radius pixels to each side, fill parts outside bitmap
     */
    public static ByteBitmap2 extractSlantedWindow(ByteBitmap2 bitmap, int x, int y, int radius, byte fill) {
        if (x < 0 || bitmap.width <= x) {
            throw new ArgumentException2("Incorrect X coord");
        }
        if (y < 0 || bitmap.height <= y) {
            throw new ArgumentException2("Incorrect Y coord");
        }

        // The width is the number of diagonal steps from (x, y) before the right or bottom edge is
        // hit, so val_y below never leaves the bitmap. The height holds radius rows on each side
        // of the centre row.
        ByteBitmap2 result = new ByteBitmap2(MathUtil.min(bitmap.width - x, bitmap.height - y), radius * 2 + 1);
        int result_stride = result.width;
        int first_stride = bitmap.width;
        byte[] result_data = result.data;
        byte[] first_data = bitmap.data;
        for (int i = 0; i < result.height; ++i) {
            for (int j = 0; j < result.width; ++j) {
                int val_y = y + j;
                // Column j walks the diagonal one pixel down and right per step, and row i shifts
                // it horizontally by i - radius, so row radius is the diagonal through (x, y)
                // itself. Example: x=2, y=1, radius=1 gives rows 0, 1 and 2 at column 0 sampling
                // (1,1), (2,1) and (3,1).
                int val_x = x + j - radius + i;
                // Only val_x can leave the bitmap here, since the width already bounds val_y;
                // those cells get fill.
                if (val_x < 0 || bitmap.width <= val_x || val_y < 0 || bitmap.height <= val_y) {
                    result_data[i * result_stride + j] = fill;
                } else {
                    result_data[i * result_stride + j] = first_data[val_y * first_stride + val_x];
                }
            }
        }

        return result;
    }

    /**
     * Extract the mirrored diagonal window going down and left from (x, y), radius pixels to each side, fill parts outside bitmap
     */
    public static ByteBitmap2 extractSlantedWindowMirror(ByteBitmap2 bitmap, int x, int y, int radius, byte fill) {
        if (x < 0 || bitmap.width <= x) {
            throw new ArgumentException2("Incorrect X coord");
        }
        if (y < 0 || bitmap.height <= y) {
            throw new ArgumentException2("Incorrect Y coord");
        }

        // The width counts the steps down and left until column 0 or the bottom row is reached; x
        // + 1 is the number of columns at or left of x.
        ByteBitmap2 result = new ByteBitmap2(MathUtil.min(x + 1, bitmap.height - y), radius * 2 + 1);
        int result_stride = result.width;
        int first_stride = bitmap.width;
        byte[] result_data = result.data;
        byte[] first_data = bitmap.data;
        for (int i = 0; i < result.height; ++i) {
            for (int j = 0; j < result.width; ++j) {
                int val_y = y + j;
                // The layout matches the down-right version, but the diagonal walks left: column j
                // moves one pixel down and one left, while row i still shifts the sample right by
                // i - radius. Example: x=3, y=0, radius=1, row 2, column 1 samples (3, 1).
                int val_x = x - j - radius + i;
                if (val_x < 0 || bitmap.width <= val_x || val_y < 0 || bitmap.height <= val_y) {
                    result_data[i * result_stride + j] = fill;
                } else {
                    result_data[i * result_stride + j] = first_data[val_y * first_stride + val_x];
                }
            }
        }

        return result;
    }

    /**
     * Sample the bitmap at each point, points outside the bitmap get the fill value
     */
    public static ByteBitmap2 sampleAtPoints(ByteBitmap2 bitmap, List<IntPoint> points, byte fill) {
        // There is one result byte per point, in list order, in a single-row bitmap.
        ByteBitmap2 result = new ByteBitmap2(points.size(), 1);
        byte[] bmp_data = bitmap.data;
        byte[] res_data = result.data;
        for (int i = 0; i < points.size(); ++i) {
            IntPoint pt = points.get(i);
            int col = pt.getX();
            int row = pt.getY();
            if (col < 0 || row < 0 || bitmap.width <= col || bitmap.height <= row) {
                res_data[i] = fill;
            } else {
                res_data[i] = bmp_data[row * bitmap.width + col];
            }
        }

        return result;
    }

    /**
     * Extract horizontal stripe from bitmap, fill rows of the stripe outside bitmap
     **/
    public static ByteBitmap2 extractRowBand(ByteBitmap2 bitmap, int y, int radius, byte fill) {
        // This is a full-width stripe: columns 0 to width - 1, which extractWindow leaves
        // unchanged.
        return extractWindow(bitmap, y, 0, bitmap.width - 1, radius, fill);
    }

    /**
     * Extract horizontal stripe from bitmap, fill rows of the stripe outside bitmap, columns restricted to [min; max]
     **/
    public static ByteBitmap2 extractWindow(ByteBitmap2 bitmap, int y, int min_x, int max_x, int radius, byte fill) {
        if (y < 0 || bitmap.height <= y) {
            throw new ArgumentException2("Incorrect Y coord");
        }

        // The column range is clamped into the bitmap rather than rejected. If it ends up
        // inverted, it collapses to the single column min_x, so the result is always at least one
        // column wide. Example: min_x=-3, max_x=-1 on a 10-wide bitmap gives min_x=0, max_x=0.
        if (min_x < 0) {
            min_x = 0;
        } else if (bitmap.width <= min_x) {
            min_x = bitmap.width - 1;
        }
        if (bitmap.width <= max_x) {
            max_x = bitmap.width - 1;
        }
        if (max_x < min_x) {
            max_x = min_x;
        }

        ByteBitmap2 result = new ByteBitmap2(max_x - min_x + 1, radius * 2 + 1);
        byte[] bmp_data = bitmap.data;
        byte[] res_data = result.data;
        // Result row y0 + radius holds bitmap row y + y0, and rows above the top or below the
        // bottom are written entirely with fill. Example: y=0, radius=2 fills result rows 0 and 1
        // and copies bitmap row 0 into result row 2.
        for (int y0 = -radius; y0 <= radius; ++y0) {
            if (0 <= y0 + y && y0 + y < bitmap.height) {
                int bmp_offset = (y + y0) * bitmap.width;
                int res_offset = (y0 + radius) * result.width;
                for (int x = min_x; x <= max_x; ++x) {
                    res_data[res_offset + x - min_x] = bmp_data[bmp_offset + x];
                }
            } else {
                int res_offset = (y0 + radius) * result.width;
                for (int x = min_x; x <= max_x; ++x) {
                    res_data[res_offset + x - min_x] = fill;
                }
            }
        }

        return result;
    }

    /**
     * Extract vertical stripe from bitmap, fill columns of the stripe outside bitmap
     **/
    public static ByteBitmap2 extractColumnBand(ByteBitmap2 bitmap, int x, int radius, byte fill) {
        // This is a full-height stripe: rows 0 to height - 1.
        return extractColumnWindow(bitmap, x, 0, bitmap.height - 1, radius, fill);
    }

    /**
     * Extract vertical stripe from bitmap, fill columns of the stripe outside bitmap, rows restricted to [min; max]
     **/
    public static ByteBitmap2 extractColumnWindow(ByteBitmap2 bitmap, int x, int min_y, int max_y, int radius, byte fill) {
        if (x < 0 || bitmap.width <= x) {
            throw new ArgumentException2("Incorrect X coord");
        }

        // Rows are clamped the same way as columns in extractWindow, so the result has at least
        // one column.
        if (min_y < 0) {
            min_y = 0;
        } else if (bitmap.height <= min_y) {
            min_y = bitmap.height - 1;
        }
        if (bitmap.height <= max_y) {
            max_y = bitmap.height - 1;
        }
        if (max_y < min_y) {
            max_y = min_y;
        }

        // The stripe is stored transposed: the result width spans bitmap rows min_y..max_y, and
        // each of the 2 * radius + 1 result rows holds one bitmap column.
        ByteBitmap2 result = new ByteBitmap2(max_y - min_y + 1, radius * 2 + 1);
        int res_stride = result.width;
        int bmp_stride = bitmap.width;
        byte[] res_data = result.data;
        byte[] bmp_data = bitmap.data;
        for (int y0 = 0; y0 < result.height; ++y0) {
            for (int dx = 0; dx < result.width; ++dx) {
                // Result row y0 reads bitmap column x + y0 - radius, and result column dx reads
                // bitmap row min_y + dx; columns off either side become fill rows. Example: x=0,
                // radius=1, min_y=0, max_y=4 gives a 5x3 result whose row 0 is all fill and whose
                // row 1 is column 0, rows 0 to 4.
                int x0 = x + y0 - radius;
                if (0 <= x0 && x0 < bitmap.width) {
                    res_data[y0 * res_stride + dx] = bmp_data[(dx + min_y) * bmp_stride + x0];
                } else {
                    res_data[y0 * res_stride + dx] = fill;
                }
            }
        }

        return result;
    }

    /**
     * Break binary raster data into sequences of zeros and ones, return consecutive run lengths
     */
    public static IntList computeRunLengths(byte[] data) {
        // Null and empty input both give an empty list.
        if (data == null) {
            return new IntList();
        }
        if (data.length <= 0) {
            return new IntList();
        } else {
            IntList result = new IntList();
            // Any nonzero byte counts as one. The first run takes the value of data[0], and only
            // lengths are returned, so a caller that needs the colours must read data[0] and
            // alternate from there.
            boolean bit0 = (data[0] & 0xFF) != 0;
            int len0 = 1;
            for (int i = 1; i < data.length; ++i) {
                // A change of bit closes the current run and starts a new one of length 1.
                // Example: {0,0,5,1,0} gives lengths 2, 2, 1.
                if (bit0 && (data[i] & 0xFF) == 0) {
                    result.add(len0);

                    bit0 = false;
                    len0 = 1;
                } else if (!bit0 && 0 != ((data[i] & 0xFF))) {
                    result.add(len0);

                    bit0 = true;
                    len0 = 1;
                } else {
                    ++len0;
                }
            }

            // The last run is never closed inside the loop, so it is added here.
            if (0 < len0) {
                if (bit0) {
                    result.add(len0);
                } else {
                    result.add(len0);
                }
            }

            return result;
        }
    }

    /**
     * Run-length encoding descriptor structure
     */
    public static class Run2 {
        /**
         * encodeRuns fills value with 0 or -1, start with the index of the run's first byte and
         * length with its byte count.
         */
        public Run2(byte _value, int _length, int _start) {
            value = _value;
            length = _length;
            start = _start;
        }

        /**
         * copyRuns and mirrorRuns use this copy constructor, so later edits to their lengths or
         * starts do not reach the source run.
         */
        public Run2(Run2 run) {
            value = run.value;
            length = run.length;
            start = run.start;
        }
        public byte value;
        public int length;
        public int start;
    }

    /**
     * Break binary raster data into sequences of zeros and ones, return the runs with value, length and start
     */
    public static List<Run2> encodeRuns(byte[] data) {
        if (data == null) {
            return new ArrayList<Run2>();
        }
        if (data.length <= 0) {
            return new ArrayList<Run2>();
        } else {
            List<Run2> result = new ArrayList<Run2>();
            byte current = data[0];
            int len0 = 1;
            int start0 = 0;
            for (int i = 1; i < data.length; ++i) {
                // Runs break on any change of raw byte, compared unsigned, but the stored value is
                // folded to 0 or -1. A switch between two different nonzero bytes therefore starts
                // a new run, and two neighbouring runs can both carry -1. Example: {0,0,7,7,7,0}
                // gives (0,2,0), (-1,3,2), (0,1,5) as (value, length, start).
                if ((current & 0xFF) != (data[i] & 0xFF)) {
                    if ((current & 0xFF) == 0) {
                        result.add(new Run2((byte) 0, len0, start0));
                    } else {
                        result.add(new Run2((byte) -1, len0, start0));
                    }

                    current = data[i];
                    len0 = 1;
                    start0 = i;
                } else {
                    ++len0;
                }
            }

            // This adds the run still open when the loop ends; len0 is at least 1 here.
            if (0 < len0) {
                if ((current & 0xFF) == 0) {
                    result.add(new Run2((byte) 0, len0, start0));
                } else {
                    result.add(new Run2((byte) -1, len0, start0));
                }
            }

            return result;
        }
    }

    /**
     * Take a horizontal row of a bitmap, clamped to the last row
     */
    public static byte[] extractRowBytes(ByteBitmap2 bitmap, int y) {
        // Only a y at or past the bottom is redirected to the last row; y must not be negative.
        byte[] res = new byte[bitmap.width];
        int row = y;
        if (bitmap.height <= y) {
            row = bitmap.height - 1;
        }
        byte[] bmp_data = bitmap.data;
        int bmp_stride = bitmap.width;
        for (int x = 0; x < res.length; ++x) {
            res[x] = bmp_data[row * bmp_stride + x];
        }
        return res;
    }

    /**
     * Merge short runs of the given value, together with the following run, into the previous run
     */
    public static List<Run2> mergeShortRuns(List<Run2> runs, byte val, int max_len) {
        List<Run2> result = new ArrayList<Run2>();

        // runs must not be empty. The first run is always kept. Entries in result are the same
        // objects as in runs, so the length additions below change the caller's runs.
        result.add(runs.get(0));
        int i = 1;
        // Only interior runs (index 1 to size - 2) can be merged, which guarantees that runs.get(i
        // + 1) exists.
        while (i < runs.size() - 1) {
            Run2 mid = runs.get(i);
            if ((mid.value & 0xFF) == (val & 0xFF) && mid.length <= max_len) {
                // A short run of value val is absorbed into the last kept run together with the
                // run after it, and both are skipped; the start of the kept run stays as it was.
                // Example: val 0, max_len 2 and runs (-1,5), (0,2), (-1,4), (0,3) give (-1,11),
                // (0,3).
                result.get(result.size() - 1).length = result.get(result.size() - 1).length + mid.length;
                result.get(result.size() - 1).length = result.get(result.size() - 1).length + runs.get(i + 1).length;
                i = i + 2;
            } else {
                i = i + 1;
                result.add(mid);
            }
        }

        // The last run is appended only if its value differs from the last kept one. If a merge
        // has just absorbed it, the values match and it is not added twice.
        if ((result.get(result.size() - 1).value & 0xFF) != (runs.get(runs.size() - 1).value & 0xFF)) {
            result.add(runs.get(runs.size() - 1));
        }

        return result;
    }

    /**
     * Merge short runs of both values, optionally working on a copy
     */
    public static List<Run2> normalizeRuns(List<Run2> runs, int max_len, boolean copy) {
        // With copy false, the merges modify the caller's Run2 objects.
        List<Run2> result = (copy) ? copyRuns(runs) : runs;

        // Short nonzero runs are merged first, then short zero runs in the already merged list.
        result = mergeShortRuns(result, (byte) -1, max_len);
        result = mergeShortRuns(result, (byte) 0, max_len);

        return result;
    }

    /**
     * Find the first match whose start and end lie within tolerance of the target, or -1
     */
    public static int findMatchIndex(List<Match> data, Match target, int tolerance) {
        for (int i = 0; i < data.size(); ++i) {
            Match d = data.get(i);
            // Both bounds are inclusive, and the first index in list order wins.
            if (MathUtil.abs(d.end - target.end) <= tolerance && MathUtil.abs(d.start - target.start) <= tolerance) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Copy run-length described data
     */
    public static List<Run2> copyRuns(List<Run2> data) {
        List<Run2> res = new ArrayList<Run2>();

        for (int i = 0; i < data.size(); ++i) {
            res.add(new Run2(data.get(i)));
        }

        return res;
    }

    /**
     * Generate right side version of flipped image stripe
     */
    public static List<Run2> mirrorRuns(List<Run2> data, int flip_x) {
        List<Run2> res = new ArrayList<Run2>(data.size());

        for (int i = 0; i < data.size(); ++i) {
            Run2 cpy = new Run2(data.get(data.size() - 1 - i));
            // A run covering pixels start..start+length-1 ends up covering the pixels given by p
            // -> flip_x - 1 - p. The order is reversed, so a list sorted by start stays sorted.
            // Example: flip_x=10, start 2, length 3 (pixels 2..4) becomes start 5 (pixels 5..7).
            cpy.start = flip_x - (cpy.start + cpy.length);
            res.add(cpy);
        }

        return res;
    }

    /**
     * Render runs into a one-row bitmap wide enough for all of them, background bg_color
     */
    public static ByteBitmap2 renderRuns(List<Run2> data, byte bg_color) {
        // The width is the largest start + length of any run, and data must not be empty.
        int width = data.get(0).start + data.get(0).length;
        for (int i = 1; i < data.size(); ++i) {
            int now_length = data.get(i).start + data.get(i).length;
            if (width < now_length) {
                width = now_length;
            }
        }

        return renderRunsToHeight(data, width, bg_color);
    }

    /**
     * Render runs into a one-row bitmap of the given width, background bg_color
     */
    public static ByteBitmap2 renderRunsToHeight(List<Run2> data, int width, byte bg_color) {
        ByteBitmap2 res = new ByteBitmap2(width, 1, bg_color);
        byte[] scan = res.data;

        // Where runs overlap, the later run in the list wins.
        for (int i = 0; i < data.size(); ++i) {
            Run2 r2 = data.get(i);
            int len = r2.start;
            byte val = r2.value;
            for (int j = 0; j < r2.length; ++j) {
                scan[len + j] = val;
            }
        }

        return res;
    }

    /**
     * Result of matching runs against a pattern
     */
    public static class Match {
        public Match() {
            score = 1.0f;
            value = 0;
            start = 0;
            end = 0;
        }

        public Match(Match m) {
            score = m.score;
            value = m.value;
            start = m.start;
            end = m.end;
        }
        /**
         * As set by matchTemplate, score is the match quality, value is the first matched run's
         * value, start is its first pixel and end is the inclusive last pixel of the last matched
         * run.
         */
        public float score;
        public byte value;
        public int start;
        public int end;
    }

    /**
     * match tells details of how run data matched
     * skip tells number of runs to skip before trying to find a match
     * sum_limit is the maximum error allowed for a single run
     * min_score is the minimum required score not to return null
     **/
    public static Match matchTemplate(List<Run2> data, int skip, byte[] pattern, float total, float sum_limit, float min_score) {
        // If too few runs follow skip to cover the pattern, there is no match.
        if (data.size() < skip + pattern.length) {
            return null;
        }

        // bwd is the total pixel width of the runs being compared.
        int bwd = 0;
        for (int i = 0; i < pattern.length; ++i) {
            bwd += data.get(i + skip).length;
        }

        float match = 0.0f;
        float total_match_error = 0.0f;
        // mul scales the runs so their widths add up to total, which makes the test independent of
        // how wide the runs are in pixels. Example: pattern {1,1,3,1,1}, total 7 and run lengths
        // 2,2,6,2,2 give bwd 14, mul 0.5, scaled widths 1,1,3,1,1 and a score of 1.
        float mul = total / bwd;
        for (int i = 0; i < pattern.length; ++i) {
            // Pattern entries are read as unsigned bytes. Each run's error is the absolute gap
            // between its expected and scaled width, and any single error above sum_limit rejects
            // the match at once.
            float err = MathUtil.abs((pattern[i] & 0xFF) - ((float) data.get(i + skip).length) * mul);
            total_match_error += err;
            if (sum_limit < err) {
                return null;
            }
        }

        // The score is one minus the summed error as a fraction of total, so it goes negative when
        // the errors exceed total.
        match = (total - total_match_error) / total;

        if (match < min_score) {
            return null;
        }

        Match result = new Match();
        result.value = data.get(skip).value;
        result.score = match;
        result.start = data.get(skip).start;
        // end is start + length - 1 of the last matched run, so the span is inclusive at both
        // ends.
        result.end = data.get(skip + pattern.length - 1).start + data.get(skip + pattern.length - 1).length - 1;

        return result;
    }

}
