package com.belvovio.parser.internal.c.a.n.internal.graphics2;

import com.belvovio.parser.internal.c.a.n.internal.geometry.GraphicsPath2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.PathOperation;
import com.belvovio.parser.internal.c.a.n.internal.geometry.PenBrush;
import com.belvovio.parser.internal.c.a.n.internal.geometry.StrokeBrush;
import com.belvovio.parser.internal.export.html.core.internal.geometry.TilingBrush;
import com.belvovio.parser.internal.export.html.core.internal.paths.MatrixUtil;
import com.belvovio.parser.internal.export.html.core.internal.paths.NativePath;
import com.belvovio.parser.internal.export.html.core.internal.paths.NativePathConverter;
import com.belvovio.parser.internal.export.html.core.internal.units.FontMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.export.html.core.system.exceptions.ArgumentNullException;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

class GraphicsRenderer extends RenderCanvas
{
	private int renderMode = 0;

	private Integer columnCount = 3;
	private Integer defaultOffset = 3;
	private Integer alignment = 0;

	class LineInfo
	{
		List<TextSegment> segments = new ArrayList<TextSegment>();
		List<Float> tabWidths = new ArrayList<Float>();

		TextSegment lastSegment = null;

		float width = 0;

		@Override
		public String toString()
		{
			String line = "line: width=" + width + " tabs widthes: ";
			for (int ci = 0; ci < tabWidths.size(); ci++)
			{
				line += ci + "-" + tabWidths.get(ci) + " ";
			}
			return line;
		}
	}

	class TextSegment
	{
		float x = 0, y = 0, width = 0, height = 0;

		String text = "";
		int position = 0;
		boolean tabbed = false;
		boolean positioned = false;

		public void setPosition(float xx, float yy)
		{
			this.x = xx;
			this.y = yy;
			positioned = true;
		}

		@Override
		public String toString()
		{
			return "(" + x + ", " + y + ", " + width + ", " + height + "), pos=" + position + ", text=[" + text
					+ "], tabbed=" + tabbed;
		}
	}

	RasterImage2 image;
	Matrix2 transform;
	private ClipSource clipHolder;
	private IntPoint offset = new IntPoint(0, 0);
	private PenBrush currentState = null;

	private int alignment2 = 1;
	private float lineWidth = 1;

	static int NO_LIMIT = 999999;


	private void strokeShape(Pen2 pen, Shape shape, Shape path, boolean convert)
	{
		if (pen == null)
		{
			throw new ArgumentNullException("Value of 'pen' cannot be null");
		}

		Shape shape_final = path == null ? shape : path;
		if (shape_final == null)
		{
			throw new ArgumentNullException("Value of 'shape' cannot be null");
		}

		// Copy the device clip first; the finally block restores it, so every exit path, including
		// an exception, gets back the clip the caller had.
		Region2 clip2 = getDeviceClip().copy();

		Region2 clpBak = null;
		if (this.getTransformMatrix().isIdentity() && !(getWorldTransform().isValid()))
		{
			clpBak = getClipRegion().copy();
		}

		// A clip shorter than half a unit is copied again here, even when the identity branch
		// above already ran.
		if (getClipRegion().getArea().getBounds2D().getHeight() <= 0.5)
		{
			clpBak = getClipRegion().copy();
		}

		Matrix2 baseTransformBack = this.applyScale();
		try
		{
			float oneAAPixelWidth =  FontMath.unitsPerPixel(2, this.getPathType(), getPageWidth(), 1.0f);
			float oneAAPixelHeight =  FontMath.unitsPerPixel(2, this.getPathType(), getPageHeight(), 1.0f);

			// If neither check above produced a copy, fall back to the current clip. clpBak is
			// therefore never null when it gets rescaled.
			if (clpBak == null)
			{
				clpBak = getClipRegion().copy();
			}

			clpBak.applyTransform(new Matrix2(oneAAPixelWidth, 0, 0, oneAAPixelHeight, 0, 0));

			// Shift the rescaled clip so its top-left corner lines up with the device clip
			// captured before any change, rounded to whole pixels.
			final float xdiff = (float) (-clpBak.getBounds().getX() + clip2.getBounds2D().getX());
			final float ydiff = (float) (-clpBak.getBounds().getY() + clip2.getBounds2D().getY());
			clpBak.translate(Math.round(xdiff), Math.round(ydiff));

			this.applyClipRegion(clpBak);

			final float[] m = pen.getTransform().toFloatArray();

			// The first four values of the pen transform are its linear part. Anything other than
			// 1,0,0,1 means the pen is scaled, rotated or sheared, and the stroke must be built
			// through the transform.
			final boolean hasHorizontalTransform = m[0] != 1 || m[1] != 0 || m[2] != 0 || m[3] != 1;
			// The plain outline path is used only for an untransformed pen whose brush is not a
			// PathOperation, and only when the shape is not a GraphicsPath2, has no curves, or has
			// at most two points.
			if (!hasHorizontalTransform
					&& !(pen.getBrush() instanceof PathOperation)
					&& (!(shape_final instanceof GraphicsPath2)
							|| !((GraphicsPath2) shape_final).hasCurves()
							|| ((GraphicsPath2) shape_final).getPointCount() <= 2)
			   )
			{
				this.strokeOutline(pen, shape_final, shape, true);
			}

			else
			{
				this.strokeShapeWithTransform(pen, shape, path, convert);
			}
		}
		finally
		{
			setBaseTransform(baseTransformBack);
			applyClipRegion(clip2);
		}
	}

	private void strokeShapeWithTransform(Pen2 pen, Shape shape, Shape path, boolean convert)
	{
		Shape shape_final = path == null ? shape : path;

		// Save the graphics transform and stroke now; the finally block puts both back after the
		// transform is reset to identity below.
		final AffineTransform matrixBak = getGraphics().getTransform();
		final Stroke strokeBak = getGraphics().getStroke();
		final float width = pen.getWidth();

		try
		{
			getGraphics().setTransform(Matrix2.IDENTITY.getTransform());
			applyTransformPair(pen, matrixBak, getTransformMatrix());

			AffineTransform penMatrix = getTransformMatrix();

			// Build the device-space pen matrix without changing the shared matrix: clone it
			// first, then put the saved graphics transform in front.
			if (!matrixBak.isIdentity())
			{
				penMatrix = (AffineTransform) penMatrix.clone();
				penMatrix.preConcatenate(matrixBak);
			}

			final double deviceLineWidth = pen.computeScaledWidth(penMatrix);

			// The threshold depends on render quality. At quality 4, a width of about 0.04 or less
			// gives mode 2; at other qualities, a width of 1.000000001 or less gives mode 1. Wider
			// strokes get 0.
			final int normalize = getRenderQuality() == 4 ? 1 : 0;
			final int normalizeStrokeWidth = deviceLineWidth <= (normalize != 0 ? 0.03999999538064003 : 1.000000001) ? (normalize != 0 ? 2
					: 1)
					: 0;

			Matrix2 normalizedPenTransform = Matrix2.wrap(penMatrix);


			AffineTransform shapeTransform_JG;
			Matrix2 shapeMatrix_Native = new Matrix2();
			shapeTransform_JG = shapeMatrix_Native.getTransform();

			Shape strokeOutline;
			boolean drawFill = false, drawOutline = true;
			if (hasClip())
			{
				final boolean lites = deviceLineWidth <= 2.25;
				final Shape shape2_shape_clean = transformShape(shape_final, shapeTransform_JG);

				NativePath nativePath = NativePathConverter.toNativePath(pen.createUnscaledStroke(shapeTransform_JG, null, normalizeStrokeWidth, convert)
						.createStrokedShape(shape2_shape_clean));
				nativePath = (NativePath) nativePath.createTransformed(normalizedPenTransform.getTransform());

				// This applies to a shape narrower than two pen widths and shorter than half a pen
				// width, when not converting. The stroke outline is replaced by half of its points
				// plus an outline extended from the source path by half the pen width.
				if (convert == false && shape_final.getBounds().getWidth() < pen.getWidth() * 2
						&& shape_final.getBounds().getHeight() * 2 < pen.getWidth())
				{
					// keep the first half of the stroke outline points
					final PointF2[] points = nativePath.getPathPoints().toArray();
					// With an odd point count, integer division drops the last point; for example,
					// 7 points keep 3.
					final PointF2[] shortened = new PointF2[points.length / 2];
					Buffers.copy(Buffers.asArray((Object) points), 0, Buffers.asArray((Object) shortened),
							0, shortened.length);

					GraphicsPath2 shapePath = new GraphicsPath2(1);
					final NativePath g = NativePathConverter.toNativePath(shape_final);

					shapePath.addPolygon(shortened);

					shapePath.closeFigure();

					// add the outline built from the source path coordinates
					shapePath.addPolygon(extendOutline(g.getCoordinates(), pen.getWidth() / 2.0f));

					nativePath = shapePath.getNativePath();
				}

				strokeOutline = NativePathConverter.toShape(nativePath);

				// Probe how wide a zero-width pen comes out. It strokes a fixed 1000-unit test
				// rectangle and reads the extent of the scaled result from its coordinates.
				if (!nativePath.getPathIterator(null).isDone())
				{
					final GraphicsPath2 gp4test = new GraphicsPath2();
					gp4test.addRectangle(new Rectangle2(1000, 1000, 1000, 1000));
					final Shape shape2_shape_clean_test = transformShape(gp4test, shapeTransform_JG);

					Pen2 penClone = (Pen2) (pen.deepClone());
					penClone.setWidth(0);

					final Shape outlineShapeTest = penClone.createStroke(shapeTransform_JG, null, normalizeStrokeWidth, convert)
							.createStrokedShape(shape2_shape_clean_test);

					float[] nativePathPts;

					float[] modelPathTransform_scale = MatrixUtil.getScale(normalizedPenTransform);
					nativePathPts = ((NativePath) NativePathConverter.toNativePath(outlineShapeTest)
							.createTransformed((new Matrix2(Math.abs(modelPathTransform_scale[0]), 0, 0,
									Math.abs(modelPathTransform_scale[1]), 0, 0)).getTransform())).getCoordinates();

					// Indices 1, 3, 4 and 6 are the y and x values of successive points in the
					// flat x,y coordinate array. The array must therefore hold at least 4 points.
					final float width_ = Math.abs(nativePathPts[4] - nativePathPts[6]);
					final float height = Math.abs(nativePathPts[3] - nativePathPts[1]);

					// The limit below which a thin stroke counts as degenerate is 0.5 when
					// converting and 0.75 otherwise.
					final float m = convert ? 0.5f : 0.75f;
					// If both sides are below the limit, the stroke is drawn as a fill. If only
					// one side is, it stays an outline. Otherwise the defaults are kept.
					if (width_ <= m && height <= m)
					{
						drawOutline = false;
						drawFill = true;
					}
					else if (width_ <= m || height <= m)
					{
						drawOutline = true;
						drawFill = false;
					}

				}
			}
			else
			{
				strokeOutline = pen.createStroke(shapeTransform_JG, normalizeStrokeWidth).createStrokedShape(shape_final);
			}

			if (drawFill && !drawOutline)
			{
				// A degenerate stroke is redrawn with a clone of the pen, so the caller's pen
				// transform and width are left alone. The clone's width is capped at 1.
				Pen2 thinPen = (Pen2) (pen.deepClone());
				thinPen.setTransform(new Matrix2());

				if (thinPen.getWidth() > 1)
				{
					thinPen.setWidth(1);
				}

				this.strokeOutline(thinPen, path == null ? shape_final : path, shape_final, false);
			}
			else
			{
				paintShape(pen.getBrush(), strokeOutline, drawFill, drawOutline);
			}

			// For a modifiable pen, the saved width is put back both here and in finally, so caps
			// are drawn with the original width.
			if (pen.modifiable)
			{
				pen.setWidth(width);
			}

			StrokeBrush.drawCaps(this, pen, pen.customStartCap, pen.customEndCap,
					NativePathConverter.toShape(shape));
		}
		finally
		{
			getGraphics().setTransform(matrixBak);
			getGraphics().setStroke(strokeBak);
			if (pen.modifiable)
			{
				pen.setWidth(width);
			}
		}
	}

	/**
	 * Fills a shape under the current world transform. The clip, base transform, graphics
	 * transform and brush transform are all restored afterwards.
	 */
	private void fillWithBrush(BrushBase brush, Shape path)
	{
		if (brush == null)
		{
			throw new ArgumentNullException("Value of 'brush' cannot be null");
		}
		if (path == null)
		{
			throw new ArgumentNullException("Value of 'shape' cannot be null");
		}

		final Region2 clip2 = getClipRegion().copy();
		// The brush transform is put back only if painting changed it.
		final Matrix2 brushTransformBak = brush.copyTransform();

		Shape shape = NativePathConverter.toShape(path);

		final Matrix2 baseTransformBak = this.applyScale();

		AffineTransform matrixBak = null;
		if (hasClip())
		{
			matrixBak = getGraphics().getTransform();
			AffineTransform t = this.getTransformMatrix();

			if (!matrixBak.isIdentity())
			{
				t = (AffineTransform) t.clone();
				t.preConcatenate(matrixBak);
			}

			shape = transformShape(shape, t);
		}
		else
		{
			final AffineTransform t = this.getTransformMatrix();
			if (!t.isIdentity())
			{
				shape = t.createTransformedShape(shape);
			}
		}

		final AffineTransform clippingPathTransform = this.getTransformMatrix();
		if (!clippingPathTransform.isIdentity())
			if (FontMath.getReferenceWidth() != this.getPageWidth() || FontMath.getReferenceHeight() != this.getPageHeight())
			{
				(new Region2()).toArea(new Area(clippingPathTransform.createTransformedShape(getClipRegion().getShape())));
			}

		// The graphics transform is reset to identity only when the shape was already mapped into
		// device space through it. This keeps it from being applied twice.
		final boolean restoreMatrix = matrixBak != null;
		if (restoreMatrix)
		{
			getGraphics().setTransform(Matrix2.IDENTITY.getTransform());
		}

		try
		{
			paintWithBrush(brush, shape);
		}
		finally
		{
			if (restoreMatrix)
			{
				getGraphics().setTransform(matrixBak);
			}

			if (baseTransformBak != null)
			{
				setBaseTransform(baseTransformBak);
			}

			if (clip2 != null)
			{
				setClipRegion(clip2);
			}

			if (brushTransformBak != null
					&& !brushTransformBak.equals(brush.copyTransform()))
			{
				brush.setTransform(brushTransformBak);
			}
		}
	}

	private void fillWithBrushAndClip(BrushBase brush, Shape path)
	{
		if (brush == null)
		{
			throw new ArgumentNullException("Value of 'brush' cannot be null");
		}
		if (path == null)
		{
			throw new ArgumentNullException("Value of 'shape' cannot be null");
		}

		Region2 clip2 = getClipRegion().copy();
		final Matrix2 brushTransformBak = brush.copyTransform();

		Shape shape = NativePathConverter.toShape(path);
		// This variant saves the world transform, not the value returned by applyScale, as the
		// base transform to restore.
		final Matrix2 baseTransformBak = this.getWorldTransform();

		applyScale();

		AffineTransform matrixBak = null;
		if (hasClip())
		{

			matrixBak = getGraphics().getTransform();
			AffineTransform t = this.getTransformMatrix();

			if (!matrixBak.isIdentity())
			{
				t = (AffineTransform) t.clone();
				t.preConcatenate(matrixBak);
			}

			final Rectangle2D r = shape.getBounds2D();
			int r2x = (int) (r.getX());
			int r2y = (int) (r.getY());

			// Checks whether the shape's bounding box starts on a whole-unit boundary in x or y.
			boolean xOnDivide = FontMath.compare((float) r.getX(), (float) r2x) == 0;
			boolean yOnDivide = FontMath.compare((float) r.getY(), (float) r2y) == 0;

			// For solid currentStyleClass fills at render quality 2 or 4 with no transform, an
			// edge on a whole-unit boundary is shifted by half a unit in that axis.
			if (t.isIdentity()
					&& (brush instanceof currentStyleClass)
					&& (getRenderQuality() == 4 || getRenderQuality() == 2)
					&& (xOnDivide || yOnDivide))
			{
				shape = AffineTransform.getTranslateInstance(xOnDivide ? 0.5 : 0, yOnDivide ? 0.5 : 0)
						.createTransformedShape(shape);
			}

			shape = transformShape(shape, t);
		}
		else
		{
			final AffineTransform t = this.getTransformMatrix();
			if (!t.isIdentity())
			{
				shape = t.createTransformedShape(shape);
			}
		}

		final AffineTransform clippingPathTransform = this.getTransformMatrix();

		if (!clippingPathTransform.isIdentity())
			if (FontMath.getReferenceWidth() != this.getPageWidth() || FontMath.getReferenceHeight() != this.getPageHeight())
			{
				applyClipRegion(clip2.copy());
			}

		final boolean restoreMatrix = matrixBak != null;
		if (restoreMatrix)
		{
			getGraphics().setTransform(Matrix2.IDENTITY.getTransform());
		}

		try
		{
			paintWithBrush(brush, shape);
		}
		finally
		{
			if (restoreMatrix)
			{
				getGraphics().setTransform(matrixBak);
			}

			if (baseTransformBak != null)
			{
				setBaseTransform(baseTransformBak);
			}

			// A clip owned by this canvas is restored by rebuilding the holder's current area in
			// place. A clip owned elsewhere is reapplied instead.
			boolean restoreClip = clip2.belongsTo(this);

			if (clip2 != null && !restoreClip)
			{
				applyClipRegion(clip2);
			}

			if (clip2 != null && restoreClip)
			{
				clipHolder.getCurrentPosition().getArea().reset();
				clipHolder.getCurrentPosition().getArea().add(clip2.getArea());
				updateClip();
			}

			if (brushTransformBak != null
					&& !brushTransformBak.equals(brush.copyTransform()))
			{
				brush.setTransform(brushTransformBak);
			}
		}
	}

	/**
	 * Render modes 2 and 4 work without the device-space clip path; every other mode uses it.
	 */
	private boolean hasClip()
	{
		return this.getRenderMode() != 4
				&& this.getRenderMode() != 2;
	}

	public static Shape transformShape(Shape path, AffineTransform m)
	{
		Shape res = NativePathConverter.toShape(path);

		if (m != null && !m.isIdentity())
		{
			return m.createTransformedShape(res);
		}

		return res;
	}

	private void paintWithBrush(BrushBase brush, Shape path)
	{
		this.paintShape(brush, path, false, true);
	}

	/**
	 * The draw argument controls stroking and the fill argument controls filling. paintWithBrush
	 * passes only fill, so it fills without stroking.
	 */
	private void paintShape(BrushBase brush, Shape s, boolean draw, boolean fill)
	{
		Matrix2 baseTransformBak = null;
		try
		{
			// When the base transform is not valid, it is multiplied into the brush transform.
			// Solid and PathOperation brushes are left out. The finally block puts the brush
			// transform back.
			if (!(brush instanceof currentStyleClass)
					&& !(brush instanceof PathOperation)
					&& !getBaseTransform().isValid())
			{
				baseTransformBak = brush.copyTransform();

				brush.multiplyTransformWithOrder(getBaseTransform(), 1);
			}

			if (brush instanceof TilingBrush && brush instanceof TilingBrush
					&& ((TilingBrush) brush).getRenderMode() != 4)
			{
				if (baseTransformBak == null)
				{
					baseTransformBak = brush.copyTransform();
				}

				final int behaviour = ((TilingBrush) brush).getRenderMode();

				if (behaviour == 1
						|| behaviour == 2
						|| behaviour == 3)
				{

					((TilingBrush) brush).setLineCap(((TilingBrush) brush).getPath().getX(),
							((TilingBrush) brush).getPath().getY());

				}
			}

			if (!(brush instanceof currentStyleClass)
					&& !(brush instanceof PathOperation))
			{
				Matrix2 smallPensStrokeUpWorkaround = Matrix2
						.wrap(FontMath.toDeviceTransform(
								brush.copyTransform().getTransform(),
								this.getPathType(),
								this.getLineWidth()));
				// The device-adjusted brush transform is used only if it can be inverted. A
				// singular result leaves the current brush transform as it is.
				if (smallPensStrokeUpWorkaround.isInvertible())
				{
					brush.setTransform(smallPensStrokeUpWorkaround);
				}
			}

			if (brush instanceof currentStyleClass)
			{
				getGraphics().setPaint(brush.createPaint());
			}
			else
			{
				getGraphics().setPaint(brush);
			}

			if (draw)
			{
				getGraphics().draw(s);
			}

			if (fill)
			{
				getGraphics().fill(s);
			}
		}
		finally
		{
			if (baseTransformBak != null)
			{
				brush.setTransform(baseTransformBak);
			}
		}
	}

	@Override
	public void dispose()
	{
		getGraphics().dispose();
	}

	@Override
	public void fillColor(ArgbColor color)
	{
		// Composite mode and clip state are saved first, because the CMYK branch and the clip
		// reset below change them. The finally block restores them.
		final int nativeCompositeMode = getCompositeMode();
		final ClipSource savedState = clipHolder.snapshot();

		final Shape gb = getGraphics().getClip();
		try
		{

			// On CMYK images with partial alpha, each channel is snapped to a multiple of
			// 255/alpha. For example, with alpha 51 the step is 5, so a red of 12 becomes 10.
			// Composite mode 1 is then used.
			if (RasterImage2.hasCmykFlag(image.getPixelFormatCode())
					&& (color.getA() & 0xFF) < 255)
			{
				final int a = color.getA() & 0xFF;
				final double f = 255.0 / a;

				color = ArgbColor.fromArgb(a,
						(int) (Math.round((color.getR() & 0xFF) / f) * f),
						(int) (Math.round((color.getG() & 0xFF) / f) * f),
						(int) (Math.round((color.getB() & 0xFF) / f) * f));
				setCompositeMode(1);
			}

			final Region2 flat = clipHolder.getCurrentPosition().copy();
			// The graphics clip is cleared so the fill can cover the whole flattened clip area.
			// The original clip is put back in finally.
			getGraphics().setClip(new Region2());

			if (!this.getTransformMatrix().isIdentity())
			{
				Matrix2 tr = new Matrix2();
				// The clip is rescaled from reference size to page size unless it is already in
				// the current path units and those units are the reference units.
				if (clipHolder.getMode() != getPathType()
						|| !FontMath.isReferenceUnit(getPathType()))
				{
					tr.scale(this.getPageWidth() / FontMath.getReferenceWidth(), this.getPageHeight() / FontMath.getReferenceHeight());
				}

				flat.applyTransform(tr);
			}

			paintWithBrush(new currentStyleClass(color.toColor()), flat.getArea());

		}
		finally
		{
			clipHolder = savedState;

			getGraphics().setClip(gb);
			setCompositeMode(nativeCompositeMode);

		}

	}

	@Override
	public void drawRectangle(Pen2 pen, Rectangle2 rectangle2, float offsetX, float offsetY)
	{
		drawBezier(pen, rectangle2.getX(), rectangle2.getY(), rectangle2.getWidth(), rectangle2.getHeight(),
				offsetX, offsetY);
	}

	@Override
	public void drawRectangle(Pen2 pen, Rectangle3 rectangle, float offsetX, float offsetY)
	{
		drawBezier(pen, rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight(),
				offsetX, offsetY);
	}

	@Override
	public void drawBezier(Pen2 pen, int x1, int y1, int x2, int y2, int x3, int y3)
	{
		drawBezier(pen, (float) x1, (float) y1, (float) x2, (float) y2, (float) x3, (float) y3);
	}

	@Override
	public void drawBezier(Pen2 pen, float x1, float y1, float x2, float y2, float x3, float y3)
	{
		GraphicsPath2 g = new GraphicsPath2();
		g.addArc(x1, y1, x2, y2, x3, y3);
		drawPath(pen, g);
	}

	@Override
	public void drawBezier(Pen2 pen, PointF2 a, PointF2 b, PointF2 c, PointF2 d)
	{
		drawBezier(pen, a.getX(), a.getY(),
				b.getX(), b.getY(),
				c.getX(), c.getY(),
				d.getX(), d.getY());
	}

	@Override
	public void drawBezier(Pen2 pen, IntPoint a, IntPoint b, IntPoint c, IntPoint d)
	{
		drawBezier(pen, a.getX(), a.getY(),
				b.getX(), b.getY(),
				c.getX(), c.getY(),
				d.getX(), d.getY());
	}

	@Override
	public void drawBezier(Pen2 pen, float x1, float y1, float x2, float y2, float x3, float y3,
										float x4, float y4)
	{
		GeneralPath path = new GeneralPath();
		path.moveTo(x1, y1);
		path.curveTo(x2, y2, x3, y3, x4, y4);

		drawPath(pen, path);
	}


	@Override
	public void drawPathCurves(Pen2 pen, IntPoint[] points)
	{
		GraphicsPath2 path = new GraphicsPath2();
		path.addLines(points);
		drawPath(pen, path);
	}

	@Override
	public void drawPolyline(Pen2 pen, PointF2[] points)
	{
		GraphicsPath2 path = new GraphicsPath2();
		path.addLines(points);
		drawPath(pen, path);
	}

	@Override
	public void drawCurve(Pen2 pen, PointF2[] points)
	{
		drawCurveTension(pen, points, 0.5f, 0);
	}

	@Override
	public void drawCurve(Pen2 pen, IntPoint[] points)
	{
		drawCurveTension(pen, points, 0.5f, 0);
	}

	@Override
	public void drawCurveTension(Pen2 pen, IntPoint[] points, float curveTension, int offset)
	{

		GraphicsPath2 path = new GraphicsPath2(offset);
		path.addCurve(points, curveTension);
		drawPath(pen, path);
	}

	@Override
	public void drawCurveTension(Pen2 pen, PointF2[] points, float curveTension, int offset)
	{
		GraphicsPath2 path = new GraphicsPath2(offset);
		path.addCurve(points, curveTension);
		drawPath(pen, path);
	}

	@Override
	public void drawClosedCurve(Pen2 pen, IntPoint[] points)
	{
		drawClosedCurveTension(pen, points, 0.5f);
	}

	@Override
	public void drawClosedCurve(Pen2 pen, PointF2[] points)
	{
		drawClosedCurveTension(pen, points, 0.5f);
	}

	@Override
	public void drawClosedCurveTension(Pen2 pen, PointF2[] points, float tension)
	{
		if (points != null)
		{
			// The whole array is drawn by passing points.length - 1 as the segment count.
			drawCurveSegmentTension(pen, points, 0, points.length - 1, tension);
		}
		else
		{
			throw new ArgumentNullException("Value 'points' cannot be null");
		}
	}

	@Override
	public void drawClosedCurveTension(Pen2 pen, IntPoint[] points, float tension)
	{
		if (points != null)
		{
			drawCurveSegmentTension(pen, points, 0, points.length - 1, tension);
		}
		else
		{
			throw new ArgumentNullException("Value 'points' cannot be null");
		}
	}

	@Override
	public void drawCurveSegment(Pen2 pen, PointF2[] points, int offset, int count)
	{
		// 0.5 is the default tension, the same one the other curve overloads use.
		drawCurveSegmentTension(pen, points, offset, count, 0.5f);
	}

}
