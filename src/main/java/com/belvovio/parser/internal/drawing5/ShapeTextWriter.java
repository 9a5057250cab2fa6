/*
 * Copies a shape's bounds onto a markup element. Width and height are always set, and position is
 * given either as x and y or, for a rotated shape, as a transform string. The four overloads are
 * identical apart from the element type, except that DrawFrame3 takes position through setSvgX and
 * setSvgY. buildTransform decides which form of position is used.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawFrame3;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawFrame5;
import com.belvovio.parser.internal.c.a.s.internal.markup.OdfShape;

class ShapeTextWriter {
  public static void applyShapeFormat(IShape shape, DrawFrame5 element) {
    String svgX = null, svgY = null, svgWidth = null, svgHeight = null;
    String[] svgXRef = new String[] { svgX };
    String[] svgYRef = new String[] { svgY };
    String[] svgWidthRef = new String[] { svgWidth };
    String[] svgHeightRef = new String[] { svgHeight };
    // getShapeBounds fills the four one-element arrays as out parameters, and their values are
    // read back straight after the call.
    CssValueHelper.getShapeBounds(shape, svgXRef, svgYRef, svgWidthRef, svgHeightRef);

    svgX = svgXRef[0];
    svgY = svgYRef[0];
    svgWidth = svgWidthRef[0];
    svgHeight = svgHeightRef[0];

    element.setWidth(svgWidth);
    element.setHeight(svgHeight);
    String transform = buildTransform(shape);
    // When a transform is produced, x and y are not written, because the final translate in the
    // transform places the shape at its frame center.
    if (!StringExtensions.isNullOrEmpty(transform))
        element.setTransform(transform);
    else {
      element.setX(svgX);
      element.setY(svgY);
    }
  }

  public static void applyShapeFormat(IShape shape, DrawElement element) {
    String svgX = null, svgY = null, svgWidth = null, svgHeight = null;
    String[] svgXRef = new String[] { svgX };
    String[] svgYRef = new String[] { svgY };
    String[] svgWidthRef = new String[] { svgWidth };
    String[] svgHeightRef = new String[] { svgHeight };
    CssValueHelper.getShapeBounds(shape, svgXRef, svgYRef, svgWidthRef, svgHeightRef);

    svgX = svgXRef[0];
    svgY = svgYRef[0];
    svgWidth = svgWidthRef[0];
    svgHeight = svgHeightRef[0];

    element.setWidth(svgWidth);
    element.setHeight(svgHeight);
    String transform = buildTransform(shape);
    if (!StringExtensions.isNullOrEmpty(transform))
        element.setTransform(transform);
    else {
      element.setX(svgX);
      element.setY(svgY);
    }
  }

  /**
   * Same steps as the other overloads, applied to an OdfShape element.
   */
  public static void applyShapeFormat(IShape shape, OdfShape element) {
    String svgX = null, svgY = null, svgWidth = null, svgHeight = null;
    String[] svgXRef = new String[] { svgX };
    String[] svgYRef = new String[] { svgY };
    String[] svgWidthRef = new String[] { svgWidth };
    String[] svgHeightRef = new String[] { svgHeight };
    CssValueHelper.getShapeBounds(shape, svgXRef, svgYRef, svgWidthRef, svgHeightRef);

    svgX = svgXRef[0];
    svgY = svgYRef[0];
    svgWidth = svgWidthRef[0];
    svgHeight = svgHeightRef[0];

    element.setWidth(svgWidth);
    element.setHeight(svgHeight);
    String transform = buildTransform(shape);
    if (!StringExtensions.isNullOrEmpty(transform))
        element.setTransform(transform);
    else {
      element.setX(svgX);
      element.setY(svgY);
    }
  }

  public static void applyShapeFormat(IShape shape, DrawFrame3 element) {
    String svgX = null, svgY = null, svgWidth = null, svgHeight = null;
    String[] svgXRef = new String[] { svgX };
    String[] svgYRef = new String[] { svgY };
    String[] svgWidthRef = new String[] { svgWidth };
    String[] svgHeightRef = new String[] { svgHeight };
    CssValueHelper.getShapeBounds(shape, svgXRef, svgYRef, svgWidthRef, svgHeightRef);

    svgX = svgXRef[0];
    svgY = svgYRef[0];
    svgWidth = svgWidthRef[0];
    svgHeight = svgHeightRef[0];

    element.setWidth(svgWidth);
    element.setHeight(svgHeight);
    String transform = buildTransform(shape);
    if (!StringExtensions.isNullOrEmpty(transform))
        element.setTransform(transform);
    else {
      // DrawFrame3 takes position through its svg-prefixed setters instead of setX and setY.
      element.setSvgX(svgX);
      element.setSvgY(svgY);
    }
  }

  /**
   * Returns an empty string unless the rotation is nonzero and both width and height exceed 1.
   * Otherwise it builds three steps: move the shape's center to the origin, rotate, then move to
   * the frame center.
   */
  private static String buildTransform(IShape shape) {
    String transform = StringExtensions.EMPTY;
    if (shape.getRotation() != 0.0f && shape.getHeight() > 1 &&
      shape.getWidth() > 1) {
      float xShift = shape.getWidth() / 2;
      float yShift = shape.getHeight() / 2;
      transform += StringExtensions.concat(new String[] { "translate(", CssValueHelper.formatInches(-xShift), " ", CssValueHelper.formatInches(-yShift), ") " });

      // Degrees are negated and converted to radians, then rounded to five places, so 90 degrees
      // becomes −1.5708.
      double angle =
        MathHelper.round((double) (shape.getRotation() * -1) * Math.PI / 180,
          5);
      transform += StringExtensions.concat(new String[] { "rotate(", CssValueHelper.formatNumber(angle), ") " });

      transform +=
        StringExtensions.concat(new String[] { "translate(", CssValueHelper.formatInches(shape.getFrame().getCenterX()), " ", CssValueHelper.formatInches(shape.getFrame().getCenterY()), ")" });
    }

    return transform;
  }
}
