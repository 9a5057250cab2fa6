/*
 * Draws a chart series path as an extruded 3D shape, taking the rotation from the chart's 3D
 * settings. renderSeries makes separate passes for the fill and the outline. renderSeriesShape
 * builds rotation and translation matrices and start and end bitmaps in a ShapeAnimationState. It
 * then builds a MeshCollection from a clone of the path, using depth z and the back thickness, and
 * fits a projection and camera to the mesh bounds. It then hands the fill to drawRotatedFrame and
 * the outline to renderPolygonEdges. renderPolygonEdges projects each mesh triangle to pixels,
 * strokes its edges onto a transparent bitmap and passes that bitmap to the render context.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.drawing5.internal.graphics.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.GeometryHelper;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Mesh;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.MeshCollection;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.RenderOperation;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector4;
import com.belvovio.parser.internal.c.a.s.internal.comparison.DrawingHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.Nullable2;

import java.util.Iterator;

class ChartSeriesRenderer3D extends PathDrawer
{

	public ChartSeriesRenderer3D(ShapeRasterizer rasterizer)
	{
		super(rasterizer);
	}

	public final void renderSeries(RectangleF2 rc, FillOptions fill, LineFormatSettings line, GraphicsPath2 path, float z, float backThickness)
	{
		// The fill pass runs before the outline pass, and each pass gets its own copy of rc, so
		// the two calls never share one rectangle object.
		if (fill != null && fill.getFillType() != 0)
		{
			renderSeriesShape(getRenderContext().getShape(), rc.copy(), fill, null, path, z, backThickness);
		}

		if (line != null && line.isVisible())
		{
			renderSeriesShape(getRenderContext().getShape(), rc.copy(), null, line, path, z, backThickness);
		}
	}

	private void renderSeriesShape(ChartView shape, RectangleF2 rc, FillOptions fill, LineFormatSettings line, GraphicsPath2 path, float z, float backThickness)
	{
		// The method returns early when the path has no points, when no rotation matrix can be
		// built, or when neither a start nor an end bitmap was set.
		if (path.getPointCount() == 0)
		{
			return;
		}

		IRotation3D rotation = shape.getChart().getRotation3D();
		float[] rotationMatrix = createRotationMatrix(buildRotationParams(rotation));
		if (rotationMatrix == null)
		{
			return;
		}

		Matrix4x4 translateMatrix = createTranslationMatrix(rotation).copy();
		Matrix4x4 rotMatrix = buildRotationMatrix(rotationMatrix).copy();
		ShapeAnimationState animationState = new ShapeAnimationState();
		boolean isFillBrush = false;
		// Fill types 0 and -1 give no fill bitmap. Type 1 uses a blank bitmap in the fore color,
		// and any other type renders the path with the fill.
		if (fill != null && (fill.getFillType() != 0 && fill.getFillType() != -1))
		{
			if (fill.getFillType() != 1)
			{
				animationState.setStart(ShapeRenderer3.renderShape(shape.getChartOptions(), path, fill));
			}
			else
			{
				animationState.setStart(ShapeRenderer3.createBlankBitmap(fill.getForeColor().toAwtColor()));
			}

			isFillBrush = true;
		}

		// When a color is resolved, the end bitmap is a blank bitmap in that color; otherwise the
		// end frame reuses the start bitmap, which may still be null.
		Nullable2<Color2> endColor = resolveAnimationFrames(fill, line).copy();
		if (Nullable2.areNotEqual(endColor, null))
		{
			animationState.setEnd(ShapeRenderer3.createBlankBitmap(endColor.getValue().toAwtColor()));
		}
		else
		{
			animationState.setEnd(animationState.getStart());
		}

		boolean isDrawLines = false;
		// With a resolved end color, the line paint only fills a missing start bitmap. Without
		// one, the end bitmap is replaced when the line paint matches DEFAULT_COLOR, and a missing
		// start falls back to the end.
		if (line != null && line.isVisible() && line.getFillFormat() != null)
		{
			if (line.getFillFormat().getFillType() != 0 && line.getFillFormat().getFillType() != -1)
			{
				if (Nullable2.areNotEqual(endColor, null))
				{
					if (animationState.getStart() == null)
					{
						animationState.setStart(ShapeRenderer3.createBlankBitmap(line.getFillPaint().toAwtColor()));
					}
				}
				else
				{
					if (Color2.isSameColor(line.getFillPaint(), Color2.DEFAULT_COLOR))
					{
						animationState.setEnd(ShapeRenderer3.createBlankBitmap(line.getFillPaint().toAwtColor()));
					}

					if (animationState.getStart() == null)
					{
						animationState.setStart(animationState.getEnd());
					}
				}

				isDrawLines = true;
			}
		}

		if (animationState.getStart() == null && animationState.getEnd() == null)
		{
			return;
		}

		GraphicsPath2 path3D = (GraphicsPath2) path.deepClone();
		animationState.setItems(new List<GraphicsPath2>());
		animationState.getItems().addItem(path3D);
		// Bit 4 is always set and bit 2 is set for a fill brush; the outline-only branch below
		// also sets bit 2 and sets the count to 1.
		animationState.setIndex((isFillBrush ? 2 : 0) | 4);
		animationState.setCount(0);
		Vector2F vtxt = new Vector2F(0.0f, 0.0f);

		if (!isFillBrush && line != null)
		{
			Pen2 pn = line.createLine();
			// When the depth is non-zero, the pen's dash style is forced to 0 before the shape is
			// filled with the pen.
			if (z != 0)
			{
				pn.setDashStyle(0);
			}

			DrawingHelper.fillShape(path3D, pn);
			animationState.setFlag(true);
			animationState.setIndex(animationState.getIndex() | 2);
			animationState.setCount(1);
		}

		// Each rcCache component starts as half the width, half the height or z, and is later
		// replaced through selectExtent using the rounded mesh bounds.
		Vector3 rcCache = new Vector3(rc.getWidth() / 2.0f, rc.getHeight() / 2.0f, z);
		// outerBoundingBox is the center of rc; for x=10 and width=100 its X is 60. Adding the
		// zero vector vtxt leaves it unchanged.
		Vector2F outerBoundingBox = new Vector2F(rc.getX() + (rc.getWidth() / 2.0f), rc.getY() + (rc.getHeight() / 2.0f));
		Vector2F.add(outerBoundingBox, vtxt).copyTo(outerBoundingBox);
		animationState.setTiming(new MeshCollection((GraphicsPath2) (animationState.getItems()).get_Item(0), backThickness,
				z, animationState.getIndex(), animationState.getCount(), null, false, animationState.isFlag(),
				new Nullable2<Vector2F>(outerBoundingBox.copy())));
		// Only the cloned path is added to the items list, so with a single item this loop does
		// not run and mapGradient below is skipped.
		for (int i = 1; i < (animationState.getItems()).size(); i++)
		{
			animationState.getTiming().addPath((GraphicsPath2) (animationState.getItems()).get_Item(i), backThickness, z,
					animationState.getIndex(), animationState.getCount(), null, false, animationState.isFlag(),
					new Nullable2<Vector2F>(outerBoundingBox.copy()));
		}

		if ((animationState.getItems()).size() > 1)
		{
			animationState.getTiming().mapGradient(new Vector2F(0.0f, 0.0f), new Vector2F(1.0f, 1.0f));
		}

		Vector3 mmin = new Vector3();
		Vector3 mmax = new Vector3();
		// The one-element arrays act as out parameters for getBounds, and their results are copied
		// back into mmin and mmax.
		Vector3[] mmin_f = new Vector3[]{mmin};
		Vector3[] mmax_f = new Vector3[]{mmax};
		animationState.getTiming().getBounds(rotMatrix.copy(), mmin_f, mmax_f);
		mmin_f[0].copyTo(mmin);
		mmax_f[0].copyTo(mmax);
		rcCache.setX(GeometryHelper.selectExtent(rcCache.getX(), new float[]{MathHelper.round(mmin.getX()),
				MathHelper.round(mmax.getX())}));
		rcCache.setY(GeometryHelper.selectExtent(rcCache.getY(), new float[]{MathHelper.round(mmin.getY()),
				MathHelper.round(mmax.getY())}));
		rcCache.setZ(GeometryHelper.selectExtent(rcCache.getZ(), new float[]{MathHelper.round(mmin.getZ()),
				MathHelper.round(mmax.getZ())}));
		IntPoint size = new IntPoint(shape.getChartOptions().getWidth(), shape.getChartOptions().getHeight());
		float z3D = 0.0f;
		IntPoint centerPixel = new IntPoint();
		float[] fz3D_f = new float[]{z3D};
		IntPoint[] centerPixel_f = new IntPoint[]{centerPixel};
		// computeProjection returns the projection matrix and also writes the camera depth z3D and
		// centerPixel; the camera then sits at (0, 0, z3D), looks at the origin and has +Y as its
		// up direction.
		Matrix4x4 m = computeProjection(rotationMatrix, translateMatrix.copy(), rcCache.copy(),
				size.copy(), fz3D_f, centerPixel_f).copy();
		z3D = fz3D_f[0];
		centerPixel_f[0].copyTo(centerPixel);
		Vector3 eye = new Vector3(0.0f, 0.0f, z3D);
		Vector3 center = new Vector3(0.0f, 0.0f, 0.0f);
		Vector3 up = new Vector3(0.0f, 1.0f, 0.0f);
		Matrix4x4 mCamera = Matrix4x4.lookAt(eye.copy(), center.copy(), up.copy()).copy();
		Vector3 shadeColor;
		shadeColor = computeShadeColor(rotation, isFillBrush, isDrawLines, z).copy();
		if (isFillBrush)
		{
			drawRotatedFrame(animationState, rotMatrix.copy(), translateMatrix.copy(), mCamera.copy(), m.copy(), shadeColor.copy(), outerBoundingBox.copy(), centerPixel.copy());
		}

		if (isDrawLines)
		{
			// centerPixel from the projection step is passed as the size argument, which sets the
			// edge bitmap's dimensions.
			renderPolygonEdges(animationState, rotMatrix.copy(), translateMatrix.copy(), mCamera.copy(),
					m.copy(), outerBoundingBox.copy(), centerPixel.copy(), line);
		}
	}

	private void renderPolygonEdges(ShapeAnimationState animationState, Matrix4x4 matRot, Matrix4x4 matTranslate, Matrix4x4 mCamera, Matrix4x4 m, Vector2F outerBoundingBox, IntPoint size, LineFormatSettings line)
	{
		// The composite applies the rotation, then the translation, then the camera, then the
		// projection, in that multiplication order.
		Matrix4x4 composite = Matrix4x4.multiply(Matrix4x4.multiply(matRot, Matrix4x4.multiply(
				matTranslate, mCamera)), m).copy();
		float scaleShape = getRenderContext().getScale() * getRenderContext().getPixelScale();
		// The bitmap dimensions are the size scaled by both the render scale and the pixel scale.
		int w = ObjectCasts.toInt32(Float.valueOf(size.getX() * scaleShape), 13);
		int h = ObjectCasts.toInt32(Float.valueOf(size.getY() * scaleShape), 13);
		Paint2 brush = null;
		if (line != null && line.isVisible())
		{
			Pen2 pn = line.createLine();
			brush = pn.getBrush();
		}

		// Without a pen brush nothing is drawn, and the bitmap is never allocated.
		if (brush == null)
		{
			return;
		}

		Bitmap2 renderBitmap = new Bitmap2(w, h);
		try
		{
			GraphicsContext renderGraphics;
			renderGraphics = GraphicsContext.fromBitmap(renderBitmap);
			try
			{
				renderGraphics.setPenWidth(4);
				// ARGB 0 has zero alpha, so the cleared bitmap is transparent and only the stroked
				// edges show when it is drawn onto the shape.
				renderGraphics.clear(Color2.fromArgb(0).toAwtColor());
				final Iterator iterator = animationState.getTiming().iterator();
				try
				{
					while (!(iterator.hasNext() == false))
					{
						Mesh opm = (Mesh) iterator.next();
						final Iterator iterator2 = opm.iterator();
						try
						{
							while (!(iterator2.hasNext() == false))
							{
								RenderOperation.CompositeState vtx = (RenderOperation.CompositeState) iterator2.next();
								Vector4 p1 = composite.transformToVector4(vtx.first.renderer.copy()).perspectiveDivide();
								Vector4 p2 = composite.transformToVector4(vtx.second.renderer.copy()).perspectiveDivide();
								Vector4 p3 = composite.transformToVector4(vtx.third.renderer.copy()).perspectiveDivide();
								// Skip triangles that lie behind the camera
								if (p1.getZ() < 0 || p2.getZ() < 0 || p3.getZ() < 0)
								{
									continue;
								}

								// Each projected vertex is divided once more by its own W before
								// it is mapped to the w by h pixel grid.
								IntPoint p1_pix = GeometryHelper.toScreen(Vector4.withW(p1, p1.getW()).perspectiveDivide(), w, h).copy();
								IntPoint p2_pix = GeometryHelper.toScreen(Vector4.withW(p2, p2.getW()).perspectiveDivide(), w, h).copy();
								IntPoint p3_pix = GeometryHelper.toScreen(Vector4.withW(p3, p3.getW()).perspectiveDivide(), w, h).copy();
								// Each triangle is stroked as a closed three-line outline, so an
								// edge shared by two triangles is drawn twice.
								GraphicsPath2 segments = new GraphicsPath2();
								try
								{
									segments.addLine(p1_pix.getX(), p1_pix.getY(), p2_pix.getX(), p2_pix.getY());
									segments.addLine(p2_pix.getX(), p2_pix.getY(), p3_pix.getX(), p3_pix.getY());
									segments.addLine(p3_pix.getX(), p3_pix.getY(), p1_pix.getX(), p1_pix.getY());
									renderGraphics.drawPathAt(brush, segments);
								}
								finally
								{
									if (segments != null)
									{
										segments.dispose();
									}
								}
							}
						}
						finally
						{
							if (ObjectCasts.isDisposable(iterator2, IDisposable.class))
							{
								((IDisposable) iterator2).dispose();
							}
						}
					}
				}
				finally
				{
					if (ObjectCasts.isDisposable(iterator, IDisposable.class))
					{
						((IDisposable) iterator).dispose();
					}
				}

				// The bitmap is handed to the render context once, after every mesh has been
				// stroked; the finally blocks then dispose the graphics and then the bitmap.
				getRenderContext().drawShape(renderBitmap, outerBoundingBox.copy(), size.copy(), scaleShape);
			}
			finally
			{
				if (renderGraphics != null)
				{
					renderGraphics.dispose();
				}
			}
		}
		finally
		{
			if (renderBitmap != null)
			{
				renderBitmap.dispose();
			}
		}
	}

}
