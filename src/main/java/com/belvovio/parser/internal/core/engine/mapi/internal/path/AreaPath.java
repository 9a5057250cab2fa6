/*
 * Builds PathSink wrappers that map every incoming coordinate through the float copy of an
 * AffineTransform's matrix before forwarding the call, unchanged in kind, to the wrapped sink. The
 * three factory methods read the matrix entries, test which are exactly zero or one, and pick the
 * narrowest sink class that still reproduces the mapping. When nothing would change they return
 * the given sink itself. wrapWithTransform uses the full matrix, wrapWithLinear drops the
 * translation column, and wrapWithInverse builds the inverse of the 2x2 linear part. Every sink
 * class keeps only final fields and forwards close and end untouched, so wrappers can be stacked
 * freely.
 */
package com.belvovio.parser.internal.core.engine.mapi.internal.path;

import java.awt.geom.AffineTransform;

/*
 Wraps a PathSink so that all coordinates passed to it are first transformed
 by an AffineTransform (or only by its linear part, or by the inverse of it).
 */
final class AreaPath {

    /**
     * Returns next unchanged for a null transform or one whose float entries equal the identity;
     * otherwise it selects one of four sinks by which entries are zero or one. Example: scale (2,
     * 1), translate (5, 0) and no shear selects RoundedScaleSink, so moveTo(3, 4) reaches next as
     * moveTo(11, 4).
     */
    public static PathSink wrapWithTransform(PathSink next, AffineTransform transform) {
        if (transform == null) {
            return next;
        }
        // The doubles are narrowed to float before the tests, so an entry within float rounding of
        // 0 or 1, such as 1.00000001, counts as exactly 1 and may select a simpler sink.
        float scaleX = (float) transform.getScaleX();
        float shearX = (float) transform.getShearX();
        float translateX = (float) transform.getTranslateX();
        float shearY = (float) transform.getShearY();
        float scaleY = (float) transform.getScaleY();
        float translateY = (float) transform.getTranslateY();
        // With both shears zero, x' depends only on x and y' only on y, which is what lets the
        // per-axis sinks below reproduce the matrix.
        if (shearX == 0 && shearY == 0) {
            // Scale and/or Translation only
            if (scaleX == 1 && scaleY == 1) {
                // Translation only
                if (translateX == 0 && translateY == 0) {
                    // Identity
                    return next;
                } else {
                    // Translation only
                    return new TranslateSink(next, translateX, translateY);
                }
            } else {
                // Scale (at least one is non-unity), and possibly Translation
                if (translateX == 0 && translateY == 0) {
                    // Scale only (at least one is non-unity)
                    return new ScaleSink(next, scaleX, scaleY);
                } else {
                    // Scale (at least one is non-unity), and also Translation
                    return new RoundedScaleSink(next, scaleX, scaleY, translateX,
                            translateY);
                }
            }
        } else {
            // General transform
            // Do scale, rotate, and translation all together
            if (translateX == 0 && translateY == 0) {
                // scale, rotate, only (no translation)
                return new MatrixTransformSink(next, scaleX, shearX, shearY,
                        scaleY);
            } else {
                // scale, rotate, and translation
                return new AffineTransformSink(next, scaleX, shearX, translateX,
                        shearY, scaleY, translateY);
            }
        }
    }

    /**
     * Makes the same choices as wrapWithTransform, but the translation entries are never read, so
     * a transform that only translates yields next itself. For scale (2, 3) with no shear,
     * lineTo(1, 1) arrives as lineTo(2, 3).
     */
    public static PathSink wrapWithLinear(PathSink next, AffineTransform transform) {
        if (transform == null) {
            return next;
        }
        float scaleX = (float) transform.getScaleX();
        float shearX = (float) transform.getShearX();
        float shearY = (float) transform.getShearY();
        float scaleY = (float) transform.getScaleY();
        if (shearX == 0 && shearY == 0) {
            // Scale only
            if (scaleX == 1 && scaleY == 1) {
                // Identity
                return next;
            } else {
                // Scale (at least one is non-unity),
                return new ScaleSink(next, scaleX, scaleY);
            }
        } else {
            // General linear transform
            // Do scale and rotate together
            return new MatrixTransformSink(next, scaleX, shearX, shearY, scaleY);
        }
    }

    /**
     * Inverts only the linear part: translation entries are not read, so the result undoes scale,
     * rotation and shear but not a shift. With no shear, each axis factor is replaced by its
     * reciprocal; for example, scale (2, 4) becomes (0.5, 0.25).
     */
    public static PathSink wrapWithInverse(PathSink next, AffineTransform transform) {
        if (transform == null) {
            return next;
        }
        float scaleX = (float) transform.getScaleX();
        float shearX = (float) transform.getShearX();
        float shearY = (float) transform.getShearY();
        float scaleY = (float) transform.getScaleY();
        if (shearX == 0 && shearY == 0) {
            // Scale only
            if (scaleX == 1 && scaleY == 1) {
                // Identity
                return next;
            } else {
                // Scale (at least one is non-unity),             
                return new ScaleSink(next, 1 / scaleX, 1 / scaleY);
            }
        } else {
            // Determinant of the 2x2 linear part. Float division does not throw, so a zero
            // determinant gives infinite or NaN factors instead of an exception.
            float det = scaleX * scaleY - shearX * shearY;
            // The inverse of [[a, b], [c, d]] is [[d, -b], [-c, a]] / det. Example: a 90-degree
            // rotation with scaleX 0, shearX -1, shearY 1 and scaleY 0 has det 1, so the sink gets
            // m00 0, m01 1, m10 -1 and m11 0, which rotates back by 90 degrees.
            return new MatrixTransformSink(next, scaleY / det, -shearX / det,
                    -shearY / det, scaleX / det);
        }
    }

    /**
     * Combined scale and translation.
     */
    static final class RoundedScaleSink implements PathSink {

        private final PathSink next;
        private final float scaleX;
        private final float scaleY;
        /**
         * Added after scaling, so the shift is in output units: x' = x * scaleX + translateX.
         */
        private final float translateX;
        private final float translateY;

        /**
         * All four factors are used as given, with no rounding. For example, scale 2.6 and
         * translation 10.4 map x=2 to 2.6*2+10.4 = 15.6.
         */
        RoundedScaleSink(PathSink next,
                float scaleX, float scaleY,
                float translateX, float translateY) {
            this.next = next;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.translateX = translateX;
            this.translateY = translateY;
        }

        /**
         * Maps the point per axis with no cross terms, since this sink is only chosen when both
         * shears are zero.
         */
        public void moveTo(float x0, float y0) {
            float x = x0 * scaleX + translateX;
            float y = y0 * scaleY + translateY;
            next.moveTo(x, y);
        }

        public void lineTo(float x0, float y0) {
            float x = x0 * scaleX + translateX;
            float y = y0 * scaleY + translateY;
            next.lineTo(x, y);
        }

        /**
         * The control point and the end point go through the same formula. Applying an affine map
         * to a Bezier curve's control points maps the whole curve exactly, so no subdivision is
         * needed. The curve's start point was already mapped when the preceding call passed
         * through this sink.
         */
        public void quadTo(float x10, float y10, float x20, float y20) {
            float x1 = x10 * scaleX + translateX;
            float y1 = y10 * scaleY + translateY;
            float x2 = x20 * scaleX + translateX;
            float y2 = y20 * scaleY + translateY;
            next.quadTo(x1, y1, x2, y2);
        }

        /**
         * Mapped the same way as quadTo: three points in, three points out, in the same order.
         */
        public void cubicTo(float x10, float y10, float x20, float y20, float x30, float y30) {
            float x1 = x10 * scaleX + translateX;
            float y1 = y10 * scaleY + translateY;
            float x2 = x20 * scaleX + translateX;
            float y2 = y20 * scaleY + translateY;
            float x3 = x30 * scaleX + translateX;
            float y3 = y30 * scaleY + translateY;
            next.cubicTo(x1, y1, x2, y2, x3, y3);
        }

        /**
         * Close carries no coordinates, so it is forwarded as is; the same holds for end.
         */
        public void close() {
            next.close();
        }

        public void end() {
            next.end();
        }
    }

    /**
     * Scale only
     */
    static final class ScaleSink implements PathSink {

        private final float scaleX;
        private final float scaleY;
        private final PathSink next;

        /**
         * Also built by wrapWithInverse with reciprocal factors. A zero factor from wrapTransform
         * or wrapWithLinear collapses that axis, sending every point to 0 on it.
         */
        public ScaleSink(PathSink next, float scaleX, float scaleY) {
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.next = next;
        }

        /**
         * Scales x and y independently. For example, scale (2, -1) maps (3, 4) to (6, -4), which
         * also mirrors the path vertically.
         */
        public void moveTo(float x0, float y0) {
            float x1 = x0 * scaleX;
            float y1 = y0 * scaleY;
            next.moveTo(x1, y1);
        }

        public void lineTo(float x0, float y0) {
            float x1 = x0 * scaleX;
            float y1 = y0 * scaleY;
            next.lineTo(x1, y1);
        }

        public void quadTo(float x10, float y10, float x20, float y20) {
            float x1 = x10 * scaleX;
            float y1 = y10 * scaleY;
            float x2 = x20 * scaleX;
            float y2 = y20 * scaleY;
            next.quadTo(x1, y1, x2, y2);
        }

        public void cubicTo(float x10, float y10, float x20, float y20, float x30, float y30) {
            float x1 = x10 * scaleX;
            float y1 = y10 * scaleY;
            float x2 = x20 * scaleX;
            float y2 = y20 * scaleY;
            float x3 = x30 * scaleX;
            float y3 = y30 * scaleY;
            next.cubicTo(x1, y1, x2, y2, x3, y3);
        }

        public void close() {
            next.close();
        }

        public void end() {
            next.end();
        }
    }

    /**
     * Full affine transform.
     *
     */
    static final class AffineTransformSink implements PathSink {

        private final PathSink next;
        /**
         * A row-major 2x3 matrix: m00, m01 and m02 form the x' row, and m10, m11 and m12 form the
         * y' row, in the same layout AffineTransform uses.
         */
        private final float m00, m01, m02, m10, m11, m12;

        /**
         * The argument order follows the getter order read in wrapWithTransform. Swapping shearX
         * and shearY would transpose the linear part and turn a rotation the other way.
         */
        AffineTransformSink(PathSink next,
                float scaleX, float shearX, float translateX,
                float shearY, float scaleY, float translateY) {
            this.next = next;
            m00 = scaleX;
            m01 = shearX;
            m02 = translateX;
            m10 = shearY;
            m11 = scaleY;
            m12 = translateY;
        }

        /**
         * Computes x' = m00*x + m01*y + m02 and y' = m10*x + m11*y + m12. Example: m00 0, m01 -1,
         * m02 10, m10 1, m11 0 and m12 0 maps (2, 3) to (7, 2).
         */
        public void moveTo(float x0, float y0) {
            float x1 = x0 * m00 + y0 * m01 + m02;
            float y1 = x0 * m10 + y0 * m11 + m12;
            next.moveTo(x1, y1);
        }

        public void lineTo(float x0, float y0) {
            float x1 = x0 * m00 + y0 * m01 + m02;
            float y1 = x0 * m10 + y0 * m11 + m12;
            next.lineTo(x1, y1);
        }

        /**
         * Each given point is mapped independently with the same formula, which maps the whole
         * curve exactly.
         */
        public void quadTo(float x10, float y10, float x20, float y20) {
            float x1 = x10 * m00 + y10 * m01 + m02;
            float y1 = x10 * m10 + y10 * m11 + m12;
            float x2 = x20 * m00 + y20 * m01 + m02;
            float y2 = x20 * m10 + y20 * m11 + m12;
            next.quadTo(x1, y1, x2, y2);
        }

        public void cubicTo(float x10, float y10, float x20, float y20, float x30, float y30) {
            float x1 = x10 * m00 + y10 * m01 + m02;
            float y1 = x10 * m10 + y10 * m11 + m12;
            float x2 = x20 * m00 + y20 * m01 + m02;
            float y2 = x20 * m10 + y20 * m11 + m12;
            float x3 = x30 * m00 + y30 * m01 + m02;
            float y3 = x30 * m10 + y30 * m11 + m12;
            next.cubicTo(x1, y1, x2, y2, x3, y3);
        }

        public void close() {
            next.close();
        }

        public void end() {
            next.end();
        }
    }

    /**
     * Scale and rotate only.
     *
     */
    static final class MatrixTransformSink implements PathSink {

        private final PathSink next;
        /**
         * Holds the linear 2x2 part only; with no translation column, the origin always maps to
         * the origin.
         */
        private final float m00, m01, m10, m11;

        /**
         * The second and third arguments fill the cross terms m01 and m10. wrapWithInverse passes
         * its inverse entries in this same order.
         */
        MatrixTransformSink(PathSink next,
                float scaleX, float angleX,
                float angleY, float scaleY) {
            this.next = next;
            m00 = scaleX;
            m01 = angleX;
            m10 = angleY;
            m11 = scaleY;
        }

        /**
         * Works like AffineTransformSink without the added m02 and m12. Example: m00 1, m01 0.5,
         * m10 0 and m11 1 shears (2, 4) to (4, 4).
         */
        public void moveTo(float x0, float y0) {
            float x1 = x0 * m00 + y0 * m01;
            float y1 = x0 * m10 + y0 * m11;
            next.moveTo(x1, y1);
        }

        public void lineTo(float x0, float y0) {
            float x1 = x0 * m00 + y0 * m01;
            float y1 = x0 * m10 + y0 * m11;
            next.lineTo(x1, y1);
        }

        public void quadTo(float x10, float y10, float x20, float y20) {
            float x1 = x10 * m00 + y10 * m01;
            float y1 = x10 * m10 + y10 * m11;
            float x2 = x20 * m00 + y20 * m01;
            float y2 = x20 * m10 + y20 * m11;
            next.quadTo(x1, y1, x2, y2);
        }

        public void cubicTo(float x10, float y10, float x20, float y20, float x30, float y30) {

            float x1 = x10 * m00 + y10 * m01;
            float y1 = x10 * m10 + y10 * m11;
            float x2 = x20 * m00 + y20 * m01;
            float y2 = x20 * m10 + y20 * m11;
            float x3 = x30 * m00 + y30 * m01;
            float y3 = x30 * m10 + y30 * m11;

            next.cubicTo(x1, y1, x2, y2, x3, y3);
        }

        public void close() {
            next.close();
        }

        public void end() {
            next.end();
        }
    }

    /**
     * Translate only.
     *
     */
    static final class TranslateSink implements PathSink {

        private final PathSink next;
        private final float translateX;
        private final float translateY;

        /**
         * Chosen only when scale is 1 on both axes and both shears are 0, so adding the offsets
         * alone reproduces the matrix.
         */
        TranslateSink(PathSink next, float translateX, float translateY) {
            this.next = next;
            this.translateX = translateX;
            this.translateY = translateY;
        }

        /**
         * Adds the fixed offset to each point; with offset (10, -5), the point (1, 1) becomes (11,
         * -4).
         */
        public void moveTo(float x0, float y0) {
            float x = x0 + translateX;
            float y = y0 + translateY;
            next.moveTo(x, y);
        }

        public void lineTo(float x0, float y0) {
            float x = x0 + translateX;
            float y = y0 + translateY;
            next.lineTo(x, y);
        }

        /**
         * The control and end points shift by the same offset, which moves the curve without
         * changing its shape.
         */
        public void quadTo(float x10, float y10, float x20, float y20) {
            float x1 = x10 + translateX;
            float y1 = y10 + translateY;
            float x2 = x20 + translateX;
            float y2 = y20 + translateY;
            next.quadTo(x1, y1, x2, y2);
        }

        public void cubicTo(float x10, float y10, float x20, float y20, float x30, float y30) {
            float x1 = x10 + translateX;
            float y1 = y10 + translateY;
            float x2 = x20 + translateX;
            float y2 = y20 + translateY;
            float x3 = x30 + translateX;
            float y3 = y30 + translateY;
            next.cubicTo(x1, y1, x2, y2, x3, y3);
        }

        public void close() {
            next.close();
        }

        public void end() {
            next.end();
        }
    }

}
