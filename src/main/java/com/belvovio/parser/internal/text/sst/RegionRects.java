/*
 * Breaks a Pen3 region into Extent rectangles. regionToRects handles the cheap cases first: a null
 * region, a region that fills its own bounds, and a region with nothing to count. Otherwise it
 * runs fillRects twice, once with no output array to count runs and once to fill an array of that
 * size. The second pass merges runs that stack vertically, and the result is trimmed to the merged
 * count. fillRects walks each row of the region's rounded bounds with nextRun, which tests single
 * points against the region. ScanBitmap wraps the region and holds the path-to-bitmap helpers;
 * isPathRenderable applies the same size limits as fromPath.
 */
package com.belvovio.parser.internal.text.sst;

import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.geometry.Path2;
import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;
import com.belvovio.parser.internal.c.a.b.internal.util.Holder;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

final class RegionRects {

    /**
     * Scans row y, starting at the x held in outRunStart, for the next horizontal run of points
     * that the region contains, and writes the run's start and length. Returns false when no run
     * starts before the right edge of the rounded bounds. A run that reaches the right edge is
     * closed there rather than lost.
     */
    private static Boolean nextRun(ScanBitmap bitmap, int y, Holder<Integer> outRunStart, Holder<Integer> outRunLength) {
        int x = outRunStart.value;
        outRunStart.value = -1;
        outRunLength.value = -1;

        while (x < bitmap.getX3() + bitmap.getWidth6()) {
            final boolean visible = bitmap.region.contains((float) x, (float) y);
            if (outRunStart.value == -1) {
                if (visible) {
                    // outRunStart is -1 at this point, so adding x + 1 stores exactly x; for x = 7
                    // that is -1 + 7 + 1 = 7.
                    outRunStart.value += x + 1;
                }
            } else {
                if (!visible) {
                    // The run ends at the first point outside the region, so its length excludes
                    // that point; a run from 3 that meets an outside point at 8 has length 5.
                    outRunLength.value = x - outRunStart.value;
                    return true;
                }
            }
            x++;
        }

        if (outRunStart.value != -1) {
            outRunLength.value = x - outRunStart.value;
            return true;
        }

        return false;

    }

    /**
     * Seed values for cur only; every field of cur is set before it is read, so these never reach
     * the output.
     */
    private static final int MIN_BOUND = -4194304;
    private static final int MAX_BOUND = 8388608;

    /**
     * Turns each run into a one-row rectangle, and when an output array is given it can grow an
     * earlier rectangle downward instead. That happens when the new run has the same start and
     * length and lies on the row directly below. scanmap keys are start:length:nextRow, so a
     * rectangle at x=4, width 6, covering rows 10-11 waits under "4:6:12". Returns how many new
     * rectangles were started. With rects null no key is ever stored, so the result is the plain
     * run count, never less than the merged count.
     */
    private static int fillRects(ScanBitmap bitmap, Extent[] rects, int maxCount) {

        Map<String, Integer> scanmap = new HashMap<String, Integer>();

        Rectangle2 cur = new Rectangle2(MIN_BOUND, 0, MAX_BOUND, 0);

        Holder<Integer> runStart = new Holder<Integer>(0);
        Holder<Integer> runLength = new Holder<Integer>(0);
        int rectidx = 0;
        for (int y = bitmap.getY3(); y < bitmap.getY3() + bitmap.getHeight4(); y++) {
            runStart.value = bitmap.getX3();
            while (nextRun(bitmap, y, runStart, runLength)) {
                String joinkey = runStart.value + ":" + runLength.value + ":" + y;
                // A matching key means this run continues a stored rectangle, so no new index is
                // used.
                if (scanmap.containsKey(joinkey)) {
                    int joinidx = scanmap.get(joinkey);
                    if (rects != null && joinidx >= 0) {
                        rects[joinidx].setHeight(rects[joinidx].getHeight() + 1);
                        // The old key is removed and the rectangle is re-registered under its new
                        // bottom row, so only the next row can extend it again.
                        scanmap.remove(joinkey);
                        scanmap.put((int) rects[joinidx].getX() + ":" + (int) rects[joinidx].getWidth() + ":" + (int) (rects[joinidx].getY() + rects[joinidx].getHeight()), joinidx);
                    }
                } else {
                    cur.setX(runStart.value);
                    cur.setY(y);
                    cur.setWidth(runLength.value);
                    cur.setHeight(1);
                    // Rectangles past maxCount are counted but neither stored nor registered for
                    // merging.
                    if (rects != null && rectidx < maxCount) {
                        rects[rectidx].setX(cur.getX());
                        rects[rectidx].setY(cur.getY());
                        rects[rectidx].setWidth(cur.getWidth());
                        rects[rectidx].setHeight(cur.getHeight());
                        scanmap.put(cur.getX() + ":" + cur.getWidth() + ":" + (cur.getY() + cur.getHeight()), rectidx);
                    }
                    rectidx++;
                }
                // Restarts the search one past the point that ended the run, which nextRun has
                // already found to be outside the region.
                runStart.value += runLength.value + 1;
            }
        }
        return rectidx;
    }

    /**
     * Throws if the region or the holder's value is null, and otherwise always returns true.
     * Counts unmerged runs, or sets 0 when the region's path fails the isPathRenderable checks;
     * regionToRects treats a 0 as its cue for the bounding-box fallback.
     */
    private static boolean countScans(Pen3 region, Holder<Integer> count) {
        if (region == null || count.value == null) {
            throw new ArgumentException2("count or region");
        }
        Path2 myPath = new Path2();
        myPath.setPath(region.getPath());

        if (!ScanBitmap.isPathRenderable(myPath)) {
            count.value = 0;
        } else {
            count.value = fillRects(new ScanBitmap(region.getRegion()), null, -1);
        }
        return true;
    }

    /**
     * Fills scans with merged rectangles, using the incoming count as the capacity, then replaces
     * that count with the number of rectangles started.
     */
    private static boolean fillScans(Pen3 region, Extent[] scans, Holder<Integer> count) {
        if (region == null || scans == null || count == null) {
            throw new ArgumentException2("region or rects or count");
        }
        count.value = fillRects(new ScanBitmap(region.getRegion()), scans, count.value);
        return true;
    }

    /**
     * The count pass has to come before the fill pass because fillRects can only write into an
     * array that is already sized.
     */
    protected static Extent[] regionToRects(Pen3 region) {
        Holder<Integer> scanCount = new Holder<Integer>(0);

        if (region == null) {
            return new Extent[0];
        }

        Rectangle2D bounds = region.getBounds2D();

        if (region.contains(bounds)) {
            return new Extent[]{
                new Extent((float) bounds.getX(), (float) bounds.getY(), (float) bounds.getWidth(), (float) bounds.getHeight())
            };
        }

        if (!countScans(region, scanCount)) {
            throw new RuntimeException(
                    "unknown error in gdiGetRegionScansCount");
        }
        // With nothing countable the whole bounds are returned, provided the part at non-negative
        // coordinates is at least 1 by 1. Bounds at x=-5 with width 10 leave w=5 and qualify; x=-5
        // with width 4 leaves w=-1, and the method falls through to an empty array.
        if (scanCount.value == 0) {
            Rectangle2D rect = region.getBounds2D();
            double w = rect.getWidth();
            double h = rect.getHeight();

            if (rect.getX() < 0) {
                w += rect.getX();
            }
            if (rect.getY() < 0) {
                h += rect.getY();
            }

            if (w >= 1 && h >= 1) {
                return new Extent[]{
                    new Extent((float) rect.getX(), (float) rect.getY(), (float) rect.getWidth(), (float) rect.getHeight())
                };
            }
        }

        // Each slot gets its own copy of Extent.EMPTY, so fillRects can set fields on it without
        // touching the shared constant.
        Extent[] rects = new Extent[scanCount.value];
        for (int i = 0; i < rects.length; i++) {
            rects[i] = Extent.EMPTY.copy();
        }

        if (scanCount.value > 0 && !fillScans(region, rects, scanCount)) {
            throw new RuntimeException(
                    "unknown error in gdiGetRegionScans");
        }
        Extent[] result = rects;
        // Merging leaves fewer rectangles than counted runs, so the filled prefix is copied into a
        // shorter array.
        if (scanCount.value < rects.length) {
            result = new Extent[scanCount.value];
            for (int i = 0; i < scanCount.value; i++) {
                result[i] = rects[i];
            }
        }
        return result;
    }

    /**
     * Pairs a region with an optional buffer packed at one bit per pixel; the position and size
     * getters round the region's bounds on every call.
     */
    static class ScanBitmap {

        private final Pen3 region;

        public int getX3() {
            return (int) Math.round(region.getBounds().getX());
        }

        public int getY3() {
            return (int) Math.round(region.getBounds().getY());
        }

        public int getWidth6() {
            return (int) Math.round(region.getBounds().getWidth());
        }

        public int getHeight4() {
            return (int) Math.round(region.getBounds().getHeight());
        }
        private byte[] data;

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] value) {
            data = value;
        }
        /**
         * Shifted left by 5 this gives the ceiling of 8388608 used by fromPath and
         * isPathRenderable. A 1024 by 2048 area reaches it exactly, since the check multiplies
         * width by 4 and then by height.
         */
        private static int MAX_BITMAP_UNITS = 256 * 1024;

        public ScanBitmap(Pen3 region) {
            this.region = region;
            data = null;
        }

        /**
         * Builds the region from the given rectangle and attaches data, which may be null.
         */
        public ScanBitmap(int x, int y, int width, int height, byte[] data) {
            this(new Pen3(new Extent(x, y, width, height)));
            setData(data);
        }

        /// <summary>
        /// Pixels to bits conversion (original bits in pixel ignored)
        /// </summary>
        /// <param name="pixels">Source pixels, ARGB is expected</param>
        /// <param name="width">Pixels width</param>
        /// <param name="height">Pixels height</param>
        static void packMonochrome(byte[] pixels, int width, int height, byte[] bitarray) {
            // Reads each pixel as four bytes and sets its bit when any of the four is nonzero.
            // Bits enter at 0x80 and shift right, so within a byte the first pixel ends in bit 0
            // and the eighth in bit 7. Pixels left after the last full byte are not written; with
            // the widths from createBitmap and fromPath, which are multiples of 8, nothing is left
            // over.
            int outbyteidx = 0;
            int curbyte = 0;
            int bitcount = 0;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int pixelStart = (y * width + x) * 4;
                    int blackPixel = (byte) (pixels[pixelStart] | pixels[pixelStart + 1] | pixels[pixelStart + 2] | pixels[pixelStart + 3]);
                    if (blackPixel != 0) {
                        curbyte |= 0x80;
                    }
                    bitcount++;
                    if (bitcount == 8) {
                        bitarray[outbyteidx++] = (byte) curbyte;
                        bitcount = 0;
                        curbyte = 0;
                    } else {
                        curbyte >>= 1;
                    }
                }
            }
        }

        /// <summary>
        /// Aligns bound to 8 (one byte)
        /// </summary>
        /// <param name="x">X coordinate (output)</param>
        /// <param name="width">Width (output)</param>
        private static void alignBounds(Holder<Integer> x, Holder<Integer> width) {
            // Moves x down to a multiple of 8 and widens by the same amount, then rounds the width
            // up to a multiple of 8. For example, x=13 with width 10 becomes x=8 with width 15,
            // then width 16, which still covers 13 through 22.
            int xmod = x.value & 7;
            if (xmod > 0) {
                x.value -= xmod;
                width.value += xmod;
            }
            int wmod = width.value & 7;
            if (wmod > 0) {
                width.value += 8 - wmod;
            }
        }

        private static ScanBitmap createBitmap(int x, int y, int width, int height) {
            // aligning bounds to be multiple of 8
            Holder<Integer> x2 = new Holder<Integer>(x);
            Holder<Integer> width2 = new Holder<Integer>(width);
            alignBounds(x2, width2);
            x = x2.value;
            width = width2.value;

            int unitSize = 8; // bits in byte
            // Width is a multiple of 8 here, so width * height / 8 bytes holds exactly one bit per
            // pixel.
            byte[] data = new byte[width * height / unitSize];
            return new ScanBitmap(x, y, width, height, data);
        }

        /// <summary>
        /// Converts path to bitmap
        /// </summary>
        /// <param name="path">Path to convert</param>
        /// <returns>Bitmap</returns>
        static ScanBitmap fromPath(Path2 path) {
            // if path has unsupported elements (text, etc), conversion is 
            // not possible and null is returned
            Rectangle2 aarect = new Rectangle2();
            // Returns a zero-size bitmap for an empty path, and null when the bounds cannot be
            // taken or the area exceeds the size ceiling.
            int pathPointCount = path.getPointCount();
            if (pathPointCount == 0) {
                return new ScanBitmap(new Pen3(new Extent(0, 0, 0, 0)));
            }

            if (!path.getBoundsInto(new Holder<Rectangle2>(aarect), null, null)) {
                return null;
            }

            // data got from path bitmap will be stored in byte array with 8-pixel
            // alignment by width 

            // path bounds aligned to fit in 8-pixel blocks (by x)
            Holder<Integer> aarectX = new Holder<Integer>(aarect.getX());
            Holder<Integer> aarectWidth = new Holder<Integer>(aarect.getWidth());
            alignBounds(aarectX, aarectWidth);
            aarect.setX(aarectX.value);
            aarect.setWidth(aarectWidth.value);

            // A zero-width or zero-height area gives a bitmap with no data buffer.
            if (aarect.getWidth() == 0 || aarect.getHeight() == 0) {
                return new ScanBitmap(aarect.getX(), aarect.getY(), aarect.getWidth(), aarect.getHeight(), null);
            }

            long neededSizeBits = aarect.getWidth() * 4 * aarect.getHeight();
            if (neededSizeBits < 1 || neededSizeBits > MAX_BITMAP_UNITS << 5) {
                Debug.writeLine("Path conversion requested " + neededSizeBits + " bytes (" + aarect.getWidth() + " x " + aarect.getHeight() + "). Maximum size is " + (MAX_BITMAP_UNITS << 5) + " bytes.");
                return null;
            }
            GraphicsPath2 transformedPath = new GraphicsPath2();
            byte[] types = path.getTypes();
            float[] pf2points = path.getPoints();
            int curbezieridx = 0;
            PointF2[] curbezierpoints = new PointF2[3];
            // Copies the path into one whose points are shifted by the aligned origin, so the
            // rendered image starts at 0,0. The low three type bits choose a move, a line or a
            // cubic segment, and the 0x80 flag closes the figure after the point is added.
            for (int i = 0; i < pathPointCount; i++) {
                PointF2 point = new PointF2(pf2points[i * 2], pf2points[i * 2 + 1]);

                byte ptype = types[i];
                switch (ptype & 0x07) // &07 used to clean flags
                {
                    case 0: // begin figure
                    {
                        transformedPath.getNativePath().moveTo(point.getX() - aarect.getX(), point.getY() - aarect.getY());
                    }
                    break;

                    case 1: // line
                    {
                        transformedPath.getNativePath().lineTo(point.getX() - aarect.getX(), point.getY() - aarect.getY());
                    }
                    break;

                    case 3: // bezier3
                    {
                        // Cubic points arrive one per entry and are buffered until three are held.
                        // The three are then emitted as one curve, after which the buffer starts
                        // over.
                        if (curbezieridx < 3) {
                            curbezierpoints[curbezieridx] = point;
                            curbezieridx++;
                        }
                        if (curbezieridx == 3) {
                            transformedPath.getNativePath().curveTo(
                                    curbezierpoints[0].getX() - aarect.getX(), curbezierpoints[0].getY() - aarect.getY(),
                                    curbezierpoints[1].getX() - aarect.getX(), curbezierpoints[1].getY() - aarect.getY(),
                                    curbezierpoints[2].getX() - aarect.getX(), curbezierpoints[2].getY() - aarect.getY());
                            curbezieridx = 0;
                        }
                    }
                    break;
                }

                if ((ptype & 0x80) != 0) {
                    transformedPath.getNativePath().closePath();
                }
            }
            // Fills the shape in white, clipped to itself, reads the raster bytes back and packs
            // every nonzero pixel into the aligned bitmap.
            Bitmap2 bmp = new Bitmap2(aarect.getWidth(), aarect.getHeight(), 2498570);
            Canvas gmp = Canvas.fromImage(bmp);
            gmp.getGraphics2().clip(transformedPath);
            Pen2 br2 = new Pen2(DrawingColor.fromRgba(255, 255, 255, 255));
            gmp.fill(br2, transformedPath);
            ScanBitmap result = createBitmap(aarect.getX(), aarect.getY(), aarect.getWidth(), aarect.getHeight());
            byte[] srcbits = (byte[]) bmp.getRaster4(new Rectangle2(0, 0,
                    bmp.getWidth(), bmp.getHeight()),
                    1, 2498570).getRaster2().getRaster2().readBytes();
            packMonochrome(srcbits, aarect.getWidth(), aarect.getHeight(), result.getData());
            return result;
        }

        /**
         * Applies the same bounds and size checks as fromPath, but without aligning the width and
         * without rendering. Unlike fromPath, which returns an empty bitmap for an empty path,
         * this returns false.
         */
        private static boolean isPathRenderable(Path2 path) {
            // if path has unsupported elements (text, etc), conversion is 
            // not possible and false is returned
            Rectangle2 aarect = Rectangle2.EMPTY.copy();
            int pathPointCount = path.getPointCount();
            if (pathPointCount == 0) {
                return false;
            }

            if (!path.getBoundsInto(new Holder<Rectangle2>(aarect), null, null)) {
                return false;
            }

            if (aarect.getWidth() == 0 || aarect.getHeight() == 0) {
                return false;
            }

            long neededSizeBits = aarect.getWidth() * 4 * aarect.getHeight();
            if (neededSizeBits < 1 || neededSizeBits > MAX_BITMAP_UNITS << 5) {
                return false;
            }

            byte[] arr = null;
            // The buffer is allocated only as a probe and then discarded; if the allocation fails,
            // the resulting error propagates instead of turning into false.
            arr = new byte[(int) neededSizeBits];
            if (arr.length == 0) {
                return false;
            }
            return true;
        }
    }
}
