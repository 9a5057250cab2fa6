/*
 * Builds and draws a pseudo-3D rendering of a shape's fill and stroke, and measures the screen
 * rectangle that rendering will cover. renderFill extracts the geometry values, has
 * buildElementLayers turn each shape element into a layer of textures plus outline paths, meshes
 * those paths in applyParagraphTransform, adds an optional effect layer, and folds every layer's
 * transformed bounds into a cube position. It then draws through a camera or through plain
 * geometry. computeBounds repeats the same steps on a single rectangle to get a size without
 * rasterizing. With caching on, createBitmap, drawBitmap and flushPendingCallback share one
 * rasterizer and one deferred draw, and flushPendingCallback must run last.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.Callback;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectExt;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.helpers.DrawingHelper;
import com.belvovio.parser.internal.c.a.s.internal.imaging.AffineMatrix;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Camera;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.EdgeStyle;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.GeometryHelper;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.IntPoint;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Matrix4x4;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.MeshCollection;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.TriangleRasterizer;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;

import java.util.Iterator;

class ShapeEffectRenderer extends ShapeRenderer3
{
	/**
	 * Delegates to the two-argument constructor with caching turned off.
	 */
	public ShapeEffectRenderer(float antiAliasingLevel)
	{
		this(antiAliasingLevel, false);
	}

	public ShapeEffectRenderer(float antiAliasingLevel, boolean cacheEnabled)
	{
		super(antiAliasingLevel, 100.0f);
		// Decides whether createBitmap and drawBitmap reuse one rasterizer and defer drawing until
		// flushPendingCallback.
		this.setCacheEnabled(cacheEnabled);
	}
	
	/**
	 * Returns false when there is nothing to draw: no fills, no extractable geometry, or no matrix
	 * values. Returns true once layers were built, even if none survive.
	 */
	public final boolean renderFill(PageRenderer graphics, RenderOptions options, GeometryShape shape, ShapeElement[] fills, ShapeFrame frame, IFillParamSource fillParamSource)
	{
		if (fills.length == 0)
			return false;
		ChartGridGeometry g = GeometryExtractor.extract(shape);
		if (g == null)
			return false;
		boolean[] flag = new boolean[1];
		ThreeDFormatData shapeEffect = ShapeFormatUtil.getThreeDFormat(shape, flag);
		boolean mirror = flag[0];
		// The mirror flag comes back from getThreeDFormat through a one-element array and feeds
		// the matrix computation.
		float[] m = GeometryExtractor.computeMatrixValues(g.getCount(), g.getCoordinates(), g.getOffset(), mirror);
		if (m == null)
			return false;
		Nullable2<Color2> contourColor = (shapeEffect != null ? shapeEffect.getContourColors() : new Nullable2<Color2>()).copy();
		int lineEndType = this.getLineEndType(shapeEffect, false);
		// The contour is drawn only when a contour colour exists and the line-end type passes
		// isValidMode.
		boolean drawContour = Nullable2.areNotEqual(contourColor, null) && isValidMode(lineEndType);

		Matrix4x4 outM = computeEulerMatrix(m).copy();

		Vector3 pos = new Vector3();
		Vector2F centerTrans = new Vector2F();
		Vector3[] __out_pos = new Vector3[] { pos };
		Vector2F[] __out_centerTrans = new Vector2F[] { centerTrans };
		// The single-element arrays act as out parameters, so the cube position and centre
		// computed by buildElementLayers are copied back into pos and centerTrans.
		List<ShapeAnimationState> faces = buildElementLayers(shape, frame, fills, fillParamSource, lineEndType, graphics, options, shapeEffect, outM.copy(), drawContour, __out_pos, __out_centerTrans);
		__out_pos[0].copyTo(pos);
		__out_centerTrans[0].copyTo(centerTrans);

		if (faces.size() == 0)
			return true;
		// Any 3D format whose preset type is not 6 is drawn through a camera built from that
		// format. A missing format, or preset 6, takes the plain geometry path.
		if (shapeEffect != null && shapeEffect.getPresetType() != 6)
		{
			Camera cam = Shape3DFactory.createSettings(shapeEffect);
			drawShape(graphics, shape, faces, outM.copy(), centerTrans.copy(), pos.copy(), lineEndType, m, cam);
		}
		else
			drawGeometry(graphics, shape, faces, outM.copy(), centerTrans.copy(), pos.copy(), m);
		return true;
	}

	/**
	 * Estimates the output rectangle without rasterizing. It builds one rectangular face,
	 * optionally adds an effect face, and derives the size from the transformed cube position.
	 * Text boxes with text and their own 3D geometry are measured from the text content area
	 * instead of the shape box.
	 */
	final RectangleF2 computeBounds(GeometryShape shape, ShapeFrame frame)
	{
		RectangleF2 defaultBounds = new RectangleF2(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
		ChartGridGeometry g = GeometryExtractor.extract(shape);

		AutoShape autoshape = ObjectExt.tryCast(shape, AutoShape.class);
		ChartGridGeometry g2 = null;
		ThreeDFormatData shapeEffect2 = null;
		if (autoshape != null && autoshape.isTextBox())
		{
			TextFrame textFrame = autoshape.getTextFrameSafe();
			// The text frame only supplies geometry and 3D format when its text is not blank.
			if (textFrame != null && !StringExtensions.isNullOrWhiteSpace(autoshape.getTextFrame().getText()))
			{
				g2 = GeometryExtractor.extract(textFrame);
				shapeEffect2 = ShapeFormatUtil.getThreeDFormat(textFrame);
			}
			if (shapeEffect2 != null && g2 != null)
			{
				ShapeFrame out = null;
				RectangleF2 out2 = new RectangleF2();
				ShapeFrame[] __out_out = new ShapeFrame[] { out };
				RectangleF2[] __out_out2 = new RectangleF2[] { out2 };
				FrameRefresher.refreshFrames(textFrame.changeTracker, __out_out, __out_out2, null);
				out = __out_out[0];
				__out_out2[0].copyTo(out2);
				EdgeOffset contentOffset = textFrame.changeTracker.getLeftEdge().getOffset();
				CropMargins margins = textFrame.getMargins().asCropMargins();
				// The content origin is the shape position plus the frame margins plus the left
				// edge offset. The width comes from the right edge and the height from
				// FrameRefresher.computeHeight.
				Vector2F pos = new Vector2F(shape.getX() + margins.left + contentOffset.x, shape.getY() + margins.top + contentOffset.y);
				Vector2F size = new Vector2F(textFrame.changeTracker.getRightEdge().x, FrameRefresher.computeHeight(textFrame.changeTracker));
				defaultBounds = new RectangleF2(pos.getX(), pos.getY(), size.getX(), size.getY());
			}
		}
		// With neither shape nor text geometry, the plain shape box is returned unchanged.
		// Otherwise the shape's own geometry wins and the text frame's geometry is only a
		// fallback.
		if (g == null && g2 == null)
			return defaultBounds;
		if (g == null)
			g = g2;
		boolean[] flag = new boolean[1];
		ThreeDFormatData shapeEffect = ShapeFormatUtil.getThreeDFormat(shape, flag);
		boolean mirror = flag[0];
		// The shape's own 3D format wins. The text frame's format is used only when the shape has
		// none.
		if (shapeEffect == null)
			shapeEffect = shapeEffect2;
		float[] m = GeometryExtractor.computeMatrixValues(g.getCount(), g.getCoordinates(), g.getOffset(), mirror);
		if (m == null)
			return defaultBounds;

		float bevelTop = shapeEffect != null ? shapeEffect.getBevelTop() : 0;
		float bevelBottom = shapeEffect != null ? shapeEffect.getBevelBottom() : 0;
		Nullable2<Color2> contourColor = (shapeEffect != null ? shapeEffect.getContourColors() : new Nullable2<Color2>()).copy();
		int lineEndType = this.getLineEndType(shapeEffect, false);
		boolean drawContour = Nullable2.areNotEqual(contourColor, null) && (lineEndType == 2 || lineEndType == 3);

		Matrix4x4 outM = computeEulerMatrix(m).copy();
		// Flip matrix. A flipped axis maps a value v to 2·centre − v, so with flipH and centre x
		// 40, a point at x 10 lands at 70, mirrored about the centre.
		Matrix2 bounds = new Matrix2(frame.getFlipH() == 1 ? -1 : 1, 0, 0, frame.getFlipV() == 1 ? -1 : 1, frame.getFlipH() == 1 ? frame.getCenterX() * 2 : 0, frame.getFlipV() == 1 ? frame.getCenterY() * 2 : 0);
		ShapeAnimationState o1 = new ShapeAnimationState();
		o1.setDepth(lineEndType);

		GraphicsPath2 path = new GraphicsPath2();
		path.addRectangle(defaultBounds.copy());
		path.transform(bounds);

		o1.setItems(new List<GraphicsPath2>());
		o1.getItems().addItem(path);
		// A rectangle face uses the same index bits, 2|4, as a filled element in
		// buildElementLayers.
		o1.setIndex(2 | 4);
		o1.setCount(0);

		// Starts the cube position at half the width, half the height and the top bevel depth.
		// transformVertices then adjusts it.
		Vector3 pos = new Vector3(defaultBounds.getWidth() / 2.0f, defaultBounds.getHeight() / 2.0f, bevelTop);

		Vector2F centerTrans = new Vector2F(defaultBounds.getX() + defaultBounds.getWidth() / 2.0f, defaultBounds.getY() + defaultBounds.getHeight() / 2.0f);

		List<ShapeAnimationState> faces = new List<ShapeAnimationState>();
		faces.addItem(o1);

		// Meshes run before the effect face is appended, because that face gets its mesh directly
		// from buildMesh.
		applyParagraphTransform(faces, shapeEffect, bevelBottom, bevelTop, centerTrans.copy(), drawContour);

		// if has effects then we should extend the bounds
		IEffectFormatEffectiveData effFmt = shape.getEffectFormat().getEffective();
		if (effFmt != null && !effFmt.isNoEffects())
		{
			ShapeFrame shapeFrame = frame;
			if (this.getInGroup())
				shapeFrame = shape.getRawFrame().getTransformedFrame(true);

			// Effect bounds are computed from the flipped rectangle path, so they follow the same
			// flip as the main face.
			RectangleF2 effectsbounds = TextLayoutHelper2.applyEffects(effFmt, path.getBounds().copy()).copy();
			
			Vector2F emptyOffset = new Vector2F(0, 0);
			AffineMatrix actual = new AffineMatrix(shapeFrame.getFlipH() == 1 ? -1 : 1, 0, 0, shapeFrame.getFlipV() == 1 ? -1 : 1, shapeFrame.getFlipH() == 1 ? -emptyOffset.getX() * 2 : 0, shapeFrame.getFlipV() == 1 ? emptyOffset.getY() * 2 : 0);

			// The effect mesh offset is the bottom bevel minus the top bevel, minus the top bevel
			// height when a top bevel exists. For example, bottom 0, top 6 and height 2 give −8.
			float selfMesh = bevelBottom - bevelTop;
			if (shapeEffect != null && shapeEffect.getTopBevel() != null)
				selfMesh -= (float)shapeEffect.getTopBevel().getHeight();

			ShapeAnimationState ms = new ShapeAnimationState();
			o1.setDepth(lineEndType);
			ms.setTiming(buildMesh(centerTrans.copy(), selfMesh, effectsbounds.copy(), false, this.depth, actual));
			faces.addItem(ms);
		}

		Vector3[] __out_pos = new Vector3[] { pos };
		transformVertices(faces, outM.copy(), __out_pos);
		__out_pos[0].copyTo(pos);

		IntPoint size = new IntPoint(0, 0);
		Matrix4x4 outM2 = computeOrbitMatrix(m).copy();
		float offs = 1;
		// Each side is twice the half-extent plus the depth projected through the orbit matrix
		// plus one. For example, pos (50,30,10) with M20 0.5 gives (50+5+1)·2 = 112 for the width.
		size.setX(ObjectExt.<Integer>toInt32((pos.getX() + pos.getZ() * MathHelper.sanitize(outM2.getM20()) + offs) * 2, 13));
		size.setY(ObjectExt.<Integer>toInt32((pos.getY() + pos.getZ() * MathHelper.sanitize(outM2.getM21()) + offs) * 2, 13));
		// Centres the measured size on centerTrans, so a width of 112 around x 200 starts at 144.
		float oxf = centerTrans.getX() - size.getX() / 2.0f;
		float oyf = centerTrans.getY() - size.getY() / 2.0f;
		
		return new RectangleF2(oxf, oyf, size.getX(), size.getY());
	}

	/**
	 * For each element with points, produces a layer with a start and an end bitmap and a list of
	 * paths. It then meshes them, optionally appends an effect layer and folds all bounds into
	 * cubePos. cubePos and centerTrans are one-element out arrays; they stay at zero when no layer
	 * survives.
	 */
	private List<ShapeAnimationState> buildElementLayers(GeometryShape shape, ShapeFrame shapeFrame, ShapeElement[] elements, IFillParamSource fillParamSource, int deapth, PageRenderer pageRenderer, RenderOptions options, ThreeDFormatData renderer, Matrix4x4 transform, boolean drawContour, Vector3[] cubePos, Vector2F[] centerTrans)
	{
		cubePos[0] = new Vector3(0, 0, 0);
		centerTrans[0] = new Vector2F(0, 0);

		float bevelTop = renderer != null ? renderer.getBevelTop() : 0;
		float bevelBottom = renderer != null ? renderer.getBevelBottom() : 0;
		Nullable2<Color2> contourColor = (renderer != null ? renderer.getContourColors() : new Nullable2<Color2>()).copy();

		FillOptions[] brushs = new FillOptions[6];
		float sz = 1;
		Vector2F centerTransform = new Vector2F(0, 0);
		// The same flip-about-centre matrix as in computeBounds. Inside a group it is also rotated
		// by the shape's rotation relative to its parent group, around the transformed frame
		// centre.
		Matrix2 bounds = new Matrix2(shapeFrame.getFlipH() == 1 ? -1 : 1, 0, 0, shapeFrame.getFlipV() == 1 ? -1 : 1, shapeFrame.getFlipH() == 1 ? shapeFrame.getCenterX() * 2 : 0, shapeFrame.getFlipV() == 1 ? shapeFrame.getCenterY() * 2 : 0);
		ShapeFrame frame = shapeFrame;
		if (this.getInGroup())
		{
			frame = shape.getRawFrame().getTransformedFrame(true);
			bounds.rotateAround(shape.getRotation() - shape.getParentGroup().getRotation(), new PointF2(frame.getCenterX(), frame.getCenterY()));
		}

		Nullable2<Color2> extrusions = (renderer != null ? renderer.getExtrusionColors() : new Nullable2<Color2>()).copy();
		float depth = renderer != null ? renderer.getDepth() : 0;
		// Extrusion shading needs a non-transparent extrusion colour and a positive depth. It
		// changes how start and end are filled below.
		boolean shadeExtrusions = extrusions.getHasValue() && !extrusions.getValue().isTransparent() && depth > 0;
		
		List<ShapeAnimationState> faces = new List<ShapeAnimationState>();
		for (ShapeElement element : elements)
		{
			// Elements with an empty path produce no layer at all.
			if (element.path.getPointCount() == 0)
				continue;

			ShapeAnimationState o1 = new ShapeAnimationState();
			o1.setDepth(deapth);

			LineFormatSettings blurSettings = shape.getRenderContext().computeLineSettings(frame, pageRenderer.getColorMode(), element.path, options);

			// FILL
			boolean filled = false;
			if (element.getFillSource() != 0)
			{
				FillOptions style = shape.getRenderContext().computeFillOptions(pageRenderer, frame, element.path, brushs, element.getFillSource(), fillParamSource, options);

				if (style != null && style.getFillType() != 0 && style.getFillType() != -1)
				{
					// When a visible stroke wider than 1 accompanies the fill, the fill is
					// rendered with those stroke settings in one pass.
					if (style.getFillType() != 0 && element.getStrokeSource() != 0 && blurSettings != null && blurSettings.isVisible() && blurSettings.getWidth() > 1)
					{
						o1.setStart(renderShapeWithEffect(pageRenderer, element.getStrokePath(), style, blurSettings));
					}
					else
					{
						// Fill type 1 becomes a flat bitmap of the fill colour. Other fill types
						// are rendered along the stroke path through the flip matrix.
						o1.setStart(style.getFillType() != 1 ? renderShapeWithEffectAndMatrix(pageRenderer, element.getStrokePath(), style, null, bounds) : createBlankBitmap(style.getFillColor().toAwtColor()));
						if (shadeExtrusions)
						{
							// With extrusion shading the plain fill moves to the end slot, and the
							// start slot gets the fill rendered with an extrusion-coloured stroke
							// 0.3·depth wide; depth 10 gives width 3.
							o1.setEnd(o1.getStart());
							LineFormatSettings extrusionSettings = new LineFormatSettings(extrusions.getValue().toAwtColor(), 0.3f * depth);
							o1.setStart(renderShapeWithEffect(pageRenderer, element.getStrokePath(), style, extrusionSettings));
						}
					}
					filled = true;
				}
			}

			// Without extrusion shading, end is a flat contour-colour bitmap when a contour colour
			// is set, otherwise the same bitmap as start.
			if (!shadeExtrusions)
				o1.setEnd(Nullable2.areNotEqual(contourColor, null) ? createBlankBitmap(contourColor.getValue().toAwtColor()) : o1.getStart());

			// STROKE
			if (element.getStrokeSource() != 0 && blurSettings != null && blurSettings.isVisible() && blurSettings.getFillFormat() != null && blurSettings.getFillFormat().getFillType() != 0 && blurSettings.getFillFormat().getFillType() != -1)
			{
				// With a contour colour, the stroke only fills start when no fill produced one,
				// because end already holds the contour colour.
				if (Nullable2.areNotEqual(contourColor, null))
				{
					if (o1.getStart() == null)
					{
						if (blurSettings.getFillFormat().getFillType() != 1)
						{
							Pen pen = blurSettings.createLine();
							pen.setDashStyle(0);
							// The stroke path is cloned before fillShape widens it into an outline
							// with the pen, so the element's own stroke path is not changed.
							GraphicsPath2 path = (GraphicsPath2)element.getStrokePath().deepClone();
							DrawingHelper.fillShape(path, pen);
							o1.setStart(renderShapeWithEffectAndMatrix(pageRenderer, path, blurSettings.getFillFormat(), null, bounds));
						}
						else
						{
							o1.setStart(createBlankBitmap(blurSettings.getFillPaint().toAwtColor()));
						}
					}
				}
				else
				{
					if (blurSettings.getFillFormat().getFillType() != 1)
					{
						Pen pen = blurSettings.createLine();
						pen.setDashStyle(0);
						GraphicsPath2 path = (GraphicsPath2)element.getStrokePath().deepClone();
						DrawingHelper.fillShape(path, pen);
						o1.setEnd(renderShapeWithEffectAndMatrix(pageRenderer, path, blurSettings.getFillFormat(), null, bounds));
					}
					else
					{
						o1.setEnd(createBlankBitmap(blurSettings.getFillPaint().toAwtColor()));
					}

					// When no fill existed, the stroke bitmap serves as both start and end.
					if (o1.getStart() == null)
						o1.setStart(o1.getEnd());
				}
			}

			// if there is no content - exclude the path.
			if (o1.getStart() != null || o1.getEnd() != null)
			{
				GraphicsPath2 path = (GraphicsPath2)element.path.deepClone();

				// Filled shapes with a visible stroke are scaled outward so the mesh covers the
				// stroke width as well.
				if (filled && blurSettings != null && blurSettings.isVisible())
				{
					this.applyBlurScale(path, blurSettings);
				}
				path.transform(bounds);

				o1.setItems(new List<GraphicsPath2>());
				o1.getItems().addItem(path);
				// Bit 4 is always set and bit 2 only for filled elements. A zero count is the
				// default that the stroke-only branch below overrides.
				o1.setIndex((filled ? 2 : 0) | 4);
				o1.setCount(0);

				// Stroke-only layers replace their path with the widened stroke outline, get bit 2
				// and a count of 1, and may be split into subpaths.
				if (!filled && blurSettings != null && (blurSettings.getWidth() > 0 || blurSettings.getBeginArrowheadStyle() > 0 || blurSettings.getEndArrowheadStyle() > 0))
				{
					Pen pen = blurSettings.createLine();
					if (bevelTop != 0)
						pen.setDashStyle(0);
					boolean hasBezier = hasBezierFlag(path);
					DrawingHelper.fillShape(path, pen);

					RectangleF2 b1 = path.getBounds().copy();
					// sz starts at 1 and becomes the largest shorter side among stroke outlines.
					// An outline 40×10 raises it to 10. createEffectLayer receives it.
					sz = MathHelper.maxFloat(sz, MathHelper.minFloat(b1.getWidth(), b1.getHeight()));

					o1.setFlag(true);
					o1.setIndex(o1.getIndex() | 2);
					o1.setCount(1);

					Vector2F _size = new Vector2F(shapeFrame.getWidth(), shapeFrame.getHeight());
					Vector2F excs = computeInset(blurSettings.getBeginArrowhead(), blurSettings.getBeginArrowheadStyle(), _size.copy()).copy();
					// The arrow offset is the end arrowhead inset minus the begin arrowhead inset.
					// Only the last stroke-only element's value is kept.
					Vector2F.subtract(computeInset(blurSettings.getEndArrowhead(), blurSettings.getEndArrowheadStyle(), _size.copy()).copy(), excs).copyTo(centerTransform);
					// The outline is split into subpaths only when no point type has the 0x80 bit
					// set.
					if (!hasBezier)
						o1.setItems(splitSubpaths(path));
				}

				faces.addItem(o1);
			}
		}

		if (faces.size() == 0)
			return faces;

		cubePos[0] = new Vector3(shapeFrame.getBounds().getWidth() / 2.0f, shapeFrame.getBounds().getHeight() / 2.0f, bevelTop);
		centerTrans[0] = new Vector2F(shapeFrame.getCenterX(), shapeFrame.getCenterY());

		// The arrow offset shifts the centre only when exactly one layer exists. A flipped axis
		// negates it first, so it follows the mirrored drawing.
		if (faces.size() == 1)
		{
			if (shapeFrame.getFlipH() == 1)
				centerTransform.setX(-centerTransform.getX());
			if (shapeFrame.getFlipV() == 1)
				centerTransform.setY(-centerTransform.getY());
			Vector2F.add(centerTrans[0], centerTransform).copyTo(centerTrans[0]);
		}

		applyParagraphTransform(faces, renderer, bevelBottom, bevelTop, centerTrans[0].copy(), drawContour);

		int k = 1;
		// Non-SmartArt shapes always get an effect layer check. A SmartArt shape gets it only when
		// its layout root is the container's root node or its layout passes isLayoutRenderable.
		if (ObjectExt.<SmartArtShape>isInstanceOf(shape, SmartArtShape.class))
		{
			SmartArtShape smartArtShape = (SmartArtShape)shape;
			boolean isValid = smartArtShape.getContainer().getGroupLayout().getLayoutRoot().getNodeId() == smartArtShape.getContainer().getLayoutRoot() || isLayoutRenderable(smartArtShape.getContainer().getGroupLayout().getLayoutRoot().getRawNode());
			k = isValid ? 1 : 0;
		}

		if (k != 0)
		{
			ShapeAnimationState sas = createEffectLayer(shape, shapeFrame, pageRenderer, options, elements, sz, renderer, bevelBottom, centerTrans[0].copy(), centerTransform.copy());

			if (sas != null)
				faces.addItem(sas);
		}

		// Runs after the effect layer is added, so its bounds also shape cubePos.
		transformVertices(faces, transform.copy(), cubePos);
		return faces;
	}

	/**
	 * Returns false for five listed layout codes and true for every other layout.
	 */
	private boolean isLayoutRenderable(SmartArt smartArt)
	{
		switch (smartArt.getLayout())
		{
			case 13:
			case 40:
			case 91:
			case 116:
			case 132:
				return false;
			default:
				return true;
		}
	}

	/**
	 * Only for a visible solid stroke (fill type 1) wider than 2. The path is scaled about its
	 * centre so each side grows by the stroke width: width 100 with stroke 4 scales by 104/100.
	 */
	private void applyBlurScale(GraphicsPath2 path, LineFormatSettings blurSettings)
	{
		boolean scale = blurSettings != null && blurSettings.isVisible() && blurSettings.getFillFormat().getFillType() == 1;
		if (scale && blurSettings.getWidth() > 2)
		{
			RectangleF2 bounds = path.getBounds().copy();
			float cx = bounds.getX() + bounds.getWidth() / 2;
			float cy = bounds.getY() + bounds.getHeight() / 2;

			Matrix2 mxf = new Matrix2();
			mxf.translate10(cx, cy);
			mxf.scale((bounds.getWidth() + (float)blurSettings.getWidth()) / bounds.getWidth(), (bounds.getHeight() + (float)blurSettings.getWidth()) / bounds.getHeight());
			mxf.translate10(-cx, -cy);

			path.transform(mxf);
		}
	}


	/**
	 * Replaces each layer's mesh with a new MeshCollection built from its first path. The
	 * remaining paths are added with the same bevel and edge settings. Every layer must hold at
	 * least one path.
	 */
	private void applyParagraphTransform(List<ShapeAnimationState> faces, ThreeDFormatData renderer, float bevelBottom, float bevelTop, Vector2F centerTransform, boolean drawContour)
	{
		// Resolved once and shared by every layer and path.
		EdgeStyle edge = EdgeStyleResolver.resolve(renderer);
		
		Iterator<ShapeAnimationState> iterator = faces.iterator();
		try
		{
			while (iterator.hasNext())
			{
				ShapeAnimationState o1 = iterator.next();
				o1.setTiming(new MeshCollection((GraphicsPath2)o1.getItems().get_Item(0), bevelBottom, bevelTop, o1.getIndex(), o1.getCount(), edge, drawContour, o1.isFlag(), new Nullable2<Vector2F>(centerTransform.copy())));
				for (int i0 = 1; i0 < o1.getItems().size(); i0++)
					o1.getTiming().addPath((GraphicsPath2)o1.getItems().get_Item(i0), bevelBottom, bevelTop, o1.getIndex(), o1.getCount(), edge, drawContour, o1.isFlag(), new Nullable2<Vector2F>(centerTransform.copy()));

				// Layers split into several subpaths get their gradient mapped across the unit
				// square (0,0)–(1,1).
				if (o1.getItems().size() > 1)
					o1.getTiming().mapGradient(new Vector2F(0, 0), new Vector2F(1, 1));
			}
		}
		finally
		{
			// The iterator is disposed in finally only when it implements IDisposable, even if
			// meshing throws.
			if (ObjectExt.canCast(iterator, IDisposable.class))
				((IDisposable)iterator).dispose();
		}
	}

	/**
	 * Returns null unless the effective effects include a glow, an outer shadow or a reflection.
	 * Otherwise it renders the elements into one bitmap used as both start and end, and builds a
	 * mesh behind the shape's bevels.
	 */
	private ShapeAnimationState createEffectLayer(GeometryShape shape, ShapeFrame frame, PageRenderer graphics, RenderOptions options, ShapeElement[] elements, float sz, ThreeDFormatData renderer, float bevelBottom, Vector2F centerTransform, Vector2F centerTransform2)
	{
		IEffectFormatEffectiveData effFmt = shape.getEffectFormat().getEffective();

		if (effFmt != null && (effFmt.getGlowEffect() != null || effFmt.getOuterShadowEffect() != null || effFmt.getReflectionEffect() != null))
		{
			RectangleF2 bounds = new RectangleF2();
			ShapeFrame shapeFrame = frame;
			if (this.getInGroup())
				shapeFrame = shape.getRawFrame().getTransformedFrame(true);
			RectangleF2[] __out_out = new RectangleF2[] { bounds };
			Bitmap2 layer = renderShapeElements(graphics, options, shape, elements, shapeFrame, sz, (byte)2, __out_out);
			__out_out[0].copyTo(bounds);

			ShapeAnimationState sas = new ShapeAnimationState();
			sas.setStart(layer);
			sas.setEnd(layer);
			AffineMatrix actual = new AffineMatrix(shapeFrame.getFlipH() == 1 ? -1 : 1, 0, 0, shapeFrame.getFlipV() == 1 ? -1 : 1, shapeFrame.getFlipH() == 1 ? -centerTransform2.getX() * 2 : 0, shapeFrame.getFlipV() == 1 ? centerTransform2.getY() * 2 : 0);

			// The offset sits half a unit below the top bevel. For example, bottom 0 and top 6
			// give −6.5. A top bevel height under 2 counts double, so 1.5 subtracts 3; from 2 up
			// it subtracts its own value.
			float selfMesh = bevelBottom - ((renderer != null ? renderer.getBevelTop() : 0) + 0.5f);
			if (renderer != null && renderer.getTopBevel() != null)
			{
				float hSize = (float)renderer.getTopBevel().getHeight();
				selfMesh -= hSize < 2 ? hSize * 2 : hSize;
			}
			// Mesh depth is a third of the shorter rendered side, so 90×60 gives 20.
			float dph = MathHelper.minFloat(bounds.getWidth(), bounds.getHeight()) / 3;

			sas.setTiming(buildMesh(centerTransform.copy(), selfMesh, bounds.copy(), false, dph, actual));
			// The effect layer has depth 1, independent of the line-end type that the element
			// layers carry.
			sas.setDepth(1);

			return sas;
		}
		return null;
	}

	/**
	 * Each layer's mesh bounds are taken under the given transform. The sanitized min and max pass
	 * through GeometryHelper.clampToRange with the current cubePos component, so the result
	 * depends on every layer in list order.
	 */
	private void transformVertices(List<ShapeAnimationState> faces, Matrix4x4 transform, Vector3[] cubePos)
	{
		Iterator<ShapeAnimationState> iterator = faces.iterator();
		try
		{
			while (iterator.hasNext())
			{
				ShapeAnimationState o1 = iterator.next();
				Vector3 min = new Vector3();
				Vector3 max = new Vector3();
				Vector3[] __out_min = new Vector3[] { min };
				Vector3[] __out_max = new Vector3[] { max };

				o1.getTiming().getBounds(transform.copy(), __out_min, __out_max);
				__out_min[0].copyTo(min);
				__out_max[0].copyTo(max);

				cubePos[0].setX(GeometryHelper.clampToRange(cubePos[0].getX(), new float[] { MathHelper.sanitize(min.getX()), MathHelper.sanitize(max.getX()) }));
				cubePos[0].setY(GeometryHelper.clampToRange(cubePos[0].getY(), new float[] { MathHelper.sanitize(min.getY()), MathHelper.sanitize(max.getY()) }));
				cubePos[0].setZ(GeometryHelper.clampToRange(cubePos[0].getZ(), new float[] { MathHelper.sanitize(min.getZ()), MathHelper.sanitize(max.getZ()) }));
			}
		}
		finally
		{
			if (ObjectExt.canCast(iterator, IDisposable.class))
				((IDisposable)iterator).dispose();
		}
	}

	/**
	 * Set once by the constructor and read by createBitmap, drawBitmap and flushPendingCallback.
	 */
	private boolean isCacheEnabled;
	/**
	 * The shared rasterizer, created lazily by createBitmap and cleared by flushPendingCallback.
	 */
	private TriangleRasterizer cachedBrush;
	/**
	 * The single deferred draw. Each drawBitmap call with caching replaces any earlier one.
	 */
	private Callback<TriangleRasterizer> pendingCallback;

	@Override
	protected TriangleRasterizer createBitmap(PageRenderer graphics, Vector2F size, int imageType)
	{
		// With caching, the first call allocates and clears the rasterizer. Later calls return it
		// unchanged, whatever size or image type they request, until a flush clears it.
		if (this.isCacheEnabled())
		{
			if (this.cachedBrush == null)
			{
				Size2 s = this.computeSize(size.copy(), graphics).getSize();
				this.cachedBrush = new TriangleRasterizer(s.getWidth(), s.getHeight(),
						imageType == 2 || imageType == 3 || imageType == 4 || imageType == 5);
				this.cachedBrush.fillColor(0L);
				this.cachedBrush.setTarget(this.createBrush());
			}
			return this.cachedBrush;
		}
		else
		{
			return super.createBitmap(graphics, size.copy(), imageType);
		}
	}

	@Override
	protected void drawBitmap(PageRenderer graphics, TriangleRasterizer bmp, AffineMatrix inverted, Vector2F pos, IntPoint startIndex)
	{
		// With caching, nothing is drawn here; the captured arguments wait for
		// flushPendingCallback to pass in the cached rasterizer.
		if (this.isCacheEnabled())
		{
			// Drawing is deferred until the cached rasterizer is flushed.
			this.pendingCallback = new Callback()
			{
				public void execute(TriangleRasterizer rasterizer)
				{
					RasterImage2 bmp2 = ShapeEffectRenderer.this.renderBitmap(rasterizer);
					ShapeEffectRenderer.this.drawRendered(graphics, bmp2, inverted, pos.copy(), startIndex.copy());
				}

				@Override
				public void invoke(Object tag)
				{
					this.execute((TriangleRasterizer) tag);
				}
			};
		}
		else
			super.drawBitmap(graphics, bmp, inverted, pos.copy(), startIndex.copy());
	}

	/**
	 * Returns true as soon as any point type byte has its high bit (0x80) set, and false for a
	 * path with no points.
	 */
	protected static boolean hasBezierFlag(GraphicsPath2 path)
	{
		byte[] g = path.getPointTypes();
		for (byte b : g) {
			if ((int) (b & 0xff & 0x80) == 0x80) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Splits a path wherever a point type's low three bits are zero, which the code treats as a
	 * subpath start. Types [0,1,1,0,1] give len 2 and subpaths [0,1,1] and [0,1]. With fewer than
	 * two runs, the original path is returned alone in the list.
	 */
	protected static List<GraphicsPath2> splitSubpaths(GraphicsPath2 path)
	{
		byte[] types = path.getPointTypes();
		int len = 0;
		int prev = 0;
		// First pass only counts runs, so the result list can be sized before any points are
		// copied.
		for (byte type : types)
		{
			if ((type & 0xff & 0x07) == 0 && prev > 0)
			{
				len++;
				prev = 0;
			}
			prev++;
		}
		if (prev > 0)
			len++;

		List arr = new List(len);

		if (len < 2)
		{
			arr.addItem(path);
			return arr;
		}

		PointF2[] points = path.getPoints();

		List<PointF2> ppp = new List<PointF2>();
		List<Byte> ttt = new List<Byte>();

		for (int i = 0; i < path.getPointCount(); i++)
		{
			// A start type flushes the points gathered so far into a new path that keeps the
			// source fill mode. The leading start has nothing gathered yet and is not flushed.
			if ((types[i] & 0xff & 0x07) == 0 && ppp.size() > 0)
			{
				arr.addItem(new GraphicsPath2(ppp.toArray(new PointF2[0]), MiscUtils.toByteArray(ttt), path.getFillMode()));
				ppp.clear();
				ttt.clear();
			}

			ppp.addItem(points[i].copy());
			ttt.addItem(types[i]);
		}

		if (ppp.size() > 0)
			arr.addItem(new GraphicsPath2(ppp.toArray(new PointF2[0]), MiscUtils.toByteArray(ttt), path.getFillMode()));

		return arr;
	}

	/**
	 * True when any of the first four matrix values, or fewer if the array is shorter, is
	 * non-zero. Missing geometry or missing values give false.
	 */
	public static boolean hasVisibleFill(Shape shape)
	{
		ChartGridGeometry g = GeometryExtractor.extract(shape.getGeometryData());
		if (g == null)
			return false;

		// Uses the overload without a mirror flag, unlike renderFill and computeBounds.
		float[] m = GeometryExtractor.computeMatrixValues(g.getCount(), g.getCoordinates(), g.getOffset());
		if (m == null)
			return false;

		for (int i = 0; i < MathHelper.minInt(4, m.length); i++)
		{
			if (m[i] != 0)
				return true;
		}
		return false;
	}

	/**
	 * Render a cached graphics.
	 */
	public final void flushPendingCallback()
	{
		if (this.isCacheEnabled())
		{
			// Runs only when both a deferred draw and a rasterizer exist. Clearing both afterwards
			// makes the next createBitmap allocate a fresh rasterizer.
			if (this.pendingCallback != null && this.cachedBrush != null)
			{
				this.pendingCallback.invoke(this.cachedBrush);
				this.cachedBrush = null;
				this.pendingCallback = null;
			}
		}
	}

	/**
	 * Gets a value indicating whether rendered graphics can be cached for further reuse.
	 */
	public final boolean isCacheEnabled()
	{
		return this.isCacheEnabled;
	}

	protected final void setCacheEnabled(boolean value)
	{
		this.isCacheEnabled = value;
	}
}
