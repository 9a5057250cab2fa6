/*
 * Converts between the integer and float point, rectangle and matrix types, and turns drawing
 * paints, parsed brush records and pens into rendering brushes and stroke pens. Every method is
 * static and no state is shared. Brush conversion runs in two paths: createDrawingObject maps an
 * in-memory paint by its runtime class, and createCommandObject maps a parsed brush record by its
 * numeric type, reading optional data according to flag bits. createStyledShape builds on
 * createDrawingObject for pens whose type is 1 or 2, and both brush paths use fromMatrixParts to
 * rebuild transforms.
 */
package com.belvovio.parser.internal.transform;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.ColorMode;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.DrawingMatrix;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.LinearGradientBrush2D;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.SymbolPaint;
import com.belvovio.parser.internal.c.a.s.internal.rendering2.PathBuilder;
import com.belvovio.parser.internal.c.a.s.internal.graphics.ArgbColor;
import com.belvovio.parser.internal.graphics3.ArgbColorData;
import com.belvovio.parser.internal.graphics3.BaseElement;
import com.belvovio.parser.internal.graphics3.BlendBrushData;
import com.belvovio.parser.internal.graphics3.BlendData;
import com.belvovio.parser.internal.graphics3.BlendPattern;
import com.belvovio.parser.internal.graphics3.BoundaryPathData;
import com.belvovio.parser.internal.graphics3.BrushData3;
import com.belvovio.parser.internal.graphics3.BrushData4;
import com.belvovio.parser.internal.graphics3.BrushData5;
import com.belvovio.parser.internal.graphics3.FocusScales;
import com.belvovio.parser.internal.graphics3.GradientBrushData;
import com.belvovio.parser.internal.graphics3.HatchBrushData;
import com.belvovio.parser.internal.graphics3.ImageBrushData;
import com.belvovio.parser.internal.graphics3.LineCapArray;
import com.belvovio.parser.internal.graphics3.PathHolder;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.SolidBrushData;
import com.belvovio.parser.internal.c.a.s.internal.render3.BrushFactory;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.rendering.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.DashPattern;
import com.belvovio.parser.internal.c.a.s.internal.brushes.ImageBrush;
import com.belvovio.parser.internal.c.a.s.internal.brushes.ImageObject;
import com.belvovio.parser.internal.c.a.s.internal.rendering.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.s.internal.rendering.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.PathGradientBrush;
import com.belvovio.parser.internal.c.a.s.internal.rendering.StrokePen;
import com.belvovio.parser.internal.c.a.s.internal.brushes.TwoColorBrush;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

public class GeometryConverter {
  /**
   * Returns an array of the same length as the input, with each integer point converted to float
   * in the same position; an empty input gives an empty array.
   */
  public static PointF2[] toMatrices(Point2[] points) {
    // the array comes pre-filled with instances that the points are copied into
    PointF2[] matrices = (PointF2[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class), points.length));
    for (int i = 0; i < points.length; i++) {
      Point2.toPointF(points[i]).copyTo(matrices[i]);
    }
    return matrices;
  }

  /**
   * Mirrors toMatrices for parsed path points: element i of the result receives the float form of
   * pathDatas[i], so order and length are kept.
   */
  public static PointF2[] toMatrixArray(PathHolder[] pathDatas) {
    PointF2[] result = (PointF2[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class), pathDatas.length));
    for (int i = 0; i < pathDatas.length; i++) {
      pathDatas[i].toPointF().copyTo(result[i]);
    }
    return result;
  }

  /**
   * Narrows each float coordinate and size to int through ObjectCasts.toInt32, passing the same
   * mode argument for all four values, so every field is converted the same way.
   */
  public static Rectangle2 toFloatRectangle(RectangleF2 rectangleF2) {
    return new Rectangle2(ObjectCasts.toInt32(rectangleF2.getX(), 13)
            , ObjectCasts.toInt32(rectangleF2.getY(), 13)
            , ObjectCasts.toInt32(rectangleF2.getWidth(), 13)
            , ObjectCasts.toInt32(rectangleF2.getHeight(), 13)
    );
  }

  /**
   * Widening from int to float needs no rounding, so the four values pass straight through.
   */
  public static RectangleF2 toDoubleRectangle(Rectangle2 rectangle2) {

    return new RectangleF2(rectangle2.getX(), rectangle2.getY(), rectangle2.getWidth(), rectangle2.getHeight());
  }

  /**
   * Takes the six affine values in the order M11, M12, M21, M22, OffsetX, OffsetY; fromMatrixParts
   * reads them back by index in that same argument order.
   */
  public static DrawingMatrix toMatrixParts(Matrix2 matrix) {
    return new DrawingMatrix(matrix.getM11(), matrix.getM12(), matrix.getM21(),
            matrix.getM22(), matrix.getOffsetX(), matrix.getOffsetY());
  }

  /**
   * Passes elements 0 to 5 to the Matrix2 constructor in the same positions toMatrixParts takes
   * them from, so a round trip through both methods keeps the argument order.
   */
  public static Matrix2 fromMatrixParts(DrawingMatrix matrix) {

    return new Matrix2(matrix.getElements()[0], matrix.getElements()[1], matrix.getElements()[2],
            matrix.getElements()[3], matrix.getElements()[4], matrix.getElements()[5]);
  }

  /**
   * Tests the paint against four classes in turn and converts the first match; any other paint
   * class throws NotSupportedException.
   */
  public static Brush2 createDrawingObject(Paint2 paint) {
    if (ObjectCasts.isInstanceOf(paint, SolidBrush2.class)) {
      SolidBrush2 brush = (SolidBrush2) paint;
      return new ImageObject(ArgbColor.fromArgb(brush.getColor().toArgb()));
    }
    if (ObjectCasts.isInstanceOf(paint, SymbolPaint.class)) {
      SymbolPaint drawingObject = (SymbolPaint) paint;
      return new TwoColorBrush(drawingObject.getType(), ArgbColor.fromArgb(drawingObject.getFillBrush().toArgb()), ArgbColor.fromArgb(drawingObject.getStrokeBrush().toArgb()));
    }
    if (ObjectCasts.isInstanceOf(paint, TextureBrush.class)) {
      TextureBrush textureBrush = (TextureBrush) paint;
      // The texture image is encoded into an in-memory stream in its own raw format, and the
      // resulting bytes, the wrap mode and the converted transform form the image brush.
      MemoryStream2 stream = new MemoryStream2();

      try {
        textureBrush.getImage().save(stream, textureBrush.getImage().getRawFormat());
        ImageBrush image = new ImageBrush(stream.toArray(), textureBrush.getWrapMode());
        image.setTransform(GeometryConverter.fromMatrixParts(textureBrush.getTransform()));
        return image;
      } finally {
        if (stream != null) {
          stream.dispose();
        }
      }
    }
    if (ObjectCasts.isInstanceOf(paint, LinearGradientBrush2D.class)) {
      LinearGradientBrush2D linearGradientBrush = (LinearGradientBrush2D) paint;
      // The gradient needs at least two colors; only the first two become the start and end
      // colors, and any later entries are ignored.
      Color2[] colors = linearGradientBrush.getColors();
      return new LinearGradientBrush(linearGradientBrush.getRectangle().copy(), ArgbColor.fromArgb(colors[0].toArgb()), ArgbColor.fromArgb(colors[1].toArgb()));
    }
    throw new NotSupportedException();
  }

  /**
   * Dispatches on the record's numeric type, and each case casts the record's payload to the data
   * class it expects, so a payload of a different class fails the cast. Types outside 0 to 4 throw
   * ArgumentOutOfRangeException.
   */
  public static Brush2 createCommandObject(BrushData4 brush) {
    int brushType = (int) brush.getType();

    switch (brushType) {
      case 0: {
        SolidBrushData solidBrushData = (SolidBrushData) brush.getBrush();
        return new ImageObject(ArgbColor.fromArgb(solidBrushData.getSolidColor().toColor().toArgb()));
      }
      case 1: {
        HatchBrushData brushDataVar = (HatchBrushData) brush.getBrush();
        return new TwoColorBrush((int) brushDataVar.getHatchStyle(), ArgbColor.fromArgb(brushDataVar.getForeColor().toColor().toArgb()), ArgbColor.fromArgb(brushDataVar.getBackColor().toColor().toArgb()));
      }
      case 2: {
        BrushData5 texture = (BrushData5) brush.getBrush();
        ImageBrushData optionalData = texture.getOptionalData();
        // A default-constructed matrix is used unless flag bit 2 says the optional data carries a
        // transform.
        Matrix2 matrix2 = new Matrix2();
        if ((texture.getBrushDataFlags() & 2L) > 0) {
          matrix2 = fromMatrixParts(optionalData.getTransformMatrix().toMatrix());
        }
        ImageBrush brushes = new ImageBrush(optionalData.getImageObject().getImage().getRawData(), (int) texture.getWrapMode());
        brushes.setTransform(matrix2);
        return brushes;
      }
      case 3: {
        BrushData3 pathGradientData = (BrushData3) brush.getBrush();
        BaseElement boundary = pathGradientData.getBoundaryData();
        TextPath innerPath;
        // The boundary arrives either as a path record, turned into a path directly, or as a point
        // list, which is copied into float points first.
        if (ObjectCasts.isInstanceOf(boundary, BoundaryPathData.class)) {
          innerPath = PathBuilder.fromPathData(ObjectCasts.castTo(boundary, BoundaryPathData.class).getPath().toPathData(), true);
        } else {
          LineCapArray boundaryPoints = ObjectCasts.castTo(boundary, LineCapArray.class);
          PointF2[] path = (PointF2[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class), boundaryPoints.getCount()));
          for (int i = 0; i < path.length; i++) {
            boundaryPoints.getElements()[i].toPointF().copyTo(path[i]);
          }

          innerPath = TextPath.fromPoints(path, true);
        }
        // The center point is read separately for the constructor and for copyStartPointTo, each
        // call getting its own copy.
        PathGradientBrush innerBrush = new PathGradientBrush(innerPath, pathGradientData.getCenterPointF().toPointF().copy());
        innerBrush.setWrapMode((int) pathGradientData.getWrapMode());
        innerBrush.setColor(ArgbColor.fromArgb(pathGradientData.getCenterColor().toColor().toArgb()));
        innerBrush.copyStartPointTo(pathGradientData.getCenterPointF().toPointF().copy());
        // The mask reads the count as an unsigned 32-bit value, so surrounding colors are set only
        // when that count is nonzero.
        if ((pathGradientData.getSurroundingColorCount() & 4294967295L) > 0) {
          ArgbColorData[] nexus = pathGradientData.getSurroundingColors();
          ArgbColor[] colorsSurrounding = new ArgbColor[nexus.length];
          for (int i = 0; i < nexus.length; i++) {
            colorsSurrounding[i] = ArgbColor.fromArgb(nexus[i].toColor().toArgb());
          }
          innerBrush.setColors(colorsSurrounding);
        }
        if ((pathGradientData.getBrushDataFlags() & 2L) > 0) {
          innerBrush.setTransform(GeometryConverter.fromMatrixParts(pathGradientData.getOptionalData().getTransformMatrix().toMatrix()));
        }
        // Flag bit 4 means the optional data's blend is a color blend, each color paired with the
        // position at the same index; flag bit 8 instead reads it as a factor blend.
        if ((pathGradientData.getBrushDataFlags() & 4L) > 0) {
          BlendBrushData brushData = (BlendBrushData) pathGradientData.getOptionalData().getBlend();
          DashPattern[] pattern = new DashPattern[(int) brushData.getCount()];
          for (int i = 0; i < (brushData.getCount() & 4294967295L); i++) {
            pattern[i] = new DashPattern(ArgbColor.fromArgb(brushData.getBlendColors()[i].toColor().toArgb()), brushData.getPositions()[i]);
          }
          innerBrush.setInterpolationColors(pattern);
        }
        if ((pathGradientData.getBrushDataFlags() & 8L) > 0) {
          BlendPattern blendPattern = (BlendPattern) pathGradientData.getOptionalData().getBlend();
          innerBrush.setBlendFactors(new float[(int) blendPattern.getCount()]);
          innerBrush.setBlendPositions(new float[(int) blendPattern.getCount()]);
          for (int i = 0; i < (blendPattern.getCount() & 4294967295L); i++) {
            innerBrush.getBlendFactors()[i] = blendPattern.getBlendFactors()[i];
            innerBrush.getBlendPositions()[i] = blendPattern.getPositions()[i];
          }
        }
        // Flag bit 64 supplies focus scales, which are passed to the brush as a point through
        // copyEndPointTo.
        if ((pathGradientData.getBrushDataFlags() & 64L) > 0) {
          FocusScales focusScales = pathGradientData.getOptionalData().getFocusScales();
          innerBrush.copyEndPointTo(new PointF2(focusScales.getFocusScaleX(), focusScales.getFocusScaleY()));
        }
        return innerBrush;
      }
      case 4: {
        GradientBrushData gradientBrushData = (GradientBrushData) brush.getBrush();
        // The gradient runs from the rectangle's top-left corner to its opposite corner: a
        // rectangle at (10, 20) sized 100 by 50 gives start (10, 20) and end (110, 70).
        RectangleF2 rectF = gradientBrushData.getRectF().toRectangleF().copy();
        PointF2 startVector = rectF.getLocation().copy();
        PointF2 endVector = new PointF2(startVector.getX() + rectF.getWidth(), startVector.getY() + rectF.getHeight());
        // This second gradient object is built from the same points and colors only so that its
        // rectangle can be copied onto the returned brush.
        LinearGradientBrush2D brush2 = new LinearGradientBrush2D(startVector.copy(), endVector.copy(),
                gradientBrushData.getStartColor().toColor().toArgb(), gradientBrushData.getEndColor().toColor().toArgb());
        LinearGradientBrush gradientBrush = new LinearGradientBrush(startVector.copy(), endVector.copy(),
                ArgbColor.fromArgb(gradientBrushData.getStartColor().toColor().toArgb()), ArgbColor.fromArgb(gradientBrushData.getEndColor().toColor().toArgb()));
        gradientBrush.setRectangle(brush2.getRectangle().copy());
        gradientBrush.setWrapMode((int) gradientBrushData.getWrapMode());
        // Flag bit 128 marks the gradient as wrapped, set in addition to the numeric wrap mode
        // read just above.
        if ((gradientBrushData.getBrushDataFlags() & 128L) > 0) {
          gradientBrush.setWrapped(true);
        }
        if ((gradientBrushData.getBrushDataFlags() & 2L) > 0) {
          gradientBrush.copyTransformTo(GeometryConverter.fromMatrixParts(gradientBrushData.getOptionalData().getTransformMatrix().toMatrix()));
        }
        if ((gradientBrushData.getBrushDataFlags() & 8L) > 0) {
          BlendData[] optionalData = gradientBrushData.getOptionalData().getBlends();
          // Only the first non-null entry in the blends array is used; the break stops the loop
          // once its factors and positions are copied.
          for (int i = 0; i < optionalData.length; i++) {
            if (optionalData[i] != null) {
              BlendPattern blendPattern = (BlendPattern) optionalData[i];
              float[] factors = new float[(int) blendPattern.getCount()];
              float[] positions = new float[(int) blendPattern.getCount()];
              for (int j = 0; j < (blendPattern.getCount() & 4294967295L); j++) {
                factors[j] = blendPattern.getBlendFactors()[j];
                positions[j] = blendPattern.getPositions()[j];
              }
              gradientBrush.setBlendFactors(factors);
              gradientBrush.setBlendPositions(positions);
              break;
            }
          }
        }
        // The color blend is always read from index 0 of the blends array. When flag bits 4 and 8
        // are both set, both kinds of blend are applied, and the interpolation colors are set
        // last.
        if ((gradientBrushData.getBrushDataFlags() & 4L) > 0) {
          BlendBrushData blendBrushData = (BlendBrushData) gradientBrushData.getOptionalData().getBlends()[0];
          DashPattern[] pattern = new DashPattern[(int) blendBrushData.getCount()];
          for (int i = 0; i < (blendBrushData.getCount() & 4294967295L); i++) {
            pattern[i] = new DashPattern(ArgbColor.fromArgb(blendBrushData.getBlendColors()[i].toColor().toArgb()), blendBrushData.getPositions()[i]);
          }
          gradientBrush.setInterpolationColors(pattern);
        }
        return gradientBrush;
      }
      default:
        throw new ArgumentOutOfRangeException();
    }

  }

  /**
   * Pen types 1 and 2 take their fill from the pen's brush through createDrawingObject; every
   * other type uses the pen's single paint color.
   */
  public static StrokePen createStyledShape(Pen2 pen) {
    StrokePen strokePen;
    if (pen.getPenType() == 2 || pen.getPenType() == 1) {
      strokePen = new StrokePen(GeometryConverter.createDrawingObject(pen.getBrush()), pen.getWidth());
    } else {
      strokePen = new StrokePen(ArgbColor.fromArgb(pen.getPaint().toArgb()), pen.getWidth());
    }

    strokePen.setCompoundArray(pen.getCompoundArray());
    strokePen.setMiterLimit(pen.getDashOffset());
    strokePen.setDashCap(pen.getDashCap());
    // Passing through checkEnumValue makes an alignment outside 0 to 4 throw instead of reaching
    // the pen.
    strokePen.setStartCap(GeometryConverter.checkEnumValue(pen.getAlignment()));
    strokePen.setDashStyle(pen.getDashStyle());
    strokePen.setLineJoin(pen.getEndCap());
    strokePen.setEndCap(pen.getLineJoin());
    strokePen.setPenWidth(pen.getMiterLimit());
    strokePen.setLineAlignment(pen.getStartCap());
    // The dash pattern is copied only when the dash style is nonzero, so a style of 0 leaves the
    // pen with no pattern set.
    if (pen.getDashStyle() != 0) {
      strokePen.setDashPattern(pen.getDashPattern());
    }

    return strokePen;
  }

  /**
   * Returns its input unchanged for 0 to 4 and throws ArgumentOutOfRangeException for any other
   * value; the exception message carries the name EnumBase.getName gives for that value in
   * ColorMode.
   */
  public static int checkEnumValue(int value) {
    switch (value) {
      case 0:
        return 0;
      case 1:
        return 1;
      case 2:
        return 2;
      case 3:
        return 3;
      case 4:
        return 4;
      default:
        throw new ArgumentOutOfRangeException(EnumBase.getName(ColorMode.class, value), Integer.valueOf(value), null);
    }
  }

  /**
   * Returns an empty array when BrushFactory.hasPoints reports no points, so callers never receive
   * null.
   */
  public static int[] toUnsignedBytes(GraphicsPath2 path) {
    int[] bytes;
    if (BrushFactory.hasPoints(path)) {
      byte[] pointTypes = path.getPointTypes();
      bytes = new int[pointTypes.length];
      for (int i = 0; i < bytes.length; i++) {
        // Masking with 255 reads each signed byte as unsigned: the byte -127 becomes 129, and
        // values 0 to 127 keep their value.
        bytes[i] = pointTypes[i] & 255;
      }
    } else {
      bytes = new int[0];
    }
    return bytes;
  }
}
