/*
 * Turns a linear gradient brush definition into AWT paint contexts. buildSpec resolves the stop
 * positions and colors from the brush's color blend, its preset blend or its two end colors. Each
 * context builder combines the caller's transform with the brush's own transform before it uses
 * that spec. createPaintContext hands the spec to a GradientPaintContext and createLinearContext
 * hands it to an AWT LinearGradientPaint. createTransformedContext draws the gradient into a small
 * bitmap that a textured brush then maps back onto the device.
 */
package com.belvovio.parser.internal.embedded.engine.core.internal.gradient;

import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.text.sst.TexturedBrush;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.FloatBufferPair;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GradientData;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.graphics.render.DefaultsProvider;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

/// <summary>
/// Creates PaintContext to be used in Graphics2D.setPaint(Paint) method.
/// </summary>
public class GradientPaintFactory
{
	private final LinearGradientBrush definition;
	/**
	 * Longest side, in pixels, of the bitmap that the tiled context draws the gradient into.
	 */
	private static final int SIZE = 256;
	
	/// <summary>
	/// Creates new instance of GradientPaintFactory with specified definition of gradient.
	/// </summary>
	/// <param name="definition">The definition of gradient.</param>
	public GradientPaintFactory(LinearGradientBrush definition)
	{
		this.definition = definition;
	}

	public GradientSpec buildSpec()
	{
		// Without a usable blend the gradient has two stops, at 0 and 1, that use the brush's
		// first two colors.
		float[] positions = new float[]{0f, 1f};
		DrawingColor[] colors = definition.getColors();
		DrawingColor startColor = colors[0], endColor = colors[1];
		FloatBufferPair presetBlend = definition.getPresetBlend();
		GradientData colorBlend = definition.hasColorBlend() ? definition.getColorBlend() : null;

		// A color blend with at least one color takes precedence over a preset blend.
		if (colorBlend != null && colorBlend.getColors() != null && colorBlend.getColors().length > 0)
		{
			positions = new float[colorBlend.getValues().length];
			colors = new DrawingColor[colorBlend.getColors().length];
			for (int i = 0; i < colorBlend.getValues().length; ++i)
			{
				positions[i] = colorBlend.getValues()[i];
			}
			for (int i = 0; i < colorBlend.getColors().length; ++i)
			{
				DrawingColor color;
				// Gamma correction is applied to blend colors only when the brush is not
				// interpolated.
				if (!definition.getInterpolated() && definition.getGammaCorrection())
				{
					color = DrawingColor.fromArgb(DefaultsProvider.applyGammaCorrection(colorBlend.getColors()[i].toArgb()));
				}
				else
				{
					color = colorBlend.getColors()[i];
				}
				colors[i] = color;
			}
		}
		else if (definition.getInterpolated() && presetBlend != null)
		{
			positions = new float[presetBlend.getFirst().length];
			colors = new DrawingColor[presetBlend.getSecond().length];
			for (int i = 0; i < presetBlend.getFirst().length; ++i)
			{
				positions[i] = presetBlend.getFirst()[i];
			}
			boolean sourceNotChanged = false;
			float deltaA = (endColor.getAlpha() & 0xff) - (startColor.getAlpha() & 0xff);
			float deltaR = (endColor.getRed() & 0xff) - (startColor.getRed() & 0xff);
			float deltaG = (endColor.getGreen() & 0xff) - (startColor.getGreen() & 0xff);
			float deltaB = (endColor.getBlue() & 0xff) - (startColor.getBlue() & 0xff);
			for (int i = 0; i < presetBlend.getSecond().length; ++i)
			{
				float x = presetBlend.getSecond()[i];
				try
				{
					// Entries alternate, starting with the end color, between counting back from
					// the end color and counting forward from the start color; both give
					// algebraically the same channel, so red 0 to 255 at x 0.5 yields 127 either
					// way after truncation.
					colors[i] = sourceNotChanged
							? DrawingColor.fromRgba((int) ((startColor.getAlpha() & 0xff) + deltaA * x),
													(int) ((startColor.getRed() & 0xff) + deltaR * x),
													(int) ((startColor.getGreen() & 0xff) + deltaG * x),
													(int) ((startColor.getBlue() & 0xff) + deltaB * x))
							: DrawingColor.fromRgba((int) ((endColor.getAlpha() & 0xff) - deltaA * (1 - x)),
													(int) ((endColor.getRed() & 0xff) - deltaR * (1 - x)),
													(int) ((endColor.getGreen() & 0xff) - deltaG * (1 - x)),
													(int) ((endColor.getBlue() & 0xff) - deltaB * (1 - x)));
				}
				catch (Exception e)
				{
				}
				sourceNotChanged = !sourceNotChanged;
			}
		}

		PointF2 start = definition.getStartPoint();
		PointF2 end = definition.getEndPoint();
		return new GradientSpec(start, end, positions, colors, definition.getWrapMode(), definition.getGammaCorrection());
	}

	/// <summary>
	/// Creates PaintContext for specified Graphics2D instance. It applies transform matrix
	/// used by specified Graphics2D instance to the coordinates of gradient data.
	/// </summary>
	/// <param name="transform">The transform matrix used by the Graphics2D instance.</param>
	/// <returns>the new instance of the PaintContext.</returns>
	public PaintContext createPaintContext(AffineTransform transform)
	{
		// The transform is copied before multiplying so that the caller's instance is left
		// unchanged.
		TransformMatrix matrix = TransformMatrix.wrap(new AffineTransform(transform));
		matrix.multiply(definition.getTransform4());
		return new GradientPaintContext(matrix, buildSpec());
	}

	public PaintContext createTransformedContext(ColorModel cm, Rectangle r, Rectangle2D r2d, AffineTransform xform, RenderingHints hints)
	{
		TransformMatrix matrix = TransformMatrix.wrap(new AffineTransform(xform));
		matrix.multiply(definition.getTransform4());
		GradientSpec spec = buildSpec();
		return createTiledContext(cm, r, r2d, hints, matrix, new GradientSpec(spec.getStart(), spec.getEnd(), spec.getPositions(), spec.getColors(), definition.getWrapMode(), definition.getGammaCorrection()));
	}

	public PaintContext createLinearContext(ColorModel cm, Rectangle r, Rectangle2D r2d, AffineTransform xform, RenderingHints hints)
	{
		TransformMatrix matrix = TransformMatrix.wrap(new AffineTransform(xform));
		matrix.multiply(definition.getTransform4());
		GradientSpec spec = buildSpec();
		Color[] colors = new Color[spec.getColors().length];
		for (int i = 0; i < colors.length; i++)
		{
			colors[i] = spec.getColors()[i].toAwtColor();
		}
		LinearGradientPaint p = new LinearGradientPaint(spec.getStart().getX(), spec.getStart().getY(),
														spec.getEnd().getX(),
														spec.getEnd().getY(), spec.getPositions(), colors, MultipleGradientPaint.CycleMethod.REFLECT);
		return p.createContext(cm, r, r2d, matrix.getTransform(), hints);
	}

	private PaintContext createTiledContext(ColorModel cm, Rectangle r, Rectangle2D r2d, RenderingHints hints, TransformMatrix matrix, GradientSpec spec)
	{
		PointF2 start = definition.getStartPoint();
		PointF2 end = definition.getEndPoint();
		// The start and end points span the area that the bitmap stands for.
		Extent boundaries = Extent.fromLTRB(start.getX(), start.getY(), end.getX(), end.getY());

		Size2 size = computeSize(boundaries);

		TransformMatrix computed = computeTransform(boundaries, size);

		// draw gradient
		Bitmap2 b = renderBitmap(size, new GradientSpec(new PointF2(0, 0), new PointF2(size.getWidth(), size.getHeight()), spec.getPositions(), spec.getColors(), spec.getWrapMode(), spec.getGammaCorrection()));
		TexturedBrush shader = createShader(b, computed, matrix);
		// An identity transform is passed because the shader's own transform already maps to
		// device space.
		PaintContext paint = shader.createContext(cm, r, r2d, new AffineTransform(), hints);
		return paint;
	}

	private Size2 computeSize(Extent boundaries)
	{
		double w = SIZE;
		double h = SIZE;
		// Keeps the boundary's aspect ratio with the longer side at SIZE, so a 400 by 100 boundary
		// gives 256 by 64.
		double rate = boundaries.getWidth() / boundaries.getHeight();
		if (rate > 1)
		{
			h /= rate;
		}
		else
		{
			w *= rate;
		}

		// Keeps the bitmap from holding more pixels than the boundary area: a 20 by 10 boundary
		// starts at 256 by 128, and the square root of the ratio 163.84 scales that down to 20 by
		// 10.
		if (w * h > boundaries.getWidth() * boundaries.getHeight())
		{
			double ratio = w * h / (boundaries.getWidth() * boundaries.getHeight());
			w /= Math.sqrt(ratio);
			h /= Math.sqrt(ratio);
		}
		// Each side is at least one pixel.
		return new Size2(Math.max(1, (int) Math.round(w)), Math.max(1, (int) Math.round(h)));
	}

	private TransformMatrix computeTransform(Extent boundaries, Size2 size)
	{
		// Scales boundary units to bitmap pixels, 256 / 400 = 0.64 for a 400 by 100 boundary,
		// together with a shift by the negated boundary origin.
		float rate = Math.max(size.getWidth(), size.getHeight()) / Math.max(boundaries.getWidth(), boundaries.getHeight());
		float offsetX = -boundaries.getX();
		float offsetY = -boundaries.getY();
		TransformMatrix matrix = new TransformMatrix();
		matrix.scale(rate, rate);
		matrix.translate3(offsetX, offsetY);
		return matrix;
	}

	private Bitmap2 renderBitmap(Size2 size, GradientSpec spec)
	{
		// The ARGB image type keeps the colors' alpha.
		Bitmap2 bitmap = Bitmap2.fromBufferedImage(new BufferedImage(size.getWidth(), size.getHeight(), BufferedImage.TYPE_INT_ARGB));
		Canvas canvas = Canvas.fromImage(bitmap);
		Paint paint = new ColorStopPaint(spec);
		canvas.getGraphics2().setPaint(paint);
		canvas.getGraphics2().fill(new Rectangle(0, 0, size.getWidth(), size.getHeight()));
		return bitmap;
	}

	private TexturedBrush createShader(Bitmap2 b, TransformMatrix computed, TransformMatrix matrix)
	{
		TransformMatrix shaderMatrix = computed.copy();
		// The inverse maps bitmap pixels back to gradient coordinates, and the device matrix is
		// then combined in, so the texture lands where the gradient would.
		shaderMatrix.invert();
		shaderMatrix.multiplyWithOrder(matrix, 1);
		TexturedBrush shader = new TexturedBrush(b, definition.getWrapMode());
		shader.setTransform7(shaderMatrix);
		return shader;
	}
}
