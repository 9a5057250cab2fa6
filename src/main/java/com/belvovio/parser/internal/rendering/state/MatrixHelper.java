/*
 * Static helpers for six-value affine matrices held as [a, b, c, d, e, f]: building one from a PDF
 * array, a vertical flip, element access, scale extraction and point transformation.
 */
package com.belvovio.parser.internal.rendering.state;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;

public class MatrixHelper {
    public static Matrix2 toMatrix(PdfObject obj) {
        // Anything other than an array of at least six numbers yields a default Matrix2; entries
        // past the sixth are ignored.
        if (!ObjectCasts.isInstanceOf(obj, PdfArray.class))
            return new Matrix2();

        PdfArray array = (PdfArray) obj;

        if (array.size() < 6)
            return new Matrix2();

        for (int i = 0; i < 6; i++) {
            if (!ObjectCasts.isInstanceOf(array.get(i), PdfNumber.class))
                return new Matrix2();
        }

        return new Matrix2(
                ((PdfNumber)array.get(0)).getFloat(),
                ((PdfNumber)array.get(1)).getFloat(),
                ((PdfNumber)array.get(2)).getFloat(),
                ((PdfNumber)array.get(3)).getFloat(),
                ((PdfNumber)array.get(4)).getFloat(),
                ((PdfNumber)array.get(5)).getFloat());
    }

    public static Matrix2 createFlipMatrix(float height) {
        // Maps y to height - y and leaves x as is: with height 792, the point (10, 100) becomes
        // (10, 692).
        return new Matrix2(1, 0, 0, -1, 0, height);
    }

    /// int row, int column
    public static float getElement(Matrix2 m, int x, int y) {
        // The index is x * 2 + y, so (2, 1) reads element 5, the term transformPoint adds to y.
        return m.toArray()[x * 2 + y];
    }

    public static float getScaleX(Matrix2 matrix) {
        float[] m = matrix.toArray();

        float a = m[0];
        float b = m[1];
        float c = m[2];

        float scale = a;
        double epsilon = 1E-06;
        // With no noticeable skew or rotation the signed a is returned, so a mirrored -2 stays -2.
        // Otherwise the length of (a, b) is returned, which is never negative: a = 0, b = 2 gives
        // 2.
        if ((MathHelper.abs(b) > epsilon) || (MathHelper.abs(c) > epsilon)) {
            scale = (float) MathHelper.sqrt(a * a + b * b);
        }

        return scale;
    }

    public static float getScaleY(Matrix2 matrix) {
        float[] m = matrix.toArray();

        float b = m[1];
        float c = m[2];
        float d = m[3];

        float scale = d;
        double epsilon = 1E-06;
        // Same rule using d and the length of (c, d).
        if ((MathHelper.abs(b) > epsilon) || (MathHelper.abs(c) > epsilon)) {
            scale = (float) MathHelper.sqrt(c * c + d * d);
        }

        return scale;
    }

    public static PointF2 transformPoint(float x, float y, Matrix2 matrix)
    {
        PointF2 point = new PointF2();
        // x' = a*x + c*y + e and y' = b*x + d*y + f, in the array order used by toMatrix.
        point.setX(matrix.toArray()[0] * x + matrix.toArray()[2] * y + matrix.toArray()[4]);
        point.setY(matrix.toArray()[1] * x + matrix.toArray()[3] * y + matrix.toArray()[5]);
        return point;
    }
}
