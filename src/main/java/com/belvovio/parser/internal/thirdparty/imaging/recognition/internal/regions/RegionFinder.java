/*
 * Finds and rewrites 4-connected regions of equal pixel value in a byte bitmap. floodFill is the
 * core: it is a breadth-first fill that works layer by layer and overwrites each visited pixel
 * with 254, so that pixel is never revisited and later scans no longer seed from it.
 * filterSmallRegions, cleanRegions, findRegions and estimateEdges first copy their input and
 * change only the copy, while traceRegion marks the bitmap it receives. Scans call the AbortCheck
 * once per row, column or fill layer, so a long run can be stopped.
 */
package com.belvovio.parser.internal.thirdparty.imaging.recognition.internal.regions;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.thirdparty.imaging.recognition.internal.collections.IndexMap;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.image.engine.core.internal.geometry.BoundsState;
import com.belvovio.parser.internal.image.engine.core.internal.geometry.ShortSize;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"PMD", "MagicNumber", "JavadocVariable", "PMD", "MagicNumber", "JavadocVariable"})
public class RegionFinder {
    private static final int EDGE_DIGITIZED = 254;
    private static final int EDGE_OUTER = 255;
    // This equals EDGE_DIGITIZED (254), so pixels marked by a fill look the same as pixels that
    // already held 254, and every test for one also matches the other.
    private static final int EDGE_PROCESSED = EDGE_OUTER - 1;
    // Width of the size buckets in the filterSmallRegions histogram.
    private static final int ROUNDING_SIZE = 10;

    // Returns source itself when minimalSize is 0. Otherwise it returns a copy in which every
    // 255-valued region with fewer pixels than the threshold is set to 0. A minimalSize of -1
    // derives the threshold from the histogram, and any other negative value erases nothing.
    // Pixels of kept regions stay at 254, the fill marker.
    public static ByteBitmap2 filterSmallRegions(ByteBitmap2 source, int minimalSize, AbortCheck aborter) {
        if (minimalSize == 0) {
            return source;
        }

        // searching small regions
        IndexMap<Integer, Integer> sizeStats = new IndexMap<>();
        List<List<ShortSize>> linesList = new ArrayList<>();
        int sizeBorderless;
        ByteBitmap2 bitmap = new ByteBitmap2(source);
        int height = bitmap.height;
        int width = bitmap.width;

        // Seeds come only from interior pixels, but a fill may spread into the outer rows and
        // columns.
        for (int y = 1; y < height - 1; y++) {
            aborter.checkAbort(true);
            for (int x = 1; x < width - 1; x++) {
                if ((bitmap.getPixel(x, y) & 0xff) == EDGE_OUTER) {
                    TraceResult list = traceRegion(bitmap, ShortSize.create(x, y), (byte) EDGE_OUTER, aborter);
                    linesList.add(list.path);

                    // Rounds the size down to a multiple of ROUNDING_SIZE and adds one bucket: a
                    // 37-pixel region counts under 40, and a 40-pixel region counts under 50.
                    int keyRounded = list.path.size() - (list.path.size() % ROUNDING_SIZE) + ROUNDING_SIZE;
                    if (!sizeStats.containsKey(keyRounded)) {
                        sizeStats.put(keyRounded, 0);
                    }
                    sizeStats.replace(keyRounded, sizeStats.get(keyRounded) + 1);
                }
            }
        }

        // we can try to autodetect
        if (minimalSize == -1) {
            // Picks the most populated bucket above ROUNDING_SIZE, skipping regions under 10
            // pixels. Because the comparison is strict, the first maximum met in key order wins a
            // tie. For example, counts {10:50, 40:7, 60:3} pick 40, giving a threshold of 50. With
            // no eligible bucket the value stays -1 and ends as 9.
            int sizeSum = 0;
            sizeBorderless = -1;
            for (int keyRounded : sizeStats.keySet()) {
                if (keyRounded <= ROUNDING_SIZE) {
                    continue;
                }

                if (sizeSum < sizeStats.get(keyRounded)) {
                    sizeBorderless = keyRounded;
                    sizeSum = sizeStats.get(keyRounded);
                }
            }

            sizeBorderless += ROUNDING_SIZE;
        } else {
            sizeBorderless = minimalSize;
        }

        // filter all small
        for (List<ShortSize> pixels : linesList) {
            aborter.checkAbort(true);
            // Each list holds exactly the pixels one fill marked, so only the 254 markers of small
            // regions are overwritten with 0.
            if (pixels.size() < sizeBorderless) {
                for (ShortSize point : pixels) {
                    bitmap.setPixelUnchecked(point, (byte) 0);
                }
            }
        }

        return bitmap;
    }

    // Fills from the top and bottom rows mark every 255 pixel connected to them. The remaining 255
    // pixels are set to 0 and counted into cleaned[0], so cleaned needs at least one slot. The
    // leftmost and rightmost columns never seed a fill.
    public static ByteBitmap2 cleanRegions(ByteBitmap2 source, int[] cleaned, AbortCheck aborter) {
        int height;
        int width;
        aborter.checkAbort(true);

        //create copy
        ByteBitmap2 bitmap = new ByteBitmap2(source);

        height = bitmap.height;
        width = bitmap.width;

        byte[] edgeMap = bitmap.data;

        //trace outer edges and mark them for ignore
        for (short x = 1; x < width - 1; x++) {
            aborter.checkAbort(true);
            // visitNeighbor skips pixels holding 254 or 0, so a row pixel already reached by an
            // earlier fill costs only one read.
            visitNeighbor(bitmap, x, (short) 0, (byte) EDGE_OUTER, aborter);
            visitNeighbor(bitmap, x, (short) (height - 1), (byte) EDGE_OUTER, aborter);
        }

        //clear the enclosed regions and restore the traced ones
        cleaned[0] = 0;
        for (int y = 0; y < height; y++) {
            aborter.checkAbort(true);

            for (int x = 0; x < width; x++) {
                int index = y * width + x;
                byte c = edgeMap[index];
                if ((c & 0xff) == EDGE_OUTER) {
                    edgeMap[index] = (byte) 0;
                    cleaned[0]++;
                }
                // Pixels that held 254 before the call also come out as 255.
                if ((c & 0xff) == EDGE_PROCESSED) {
                    edgeMap[index] = (byte) 0xff;
                }
            }
        }

        return bitmap;
    }

    // Traces each region of stain pixels that has a pixel off the outer rows and columns, in
    // row-major order of its first such pixel. Fills mark only the copy, so source keeps its
    // values.
    public static List<TraceResult> findRegions(ByteBitmap2 source, byte stain, AbortCheck aborter) {
        List<TraceResult> list = new ArrayList<>();

        //create copy
        ByteBitmap2 bitmap = new ByteBitmap2(source);

        //search areas
        int height = bitmap.height;
        int width = bitmap.width;

        for (int y = 1; y < height - 1; y++) {
            aborter.checkAbort(true);
            for (int x = 1; x < width - 1; x++) {
                if ((bitmap.getPixel(x, y) & 0xff) == (stain & 0xff)) {
                    list.add(traceRegion(bitmap, ShortSize.create(x, y), stain, aborter));
                }
            }
        }

        return list;
    }

    // Reads each pixel of value 253 or above and replaces it with the neighbour average from
    // estimateEdgeValue unless that helper keeps it. Neighbours are read from source, so replaced
    // values never feed into later averages and the column-major order does not change the result.
    public static ByteBitmap2 estimateEdges(ByteBitmap2 source, AbortCheck aborter) {
        aborter.checkAbort(true);

        ByteBitmap2 destination = new ByteBitmap2(source);

        for (int x = 0; x < source.width; x++) {
            aborter.checkAbort(true);
            for (int y = 0; y < source.height; y++) {
                //for digitized and inner edges
                if ((destination.getPixel(x, y) & 0xff) >= EDGE_DIGITIZED - 1) {
                    byte[] color = {0};
                    boolean skip = estimateEdgeValue(source, x, y, color);

                    if (!skip) {
                        destination.setPixel(x, y, color[0]);
                    }
                }
            }
        }

        return destination;
    }

    // A null path, as from a traceRegion call that traced nothing, makes buildShape return null,
    // and that entry is dropped.
    public static List<BoundsState> extractShapes(ByteBitmap2 source, byte stain, AbortCheck aborter) {
        List<TraceResult> list = findRegions(source, stain, aborter);
        List<BoundsState> resultList = new ArrayList<>(list.size());

        for (TraceResult trace : list) {
            aborter.checkAbort(true);
            BoundsState element = buildShape(trace.path);

            if (element != null) {
                resultList.add(element);
            }
        }

        return resultList;
    }

    // Records the pixel with the smallest x (end), largest x (middle), smallest y (inner) and
    // largest y (outer); ties keep the earlier pixel. start is the centre of both ranges, and
    // flags is the pixel count. For example, x from 3 to 9 and y from 2 to 6 give start (6, 4).
    public static BoundsState buildShape(List<ShortSize> path) {
        if (path == null) {
            return null;
        }

        IntPoint lefter = new IntPoint(Short.MAX_VALUE, Short.MAX_VALUE);
        IntPoint righter = new IntPoint(0, 0);
        IntPoint toper = new IntPoint(Short.MAX_VALUE, Short.MAX_VALUE);
        IntPoint truster = new IntPoint(0, 0);

        for (int i = 0; i < path.size(); i++) {
            ShortSize point = path.get(i);

            if (righter.getX() < point.width) {
                righter = point.toPoint();
            }

            if (truster.getY() < point.height) {
                truster = point.toPoint();
            }

            if (lefter.getX() > point.width) {
                lefter = point.toPoint();
            }

            if (toper.getY() > point.height) {
                toper = point.toPoint();
            }
        }

        BoundsState bounds = new BoundsState();
        int avX = (lefter.getX() + righter.getX()) / 2;
        int avY = (toper.getY() + truster.getY()) / 2;

        bounds.start = new IntPoint(avX, avY);
        bounds.end = lefter;
        bounds.middle = righter;
        bounds.inner = toper;
        bounds.outer = truster;
        bounds.flags = path.size();

        return bounds;
    }

    // Starts a fill only for an in-bounds pixel equal to stain. Pixels at 254 or at 255 minus
    // stain end the check first.
    private static void visitNeighbor(ByteBitmap2 bitmap, short x, short y, byte stain, AbortCheck aborter) {
        if (x < 0 || x > bitmap.width - 1) {
            return;
        }

        if (y < 0 || y > bitmap.height - 1) {
            return;
        }

        byte color = bitmap.getPixel(x, y);
        boolean stainEdge = (color & 0xff) == (EDGE_OUTER - (stain & 0xff));
        boolean isStain = (color & 0xff) == (stain & 0xff);

        if ((color & 0xff) == EDGE_DIGITIZED || stainEdge) {
            return;
        }

        if (isStain) {
            floodFill(bitmap, new ShortSize(x, y), stain, aborter);
        }
    }

    // Averages the four neighbours of an edge pixel; returns true when the pixel has to be kept as it is.
    private static boolean estimateEdgeValue(ByteBitmap2 source, int x, int y, byte[] color) {
        // The caller ignores this value whenever true is returned.
        color[0] = (byte) 0xff;

        if (x <= 0 || x >= source.width - 1) {
            return true;
        }

        if (y <= 0 || y >= source.height - 1) {
            return true;
        }

        // A neighbour that is itself 253 or above keeps the pixel, so only edge pixels whose four
        // neighbours are all below 253 get averaged.
        if ((source.getPixel(x - 1, y) & 0xff) >= EDGE_DIGITIZED - 1) {
            return true;
        }

        if ((source.getPixel(x + 1, y) & 0xff) >= EDGE_DIGITIZED - 1) {
            return true;
        }

        if ((source.getPixel(x, y - 1) & 0xff) >= EDGE_DIGITIZED - 1) {
            return true;
        }

        if ((source.getPixel(x, y + 1) & 0xff) >= EDGE_DIGITIZED - 1) {
            return true;
        }

        // Each neighbour is divided by 4 before summing, so remainders are lost: 100, 101, 102 and
        // 103 give 25 + 25 + 25 + 25 = 100. With every neighbour at most 252, the sum stays at
        // most 252.
        color[0] = (byte) (((source.getPixel(x - 1, y) & 0xff) / 4)
            + ((source.getPixel(x + 1, y) & 0xff) / 4)
            + ((source.getPixel(x, y + 1) & 0xff) / 4)
            + ((source.getPixel(x, y - 1) & 0xff) / 4));

        return false;
    }

    // Returns a TraceResult with null lists when the point is outside the bitmap or already
    // marked. Otherwise it fills from the point, overwriting the region in the bitmap passed in.
    public static TraceResult traceRegion(ByteBitmap2 bitmap, ShortSize point, byte stain, AbortCheck aborter) {
        if (!isInside(bitmap, point)
            || isTraced(bitmap, point, stain)) {
            return new TraceResult();
        }

        return floodFill(bitmap, point, stain, aborter);
    }

    // A pixel counts as traced when it holds 254 or the value 255 minus stain.
    private static boolean isTraced(ByteBitmap2 bitmap, ShortSize point, byte stain) {
        byte color = bitmap.getPixelUnchecked(point);
        boolean stainEdge = color == (EDGE_OUTER - (stain & 0xff));
        boolean filled = (color & 0xff) == EDGE_PROCESSED;

        return filled || stainEdge;
    }

    // current holds the latest layer. For stain other than 254, each pixel is set to 254 as it
    // joins next, so it enters trace once. path lists the seed and then each layer. border gets
    // every in-bounds neighbour that is neither stain nor 254, once per filled pixel touching it,
    // so it can hold duplicates.
    private static TraceResult floodFill(ByteBitmap2 bitmap, ShortSize point, byte stain, AbortCheck aborter) {
        List<ShortSize> current = new ArrayList<>();
        current.add(point.copy());
        // The seed is marked before the loop so its neighbours cannot queue it again.
        bitmap.setPixel(point.width, point.height, (byte) EDGE_PROCESSED);

        List<ShortSize> border = new ArrayList<>();
        List<ShortSize> trace = new ArrayList<>();
        trace.add(point.copy());

        for (;;) {
            aborter.checkAbort(true);

            List<ShortSize> next = new ArrayList<>();
            for (ShortSize p : current) {
                //trace neighbors
                expandPixel(bitmap, (short) (p.width - 1), p.height, next, border, stain);
                expandPixel(bitmap, (short) (p.width + 1), p.height, next, border, stain);
                expandPixel(bitmap, p.width, (short) (p.height - 1), next, border, stain);
                expandPixel(bitmap, p.width, (short) (p.height + 1), next, border, stain);
            }

            //check if finished
            if (next.size() == 0) {
                TraceResult result = new TraceResult();
                result.path = trace;
                result.border = border;
                return result;
            }

            //tracing
            try {
                trace.addAll(next);
                current = next;
            } catch (RuntimeException exc) {
            }
        }
    }

    // Coordinates may be -1 or one past the last row or column; isInside rejects those before any
    // pixel is read.
    private static void expandPixel(ByteBitmap2 bitmap, short x, short y, List<ShortSize> next, List<ShortSize> border, byte stain) {
        ShortSize nextPoint = new ShortSize(x, y);
        if (isInside(bitmap, nextPoint)) {
            //add stain
            if (bitmap.getPixelUnchecked(nextPoint) == stain) {
                // If traced make not traceable anymore
                bitmap.setPixelUnchecked(nextPoint, (byte) EDGE_PROCESSED);
                next.add(nextPoint);
            } else if ((bitmap.getPixelUnchecked(nextPoint) & 0xff) != EDGE_DIGITIZED) {
                border.add(nextPoint);
            }
        }
    }

    private static boolean isInside(ByteBitmap2 bitmap, ShortSize point) {
        return point.width >= 0 && point.width < bitmap.width && point.height >= 0 && point.height < bitmap.height;
    }
}
