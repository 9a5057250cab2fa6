/*
 * Base for PDF pattern resources built from brushes. The static factory chooses by brush type:
 * types 1 and 2 become tiling patterns directly. Type 3 gradients and type 5 brushes are first
 * rasterized into an image, wrapped in a FontRun and passed to the context's resource manager to
 * get a pattern. Subclasses supply the pattern type and matrix. writeBody emits the shared
 * dictionary entries, and writeMatrix combines the subclass matrix with the page transform copied
 * at construction.
 */
package com.belvovio.parser.internal.c.a.p.internal.patterns;

import com.belvovio.parser.internal.c.a.p.internal.drawing.ImageBrush;
import com.belvovio.parser.internal.drawing.caps.LinearGradientBrush;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.parser.internal.foundation.rendering.UnsupportedBrushException;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BrushConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageGraphics;
import com.belvovio.parser.internal.c.a.p.internal.imaging.MatrixConverter;
import com.belvovio.parser.internal.imaging4.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.paint.Brush1;
import com.belvovio.parser.internal.c.a.p.internal.paint.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush3;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontRun;
import com.belvovio.parser.internal.c.a.p.internal.paint.GradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.paint.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.support.UnitConverter;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.writer.PdfContext;
import com.belvovio.parser.internal.c.a.p.internal.writer.PdfWriter;
import com.belvovio.parser.internal.c.a.p.internal.writer.ResourceBase;
import com.belvovio.parser.internal.pdf.writer2.ResourceManager;

public abstract class BrushPattern extends ResourceBase
{
	protected ResourceManager resources;
	protected RenderingContext renderingContext;

	/**
	 * Copy of the document's page transform taken at construction, so it does not follow later
	 * transform changes; TilingPattern.simplify compares it with the current transform.
	 */
	private final Matrix2 brushMatrix;

	public BrushPattern(PdfContext context)
	{
		super(context);
		this.resources = new ResourceManager(context);
		// The rendering context shares this pattern's own resource manager, the same one
		// TilingPattern writes under /Resources.
		this.renderingContext = new RenderingContext(this.context, resources, this);
		this.brushMatrix = this.context.getDocument().getPages().getTransform().copy();
	}

	@Override
	public void writeBody(PdfWriter writer)
	{
		writer.writeName("/Type", "/Pattern");
		writer.write("/PatternType", getPatternType());
	}

	public static BrushPattern create(Brush3 brush, PdfContext context)
	{
		// An unknown type reaches the exception after the switch. The type 3 and type 5 blocks
		// return from inside their try blocks, so they never fall through to the next case.
		switch (brush.getType())
		{
			case 1:
				return new TilingPattern(context, (Brush1)brush);
			case 2:
				return new TilingPattern(context, (FontRun)brush);
			case 3:
				{
					// large gradients are rasterized at a reduced resolution
					int maxArea = 256 * 1024;

					GradientBrush styleBrush = (GradientBrush)brush;
					RectangleF2 orgRect = styleBrush.getGradient().getBounds();
					RectangleF2 rect = new RectangleF2();
					Matrix2 orgMatrix = styleBrush.getMatrix();

					float scaleH, scaleV;
					// Example: bounds of 1024 x 512 have an area of 524288, so scale = sqrt(262144
					// / 1024 / 512) ≈ 0.7071 and the raster is ceil(724.08) x ceil(362.04) = 725 x
					// 363. Origins are floored and sizes ceiled so the pixel grid covers the
					// scaled area.
					if (orgRect.getWidth() * orgRect.getHeight() > maxArea)
					{
						scaleH = scaleV = (float)MathHelper.sqrt(maxArea / orgRect.getWidth() / orgRect.getHeight());
						rect = new RectangleF2(
							(float)MathHelper.floor(orgRect.getX() * scaleH),
							(float)MathHelper.floor(orgRect.getY() * scaleV),
							(float)MathHelper.ceil(orgRect.getWidth() * scaleH),
							(float)MathHelper.ceil(orgRect.getHeight() * scaleV));
					}
					else
					{
						rect = new RectangleF2(
							(float)MathHelper.floor(orgRect.getX()),
							(float)MathHelper.floor(orgRect.getY()),
							(float)MathHelper.ceil(orgRect.getWidth()),
							(float)MathHelper.ceil(orgRect.getHeight()));

						scaleH = scaleV = 1;

						// An angle that isn't a multiple of 90 is set to 0 only while the edge is
						// measured; the saved angle is restored after the try block.
						double saveAngle = styleBrush.getAngle();
						if (styleBrush.getAngle() % 90 != 0)
						{
							styleBrush.setAngle(0);
						}

						{
							LinearGradientBrush gradient = (LinearGradientBrush)BrushConverter.convert(styleBrush);
							try {
								// The bottom edge is measured before and after the gradient's
								// transform. If the transform stretches it, the raster is widened
								// to the stretched length and scaleH records the shrink. Example:
								// 100 stretched to 141.42 gives a width of 142 and scaleH = 100 /
								// 142 ≈ 0.704.
								PointF2[] pt = new PointF2[] { new PointF2(rect.getLeft(), rect.getBottom()), new PointF2(rect.getRight(), rect.getBottom()) };

								double l1 = distance(pt[0].asPoint(), pt[1].asPoint());

								gradient.getTransform().transformPoints(pt);

								double l2 = distance(pt[0].asPoint(), pt[1].asPoint());
								if (l1 < l2)
								{
									rect = new RectangleF2(
										(float)MathHelper.floor(orgRect.getX()),
										(float)MathHelper.floor(orgRect.getY()),
										(float)MathHelper.ceil(l2),
										(float)MathHelper.ceil(orgRect.getHeight()));

									scaleH = orgRect.getWidth() / rect.getWidth();
								}
							} finally {
								if (gradient != null) { gradient.dispose(); }
							}
						}

						styleBrush.setAngle(saveAngle);
					}

					// The brush temporarily takes the raster rectangle; its original matrix and
					// bounds are put back once the image is encoded.
					styleBrush.setRectangle(rect.toBounds());
					RasterImage2 image = new RasterImage2((int)rect.getWidth(), (int)rect.getHeight());
					try {
						ImageGraphics imageGraphics = new ImageGraphics(image);
						try {
							{
								LinearGradientBrush gradient = (LinearGradientBrush)BrushConverter.convert(styleBrush);
								try {
									MemoryStream2 stream = new MemoryStream2();
									try {
										// The gradient's transform is moved into the pattern
										// matrix and replaced by identity, so the fill covers the
										// raster in pixel space.
										Matrix2 matrix = MatrixConverter.convert(gradient.getTransform());
										gradient.setTransform(new com.belvovio.parser.internal.c.a.p.internal.drawing.Matrix());
										imageGraphics.getRenderer().fillRect(gradient, 0, 0, image.getWidth(), image.getHeight());
										image.saveAs(stream, 5);

										byte[] data = stream.toArray();
										FontRun source = new FontRun(data);

										// These steps add the raster offset, undo the reduction
										// scale and remove the original origin. When scaleH and
										// scaleV are both 1, only the translations change the
										// matrix.
										matrix.translate(rect.getX(), rect.getY(), 1);
										matrix.scale(1 / scaleH, 1 / scaleV, 1);
										matrix.translate(-orgRect.getX(), -orgRect.getY(), 1);

										source.setMatrix(matrix);
										styleBrush.setMatrix(orgMatrix);
										styleBrush.setRectangle(orgRect.toBounds());

										return context.getResourceManager().getPattern(source);
									} finally {
										if (stream != null) { stream.dispose(); }
									}
								} finally {
									if (gradient != null) { gradient.dispose(); }
								}
							}
						} finally {
							if (imageGraphics != null) { imageGraphics.dispose(); }
						}
					} finally {
						if (image != null) { image.dispose(); }
					}
				}
			case 5:
				{
					Brush2 styleBrush = (Brush2)brush;
					// Bounds start inverted so the first point replaces them. Only points of
					// PolyLineSegment parts of PathFigure children count; other children and
					// segments are skipped.
					float x1 = Float.MAX_VALUE;
					float y1 = Float.MAX_VALUE;
					float x2 = -Float.MAX_VALUE;
					float y2 = -Float.MAX_VALUE;

					for (int i = 0; i < styleBrush.getPaint().getChildCount(); i++)
					{
						PathFigure pf = TypeHelper.as(styleBrush.getPaint().getChild(i), PathFigure.class);
						if (null != pf)
						{
							for (int s = 0; s < pf.getSegmentCount(); s++)
							{
								PolyLineSegment pls = TypeHelper.as(pf.getSegment(s), PolyLineSegment.class);
								if (null != pls)
								{
									for (PointF2 pt : pls.getPoints())
									{
										if (pt.getX() < x1) { x1 = pt.getX(); }
										if (pt.getX() > x2) { x2 = pt.getX(); }

										if (pt.getY() < y1) { y1 = pt.getY(); }
										if (pt.getY() > y2) { y2 = pt.getY(); }
									}
								}
							}
						}
					}

					// No points, or points all on one horizontal or vertical line, leave a zero or
					// negative extent, and the brush is rejected instead of making an empty image.
					if (x2 <= x1 || y2 <= y1)
					{
						throw new UnsupportedBrushException(brush);
					}

					RasterImage2 image = new RasterImage2((int)(x2 - x1), (int)(y2 - y1));
					try {
						ImageGraphics imageGraphics = new ImageGraphics(image);
						try {
							{
								ImageBrush imageBrush = (ImageBrush)BrushConverter.convert(styleBrush);
								try {
									MemoryStream2 stream = new MemoryStream2();
									try {
										// As with gradients, the brush transform moves to the
										// pattern matrix, but no offset or scale is added here.
										Matrix2 matrix = MatrixConverter.convert(imageBrush.getTransform());
										imageBrush.setTransform(new com.belvovio.parser.internal.c.a.p.internal.drawing.Matrix());
										imageGraphics.getRenderer().fillRect(imageBrush, 0, 0, image.getWidth(), image.getHeight());
										image.saveAs(stream, 5);

										byte[] data = stream.toArray();
										FontRun source = new FontRun(data);
										source.setMatrix(matrix);

										return context.getResourceManager().getPattern(source);
									} finally {
										if (stream != null) { stream.dispose(); }
									}
								} finally {
									if (imageBrush != null) { imageBrush.dispose(); }
								}
							}
						} finally {
							if (imageGraphics != null) { imageGraphics.dispose(); }
						}
					} finally {
						if (image != null) { image.dispose(); }
					}
				}
		}
		throw new UnsupportedOperationException("Unsupported brush type.");
	}

	protected void writeMatrix(PdfWriter writer)
	{
		// With no subclass matrix, the pattern is scaled by one pixel in points. Otherwise a copy
		// of the subclass matrix is multiplied by the page transform snapshot, leaving the
		// subclass's matrix unchanged.
		Matrix2 patternMatrix = null;
		if (getMatrix() == null)
		{
			float scale = (float)UnitConverter.pixelsToPoints(1.0);
			patternMatrix = new Matrix2(scale, 0, 0, scale, 0, 0);
		}
		else
		{
			patternMatrix = getMatrix().copy();
			patternMatrix.multiply(this.brushMatrix, 1);
		}

		writer.write("/Matrix", patternMatrix);
	}

	protected abstract int getPatternType();

	protected abstract Matrix2 getMatrix();

	@Override
	public int getResourceType()
	{
		return 2;
	}

	protected Matrix2 getBrushMatrix()
	{
		return this.brushMatrix;
	}

	static double distance(PointF2 pt1, PointF2 pt2)
	{
		double x = (pt1.getX() - pt2.getX());
		double y = (pt1.getY() - pt2.getY());

		return MathHelper.sqrt(x * x + y * y);
	}
}
