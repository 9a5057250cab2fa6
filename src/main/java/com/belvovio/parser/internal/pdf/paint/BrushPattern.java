/*
 * Represents a PDF pattern object and turns brushes into one. Each pattern owns its own resource
 * prefixes and a painter that writes into the pattern itself. It records the layout builder's
 * current transformation when constructed, so writeMatrix can later combine that with the subclass
 * matrix. The static create method builds a tiling pattern for texture brushes. For linear
 * gradient brushes it rasterizes the gradient into a bitmap, wraps the bitmap in a metafile
 * transformed back onto the brush rectangle, and returns what the context's object pool stores for
 * it.
 */
package com.belvovio.parser.internal.pdf.paint;

import com.belvovio.parser.internal.c.a.p.internal.drawing2d.BlendSettings;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.InterpolationColors;
import com.belvovio.parser.internal.drawing.caps.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.TransformMatrix;
import com.belvovio.parser.internal.c.a.p.internal.drawing4.Matrix2;
import com.belvovio.parser.internal.drawing4.Metafile2;
import com.belvovio.parser.internal.c.a.p.internal.epub.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.epub.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.epub.RenderContext2;
import com.belvovio.parser.internal.c.a.p.internal.epub.ResourcePrefixes;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.IBrush;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.ILinearGradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.ITextureBrush;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.MetafileImage;
import com.belvovio.parser.internal.c.a.p.internal.bitmaps.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapGraphics;
import com.belvovio.parser.internal.c.a.p.internal.imaging.MatrixConverter;
import com.belvovio.parser.internal.c.a.p.internal.interop.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.xml.UnitConverter;

public abstract class BrushPattern extends PdfObject
{
	/**
	 * Transformation in effect on the layout builder when this pattern was created; writeMatrix
	 * multiplies it onto the subclass matrix.
	 */
	private final Matrix2 matrix;

	protected ResourcePrefixes resources;

	protected PdfPainter painter;

	public BrushPattern(RenderContext2 context)
	{
		super(context);
		this.resources = new ResourcePrefixes(context);
		// The painter is given this pattern as its writer, so the operators it emits land in the
		// pattern's own content rather than on the page.
		this.painter = new PdfPainter(this.context, this.resources, this);
		this.matrix = MatrixConverter
				.convert(this.context.getLayoutBuilder().getTransformationMatrix().getMatrix());
	}

	private static BlendSettings buildBlendParams(ILinearGradientBrush brush)
	{
		BlendSettings blend = new BlendSettings();
		blend.setFactors(brush.getBlendFactors());
		blend.setPositions(brush.getBlendPositions());
		return blend;
	}

	/**
	 * Copies every interpolation stop of the brush into parallel color and position arrays of the
	 * same length, copying each color into the matching element of a new array instead of keeping
	 * the brush's color objects.
	 */
	private static InterpolationColors buildInterpolation(ILinearGradientBrush brush, boolean invert)
	{
		final Color2[] colors = (Color2[]) SystemArray.toRawArray(SystemArray.newArray(
				TypeHelper.toType(Color2.class), brush.getInterpolationColors().length));
		final float[] positions = new float[brush.getInterpolationColors().length];
		for (int i = 0; i < brush.getInterpolationColors().length; ++i)
		{
			brush.getInterpolationColors()[i].getColor().copyTo(colors[i]);
			positions[i] = brush.getInterpolationColors()[i].getPosition();
		}
		InterpolationColors interpolation = new InterpolationColors();
		interpolation.setColors(colors);
		interpolation.setPositions(positions);
		return interpolation;
	}

	/**
	 * Builds a drawing gradient brush from the brush description. When either end point is empty,
	 * the gradient spans the given rectangle at the given angle, and a zero width or height of
	 * that rectangle is raised to 1 first. Otherwise the gradient runs between the two points, and
	 * the angle and rectangle are unused. The brush's own transform and wrap mode are then
	 * applied, plus blend factors and interpolation colors when the brush has them.
	 */
	private static LinearGradientBrush createShadingFunction(ILinearGradientBrush brush, float angle,
			RectangleF2 rect)
	{
		LinearGradientBrush shadingLineal;
		if (brush.getStartPoint().isEmpty() || brush.getEndPoint().isEmpty())
		{
			if (rect.getHeight() == 0.0f)
			{
				rect.setHeight(1.0f);
			}
			if (rect.getWidth() == 0.0f)
			{
				rect.setWidth(1.0f);
			}
			shadingLineal = new LinearGradientBrush(rect.toRectangle(), brush.getStartColor().toColorValue(),
					brush.getEndColor().toColorValue(), angle, false);
		}
		else
		{
			shadingLineal = new LinearGradientBrush(brush.getStartPoint().toPointF2(), brush.getEndPoint()
					.toPointF2(), brush.getStartColor().toColorValue(), brush.getEndColor().toColorValue());
		}
		shadingLineal.prependTransform(brush.getTransformationMatrix());
		shadingLineal.setWrapMode(brush.getWrapMode());
		if (brush.getBlendFactors() != null)
		{
			shadingLineal.setBlend(buildBlendParams(brush));
		}
		if (brush.getInterpolationColors() != null)
		{
			shadingLineal.setInterpolationColors(buildInterpolation(brush, false));
		}
		return shadingLineal;
	}

	/**
	 * Only brush type 1 (texture) and type 2 (linear gradient) are handled, and every other type
	 * reaches the throw at the end. Type 2 always returns from inside its try blocks, so it never
	 * falls through to that throw.
	 */
	public static BrushPattern create(IBrush brush, RenderContext2 context)
	{
		switch (brush.getType())
		{
			case 1:
				return new TilingPattern(context, (ITextureBrush) brush);
			case 2:
			{
				float scaleX = 1.0f;
				float scaleY = 1.0f;
				final ILinearGradientBrush linGrBrush = (ILinearGradientBrush) brush;
				// Largest pixel area the gradient is rasterized at
				final int maxArea = 262144;
				RectangleF2 boundingBox = linGrBrush.getRect().toRectangle();
				RectangleF2 boundingBox2 = new RectangleF2();
				final Matrix2 matrix = MatrixConverter.convert(linGrBrush.getTransformationMatrix());
				if (boundingBox.getWidth() * boundingBox.getHeight() > maxArea)
				{
					// Both axes are scaled by one factor so that the area drops to maxArea. A 1024
					// by 1024 box gives sqrt(262144 / 1024 / 1024) = 0.5 and a 512 by 512 bitmap,
					// whose origin is also halved and rounded.
					scaleY = (scaleX = (float) MathHelper.sqrt((float) maxArea / boundingBox.getWidth() / boundingBox.getHeight()));
					boundingBox2 = new RectangleF2((float) MathHelper.round(boundingBox.getX() * scaleX),
							(float) MathHelper.round(boundingBox.getY() * scaleY),
							(float) MathHelper.ceiling((double) (boundingBox.getWidth() * scaleX)),
							(float) MathHelper.ceiling((double) (boundingBox.getHeight() * scaleY)));
				}
				else
				{
					boundingBox2 = new RectangleF2((float) MathHelper.round(boundingBox.getX()),
							(float) MathHelper.round(boundingBox.getY()),
							(float) MathHelper.ceiling((double) boundingBox.getWidth()),
							(float) MathHelper.ceiling((double) boundingBox.getHeight()));
					// The probe brush built below only measures how its transform stretches the
					// top edge. For that probe, angles that are not multiples of 90 are replaced
					// by 0, while the real brush later keeps the original angle.
					float angle = linGrBrush.getAngle();
					if (angle % 90.0f != 0.0)
					{
						angle = 0.0f;
					}
					LinearGradientBrush verticalBitmap = createShadingFunction(linGrBrush, angle, linGrBrush
							.getRect().toRectangle());
					try
					{
						// Widen the bitmap when the gradient transform stretches the top edge
						final PointF2[] path = { new PointF2(boundingBox2.getLeft(), boundingBox2.getTop()),
								new PointF2(boundingBox2.getRight(), boundingBox2.getTop()) };
						double lineLength = distance(path[0].toPointF2(), path[1].toPointF2());
						verticalBitmap.getTransform().transformPoints(path);
						double startToFinishPointLength = distance(path[0].toPointF2(), path[1].toPointF2());
						if (lineLength < startToFinishPointLength)
						{
							// The width becomes the transformed top-edge length and scaleX grows
							// to match, so the later 1/scaleX scale maps the bitmap back onto the
							// original box.
							boundingBox2 = new RectangleF2((float) MathHelper.round(boundingBox.getX()),
									(float) MathHelper.round(boundingBox.getY()),
									(float) MathHelper.ceiling(startToFinishPointLength),
									(float) MathHelper.ceiling((double) boundingBox.getHeight()));
							// Example: a box 100 wide whose transformed top edge measures 141.4
							// becomes 142 wide, scaleX becomes 1.42, and scaleY stays 1.
							scaleX = boundingBox2.getWidth() / boundingBox.getWidth();
						}
					}
					finally
					{
						if (verticalBitmap != null)
						{
							verticalBitmap.dispose();
						}
					}
				}
				// A zero width or height left after rounding is raised to 1, so the bitmap is not
				// created with a zero dimension.
				if (boundingBox2.getWidth() == 0.0f)
				{
					boundingBox2.setWidth(1.0f);
				}
				if (boundingBox2.getHeight() == 0.0f)
				{
					boundingBox2.setHeight(1.0f);
				}
				Bitmap2 image = new Bitmap2(TypeHelper.convertTo(Float.valueOf(boundingBox2.getWidth()), 13),
						TypeHelper.convertTo(Float.valueOf(boundingBox2.getHeight()), 13));
				try
				{
					BitmapGraphics graphics = new BitmapGraphics(image);
					try
					{
						// The real brush spans boundingBox2 at the brush's original angle, so the
						// gradient covers the bitmap's pixel grid.
						LinearGradientBrush brush2 = createShadingFunction(linGrBrush,
								linGrBrush.getAngle(), boundingBox2.toRectangle());
						try
						{
							MemoryStream2 imageStream = new MemoryStream2();
							try
							{
								// The brush transform is taken out and replaced by identity before
								// drawing. The gradient is therefore painted untransformed into
								// the bitmap, and the saved transform is applied to the metafile
								// instead.
								Matrix2 transform = MatrixConverter.convert(brush2.getTransform());
								brush2.setTransform(new TransformMatrix());
								graphics.getGraphics().drawImage(brush2, 0, 0, image.getWidth(), image.getHeight());
								image.saveToStream(imageStream, 5);
								final byte[] metafileStream = imageStream.toByteArray();
								Metafile2 metafile = new Metafile2(metafileStream);
								// The saved transform is composed with a move to the bitmap
								// origin, a scale by the inverse factors and a move back from the
								// original box origin. For a 1024 box at (100, 100) scaled by 0.5,
								// these are (50, 50), 2 and (-100, -100).
								transform.translate(boundingBox2.getX(), boundingBox2.getY(), 1);
								transform.scale(1.0f / scaleX, 1.0f / scaleY, 1);
								transform.translate(-boundingBox.getX(), -boundingBox.getY(), 1);
								metafile.applyTransform(transform);
								// The metafile image is added to the context's object pool, and
								// the result of that add is returned as the pattern.
								return context.getObjectPool().add(new MetafileImage(metafile));
							}
							finally
							{
								if (imageStream != null)
								{
									imageStream.dispose();
								}
							}
						}
						finally
						{
							if (brush2 != null)
							{
								brush2.dispose();
							}
						}
					}
					finally
					{
						if (graphics != null)
						{
							graphics.dispose();
						}
					}
				}
				finally
				{
					if (image != null)
					{
						image.dispose();
					}
				}
			}
		}
		throw new ObjectDisposedException2("Unsupported brush type.");
	}

	/**
	 * Euclidean distance between the two points, used to compare the top-edge length before and
	 * after the brush transform.
	 */
	private static double distance(PointF2 first, PointF2 second)
	{
		double dx = first.getX() - second.getX();
		double dy = first.getY() - second.getY();
		return MathHelper.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Writes the fixed /Type /Pattern entry and the pattern type supplied by the subclass.
	 */
	@Override
	public void writeDictionary(PdfDictionary dic)
	{
		dic.putName("/Type", "/Pattern");
		dic.put("/PatternType", this.getPatternType());
	}

	/**
	 * Without a subclass matrix, this writes a uniform scale of one unit converted to points.
	 * Otherwise it writes a copy of the subclass matrix multiplied by the transformation captured
	 * at construction, so the multiplication works on the copy.
	 */
	protected void writeMatrix(PdfDictionary dic)
	{
		Matrix2 matrix;
		if (this.getMatrix() == null)
		{
			float scale = (float) UnitConverter.toPoints(1.0);
			matrix = new Matrix2(scale, 0.0f, 0.0f, scale, 0.0f, 0.0f);
		}
		else
		{
			matrix = this.getMatrix().copy();
			matrix.multiply(this.matrix, 1);
		}
		dic.put("/Matrix", matrix);
	}

	/**
	 * Returns the fixed value 2 for every pattern, whatever the subclass.
	 */
	@Override
	public int getShadingType()
	{
		return 2;
	}

	protected abstract int getPatternType();

	protected abstract Matrix2 getMatrix();
}
