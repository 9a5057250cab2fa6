package com.belvovio.parser.internal.c.a.b.internal.geometry5;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Binarization;
import com.belvovio.parser.internal.barcode.engine.detection.internal.quadtree.SpatialIndex;

/**
 * Constructs {@link Transform} instances from {@link Triangle} structures by
 * refining the edges, tracing connecting lines, and computing the binarised matrix.
 * <p>
 * Three construction modes are available:
 * <ul>
 * <li><b>Standard</b> - Refines side edges, snaps endpoints and adds a link
 *     with neighbours.</li>
 * <li><b>Alternate</b> - Like the standard mode but also tries further links and
 *     updates bounds and joins.</li>
 * <li><b>With limits</b> - Like the alternate mode but uses a spatial index
 *     of edges to extend the transform.</li>
 * </ul>
 * <p>
 * All modes store the result of the binarization in {@link Transform#cachedIndices}.
 */
public class TriangleBuilder {

    /**
     * Create transform from specified triangle. The transform is refined by adding link with neighbour and
     * binarized.
     *
     * @param triangle Source triangle;
     * @param bitmap   Bitmap used to create transform.
     * @return Refined transform.
     */
    public static Transform create(Triangle triangle, ByteBitmap2 bitmap) {
        // Each builder works on its own transform made from the triangle; the refinement steps
        // below modify this transform.
        Transform transform = new Transform(triangle);

        // Sides are refined before endpoints are snapped, so snapping acts on the refined side
        // lines.
        LineTracer.refineSides(transform);
        LineTracer.snapEndpoints(transform);
        LineTracer.refineLinksSoft(transform, bitmap);
        // Binarization runs last because the matrix depends on every refinement applied above;
        // running it earlier would cache indices for an outdated geometry.
        transform.cachedIndices = Binarization.applyAdaptiveThreshold(bitmap, transform.toMatrix());
        return transform;
    }

    /**
     * Create transform from specified triangle, refining links, bounds and joins before binarization.
     *
     * @param triangle Source triangle;
     * @param bitmap   Bitmap used to create transform.
     * @return Refined transform.
     */
    public static Transform createAlternate(Triangle triangle, ByteBitmap2 bitmap) {
        Transform transform = new Transform(triangle);

        LineTracer.refineSides(transform);
        // Here the soft link refinement precedes endpoint snapping, the reverse of the standard
        // mode, and tryLink then adds further links before snapping.
        LineTracer.refineLinksSoft(transform, bitmap);
        LineTracer.tryLink(transform, bitmap);
        LineTracer.snapEndpoints(transform);
        // Bounds and joins are updated after snapping so they use the final endpoint positions.
        SegmentMatcher.updateBounds(transform, bitmap, true);
        SegmentMatcher.drawJoin(transform, bitmap, true);

        transform.cachedIndices = Binarization.applyAdaptiveThreshold(bitmap, transform.toMatrix());
        return transform;
    }

    /**
     * Create transform from specified triangle. The transform is refined by adding link with neighbour using
     * specified edge-points, and binarized.
     *
     * @param triangle Source triangle;
     * @param bitmap   Bitmap used to create transform;
     * @param tree     Spatial index of edges used to find nearest neighbour.
     * @return Refined transform.
     */
    public static Transform createWithLimits(Triangle triangle, ByteBitmap2 bitmap, SpatialIndex<Edge> tree) {
        Transform transform = new Transform(triangle);

        LineTracer.refineSides(transform);
        LineTracer.refineLinksSoft(transform, bitmap);
        // The spatial index extension runs before the two-sided linking so that linking can use
        // the extended edges.
        LineTracer.extendByIndex(transform, tree);
        // Fixed tuning values for two-sided linking.
        LineTracer.tryLinkBoth(transform, bitmap, 5.0, 20.0, 0.5, 3);
        LineTracer.snapEndpoints(transform);
        SegmentMatcher.updateBounds(transform, bitmap, true);
        SegmentMatcher.drawJoin(transform, bitmap, true);

        transform.cachedIndices = Binarization.applyAdaptiveThreshold(bitmap, transform.toMatrix());

        return transform;
    }
}
