/*
 * Static adapters that pass drawing requests on to GraphicsContext, Brush2, GraphicsPath2, Bitmap2
 * and TextureBrush, most of them in a single call. The class keeps no state. The methods with real
 * logic are restoreState, which saves the context transform and puts it back around beginLayer,
 * and tryApplyOrFallback, which either applies one brush to another or returns a copy.
 */
package com.belvovio.parser.internal.c.a.s.internal.comparison;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.imaging7.Effects;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;

public class DrawingHelper
{
	public static void invokeStateAction(GraphicsContext graphics, Brush2 clip)
	{
		graphics.drawPoint(clip);
	}

	public static void drawWithSettings(RasterImage2 inputImage, PointF2[] points, RectangleF2 clipRect, int length, Effects effect, GraphicsContext targetGraphics)
	{
		targetGraphics.drawLinesTilesClipped(inputImage, points, clipRect.getBounds(), length, effect);
	}

	/**
	 * The transform is read before beginLayer so it can be set back afterwards, and then matrix is
	 * applied through setTransformValue. When b is true, the context is given a copy of brush. The
	 * method returns false in every case.
	 */
	public static boolean restoreState(GraphicsContext graphics, Brush2 brush, Matrix2 matrix, boolean b)
	{
		Matrix2 m = graphics.getTransform();
		graphics.beginLayer();
		if (b)
		graphics.setPoint(brush.copy());

		graphics.setTransformObject(m);
		graphics.setTransformValue(matrix);

		return false;
	}

	/**
	 * If brush is not compatible with graphics, the method tries brush.applyTo(brush2) and returns
	 * brush itself. If that call throws a RuntimeException, or if brush was compatible to begin
	 * with, the result is brush2.copy().
	 */
	public static Brush2 tryApplyOrFallback(GraphicsContext graphics, Brush2 brush, Brush2 brush2)
	{
		if (brush.isCompatible(graphics) == false)
		{
			try
			{
				brush.applyTo(brush2);
			}
			catch(RuntimeException ex)
			{
				brush = brush2.copy();
			}
		}
		else
		{
			brush = brush2.copy();
		}
		return brush;
	}

	public static Brush2 createPen(GraphicsPath2 path, Matrix2 shift )
	{
        // The Brush2 is built from path and then given shift as its transform.
        Brush2 pen = new Brush2(path);
        pen.setTransform(shift);
        return pen;
	}

	public static void fillShape(GraphicsPath2 newArea, Pen2 pen)
	{
		newArea.addPen(pen);
	}

	public static void setColorAlpha(GraphicsContext graphics, Matrix2 matrixState, int alpha)
	{
		graphics.setTransformValueAt(matrixState, alpha);
	}

	public static void drawPen(GraphicsContext graphics, Brush2 brush, GraphicsPath2 path, int i)
	{
		graphics.setPointIndexed(brush, i);
	}

	public static void noOp(Bitmap2 fontHeight)
	{

	}

	public static TextureBrush createGraphicsRegion(RasterImage2 processImage)
	{
		return new TextureBrush(processImage);
	}

	public static TextureBrush createBrushRegion(RasterImage2 rasterImage2, int opacity, Size2 size, boolean flag)
	{
		// The texture rectangle starts at the origin and spans the width and height of size.
		TextureBrush textureBrush = new TextureBrush(rasterImage2, opacity, new Rectangle2(0, 0, size.getWidth(), size.getHeight()));

        return textureBrush;
	}

    public static void drawShape(GraphicsContext graphics, Pen2 pen, GraphicsPath2 clipPath)
    {
        graphics.drawPath(pen, clipPath);
    }

	public static Matrix2 createColorState(Brush2 brush, GraphicsContext graphics)
	{
		return new Matrix2();
	}

	public static boolean isStateMatch(Brush2 brush, GraphicsContext graphics)
	{
		return brush.matches(graphics);
	}

	public static void setFontFromSize(Bitmap2 bitmap, Color2 fillColor2)
	{
		// The color is passed as the packed ARGB int that toArgb returns.
		bitmap.setBackground(fillColor2.toArgb());
	}
}
