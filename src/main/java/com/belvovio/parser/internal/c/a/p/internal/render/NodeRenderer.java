/*
 * Walks an element tree as a visitor and draws it onto a Canvas. render saves the canvas's
 * stroke-cap value (used here as the unit) and its scale, forces them to 3 and 1 for the
 * traversal, and restores them afterwards. measure and calculateScale first build a transform from
 * the canvas's current transform, then render under it. Path geometry is collected by a private
 * BaseRenderer between beginPath and endPath, and this class fills and strokes the result. Text,
 * group and path elements push their transform and clip onto two stacks in pushState and pop them
 * in popState, so begin and end calls must come in pairs.
 */
package com.belvovio.parser.internal.c.a.p.internal.render;

import com.belvovio.parser.internal.c.a.p.internal.adapters.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.adapters.MatrixConverter;
import com.belvovio.parser.internal.c.a.p.internal.bitmaps.PaintFactory;
import com.belvovio.parser.internal.c.a.p.internal.adapters.ResourceCache;
import com.belvovio.parser.internal.c.a.p.internal.adapters.StrokeFactory;
import com.belvovio.parser.internal.c.a.p.internal.crop.CropRegion;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.graphics.LineLayout;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ParagraphOptions;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.TextStyle;
import com.belvovio.parser.internal.drawing.caps.GraphicsPath2;
import com.belvovio.parser.internal.drawing.caps.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageTransform;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException4;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.geometry.CurveShape2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Element2;
import com.belvovio.parser.internal.c.a.p.internal.nodes.ElementHelper;
import com.belvovio.parser.internal.c.a.p.internal.nodes.ElementVisitor;
import com.belvovio.parser.internal.c.a.p.internal.nodes.GroupElement;
import com.belvovio.parser.internal.c.a.p.internal.nodes.ImageElement;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ObjectPool;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PathElement;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PolyLineElement;
import com.belvovio.parser.internal.c.a.p.internal.nodes.TextElement;
import com.belvovio.parser.internal.c.a.p.internal.nodes.TransformableElement;
import com.belvovio.parser.internal.drawing4.Color2;
import com.belvovio.parser.internal.drawing4.SolidBrush2;
import com.belvovio.parser.internal.c.a.p.internal.units.UnitConverter;
import com.belvovio.parser.internal.c.a.p.internal.util.MutableValue;

/// <summary>
/// Represents a common renderer for an element.
/// </summary>
public class NodeRenderer extends ElementVisitor {
	/**
	 * Static options shared by every instance; the flag is added once and used by both drawString
	 * and addString in visitText.
	 */
	private static final ParagraphOptions layoutOptions = new ParagraphOptions(ParagraphOptions.getDefault());

	static {
		// The OR keeps the default flags and adds 0x800 on top of them.
		layoutOptions.setFlags(layoutOptions.getFlags() | 0x800);
	}

	/**
	 * Reused for every path: each beginPath gives it a fresh canvas, which endPath below then
	 * fills and strokes.
	 */
	private final BaseRenderer baseRenderer = new BaseRenderer();

	/**
	 * Holds copies of the canvas transform, pushed by pushState before an element's own transform
	 * is multiplied in.
	 */
	private final Stack<Matrix2> points = new Stack<Matrix2>();

	/**
	 * Holds copies of the clip that was active before an element's clip was applied.
	 */
	private final Stack<LineLayout> clipStack = new Stack<LineLayout>();

	/**
	 * Set by render, so every visit method depends on render having been called first.
	 */
	private Canvas graphics;

	/**
	 * Created anew for each render call and disposed when the traversal ends; passed to
	 * FontFactory when fonts are built.
	 */
	private ResourceCache recorder;

	/**
	 * Keeps the linear part m[0..3] of the current transform, converts only its offset with
	 * convertUnits, then translates by (x, y), which is converted the same way.
	 */
	private static Matrix2 computeTransform(Canvas graphics2D, float x, float y) {
		Matrix2 transform = graphics2D.getTransform();
		PointF2 offset = convertUnits(new PointF2(transform.getOffsetX(), transform.getOffsetY()), graphics2D).copy();
		float[] m = transform.getElements();
		Matrix2 res = new Matrix2(m[0], m[1], m[2], m[3], offset.getX(), offset.getY());
		PointF2 dest = convertUnits(new PointF2(x, y), graphics2D).copy();
		res.translate(dest.getX(), dest.getY(), 0);
		return res;
	}

	/**
	 * Changes p in place for the unit conversion, then returns a new point multiplied by the
	 * canvas scale; for example, unit 0 with scale 2 turns (10, 5) into (20, 10).
	 */
	private static PointF2 convertUnits(PointF2 p, Canvas graphics2D) {
		switch (graphics2D.getStrokeCap()) {
			case 0:
			case 3:
				break;

			case 1:
				// When both DPI values are at least 300, 100 is used in place of the device DPI;
				// otherwise each axis uses its own DPI.
				if (graphics2D.getDpiX() >= 300 && graphics2D.getDpiY() >= 300) {
					p.setX((float) UnitConverter.fromPixels(p.getX(), 100));
					p.setY((float) UnitConverter.fromPixels(p.getY(), 100));
				} else {
					p.setX((float) UnitConverter.fromPixels(p.getX(), graphics2D.getDpiX()));
					p.setY((float) UnitConverter.fromPixels(p.getY(), graphics2D.getDpiY()));
				}

				break;

			case 2:
				p.setX((float) UnitConverter.fromPixels(p.getX(), graphics2D.getDpiX()));
				p.setY((float) UnitConverter.fromPixels(p.getY(), graphics2D.getDpiY()));
				break;

			case 5:
				p.setX((float) UnitConverter.fromPixels(p.getX(), 300));
				p.setY((float) UnitConverter.fromPixels(p.getY(), 300));
				break;

			case 4:
				p.setX((float) UnitConverter.fromInches(p.getX()));
				p.setY((float) UnitConverter.fromInches(p.getY()));
				break;

			case 6:
				p.setX((float) UnitConverter.fromMillimeters(p.getX()));
				p.setY((float) UnitConverter.fromMillimeters(p.getY()));
				break;

			// Any unit value outside 0 to 6 throws.
			default:
				throw new ArgumentException4("Unknown graphics unit.");
		}
		return new PointF2(p.getX() * graphics2D.getScale(),
				p.getY() * graphics2D.getScale());
	}

	/**
	 * Divides by the converted unit vector (1, 1); for example, unit 0 with scale 2 gives ap = (2,
	 * 2), so (10, 4) becomes (5, 2).
	 */
	private static PointF2 normalizeUnits(PointF2 p, Canvas graphics2D) {
		PointF2 ap = convertUnits(new PointF2(1, 1), graphics2D).copy();
		return new PointF2(p.getX() / ap.getX(), p.getY() / ap.getY());
	}

	/// <summary>
	/// Renders the specified the node to the specified graphics object.
	/// </summary>
	/// <param name="node">The node to render.</param>
	/// <param name="graphics2D">The destination graphics.</param>
	public void render(Element2 node, Canvas graphics2D) {
		if (node == null) {
			throw new ArgumentNullException2("node");
		}

		if (graphics2D == null) {
			throw new ArgumentNullException2("graphics");
		}

		// The unit is forced to 3, which convertUnits leaves unconverted, and the scale to 1, so
		// the traversal draws in the raw units of the canvas transform.
		int pageUnit = graphics2D.getStrokeCap();
		graphics2D.setStrokeCap(3);

		float pageScale = graphics2D.getScale();
		graphics2D.setScale(1F);

		this.graphics = graphics2D;
		recorder = new ResourceCache();
		// The cache is disposed even if the traversal throws, but the scale and unit restored
		// below are then left at 1 and 3.
		Disposable tempVar = recorder;
		try {
			node.accept(this);
		} finally {
			if (tempVar != null) {
				tempVar.dispose();
			}
		}

		graphics2D.setScale(pageScale);
		graphics2D.setStrokeCap(pageUnit);
	}

	/// <summary>
	/// Renders the element at the given position with the given scale and returns its scaled size.
	/// </summary>
	/// <param name="element">The element to render.</param>
	/// <param name="size">The unscaled size of the element.</param>
	/// <param name="graphics2D">The destination graphics.</param>
	/// <param name="x">The horizontal position.</param>
	/// <param name="y">The vertical position.</param>
	/// <param name="scale">The scale.</param>
	public SizeF2 measure(Element2 element, SizeF2 size, Canvas graphics2D,
						  float x, float y,
						  float scale) {
		if (element == null) {
			throw new ArgumentNullException2("aps");
		}

		if (graphics2D == null) {
			throw new ArgumentNullException2("graphics");
		}

		// The scale must be strictly positive; zero or less throws before anything is drawn.
		if (scale <= 0) {
			throw new ArgumentException2("scale");
		}


		// computeTransform runs before render, so it uses the caller's own unit and scale, not the
		// 3 and 1 that render sets.
		Matrix2 transform = computeTransform(graphics2D, x, y);
		transform.scale(scale, scale, 0);

		// The previous transform is put back after rendering, so the caller's transform is
		// unchanged on return.
		Matrix2 prevTransform = graphics2D.getTransform();

		graphics2D.setTransform(transform);

		render(element, graphics2D);

		graphics2D.setTransform(prevTransform);

		// render has already restored the caller's unit and scale by this point, so the size is
		// divided by the converted unit vector; with unit 0, scale 1, size (100, 50) and scale 2,
		// the result is (200, 100).
		PointF2 ap = normalizeUnits(size.toPointF().copy(), graphics2D).copy();
		return new SizeF2(ap.getX() * scale, ap.getY() * scale);
	}

	/** 
	 Calculates scale to fill desired rectangle with the provided element.
	*/
	public float calculateScale(Element2 element, SizeF2 size, Canvas graphics2D,
								float x, float y,
								float width, float height) {
		// Uniform scale factor, both computed and returned.
		float ke;

		if (element == null) {
			throw new ArgumentNullException2("aps");
		}

		if (graphics2D == null) {
			throw new ArgumentNullException2("graphics");
		}

		if (width <= 0) {
			throw new ArgumentException2("width");
		}


		if (height <= 0) {
			throw new ArgumentException2("height");
		}


		Matrix2 transform = computeTransform(graphics2D, x, y);

		// The target rectangle is converted into the same units as the transform offset.
		PointF2 ap = convertUnits(new PointF2(width, height),
				graphics2D).copy();

		// The smaller ratio makes the element fit both sides while keeping its aspect ratio; a
		// converted (200, 100) over a size of (50, 50) gives min(4, 2) = 2.
		ke = MathHelper.min(ap.getX() / size.getWidth(),
				ap.getY() / size.getHeight());

		transform.scale(ke, ke, 0);

		Matrix2 prevTransform = graphics2D.getTransform();

		graphics2D.setTransform(transform);

		render(element, graphics2D);

		graphics2D.setTransform(prevTransform);

		// The element has already been drawn once at this scale.
		return ke;
	}

	/** 
	 Renders the given text node.
	 
	 @param node The text node.
	*/
	@Override
	public void visitText(TextElement node) {
		// Fonts smaller than 0.1 are skipped with no state pushed, so there is nothing to pop.
		if (node.getFont().getSize() < 0.1F)
			return;

		pushState(node);
		{
			PointF2 pt = new PointF2(node.getX(), node.getY());

			// The fill is drawn when its type is not 0, or when it is a solid brush whose color is
			// not Color2.Empty; the cast to SolidBrush2 is reached only when the type is 0.
			if (node.getFill() != null && (node.getFill().getType() != 0 ||
					Color2.isNotEqual(((SolidBrush2) node.getFill()).getColor(), Color2.Empty))) {
				// The nested finally blocks dispose the style first and then the brush, even if
				// drawString throws.
				Brush2 nodeBrush = PaintFactory.createBrush(node.getFill());
				try {
					TextStyle style = FontFactory.createFont(node.getFont(), recorder);
					try {
						graphics.drawString(node.getText(), style, nodeBrush, pt.copy(), layoutOptions);
					} finally {
						if (style != null) {
							style.dispose();
						}
					}
				} finally {
					if (nodeBrush != null) {
						nodeBrush.dispose();
					}
				}
			}

			if (node.getStroke() != null && node.getStroke().getBrush() != null) {
				if (node.getStroke().getBrush().getType() != 0 ||
						Color2.isNotEqual(((SolidBrush2) node.getStroke().getBrush()).getColor(), Color2.Empty)) {
					// The outline is made by converting the text into a path, then drawing that
					// path with the stroke; the size comes from the node's font, not from the
					// style.
					GraphicsPath2 path = new GraphicsPath2();
					TextStyle style = FontFactory.createFont(node.getFont(), recorder);
					try {
						path.addString(node.getText(), style.getFontFamily(), style.getStyle(), node.getFont().getSize(), pt.copy(), layoutOptions);
					} finally {
						if (style != null) {
							style.dispose();
						}
					}

					Bitmap2 outlineBrush = StrokeFactory.create(node.getStroke());
					try {
						graphics.drawPath(outlineBrush, path);
					} finally {
						if (outlineBrush != null) {
							outlineBrush.dispose();
						}
					}
				}
			}
		}
		// Not in a finally block, so an exception above leaves this node's transform and clip
		// pushed.
		popState(node);
	}

	/** 
	 Handles a rendering of the intermediate group element.
	 
	 @param node The group node.
	*/
	@Override
	public void beginGroup(GroupElement node) {
		// Paired with endGroup, which pops the state this node pushed.
		pushState(node);
	}

	/** 
	 Handles the finalization of the rendering of the intermediate group element.
	 
	 @param node The group node.
	*/
	@Override
	public void endGroup(GroupElement node) {
		popState(node);
	}

	/** 
	 Handles a start of a rendering of a path element.
	 
	 @param pathElement The PDF path element.
	*/
	@Override
	public void beginPath(PathElement pathElement) {
		// The state is pushed before the geometry starts, so this element's transform and clip are
		// active when endPath fills and strokes.
		pushState(pathElement);
		baseRenderer.beginPath(pathElement);
	}

	/** 
	 Handles a finalization of a rendering of a path element.
	 
	 @param pathElement The PDF path element.
	*/
	@Override
	public void endPath(PathElement pathElement) {
		baseRenderer.endPath(pathElement);

		// The fill is painted before the stroke, so the outline is drawn over it.
		if (pathElement.getFill() != null) {
			Brush2 brush = PaintFactory.createBrush(pathElement.getFill());
			try {
				graphics.fillPath(brush, baseRenderer.getCanvas());
			} finally {
				if (brush != null) {
					brush.dispose();
				}
			}
		}

		if (pathElement.getStroke() != null) {
			Bitmap2 brush = StrokeFactory.create(pathElement.getStroke());
			try {
				graphics.drawPath(brush, baseRenderer.getCanvas());
			} finally {
				if (brush != null) {
					brush.dispose();
				}
			}
		}

		// The pop mirrors the push in beginPath.
		popState(pathElement);
	}

	/** 
	 Handles the start of a figure.
	 
	 @param objectPool The figure.
	*/
	@Override
	public void beginFigure(ObjectPool objectPool) {
		baseRenderer.beginFigure(objectPool);
	}

	/** 
	 Handles the finalization of a figure.
	 
	 @param objectPool The figure.
	*/
	@Override
	public void endFigure(ObjectPool objectPool) {
		baseRenderer.endFigure(objectPool);
	}

	/** 
	 Handles a rendering of the polyline element.
	 
	 @param polyLineElement The polyline element.
	*/
	@Override
	public void visitPolyLine(PolyLineElement polyLineElement) {
		baseRenderer.visitPolyLine(polyLineElement);
	}

	/** 
	 Handles a rendering of the Bézier element.
	 
	 @param curveShape The Bézier shape.
	*/
	@Override
	public void visitBezier(CurveShape2 curveShape) {
		baseRenderer.visitBezier(curveShape);
	}

	/** 
	 Handles a rendering of the image. Errors while drawing are ignored.
	 
	 @param shape The image element.
	*/
	@Override
	public void visitImage(ImageElement shape) {
		// A RuntimeException thrown while drawing skips only this image; the traversal goes on
		// with the next element.
		try {
			drawShape(shape);
		} catch (RuntimeException ex) {
		}
	}

	private void drawShape(ImageElement shape) {
		// The image is decoded from the element's bytes in memory and disposed in the finally
		// block below.
		ImageBase baseImage = ImageBase.openStream(new MemoryStream2(shape.getData()));
		try {
			CropRegion cropRegion = shape.getCropRegion();
			ImageTransform imageTransform = null;
			// A color-key transform is built only when a range is present, with its low and high
			// bounds converted to drawing colors.
			if (shape.getColorKeyRange() != null) {
				imageTransform = new ImageTransform();
				imageTransform.setColorKey(shape.getColorKeyRange().getLow().getValue().toDrawingColor(),
						shape.getColorKeyRange().getHigh().getValue().toDrawingColor());
			}

			// The holder starts at 2 and is passed to getBounds, and dpi is read back from it
			// afterwards.
			MutableValue<Integer> resolution = new MutableValue<Integer>(2);

			RectangleF2 imagBounds = baseImage.getBounds(resolution).copy();
			int dpi = resolution.value;
			RectangleF2 bounds = shape.getBounds().copy();
			// The top-left, top-right and bottom-left corners of the element bounds; the fourth
			// corner is not passed.
			PointF2[] pivots = new PointF2[]{
					bounds.getLocation(),
					new PointF2(bounds.getX() + bounds.getWidth(), bounds.getY()),
					new PointF2(bounds.getX(), bounds.getY() + bounds.getHeight())};

			// The crop is resolved against a copy of the image bounds and then applied to
			// imagBounds in place, which narrows the source rectangle.
			if (!CropRegion.isNull(cropRegion)) {
				cropRegion.resolve(imagBounds.copy()).applyTo(imagBounds);
			}

			graphics.drawImage(baseImage, pivots, imagBounds.copy(), dpi, imageTransform);
		} finally {
			if (baseImage != null) {
				baseImage.dispose();
			}
		}
	}

	private void pushState(TransformableElement node) {
		if (ElementHelper.hasTransform(node)) {
			// The copy is pushed before the multiply so popState can restore the exact earlier
			// transform.
			points.push(graphics.getTransform().copy());

			Matrix2 transform = MatrixConverter.toMatrix(node.getTransform());
			try {
				graphics.multiplyTransform(transform, 0);
			} finally {
				if (transform != null) {
					transform.dispose();
				}
			}
		}

		if (ElementHelper.hasClip(node)) {
			// ClipRenderer unions every path in the clip element into one LineLayout, which is
			// then set as the clip.
			clipStack.push(graphics.getPaint3().copy());

			ClipRenderer clipRenderer = new ClipRenderer();
			node.getClip().accept(clipRenderer);

			graphics.setClip(clipRenderer.getClip(), 1);
		}
	}

	/**
	 * The clip is restored first and the transform second, the reverse of pushState; the same
	 * hasClip and hasTransform checks must give the same answers as at push time, or the stacks
	 * fall out of step.
	 */
	private void popState(TransformableElement node) {
		if (ElementHelper.hasClip(node)) {
			graphics.setClipRegion(clipStack.pop());
		}

		if (ElementHelper.hasTransform(node)) {
			graphics.setTransform(points.pop());
		}
	}
	
}
