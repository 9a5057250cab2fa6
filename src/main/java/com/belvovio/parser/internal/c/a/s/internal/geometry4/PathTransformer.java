/*
 * Rebuilds a path segment by segment into a new Path2D.Double that keeps the source winding rule,
 * passing coordinates through a Snapper. mapPoints snaps every coordinate on its own, control
 * points included. transformSegments snaps only segment end points and then shifts each curve
 * control point by the same amount as its neighbouring end point, so the handles keep their
 * offsets from their anchors. Both read the iterator to its end with one reused six-slot buffer.
 * Close segments are copied through, and unknown segment types are dropped.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry4;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;

public class PathTransformer {

    /**
     * A null transform is passed to getPathIterator, so the shape's own coordinates are snapped.
     */
    public static Shape transform(Shape shape, Snapper snapper) {
        return transformSegments(shape.getPathIterator(null), snapper);
    }

    public static Shape transformSegments(PathIterator pi, Snapper snapper) {
        Path2D.Double result = new Path2D.Double();
        result.setWindingRule(pi.getWindingRule());
        // Six slots fit the largest segment, a cubic with two control points and an end point;
        // each currentSegment call overwrites the buffer, and it is then reused to hold the output
        // values.
        final double[] coords = new double[6];

        // dsnap keeps track of the amount by which coordinates have been snapped
        // in a dimension. The *previous* dsnap value needs to be accessible at
        // each successive (non-straight) segment, therefore declare here.
        double dsnapx = 0.0;
        double dsnapy = 0.0;

        while (!pi.isDone()) {
            switch (pi.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO: {
                    final double x = coords[0];
                    final double y = coords[1];
                    final double snapx = snapper.snapX(x);
                    final double snapy = snapper.snapY(y);
                    // Keeps how far the new subpath start moved, so that a following curve can
                    // shift its first control point by the same amount.
                    dsnapx = (snapx - x);
                    dsnapy = (snapy - y);
                    result.moveTo(snapx, snapy);
                    break;
                }
                case PathIterator.SEG_LINETO:
                    final double x = coords[0];
                    final double y = coords[1];
                    final double snapx = snapper.snapX(x);
                    final double snapy = snapper.snapY(y);
                    dsnapx = (snapx - x);
                    dsnapy = (snapy - y);
                    result.lineTo(snapx, snapy);
                    break;
                case PathIterator.SEG_QUADTO: {
                    final double crefx = coords[0];
                    final double crefy = coords[1];
                    final double ptx = coords[2];
                    final double pty = coords[3];
                    final double ptsnapx = snapper.snapX(ptx);
                    final double ptsnapy = snapper.snapY(pty);
                    final double dptsnapx = ptsnapx - ptx;
                    final double dptsnapy = ptsnapy - pty;

                    // A quadratic's single control point belongs to both ends, so it moves by the
                    // mean of the previous end shift and this end's shift: shifts of 0.1 and -0.05
                    // move it by 0.025.
                    coords[0] = crefx + (dsnapx + dptsnapx) / 2;
                    coords[1] = crefy + (dsnapy + dptsnapy) / 2;
                    coords[2] = ptsnapx;
                    coords[3] = ptsnapy;

                    // This end's shift becomes the previous shift for the next segment.
                    dsnapx = dptsnapx;
                    dsnapy = dptsnapy;
                    result.quadTo(coords[0], coords[1], coords[2], coords[3]);
                    break;
                }
                case PathIterator.SEG_CUBICTO: {
                    final double cref1x = coords[0];
                    final double cref1y = coords[1];
                    final double cref2x = coords[2];
                    final double cref2y = coords[3];
                    final double ptx = coords[4];
                    final double pty = coords[5];

                    final double ptsnapx = snapper.snapX(ptx);
                    final double ptsnapy = snapper.snapY(pty);
                    final double dptsnapx = ptsnapx - ptx;
                    final double dptsnapy = ptsnapy - pty;

                    // The first control point follows the previous end point and the second
                    // follows this segment's end point, so both handle vectors stay the same as in
                    // the source.
                    coords[0] = cref1x + dsnapx;
                    coords[1] = cref1y + dsnapy;
                    coords[2] = cref2x + dptsnapx;
                    coords[3] = cref2y + dptsnapy;
                    coords[4] = ptsnapx;
                    coords[5] = ptsnapy;

                    dsnapx = dptsnapx;
                    dsnapy = dptsnapy;
                    result.curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                    break;
                }
                // Close leaves dsnapx and dsnapy as they were, so a curve after it uses the shift
                // of the last end point before the close.
                case PathIterator.SEG_CLOSE:
                    result.closePath();
                    break;
                // Segment types not listed here add nothing to the result.
                default:
                    break;
            }
            pi.next();
        }
        return result;
    }

    /**
     * Unlike transformSegments, this snaps control points directly instead of shifting them with
     * their end points, so a curve's shape can change; PathSnapper calls this method.
     */
    public static Shape mapPoints(PathIterator pi, Snapper snapper) {
        final Path2D.Double result = new Path2D.Double();
        result.setWindingRule(pi.getWindingRule());
        final double[] coords = new double[6];
        while (!pi.isDone()) {
            switch (pi.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    result.moveTo(snapper.snapX(coords[0]), snapper.snapY(coords[1]));
                    break;
                case PathIterator.SEG_LINETO:
                    result.lineTo(snapper.snapX(coords[0]), snapper.snapY(coords[1]));
                    break;
                case PathIterator.SEG_QUADTO:
                    result.quadTo(
                            snapper.snapX(coords[0]), snapper.snapY(coords[1]),
                            snapper.snapX(coords[2]), snapper.snapY(coords[3])
                    );
                    break;
                case PathIterator.SEG_CUBICTO:
                    result.curveTo(
                            snapper.snapX(coords[0]), snapper.snapY(coords[1]),
                            snapper.snapX(coords[2]), snapper.snapY(coords[3]),
                            snapper.snapX(coords[4]), snapper.snapY(coords[5])
                    );
                    break;
                case PathIterator.SEG_CLOSE:
                    result.closePath();
                    break;
                default:
                    break;
            }
            pi.next();
        }
        return result;
    }
}
