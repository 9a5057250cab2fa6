/*
 * Builds a rotated drawing matrix for placing a path. applyRotation translates a copy of the input
 * matrix by offsets derived from the alignment flags, normalizes the signs of its scale and offset
 * elements, then rotates the result by the negated progress angle around a pivot near the path
 * offset. The two offset helpers pick their values from separate bit pairs of the same flags, and
 * applyRotation calls getHorizontalOffset twice with the same arguments.
 */
package com.belvovio.parser.internal.transform;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics.ChartSeries;
import com.belvovio.parser.internal.c.a.s.internal.rendering.Matrix2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class MatrixTransformHelper {
  public static Matrix2 applyRotation(PointF2 pathOffset, Matrix2 matrix, SizeF2 imageScale, ChartSeries drawer, int verticalAlignment, float progress) {
    Matrix2 matrix2 = matrix.copy();
    matrix2.translate(-getVerticalOffset(imageScale.copy(), verticalAlignment), MathHelper.sign(matrix2.getM22()) * getHorizontalOffset(drawer, verticalAlignment), 0);
    float[] matrixElements = matrix2.getElements();
    // Slot 0 holds the sign of element 0 and slot 1 the sign of element 3. The offset signs in
    // slots 2 and 3 are kept only when the matching scale sign is negative and otherwise reset to
    // 1. For example, element 0 of -2 with element 4 of -5 becomes 2 and 5, while element 0 of 3
    // leaves element 4 at -5.
    float[] matrixElementsSigns = new float[]{MathHelper.sign(matrixElements[0]), MathHelper.sign(matrixElements[3]), MathHelper.sign(matrixElements[4]), MathHelper.sign(matrixElements[5])};
    matrixElementsSigns[2] = matrixElementsSigns[0] < 0.0 ? matrixElementsSigns[2] : 1.0F;
    matrixElementsSigns[3] = matrixElementsSigns[1] < 0.0 ? matrixElementsSigns[3] : 1.0F;
    PointF2 translationPoint = new PointF2(matrixElementsSigns[0] * pathOffset.getX(), matrixElementsSigns[1] * pathOffset.getY());
    Matrix2 activeDrawingMatrix = new Matrix2(matrixElementsSigns[0] * matrixElements[0], matrixElements[1], matrixElements[2], matrixElementsSigns[1] * matrixElements[3], matrixElementsSigns[2] * matrixElements[4], matrixElementsSigns[3] * matrixElements[5]);
    // The rotation direction follows the sign of the sign-adjusted offset's Y value, and the pivot
    // is moved up by the same alignment offset used in the translation.
    activeDrawingMatrix.rotateAt(-progress * MathHelper.sign(translationPoint.getY()), new PointF2(translationPoint.getX(), translationPoint.getY() - getHorizontalOffset(drawer, verticalAlignment)), 0);
    return activeDrawingMatrix;
  }

  public static float getHorizontalOffset(ChartSeries drawer, int verticalAlignment) {
    // bits 3 and 4 of the alignment flags select the offset
    switch (24 & verticalAlignment) {
      // A masked value of 0 yields the ascent and 8 yields the negated descent; 16 and 24 yield 0.
      case 0:
        return drawer.getAscent();
      case 8:
        return -drawer.getDescent();
      default:
        return 0.0F;
    }
  }

  public static float getVerticalOffset(SizeF2 imageScale, int verticalAlignment) {
    // bits 1 and 2 of the alignment flags select the offset
    switch (6 & verticalAlignment) {
      // A masked value of 2 yields the full width and 6 yields half of it, so a width of 80 with
      // alignment 6 gives 40; 0 and 4 yield 0.
      case 2:
        return imageScale.getWidth();
      case 6:
        return imageScale.getWidth() / 2.0F;
      default:
        return 0.0F;
    }
  }
}
