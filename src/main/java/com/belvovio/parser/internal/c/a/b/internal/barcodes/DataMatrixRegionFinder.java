package com.belvovio.parser.internal.c.a.b.internal.barcodes;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.datamatrix3.DataMatrixSymbolLocator;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.collections.IntQueue;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.tiff.frame.ImageBounds;
import com.belvovio.parser.internal.imaging.enhance.ImageBinarizer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class DataMatrixRegionFinder {
    /**
     * Scans input bitmap for DataMatrix symbol regions.
     *
     * @param bitmap Input bitmap.
     * @return List of plausible regions.
     */
    public static List<ImageBounds> findRegions(ByteBitmap2 bitmap, AbortCheck abortCheck) {
        return findRegions(bitmap, false, abortCheck);
    }

    /**
     * Detects DataMatrix regions in image.
     * @param bitmap Image to scan.
     * @param approximateForTimeSaving Whether to use the faster approximate search.
     * @return DataMatrix regions in image.
     */
    public static List<ImageBounds> findRegions(ByteBitmap2 bitmap, boolean approximateForTimeSaving, AbortCheck abortCheck) {
        return findRegions(bitmap,
                20,
                approximateForTimeSaving, abortCheck);
    }

    /**
     * Detects DataMatrix regions in image.
     *
     * @param bitmap Image to scan.
     * @param stepCount Vertical distance between scanned rows, in pixels.
     * @param approximateForTimeSaving Whether to use the faster approximate search.
     * @return DataMatrix regions in image.
     */
    public static List<ImageBounds> findRegions(ByteBitmap2 bitmap, int stepCount, boolean approximateForTimeSaving, AbortCheck abortCheck) {
        try {
            int width = bitmap.width;
            int height = bitmap.height;
            int pixelStep = height / stepCount;
            if (pixelStep < 1)
                pixelStep = 1;
            int threshold = 128;
            List<ImageBounds> regions = scanRegions(bitmap, pixelStep, threshold, stepCount, approximateForTimeSaving, abortCheck);
            regions = DataMatrixSymbolLocator.filterCandidates(regions, bitmap, approximateForTimeSaving,
                    abortCheck);

            for (int i = 0; i < regions.size(); i++) {
                abortCheck.checkAbort(true);
                regions.get(i).scale = ImageBinarizer.foregroundRatioInRegion(bitmap, regions.get(i).toBounds());

                // Regions with a high ratio get their boundaries refined
                if (regions.get(i).scale > 0.9)
                    refineBounds(bitmap, regions.get(i));
            }

            return regions;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Scans bitmap for dark regions.
     *
     * @param bitmap     Bitmap to scan.
     * @param stepCount  Number of scanned rows.
     * @param threshold  Threshold.
     * @param heightStep Pixels vertical step.
     * @param forceLimit Whether to adjust run ends (approximate search).
     * @return Dark regions on bitmap.
     */
    protected static List<ImageBounds> scanRegions(ByteBitmap2 bitmap, int stepCount, int threshold, int heightStep, boolean forceLimit, AbortCheck abortCheck) {
        ObjectList<ImageBounds> regions = new ObjectList<ImageBounds>();
        ImageBounds x = new ImageBounds();
        int detectedPreGap = -2;

        int width = bitmap.width;
        int height = bitmap.height;
        byte[][] procedPixels = new byte[height][];
        for (int i = 0; i < height; i++)
            procedPixels[i] = new byte[width];

        IntQueue<Integer> undoneFragments = new IntQueue<Integer>();

        // Traverse all strips
        for (int strip = 0; strip < stepCount; ++strip) {
            abortCheck.checkAbort(true);
            int y = strip * heightStep + heightStep / 2;

            int prev = 255;
            for (int column = 0; column < width; ++column) {
                int b = bitmap.getPixel(column, y) & 0xff;

                if (prev >= threshold) {
                    // A dark pixel after a bright one that is not yet processed starts a new region
                    if (b < threshold && 0 == (procedPixels[y][column] & 0xff)) {
                        int[] rightmostRow1 = new int[]{-1};
                        int[] rightmostRow2 = new int[]{-2};
                        traceRun(bitmap, procedPixels, undoneFragments, column, y, x, rightmostRow1,
                                rightmostRow2, threshold, heightStep, forceLimit);
                        int rightmostRow1Local = rightmostRow1[0];
                        int rightmostRow2Local = rightmostRow2[0];

                        while (undoneFragments.size() != 0) {
                            abortCheck.checkAbort(true);
                            int pt = undoneFragments.dequeue();
                            int px = pt >> 16, py = pt & ((1 << 16) - 1);
                            rightmostRow1[0] = rightmostRow1Local;
                            rightmostRow2[0] = rightmostRow2Local;
                            traceRun(bitmap, procedPixels, undoneFragments, px, py, x, rightmostRow1,
                                    rightmostRow2, threshold, heightStep, forceLimit);
                            rightmostRow1Local = rightmostRow1[0];
                            rightmostRow2Local = rightmostRow2[0];
                        }

                        if (isValidRegion(x))
                            regions.add(x);
                        x = new ImageBounds();
                        detectedPreGap = -2;
                    }
                }

                prev = b;
            }
        }

        regions.sort(new RegionComparator());

        return regions;
    }

    /**
     * Updates region bounds by more exhaustive search.
     *
     * @param bitmap Input bitmap.
     * @param bounds Region.
     */
    protected static void refineBounds(ByteBitmap2 bitmap, ImageBounds bounds) {
        int threshold = 235;
        int xmin = bounds.minX;
        int xmax = bounds.maxX;
        int ymin = bounds.minY;
        List<Integer> b = com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms.findEdges(bitmap, ymin + 5, ymin, xmin, xmax, -1, false, threshold);
        List<Integer> r = com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms.findEdges(bitmap, xmax - 5, xmax, bounds.minY, bounds.maxY, -1 + 2, true, threshold);
        List<Integer> l = com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms.findEdges(bitmap, xmin + 5, xmin, bounds.minY, bounds.maxY, -1, true, threshold);
        if (null != b && b.size() > 0 && b.get(0) > ymin)
            bounds.minY = b.get(0);
        if (null != r && r.size() > 0 && r.get(0) < xmax)
            bounds.maxX = r.get(0);
        if (null != l && l.size() > 0 && l.get(0) > xmin)
            bounds.minX = l.get(0);
    }

    /**
     * Checks if region looks like a symbol.
     *
     * @param x Region.
     * @return True if such region is SYMBOL one.
     */
    protected static boolean isValidRegion(ImageBounds x) {
        // Region must have decent size
        double dm = MathUtil.abs(x.maxX - x.minX);
        double dM = MathUtil.abs(x.maxY - x.minY);
        if (dm > dM) {
            double d = dm;
            dm = dM;
            dM = d;
        }
        if (dm * dM < 36)
            return false;

        // Region ratio is suspicious
        double ns = dM / dm;
        if (ns > 8)
            return false;

        // Either side is too short
        if (dm < 15 || dM < 15)
            return false;
        return true;
    }

    /**
     * Traces one dark run and queues seeds for the neighbouring rows.
     *
     * @param bitmap            Input bitmap.
     * @param seedsStore        Seeds for region growing.
     * @param x                 X position.
     * @param y                 Y position.
     * @param region            New region.
     * @param threshold         Pixel threshold.
     * @param heightStep        Bitmap scan step size.
     * @param approximateSearch Whether to adjust the run end.
     */
    protected static void traceRun(ByteBitmap2 bitmap, byte[][] scanedPixels, IntQueue<Integer> seedsStore, int x, int y, ImageBounds region, int[] parentRow1, int[] parentRow2, int threshold, int heightStep, boolean approximateSearch) {
        if ((scanedPixels[y][x] & 0xff) != 0 || (y - 1 == parentRow2[0]))
            return;

        int plainRight = fillRun(bitmap, scanedPixels, x, y, region, threshold, heightStep);
        // A narrow run right below a recently traced full-width row may mark the end of the region
        boolean veryNarrow = (plainRight - x) < (0.15f * region.toBounds().getLength());
        boolean aboveWentWrong = (parentRow1[0] == y - 1 || parentRow1[0] == y - 2);

        if (veryNarrow && aboveWentWrong)
            if (checkRunEnd(bitmap, y, region, parentRow2))
                return;

        int retreatedRight = plainRight;
        if (approximateSearch)
            retreatedRight = adjustRunStart(bitmap, scanedPixels, plainRight, y, region, threshold, heightStep);

        if (0 == seedRun(bitmap, scanedPixels, seedsStore, x, retreatedRight, y - 1, threshold))
            seedRun(bitmap, scanedPixels, seedsStore, x, retreatedRight, y - 2, threshold);
        if (0 == seedRun(bitmap, scanedPixels, seedsStore, x, retreatedRight, y + 1, threshold))
            seedRun(bitmap, scanedPixels, seedsStore, x, retreatedRight, y + 2, threshold);

        // Remember the lowest row whose run spans the full region width
        boolean widthUnchanged = MathUtil.abs((retreatedRight - x) / (float) region.toBounds().getLength() - 1) < 0.1f;
        if (widthUnchanged && (y > parentRow1[0]))
            parentRow1[0] = y;
    }

    /**
     * Checks if end of potential symbol region was already reached.
     *
     * @param bitmap    Input bitmap
     * @param y         Current row.
     * @param region    Region boundaries.
     * @param parentRow Parent row (left/right)
     * @return True if region was tracked.
     */
    protected static boolean checkRunEnd(ByteBitmap2 bitmap, int y, ImageBounds region, int[] parentRow) {
        int startX = region.toBounds().getStart();
        int endingX = startX + region.toBounds().getLength();
        boolean weGood = false;

        for (int cur = 1; cur < 6; cur++) {
            if (!isMostlyBright(bitmap, startX, endingX, y + cur))
                break;
            else if (cur == 5)
                weGood = true;
        }

        if (weGood) {
            // Preventing from traceRun()s inside current area
            parentRow[0] = y;
            return true;
        }

        return false;
    }

    /**
     * Scans a row for starts of dark runs after white space and makes seeds out of them.
     *
     * @param bitmap      Input bitmap.
     * @param seedsStore  Seeds for region growing.
     * @param denseStart  Run starts at this point.
     * @param denseEnd    Run ends here.
     * @param scan        Row number to seed at.
     * @param threshold   Pixel threshold.
     * @return Number of seeds, or -1 if the row is outside the bitmap.
     */
    protected static int seedRun(ByteBitmap2 bitmap, byte[][] scanedPixels, IntQueue<Integer> seedsStore, int denseStart, int denseEnd, int scan, int threshold) {
        int height = bitmap.height;

        int seeds = 0;

        if (scan < 0 || scan >= height)
            return -1;

        // Move start back while the pixels to the left are dark
        int startPos = denseStart;
        while (((bitmap.getPixelSafe(startPos - 1, scan) & 0xff) < threshold || (bitmap.getPixelSafe(startPos - 2, scan) & 0xff) < threshold) && 1 < startPos)
            startPos--;

        // Move forward to find dark pixels preceded by white
        int qp = startPos;
        if (0 <= qp) {
            while (qp <= denseEnd) {
                int subsequent = bitmap.getPixelSafe(qp - 2, scan) & 0xff;
                int backward = bitmap.getPixelSafe(qp - 1, scan) & 0xff;
                int current = bitmap.getPixel(qp, scan) & 0xff;

                if (subsequent >= threshold && backward >= threshold && current < threshold) {
                    // Only unprocessed pixels are queued
                    if (0 == (scanedPixels[scan][qp] & 0xff)) {
                        // Store coordinates, identified as possible seeds
                        seedsStore.enqueue(qp << 16 | scan);
                    }
                    seeds++;
                }
                qp++;
            }
        }

        return seeds;
    }

    /**
     * If the area to the right of the run is mostly dark, continues the run
     * past a short bright gap.
     *
     * @return Supposed new run end point.
     */
    protected static int adjustRunStart(ByteBitmap2 bitmap, byte[][] scanedPixels, int startX, int y, ImageBounds base, int threshold, int heightStep) {
        int width = bitmap.width;

        int localX = startX;
        int r = MathUtil.min(width, localX + 50);
        if (isMostlyDark(bitmap, localX, r, y, threshold)) {
            for (int i = 1; i <= 10; ++i) {
                int bright = bitmap.getPixelSafe(startX + i, y) & 0xff;

                if (bright < threshold) {
                    localX = fillRun(bitmap, scanedPixels, startX + i, y, base, threshold, heightStep);
                    break;
                }
            }
        }

        return localX;
    }

    /**
     * Answers if an image horizontal slice is contains mostly dark.
     *
     * @param bitmap    Bitmap
     * @param xleft     From this X
     * @param xright    ... to this one
     * @param y         Horizontal scan line number.
     * @param threshold Dark pixel threshold.
     * @return Slice is dark (true), or slice is bright (false).
     */
    protected static boolean isMostlyDark(ByteBitmap2 bitmap, int xleft, int xright, int y, int threshold) {
        if (xright == xleft)
            return false;
        int sumBrightness = 0;
        for (int x = xleft; x < xright; x++)
            sumBrightness += bitmap.getPixel(x, y) & 0xff;
        int average = sumBrightness / (xright - xleft);
        return average < threshold;
    }

    /**
     * Answers whether an image horizontal slice is contains mostly white.
     *
     * @param bitmap Bitmap.
     * @param xleft  From this X.
     * @param xright ... to this one.
     * @param y      Horizontal scan line number.
     * @return Slice is bright (true), or slice is dark (false).
     */
    protected static boolean isMostlyBright(ByteBitmap2 bitmap, int xleft, int xright, int y) {
        if (xright == xleft)
            return false;

        int brightPixels = 0;
        for (int x = xleft; x < xright; x++) {
            int bright = bitmap.getPixelSafe(x, y) & 0xff;

            if (bright > 200)
                brightPixels++;
        }
        float averageBrightness = (brightPixels / (float) (xright - xleft));
        return averageBrightness > 0.9f;
    }

    /**
     * Extends a region running horizontally towards right side of
     * bitmap starting from the input coordinates.
     *
     * @param bitmap  Input bitmap.
     * @param xstart  Starting X.
     * @param ystart  Starting Y.
     * @return X-coordinate where the region right boundary is located at.
     */
    protected static int fillRun(ByteBitmap2 bitmap, byte[][] pixels, int xstart, int ystart, ImageBounds region, int threshold, int heightStep) {
        int width = bitmap.width;

        pixels[ystart][xstart] = 1;

        int b = ystart / heightStep;

        int x = xstart;
        while (x < width && ((bitmap.getPixel(x, ystart) & 0xff) < threshold || (bitmap.getPixelSafe(x + 1, ystart) & 0xff) < threshold)) {
            pixels[ystart][x] = 1;
            region.addPoint(x, ystart);
            x++;
        }

        return x - 1;
    }

    static private class RegionComparator implements Comparator {
        public final int compareRegions(ImageBounds a, ImageBounds b) {
            return (int) (b.getArea() - a.getArea());
        }

        @Override
        public int compare(Object o, Object o2) {
            return compareRegions((ImageBounds) o, (ImageBounds) o2);
        }
    }
}
