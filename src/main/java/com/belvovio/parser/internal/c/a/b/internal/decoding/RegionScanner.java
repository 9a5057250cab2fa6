/*
 * Warps the region described by an ImageBounds from the execution context into an upscaled bitmap
 * and thresholds it at level 100. It then locates a border by scanning inward from each side and
 * adds the result to the context as an ImageSource. test calls bind before looking up
 * DecodeOptions and ImageBounds, and returns false without adding anything when isBound reports
 * false afterwards. detectBorder is static and depends only on the bitmap passed in.
 */
package com.belvovio.parser.internal.c.a.b.internal.decoding;

import com.belvovio.parser.internal.c.a.b.internal.conditions.Condition;
import com.belvovio.parser.internal.c.a.b.internal.conditions.ExecutionContext;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PerspectiveWarp;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.c.a.b.internal.detection.ImageSource;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.tiff.frame.ImageBounds;

import java.util.List;

class RegionScanner implements Condition {

    /**
     * Multiplier for both dimensions of the warp target.
     */
    private final int scale;

    public RegionScanner(int scale) {
        this.scale = scale;
    }

    @Override
    public final boolean test(ExecutionContext context) {
        context.bind(this);
        DecodeOptions options = (DecodeOptions) context.find(DecodeOptions.class);
        ImageBounds corners = (ImageBounds) context.find(ImageBounds.class);

        if (!context.isBound()) {
            return false;
        }

        Rectangle2 r = corners.toBounds().toRectangle();
        // Grows the rectangle by one pixel each way before scaling: a 49x29 rectangle becomes
        // 50x30, and at scale 4 the target is 200x120.
        r.setWidth(r.getWidth() + 1);
        r.setHeight(r.getHeight() + 1);
        Size2 size = new Size2(r.getWidth() * scale, r.getHeight() * scale);
        ByteBitmap2 b = Thresholding.binarizeAtLevel(PerspectiveWarp.warp(options.getSource(), r, size.asSize()), (byte) 100);

        Quadrilateral border = detectBorder(b);

        ImageSource found = new ImageSource(border, 0.0F, 1.0F, 127);
        found.sourceType = 5;
        // The result carries the thresholded bitmap b, and the border from detectBorder is in b's
        // warped and scaled coordinates, not the original image's.
        found.bitmap = b;

        context.add(found);
        return true;
    }

    /**
     * Find border using simple algorithm. that starts from each edge and
     * determine edge position by threshold.
     */
    public static Quadrilateral detectBorder(ByteBitmap2 bitmap) {
        // Each scan gets one threshold: right and top use 235, bottom and left use 150.
        final int MAX_EDGE_THRESHOLD1 = 235;
        final int MIN_EDGE_THRESHOLD1 = 150;
        final int MAX_EDGE_THRESHOLD2 = 235;
        final int MIN_EDGE_THRESHOLD2 = 150;

        // The right and bottom scans start at r - 10 and b - 10 with step 1; the top and left
        // scans start at 10 with step -1.
        final int EDGE_OFFSET = 10;
        int r = bitmap.width;
        int b = bitmap.height;
        List<Integer> rl, bl, tl, ll;
        rl = ImageTransforms.scanEdge(bitmap, r - EDGE_OFFSET, r, 0, b, 1, true, MAX_EDGE_THRESHOLD1);
        bl = ImageTransforms.scanEdge(bitmap, b - EDGE_OFFSET, b, 0, r, 1, false, MIN_EDGE_THRESHOLD2);
        tl = ImageTransforms.scanEdge(bitmap, EDGE_OFFSET, 0, 0, r, -1, false, MAX_EDGE_THRESHOLD2);
        ll = ImageTransforms.scanEdge(bitmap, EDGE_OFFSET, 0, 0, b, -1, true, MIN_EDGE_THRESHOLD1);

        // Only the first hit of each scan is used, and the top hit is shifted down by one. An
        // empty scan falls back to that side of the bitmap, so with no hits a 200x120 bitmap
        // yields corners (0,0), (199,0), (0,119) and (199,119).
        int maxRWhite = rl.size() > 0 ? rl.get(0) : r - 1;
        int maxBWhite = bl.size() > 0 ? bl.get(0) : b - 1;
        int minTWhite = tl.size() > 0 ? tl.get(0) + 1 : 0;
        int minLWhite = ll.size() > 0 ? ll.get(0) : 0;

        // Corners are ordered top-left, top-right, bottom-left, bottom-right, and always form an
        // axis-aligned rectangle.
        Quadrilateral corner = new Quadrilateral(
                new IntPoint(minLWhite, minTWhite),
                new IntPoint(maxRWhite, minTWhite),
                new IntPoint(minLWhite, maxBWhite),
                new IntPoint(maxRWhite, maxBWhite));
        return corner;
    }
}
