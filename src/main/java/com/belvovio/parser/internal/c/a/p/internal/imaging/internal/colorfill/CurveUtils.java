/*
 * Builds a 256-entry byte lookup table in table[0] from a list of curve points, where inputs are
 * the x coordinates, outputs the y coordinates and flags mark corner points. buildCurveLut first
 * fills the table flat below the first and above the last point, then draws one cubic segment
 * between each pair of neighbouring points, then writes the points themselves last so they win
 * over any rounded segment value. fillCurveSegment turns four control points into polynomial
 * coefficients with two 4x4 products through multiplyMatrix, and walks the curve by forward
 * differencing in 512 steps. Only table[0] is ever read or written.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers.BinaryStreamHelper;

public final class CurveUtils {
    /**
     * Requires count >= 1, inputs, outputs and flags of at least count entries, and table[0] of at
     * least 256 entries; with count == 1 no segment is drawn and only the flat fills and the
     * single point are written.
     */
    public static void buildCurveLut(byte[][] table, int count, byte[] inputs, byte[] outputs, byte[] flags) {
        // Flat extension below the first and above the last curve point
        for (int x = 0; x < (inputs[0] & 0xff); x++)
            table[0][x] = outputs[0];
        for (int x = inputs[count - 1] & 0xff; x < 256; x++)
            table[0][x] = outputs[count - 1];

        for (int k = 0; k < count - 1; k++) {
            // Neighbour indices are clamped at the ends, so for count = 3 the segments use
            // (0,0,1,2) and (0,1,2,2); each call gets fresh one-element arrays because
            // fillCurveSegment may overwrite i0 and i3.
            int prev = k == 0 ? k : k - 1;
            int cur = k;
            int next = k + 1;
            int after = k == count - 2 ? count - 1 : k + 2;
            fillCurveSegment(table, inputs, outputs, flags,
                    new int[]{prev}, new int[]{cur}, new int[]{next}, new int[]{after});
        }

        // The curve points themselves are always hit exactly
        for (int k = 0; k < count; k++) {
            // Written after every segment, so the value stored at a point's x replaces whatever
            // the segment pass left there.
            int x = inputs[k] & 0xff;
            int y = outputs[k] & 0xff;
            table[0][x] = (byte) y;
        }
    }

    /**
     * Draws the segment from point i1[0] to point i2[0], with i0[0] and i3[0] as outer control
     * points; i0 and i3 are in/out holders that may be rewritten to the inner index.
     */
    public static void fillCurveSegment(byte[][] table, byte[] inputs, byte[] outputs, byte[] flags, int[] i0, int[] i1, int[] i2, int[] i3) {
        double[][] points = new double[4][4];
        double[][] intermediate = new double[4][4];
        double[][] basis = new double[4][4];
        double[][] coeffs = new double[4][4];

        // A flagged point acts as a corner: the neighbouring control point collapses onto it
        if ((flags[i1[0]] & 0xff) == 1) i0[0] = i1[0];
        if ((flags[i2[0]] & 0xff) == 1) i3[0] = i2[0];

        for (int i = 0; i < 4; i++) {
            points[i][2] = 0;
            points[i][3] = 0;
        }

        // Column 0 holds x and column 1 holds y; each row is one control point.
        points[0][0] = inputs[i0[0]] & 0xff;
        points[1][0] = inputs[i1[0]] & 0xff;
        points[2][0] = inputs[i2[0]] & 0xff;
        points[3][0] = inputs[i3[0]] & 0xff;

        points[0][1] = outputs[i0[0]] & 0xff;
        points[1][1] = outputs[i1[0]] & 0xff;
        points[2][1] = outputs[i2[0]] & 0xff;
        points[3][1] = outputs[i3[0]] & 0xff;

        // With h = 1/512, 512 steps take the curve parameter from 0 to 1.
        double h = 1.0 / 512.0;
        double h2 = h * h;
        double h3 = h * h * h;

        // Forward-difference matrix for a step of h
        basis[0][0] = 0;
        basis[0][1] = 0;
        basis[0][2] = 0;
        basis[0][3] = 1;

        basis[1][0] = h3;
        basis[1][1] = h2;
        basis[1][2] = h;
        basis[1][3] = 0;

        basis[2][0] = 6 * h3;
        basis[2][1] = 2 * h2;
        basis[2][2] = 0;
        basis[2][3] = 0;

        basis[3][0] = 6 * h3;
        basis[3][1] = 0;
        basis[3][2] = 0;
        basis[3][3] = 0;

        double[][][] intermediateHolder = {intermediate};
        // Weights times control points gives, per column, the cubic's coefficients; the result is
        // written into the holder's element, which is then read back.
        multiplyMatrix(DropShadowEffect.cubicWeights, points, intermediateHolder);
        intermediate = intermediateHolder[0];

        double[][][] coeffsHolder = {coeffs};
        // The basis rows turn the coefficients into the value at t = 0 and its first, second and
        // third forward differences for step h, so row 0 is the start and rows 1 to 3 the
        // differences.
        multiplyMatrix(basis, intermediate, coeffsHolder);
        coeffs = coeffsHolder[0];

        double a0 = coeffs[0][0];
        double a1 = coeffs[1][0];
        double a2 = coeffs[2][0];
        double a3 = coeffs[3][0];

        double b0 = coeffs[0][1];
        double b1 = coeffs[1][1];
        double b2 = coeffs[2][1];
        double b3 = coeffs[3][1];

        // The start is clamped to 0..255 so it is a valid table index and fits a byte.
        int prevX = TypeUtils.toInt(BinaryStreamHelper.clamp(a0, 0.0, 255.0));
        int prevY = TypeUtils.toInt(BinaryStreamHelper.clamp(b0, 0.0, 255.0));
        table[0][prevX] = (byte) prevY;

        for (int step = 0; step < 512; step++) {
            // Each value is advanced by the old value of the next difference before that
            // difference changes; reordering these lines would break the forward-difference walk.
            a0 += a1;
            a1 += a2;
            a2 += a3;
            b0 += b1;
            b1 += b2;
            b2 += b3;

            // Half is added before conversion and the result clamped to 0..255 so it stays a valid
            // index.
            int nextX = TypeUtils.toInt(BinaryStreamHelper.clamp(TypeUtils.toInt(a0 + 0.5), 0.0, 255.0));
            int nextY = TypeUtils.toInt(BinaryStreamHelper.clamp(TypeUtils.toInt(b0 + 0.5), 0.0, 255.0));

            // A write happens only when the point moves; when several steps land on the same x,
            // the last differing one wins.
            if (prevX != nextX || prevY != nextY)
                table[0][nextX] = (byte) nextY;

            prevX = nextX;
            prevY = nextY;
        }
    }

    /**
     * Writes the 4x4 product a times b into out[0]; out[0] must be a separate array from a and b,
     * since each cell is written while a and b are still being read.
     */
    public static void multiplyMatrix(double[][] a, double[][] b, double[][][] out) {
        for (int row = 0; row < 4; row++)
            for (int col = 0; col < 4; col++)
                out[0][row][col] = a[row][0] * b[0][col]
                        + a[row][1] * b[1][col]
                        + a[row][2] * b[2][col]
                        + a[row][3] * b[3][col];
    }

    private CurveUtils() {
    }
}
