/*
 * Warps grayscale byte bitmaps through a projective transform. solveCoefficients turns two
 * four-corner quads into eight coefficients, and PerspectiveMatrix holds them as a 3x3 matrix and
 * maps points. The warp methods apply that matrix to every destination pixel to find a source
 * position, then sample by nearest pixel or by bilinear blend. Overloads given only a source quad
 * derive the destination quad from the output size. findNearest reuses the same per-pixel mapping
 * to search for a destination pixel.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.matrix.LeastSquares;
import com.belvovio.parser.internal.matrix.Matrix2;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;

import java.util.ArrayList;
import java.util.List;

public class PerspectiveWarp {

    /**
     * Replaces any coordinate whose magnitude is below 0.00001 with +0.00001, so none entering the
     * system is exactly zero; (0, -0.000002) becomes (0.00001, 0.00001).
     */
    protected static PointF2 clampSize(PointF2 pointF) {
        float clamped_x = pointF.getX(), clamped_y = pointF.getY();
        if (MathUtil.abs(clamped_x) < 0.00001f) {
            clamped_x = 0.00001f;
        }
        if (MathUtil.abs(clamped_y) < 0.00001f) {
            clamped_y = 0.00001f;
        }
        return (new PointF2(clamped_x, clamped_y));
    }

    /**
     * Returns a new quad with clampSize applied to all four corners; the input quad is not
     * modified.
     */
    protected static PointQuad clampQuad(PointQuad pointQuad) {
        PointQuad clamped = new PointQuad();
        clamped.topLeft = clampSize(pointQuad.topLeft);
        clamped.topRight = clampSize(pointQuad.topRight);
        clamped.bottomRight = clampSize(pointQuad.bottomRight);
        clamped.bottomLeft = clampSize(pointQuad.bottomLeft);
        return (clamped);
    }

    /**
     * Solves for a..h in x' = (a x + b y + c) / (g x + h y + 1) and y' = (d x + e y + f) / (g x +
     * h y + 1), so that each src corner lands on the same-named dst corner, and returns them in
     * the order setFromArray reads.
     */
    protected static double[] solveCoefficients(PointQuad src, PointQuad dst) {
        // clamp src and dst to 0.00001 point
        PointQuad src_clamped = clampQuad(src);
        PointQuad dst_clamped = clampQuad(dst);


        // Each row is one equation with the denominator multiplied out: a x + b y + c - g x x' - h
        // y x' = x'. The first four rows are x' equations and the last four are y' equations, both
        // in topLeft, topRight, bottomRight, bottomLeft order, which b must follow.
        double[][] a = new double[][] {
                {src_clamped.topLeft.getX(), src_clamped.topLeft.getY(), 1.0f, 0.0f, 0.0f, 0.0f, -src_clamped.topLeft.getX() * dst_clamped.topLeft.getX(), -src_clamped.topLeft.getY() * dst_clamped.topLeft.getX()},
                {src_clamped.topRight.getX(), src_clamped.topRight.getY(), 1.0f, 0.0f, 0.0f, 0.0f, -src_clamped.topRight.getX() * dst_clamped.topRight.getX(), -src_clamped.topRight.getY() * dst_clamped.topRight.getX()},
                {src_clamped.bottomRight.getX(), src_clamped.bottomRight.getY(), 1.0f, 0.0f, 0.0f, 0.0f, -src_clamped.bottomRight.getX() * dst_clamped.bottomRight.getX(), -src_clamped.bottomRight.getY() * dst_clamped.bottomRight.getX()},
                {src_clamped.bottomLeft.getX(), src_clamped.bottomLeft.getY(), 1.0f, 0.0f, 0.0f, 0.0f, -src_clamped.bottomLeft.getX() * dst_clamped.bottomLeft.getX(), -src_clamped.bottomLeft.getY() * dst_clamped.bottomLeft.getX()},
                {0.0f, 0.0f, 0.0f, src_clamped.topLeft.getX(), src_clamped.topLeft.getY(), 1.0f, -src_clamped.topLeft.getX() * dst_clamped.topLeft.getY(), -src_clamped.topLeft.getY() * dst_clamped.topLeft.getY()},
                {0.0f, 0.0f, 0.0f, src_clamped.topRight.getX(), src_clamped.topRight.getY(), 1.0f, -src_clamped.topRight.getX() * dst_clamped.topRight.getY(), -src_clamped.topRight.getY() * dst_clamped.topRight.getY()},
                {0.0f, 0.0f, 0.0f, src_clamped.bottomRight.getX(), src_clamped.bottomRight.getY(), 1.0f, -src_clamped.bottomRight.getX() * dst_clamped.bottomRight.getY(), -src_clamped.bottomRight.getY() * dst_clamped.bottomRight.getY()},
                {0.0f, 0.0f, 0.0f, src_clamped.bottomLeft.getX(), src_clamped.bottomLeft.getY(), 1.0f, -src_clamped.bottomLeft.getX() * dst_clamped.bottomLeft.getY(), -src_clamped.bottomLeft.getY() * dst_clamped.bottomLeft.getY()}};
        double[][] b = new double[][] {{dst_clamped.topLeft.getX()},
                {dst_clamped.topRight.getX()},
                {dst_clamped.bottomRight.getX()},
                {dst_clamped.bottomLeft.getX()},
                {dst_clamped.topLeft.getY()},
                {dst_clamped.topRight.getY()},
                {dst_clamped.bottomRight.getY()},
                {dst_clamped.bottomLeft.getY()}};

        // Four corners give eight equations in eight unknowns; regress returns the solution as one
        // column, which is copied out below.
        double[][] _coeff = LeastSquares.regress(a, b);
        double coeff[] = new double[8];
        for (int i = 0; i < coeff.length; i++) {
            coeff[i] = _coeff[i][0];
        }
        return (coeff);
    }

    // 3x3 homogeneous perspective transform
    public static class PerspectiveMatrix {
        /**
         * Stores the eight coefficients row-major and fixes m22 at 1, the normalisation that the
         * equations in solveCoefficients assume.
         */
        protected void setFromArray(double m[]) {
            m00 = (float) m[0];
            m01 = (float) m[1];
            m02 = (float) m[2];
            m10 = (float) m[3];
            m11 = (float) m[4];
            m12 = (float) m[5];
            m20 = (float) m[6];
            m21 = (float) m[7];
            m22 = (float) 1.0f;

        }

        /**
         * Sends each corner of src to the same-named corner of dst.
         */
        public PerspectiveMatrix(PointQuad src, PointQuad dst) {
            double m[] = solveCoefficients(src, dst);
            setFromArray(m);

        }

        /**
         * Converts both Quadrangles to PointQuads first, then solves exactly as the PointQuad
         * constructor does.
         */
        public PerspectiveMatrix(Quadrangle src, Quadrangle dst) {

            PointQuad pointQuadSrc = new PointQuad(src);
            PointQuad pointQuadDst = new PointQuad(dst);
            double m[] = solveCoefficients(pointQuadSrc, pointQuadDst);
            setFromArray(m);
        }

        /**
         * Keeps all nine entries, so a matrix from inverse may have an m22 other than 1; the
         * division by w in every mapping cancels such a common scale.
         */
        protected PerspectiveMatrix(double[][] m) {
            m00 = (float) m[0][0];
            m01 = (float) m[0][1];
            m02 = (float) m[0][2];
            m10 = (float) m[1][0];
            m11 = (float) m[1][1];
            m12 = (float) m[1][2];
            m20 = (float) m[2][0];
            m21 = (float) m[2][1];
            m22 = (float) m[2][2];
        }

        /**
         * Widens the entries to double and inverts them with Matrix2.inverse, giving the map from
         * dst corners back to src corners.
         */
        public PerspectiveMatrix inverse() {
            double[][] m = new double[3][3];
            m[0][0] = m00;
            m[0][1] = m01;
            m[0][2] = m02;
            m[1][0] = m10;
            m[1][1] = m11;
            m[1][2] = m12;
            m[2][0] = m20;
            m[2][1] = m21;
            m[2][2] = m22;
            double[][] invm = Matrix2.inverse(m);
            return (new PerspectiveMatrix(invm));
        }

        /**
         * Homogeneous mapping: both numerators are divided by w from row 2. For example, with m00
         * = m11 = 2, m22 = 1 and the rest 0, (3, 4) maps to (6, 8). When w is 0, the float
         * division gives infinity or NaN instead of throwing.
         */
        public PointF2 transformPoint(PointF2 v) {
            float x = v.getX(), y = v.getY();
            float w = m20 * x + m21 * y + m22;
            return (new PointF2((m00 * x + m01 * y + m02) / w,
                    (m10 * x + m11 * y + m12) / w));
        }

        /**
         * Rounds by adding 0.5 and truncating: 6.6 gives 7, but -1.3 gives (int) -0.8 = 0. NaN
         * casts to 0, and infinity casts to Integer.MAX_VALUE or MIN_VALUE.
         */
        public IntPoint transformPoint(IntPoint p) {
            float x = p.getX(), y = p.getY();
            float w = m20 * x + m21 * y + m22;
            return (new IntPoint((int) (((m00 * x + m01 * y + m02) / w) + 0.5f),
                    (int) (((m10 * x + m11 * y + m12) / w) + 0.5f)));
        }

        /**
         * Returns a new list in input order using the transformPoint(PointF2) formula. The
         * IntPoint and array variants below follow the same pattern with the +0.5 rounding, and
         * the Alt methods compute the same results.
         */
        public List<PointF2> transformPoints(List<PointF2> v) {
            List<PointF2> result = new ArrayList<PointF2>();
            for (int i = 0; i < v.size(); i++) {
                PointF2 pointF = v.get(i);
                float x = pointF.getX(), y = pointF.getY();
                float w = m20 * x + m21 * y + m22;
                result.add(new PointF2((m00 * x + m01 * y + m02) / w,
                        (m10 * x + m11 * y + m12) / w));
            }
            return (result);
        }

        public List<IntPoint> transformIntPoints(List<IntPoint> v) {
            List<IntPoint> result = new ArrayList<IntPoint>();
            for (int i = 0; i < v.size(); i++) {
                IntPoint pointF = v.get(i);
                float x = pointF.getX(), y = pointF.getY();
                float w = m20 * x + m21 * y + m22;
                result.add(new IntPoint((int) (((m00 * x + m01 * y + m02) / w) + 0.5f),
                        (int) (((m10 * x + m11 * y + m12) / w) + 0.5f)));
            }
            return (result);
        }

        public List<PointF2> transformPointsAlt(List<PointF2> v) {
            List<PointF2> result = new ArrayList<PointF2>();
            for (int i = 0; i < v.size(); i++) {
                PointF2 pointF = v.get(i);
                float x = pointF.getX(), y = pointF.getY();
                float w = m20 * x + m21 * y + m22;
                result.add(new PointF2((m00 * x + m01 * y + m02) / w,
                        (m10 * x + m11 * y + m12) / w));
            }
            return (result);
        }

        public List<IntPoint> transformIntPointsAlt(List<IntPoint> v) {
            List<IntPoint> result = new ArrayList<IntPoint>();
            for (int i = 0; i < v.size(); i++) {
                IntPoint pointF = v.get(i);
                float x = pointF.getX(), y = pointF.getY();
                float w = m20 * x + m21 * y + m22;
                result.add(new IntPoint((int) (((m00 * x + m01 * y + m02) / w) + 0.5f),
                        (int) (((m10 * x + m11 * y + m12) / w) + 0.5f)));
            }
            return (result);
        }

        /**
         * The result has the input's length; a null element throws NullPointerException at getX.
         */
        public PointF2[] transformPointArray(PointF2[] v) {
            PointF2[] result = new PointF2[v.length];
            for (int i = 0; i < v.length; i++) {
                PointF2 pointF = v[i];
                float x = pointF.getX(), y = pointF.getY();
                float w = m20 * x + m21 * y + m22;
                result[i] = new PointF2((m00 * x + m01 * y + m02) / w,
                        (m10 * x + m11 * y + m12) / w);
            }
            return (result);
        }

        public IntPoint[] transformIntPointArray(IntPoint[] v) {
            IntPoint[] result = new IntPoint[v.length];
            for (int i = 0; i < v.length; i++) {
                IntPoint pointF = v[i];
                float x = pointF.getX(), y = pointF.getY();
                float w = m20 * x + m21 * y + m22;
                result[i] = new IntPoint((int) (((m00 * x + m01 * y + m02) / w) + 0.5f),
                        (int) (((m10 * x + m11 * y + m12) / w) + 0.5f));
            }
            return (result);
        }

        /**
         * These fields are public and read directly by the warp loops and findNearest, so changing
         * one changes every later mapping.
         */
        public float m00, m01, m02, m10, m11, m12, m20, m21, m22;
    }

    /**
     * Treats matrix as a map from destination pixel (x, y) to a source position, then blends the
     * four source pixels around that position; positions outside the source keep fill.
     */
    public static ByteBitmap2 bilinearWarp(ByteBitmap2 src,
                                           Size2 dst_size, PerspectiveWarp.PerspectiveMatrix matrix, byte fill) {
        ByteBitmap2 dst = new ByteBitmap2(dst_size.width(), dst_size.height());
        byte[] dst_array = dst.data;
        float w, x0, y0;
        int x1, y1;
        byte[] _source = src.data;
        int source_width = src.width;
        int source_height = src.height;
        int w_dst = dst.width, h_dst = dst.height;
        for (int y = 0; y < h_dst; y++) {
            for (int x = 0; x < w_dst; x++) {
                dst_array[y * w_dst + x] = fill;
                w = matrix.m20 * x + matrix.m21 * y + matrix.m22;
                x0 = (matrix.m00 * x + matrix.m01 * y + matrix.m02) / w;
                y0 = (matrix.m10 * x + matrix.m11 * y + matrix.m12) / w;
                // Truncation is toward zero, so x0 = -0.4 gives x1 = 0, passes the bounds check
                // and leaves dx = -0.4.
                x1 = (int) x0;
                y1 = (int) y0;
                if (y1 < 0 || source_height <= y1 || x1 < 0 || source_width <= x1) {
                    continue;
                }
                // On the last source row or column, the +1 neighbour would be out of range, so
                // that pixel is copied without blending.
                if (((source_height - 1) <= y1) || ((source_width - 1) <= x1)) {
                    dst_array[y * w_dst + x] = _source[(int) y1 * source_width + x1];
                    continue;
                }
                float srcf00 = TypeUtils.toFloat(_source[(int) y1 * source_width + x1], 6);
                float srcf10 = TypeUtils.toFloat(_source[(int) y1 * source_width + x1 + 1], 6);
                float srcf01 = TypeUtils.toFloat(_source[(int) (y1 + 1) * source_width + x1], 6);
                float srcf11 = TypeUtils.toFloat(_source[(int) (y1 + 1) * source_width + x1 + 1], 6);
                float dx = x0 - x1;
                float dy = y0 - y1;
                // The four weights sum to 1, and the added 0.5 turns the later truncation into
                // rounding: a blend of 14.6 becomes 15.1 and is stored as 15.
                float dstv = (srcf00 * (1.0f - dx) * (1.0f - dy)) + (srcf10 * dx * (1.0f - dy)) + (srcf01 * dy * (1.0f - dx)) + (srcf11 * dx * dy) + 0.5f;
                // Clamped to 0..255 before the byte cast; values above 127 keep their unsigned bit
                // pattern as negative bytes, e.g. 200 is stored as -56.
                if (dstv < 0) {
                    dstv = 0;
                }
                if (255 < dstv) {
                    dstv = 255;
                }
                dst_array[y * w_dst + x] = (byte) dstv;
            }
        }
        return (dst);
    }

    // Destination pixel whose mapped position is closest (Manhattan distance) to the given point
    public static IntPoint findNearest(int w, int h, PerspectiveWarp.PerspectiveMatrix matrix, IntPoint iPoint) {
        // Only distances below w + 2h can win, e.g. below 20 for w = 10, h = 5; if none does, (0,
        // 0) is returned.
        int distance = w + h * 2;
        IntPoint result = new IntPoint(0, 0);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float wm = matrix.m20 * x + matrix.m21 * y + matrix.m22;
                float x0 = (matrix.m00 * x + matrix.m01 * y + matrix.m02) / wm;
                float y0 = (matrix.m10 * x + matrix.m11 * y + matrix.m12) / wm;
                int x1 = (int) x0;
                int y1 = (int) y0;
                if ((MathUtil.abs(x1 - iPoint.getX()) + MathUtil.abs(y1 - iPoint.getY())) < distance) {
                    distance = MathUtil.abs(x1 - iPoint.getX()) + MathUtil.abs(y1 - iPoint.getY());
                    result = new IntPoint(x, y);
                }
            }
        }
        return (result);
    }

    /**
     * For each destination pixel, copies the source pixel containing its mapped position. Pixels
     * that map outside the source are skipped and keep whatever the three-argument ByteBitmap2
     * constructor stored.
     */
    public static ByteBitmap2 nearestWarp(ByteBitmap2 src,
                                          Size2 dst_size, PerspectiveWarp.PerspectiveMatrix matrix, byte fill) {
        ByteBitmap2 dst = new ByteBitmap2(dst_size.width(), dst_size.height(), fill);
        byte[] dst_array = dst.data;
        float w, x0, y0;
        int x1, y1;
        byte[] _source = src.data;
        int source_width = src.width;
        int source_height = src.height;
        int w_dst = dst.width, h_dst = dst.height;
        for (int y = 0; y < h_dst; y++) {
            for (int x = 0; x < w_dst; x++) {
                w = matrix.m20 * x + matrix.m21 * y + matrix.m22;
                x0 = (matrix.m00 * x + matrix.m01 * y + matrix.m02) / w;
                y0 = (matrix.m10 * x + matrix.m11 * y + matrix.m12) / w;
                // Truncation selects the containing pixel, e.g. 3.9 reads column 3.
                x1 = (int) x0;
                y1 = (int) y0;
                if ((y1 < 0) || (source_height <= y1) || (x1 < 0) || (source_width <= x1)) {
                    continue;
                }
                dst_array[y * w_dst + x] = _source[(int) y1 * source_width + x1];
            }
        }
        return (dst);
    }

    public static ByteBitmap2 warp(ByteBitmap2 src, Size2 dst_size, Quadrangle src_quad, byte fill) {
        return (warp(src, dst_size, new PointQuad(src_quad), fill));
    }

    public static ByteBitmap2 warp(ByteBitmap2 src, Size2 dst_size, PointQuad src_quad, byte fill) {


        // Corners sit at the outer pixel positions: a 100 x 50 output gives (0,0), (99,0), (99,49)
        // and (0,49).
        PointQuad dst_quad = new PointQuad(new PointF2(0.0f, 0.0f), new PointF2((dst_size.width() - 1), 0.0f),
                new PointF2((dst_size.width() - 1), (dst_size.height() - 1)), new PointF2(0.0f, (dst_size.height() - 1)));

        // Built from dst_quad to src_quad, so destination pixel (99,49) reads from src_quad's
        // bottomRight.
        PerspectiveWarp.PerspectiveMatrix transform = new PerspectiveWarp.PerspectiveMatrix(dst_quad, src_quad);
        return (nearestWarp(src, dst_size, transform, fill));
    }

    public static ByteBitmap2 warp(ByteBitmap2 src, Size2 dst_size, PointQuad src_quad,
                                   PointQuad dst_quad, byte fill) {
        // Maps src_quad to dst_quad and is applied to destination pixels, so the destination pixel
        // at a src_quad corner samples the source at the matching dst_quad corner.
        PerspectiveWarp.PerspectiveMatrix pseudo = new PerspectiveWarp.PerspectiveMatrix(src_quad, dst_quad);
        return (nearestWarp(src, dst_size, pseudo, fill));
    }

    public static ByteBitmap2 warpBilinear(ByteBitmap2 src, Size2 dst_size, Quadrangle src_quad, byte fill) {
        return (warpBilinear(src, dst_size, new PointQuad(src_quad), fill));
    }

    /**
     * Uses the same corner setup as warp with a single PointQuad, but samples bilinearly.
     */
    public static ByteBitmap2 warpBilinear(ByteBitmap2 src, Size2 dst_size, PointQuad src_quad, byte fill) {


        PointQuad dst_quad = new PointQuad(new PointF2(0.0f, 0.0f), new PointF2((dst_size.width() - 1), 0.0f),
                new PointF2((dst_size.width() - 1), (dst_size.height() - 1)), new PointF2(0.0f, (dst_size.height() - 1)));

        PerspectiveWarp.PerspectiveMatrix transform = new PerspectiveWarp.PerspectiveMatrix(dst_quad, src_quad);
        return (bilinearWarp(src, dst_size, transform, fill));
    }

    public static ByteBitmap2 warpBilinear(ByteBitmap2 src, Size2 dst_size, PointQuad src_quad,
                                           PointQuad dst_quad, byte fill) {
        PerspectiveWarp.PerspectiveMatrix pseudo = new PerspectiveWarp.PerspectiveMatrix(src_quad, dst_quad);
        return (bilinearWarp(src, dst_size, pseudo, fill));
    }

    /**
     * Uses x + width and y + height as the far edges, so a rectangle at (10, 20) sized 30 x 40
     * gives corners (10,20), (40,20), (40,60) and (10,60); fill (byte) 0xFF is -1 as a signed
     * byte.
     */
    public static ByteBitmap2 warpRect(ByteBitmap2 source, Rectangle2 src_rec, Size2 size) {
        PointQuad src_quad = new PointQuad(src_rec.getLocation(), new IntPoint(src_rec.getX() + src_rec.getWidth(), src_rec.getY()),
                new IntPoint(src_rec.getX() + src_rec.getWidth(), src_rec.getY() + src_rec.getHeight()), new IntPoint(src_rec.getX(), src_rec.getY() + src_rec.getHeight()));
        return (PerspectiveWarp.warpBilinear(source, size, src_quad, (byte) 0xFF));
    }
}
