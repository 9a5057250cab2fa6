/*
 * Splits a region into axis-aligned rectangles that together cover the integer points the region
 * contains. getScans first tries the region's bounds as one rectangle, then makes two passes
 * through countRuns. The counting pass has no output array and treats every horizontal run as new.
 * The filling pass merges a run into the stored rectangle whose next row it starts with the same x
 * and width, so its count is never larger and the array is trimmed. RegionMask supplies the
 * rounded bounds that limit the scan and can also rasterise a path into a one-bit-per-pixel
 * buffer.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics;

import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.logging.ErrorLogger;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.drawing.GraphicsPath2;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.geometry.GeometryPath;
import com.belvovio.parser.internal.core.engine.platform.internal.imaging.internal.common.Ref2;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

final class RegionScanner {
    /**
     * Upper limit on width * 4 * height, the byte size of a 32-bit bitmap of the path bounds;
     * fromPath and canConvert reject anything larger.
     */
    private static final int MAX_BYTES = 8*1024*1024; // 8 MB
    private static final int MIN_OFFSET = -4*1024*1024;

    /**
     * Scans row y rightwards from offset.value and returns true with offset set to the run's first
     * contained x and length set to its width, or false with both left at -1. For example, if only
     * x=3, 4 and 5 are contained, starting at 0 yields offset 3 and length 3.
     */
    private static Boolean nextRun(RegionMask pixels, int y, Ref2<Integer> offset, Ref2<Integer> length) {
        int x = offset.value;
        // -1 is the "between runs" marker tested below, so it must be set before the loop.
        offset.value = -1;
        length.value = -1;
        while (x < pixels.getX() + pixels.getWidth()) {
            // Membership is decided by the region's own contains test at the integer point (x, y),
            // not by the packed pixel buffer.
            boolean pixelUnmasked = pixels.region.contains((float)x, (float)y);
            if (offset.value == -1)
            {
                // between runs
                if (pixelUnmasked)
                    // first nonzero pixel encountered - start a new run
                    offset.value += x+1;
            }
            else
            {
                // inside a run
                if (!pixelUnmasked)
                {
                    // first zero pixel encountered - finish the run
                    length.value = x - offset.value;
                    return true;
                }
            }
            x++;
        }

        // we reached the end of width and haven't found an end of run marker yet, so we've encountered a run at the
        // end, return its values
        if (offset.value != -1)
        {
            // A run still open at the right edge ends there; with left edge 0 and width 10, a run
            // from 7 gets length 3.
            length.value = x - offset.value;
            return true;
        }

        // no run found in the current line
        return false;
    }

    /**
     * Returns the number of new rectangles found. keys maps "x:width:nextRow" to a stored
     * rectangle index, so a run on row 11 with x 2 and width 4 matches a rectangle at rows 10..10
     * (key "2:4:11") and grows it to height 2, with key "2:4:12". With rects null nothing is
     * stored, so every run counts and the result is the raw run total.
     */
    private static int countRuns(RegionMask pixels, RectangleF2[] rects, int maxRects) {
        Map<String, Integer> keys = new HashMap<>();
        int foundRects = 0;
        // Scratch rectangle; all four fields are overwritten before each use, so the initial
        // values are never read.
        Rectangle2 currentRun = new Rectangle2(MIN_OFFSET, 0, (MAX_BYTES / 1), 0);
        Ref2<Integer> offset = new Ref2<>(0);
        Ref2<Integer> length = new Ref2<>(0);
        for (int y = pixels.getY(); y < pixels.getY() + pixels.getHeight(); y++) {
            // Each row restarts at the mask's left edge.
            offset.value = pixels.getX();
            while (nextRun(pixels, y, offset, length)) {
                final String key = offset.value + ":" + length.value + ":" + y;
                if (keys.containsKey(key)) {
                    final int rectIndex = keys.get(key);
                    if (rects != null && rectIndex >= 0) {
                        rects[rectIndex].setHeight(rects[rectIndex].getHeight() + 1); // extend the height
                        // update the key for the changed height
                        keys.remove(key);
                        keys.put((int)rects[rectIndex].getX() + ":" + (int)rects[rectIndex].getWidth() + ":" + (int)(rects[rectIndex].getY() + rects[rectIndex].getHeight()), rectIndex);
                    }
                }
                else
                {
                    currentRun.setX(offset.value);
                    currentRun.setY(y);
                    currentRun.setWidth(length.value);
                    currentRun.setHeight(1);
                    // Runs beyond maxRects are still counted but not stored, so later rows cannot
                    // merge into them.
                    if (rects != null && foundRects < maxRects) {
                        rects[foundRects].setX(currentRun.getX());
                        rects[foundRects].setY(currentRun.getY());
                        rects[foundRects].setWidth(currentRun.getWidth());
                        rects[foundRects].setHeight(currentRun.getHeight());
                        keys.put(currentRun.getX() + ":" + currentRun.getWidth() + ":" + (currentRun.getY() + currentRun.getHeight()), foundRects);
                    }
                    foundRects += 1;
                }

                // The point at offset+length was just found outside the region, so scanning
                // resumes one past it: offset 3, length 3 resumes at 7.
                offset.value = offset.value + (length.value + 1);
            }
        }

        return foundRects;
    }

    /**
     * Sets count to the raw run total, or 0 when the region's path is empty, has no bounds, has
     * zero width or height, or needs more than MAX_BYTES; both paths that return give true.
     */
    private static boolean prepareScans(PointF2 region, Ref2<Integer> count) {
        if (region == null || count.value == null)
            throw new ArgumentException("count or region");

        GraphicsPath2 path = new GraphicsPath2();
        path.setPath(region.getPathIterator());
        if (!RegionMask.canConvert(path)) {
            count.value = 0;
            return true;
        }

        RegionMask pixels = new RegionMask(region.getRegion());
        count.value = countRuns(pixels, null, -1);
        return true;
    }

    /**
     * Passes the current count as maxRects so writes stay inside rects, then replaces count with
     * the number of rectangles after merging.
     */
    private static boolean fillScans(PointF2 region, RectangleF2[] rects, Ref2<Integer> count) {
        if (region == null || rects == null || count == null)
            throw new ArgumentException("region or rects or count");

        RegionMask pixels = new RegionMask(region.getRegion());
        count.value = countRuns(pixels, rects, count.value);
        return true;
    }

    /**
     * A null region gives an empty array. The count pass sizes the array and the fill pass writes
     * it.
     */
    protected static RectangleF2[] getScans(PointF2 region) {
        Ref2<Integer> scansCount = new Ref2<>(0);

        if (region == null)
            return new RectangleF2[0];

        Rectangle2D bounds = region.getBounds2D();

        // A region that contains its whole bounds is exactly that rectangle, so the run scan is
        // skipped.
        if (region.contains(bounds)) {
            return new RectangleF2[] {new RectangleF2((float)bounds.getX(), (float)bounds.getY(), 
                    (float)bounds.getWidth(), (float)bounds.getHeight()) };
        }
        if (!prepareScans(region, scansCount))
            throw new RuntimeException("unknown error in gdiGetRegionScansCount");

        // With no runs counted, the bounds are still returned when at least 1 x 1 of them lies at
        // non-negative coordinates. For example, x=-3 with width 5 leaves 2, which passes.
        // Otherwise the result is an empty array.
        if (scansCount.value == 0) {
            Rectangle2D regionBounds = region.getBounds2D();
            double width = regionBounds.getWidth();
            double height = regionBounds.getHeight();
            if (regionBounds.getX() < 0.0)
                width += regionBounds.getX();
            if (regionBounds.getY() < 0.0)
                height += regionBounds.getY();

            if (width >= 1 && height >= 1)
                return new RectangleF2[] {new RectangleF2((float)regionBounds.getX(), (float)regionBounds.getY(), 
                        (float)regionBounds.getWidth(), (float)regionBounds.getHeight()) };
        }

        // Each slot gets its own copy of EMPTY, because countRuns mutates the slots through
        // setters.
        RectangleF2[] rects = new RectangleF2[scansCount.value];
        for (int i = 0; i < rects.length; i++)
        	rects[i] = RectangleF2.EMPTY.copy();
        if (scansCount.value > 0 && !fillScans(region, rects, scansCount))
            throw new RuntimeException("unknown error in gdiGetRegionScans");

        RectangleF2[] result = rects;
        // Merging in the fill pass can leave fewer rectangles than the count pass reserved, so the
        // tail is cut off.
        if (scansCount.value < rects.length) {
            result = new RectangleF2[scansCount.value];
            System.arraycopy(rects, 0, result, 0, scansCount.value);
        }

        return result;
    }

    /**
     * Pairs a region with an optional packed bit buffer. The getters round the region's bounds to
     * whole pixels.
     */
    static class RegionMask {
        private static final int MAX_WIDTH = 256 * 1024;

        private final PointF2 region;
        private byte[] pixels;

        public RegionMask(PointF2 region)
        {
            this.region = region;
            pixels = null;
        }

        /**
         * Builds a rectangular region from integer bounds and attaches an existing bit buffer.
         */
        public RegionMask(int x, int y, int width, int height, byte[] pixels)
        {
            this(new PointF2(new RectangleF2(
                Integer.valueOf(x).floatValue(),
                Integer.valueOf(y).floatValue(),
                Integer.valueOf(width).floatValue(),
                Integer.valueOf(height).floatValue())));
            setPixels(pixels);
        }

        public int getX()
        {
            return (int) Math.round(region.getBounds().getX());
        }

        public int getY()
        {
            return (int) Math.round(region.getBounds().getY());
        }

        public int getWidth()
        {
            return (int) Math.round(region.getBounds().getWidth());
        }

        public int getHeight() {
            return (int) Math.round(region.getBounds().getHeight());
        }

        public byte[] getPixels() { return pixels; }

        public void setPixels(byte[] pixels) {
            this.pixels = pixels;
        }

        /**
         * Reads 4 bytes per pixel and sets a bit when any of the 4 is nonzero. The first pixel of
         * each group of 8 ends in the lowest bit after the right shifts. The bit counter is not
         * reset per row, so rows line up with bytes only when width is a multiple of 8, as
         * fromPath ensures.
         */
        static void packBits(byte[] source, int width, int height, byte[] target) {
            int mi = 0;
            int m = 0;
            int ti = 0;

            for (int y = 0; y < height; y++)
            {
                for (int x = 0; x < width; x++) {
                    int si = (y * width + x) * 4;
                    if ((byte)(source[si] | source[si + 1] | source[si + 2] | source[si + 3]) != 0) {
                        m |= 128;
                    }

                    if (++mi == 8) {
                        target[ti++] = (byte) m;

                        mi = 0;
                        m = 0;
                    }
                    else {
                        m >>= 1;
                    }
                }
            }
        }

        /**
         * Widens the span outward to whole bytes. For example, x=13 and width=10 become x=8 and
         * width=15, then width=16, covering 8..24, which holds the original 13..23.
         */
        private static void alignToByte(Ref2<Integer> x, Ref2<Integer> width)
        {
            // snap X to byte boundary
            int x0 = x.value & 0x07;
            if (x0 > 0)
            {
                x.value = x.value - x0;
                width.value = width.value + x0;
            }

            // snap width to byte boundary
            int w0 = width.value & 0x07;
            if (w0 > 0)
                width.value = width.value + (8 - w0);
        }

        private static RegionMask create(int x, int y, int width, int height) {
            final Ref2<Integer> rx = new Ref2<>(x);
            final Ref2<Integer> rw = new Ref2<>(width);
            alignToByte(rx, rw);

            // Width is already a multiple of 8, so width 16 and height 3 give 6 bytes.
            int bytes = (rw.value * height) >> 3;

            return new RegionMask(rx.value, y, rw.value, height, new byte[bytes]);
        }

        /**
         * Returns null when the path has no bounds or is too large, and a mask with no buffer when
         * it is empty. Otherwise it draws the path into a bitmap the size of the byte-aligned
         * bounds and packs that bitmap into the mask's buffer.
         */
        static RegionMask fromPath(GraphicsPath2 gp) {
            Rectangle2 bounds = new Rectangle2();

            final int pointCount = gp.getPointCount();
            if (pointCount == 0)
                return new RegionMask(new PointF2(new RectangleF2(0.0f, 0.0f, 0.0f, 0.0f)));

            Ref2<Rectangle2> rBounds = new Ref2<Rectangle2>(bounds);
            if (!gp.getBounds(rBounds, null, null))
                return null;

            Ref2<Integer> x = new Ref2<>(bounds.getX());
            Ref2<Integer> width = new Ref2<>(bounds.getWidth());
            alignToByte(x, width);
            bounds.setX(x.value);
            bounds.setWidth(width.value);

            // A zero-sized result gets a mask with a null buffer rather than a zero-length one.
            if (bounds.getWidth() == 0 || bounds.getHeight() == 0) {
                // there's definitely no points, return an empty region
                return new RegionMask(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), null);
            }

            long totalBytes = bounds.getWidth() * 4 * bounds.getHeight();
            if ((totalBytes < 1) || (totalBytes > MAX_BYTES)) {
                ErrorLogger.log("Path conversion requested " + totalBytes +" bytes (" + bounds.getWidth() + " x " + bounds.getHeight() + "). Maximum size is " + MAX_BYTES +" bytes.");
                return null;
            }

            // draw the path to a temp bitmap in white
            GeometryPath path = new GeometryPath();
            // Counts buffered Bezier points; a curve is emitted only once three are collected.
            int specialPointIndex = 0;
            byte[] types = gp.getPathTypes();
            float[] points = gp.getPathPoints();
            PointF3[] specialPoints = new PointF3[3];
            for (int i = 0; i < pointCount; i++)
            {
                PointF3 point = new PointF3(points[i * 2], points[i * 2 + 1]);
                byte type = types[i];

                // The low three bits select the point kind, and point kinds not listed are
                // skipped. Every point is shifted by the bounds origin so that the path starts at
                // the bitmap's corner.
                switch (type & 0x07) {
                    case 0: // the line start
                        path.getNativePath().moveTo(point.getX() - bounds.getX(), point.getY() - bounds.getY());
                        break;

                    case 1: // line point
                        path.getNativePath().lineTo(point.getX() - bounds.getX(), point.getY() - bounds.getY());
                        break;

                    case 3: // bezier point
                        if (specialPointIndex < 3)
                            specialPoints[specialPointIndex++] = point;

                        if (specialPointIndex == 3)
                        {
                            path.getNativePath().curveTo(specialPoints[0].getX()-bounds.getX(), specialPoints[0].getY()-bounds.getY(),
                            specialPoints[1].getX() - bounds.getX(), specialPoints[1].getY() - bounds.getY(),
                            specialPoints[2].getX() - bounds.getX(), specialPoints[2].getY() - bounds.getY());
                            specialPointIndex = 0;
                        }
                        break;

                    default:
                        break;
                }

                // Bit 0x80 closes the current figure after its point is added.
                if ((type & 0x80) != 0)
                {
                    // close the figure
                    path.getNativePath().closePath();
                }
            }

            // 2498570 is the 32 bpp ARGB pixel format
            Bitmap2 temp = new Bitmap2((int)bounds.getWidth(), (int)bounds.getHeight(), 2498570);
            GraphicsContext gctx = GraphicsContext.createPrimary(temp);
            // The outline is stroked and the interior filled, both in white within the clip, so
            // every covered pixel has nonzero bytes for packBits.
            gctx.getGraphics().clip(path);
            gctx.drawPath(new Pen2(ArgbColor.fromArgb(0xff, 0xff, 0xff, 0xff)), path);
            gctx.getGraphics().setColor(java.awt.Color.WHITE);
            gctx.getGraphics().fill(path);

            // The bounds are already aligned, so the alignToByte call inside create leaves them
            // unchanged and the buffer matches the bitmap's width.
            RegionMask result = create((int)bounds.getX(), (int)bounds.getY(), (int)bounds.getWidth(), (int)bounds.getHeight());
            // get the pixels
            byte[] source = (byte[]) temp.lockRegion(new Rectangle2(0, 0, temp.getWidth(), temp.getHeight()), 1, 2498570).getBitmap().getSource().getImageData();

            // pack the pixels into a one bit per pixel mask
            packBits(source, (int) bounds.getWidth(), (int) bounds.getHeight(), result.getPixels());

            return result;
        }

        /**
         * Repeats fromPath's rejection checks without drawing anything. The byte estimate uses the
         * unaligned width here.
         */
        private static boolean canConvert(GraphicsPath2 gp) {
            Rectangle2 bounds = Rectangle2.EMPTY.copy();

            final int pointCount = gp.getPointCount();
            if (pointCount == 0)
                return false;

            Ref2<Rectangle2> rBounds = new Ref2<Rectangle2>(bounds);
            if (!gp.getBounds(rBounds, null, null))
                return false;

            if (bounds.getWidth() == 0 || bounds.getHeight() == 0) {
                // empty bounds
                return false;
            }

            long totalBytes = bounds.getWidth() * 4 * bounds.getHeight();
            return ((totalBytes >= 1) && (totalBytes <= MAX_BYTES));
        }
    }
}
