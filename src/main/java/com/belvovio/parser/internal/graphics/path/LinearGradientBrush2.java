package com.belvovio.parser.internal.graphics.path;

import com.belvovio.parser.internal.graphics.drawing.engine.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.graphics.drawing.engine.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.graphics.drawing.engine.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.graphics.drawing.engine.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.parser.internal.graphics.drawing.engine.internal.Exceptions.NullReferenceException;
import com.belvovio.parser.internal.graphics.drawing.engine.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.graphics.drawing.engine.system.collections.Generic.List;
import com.belvovio.parser.internal.graphics.drawing.engine.internal.util.ArrayUtils;
import com.belvovio.parser.internal.drawing3.Color2;
import com.belvovio.parser.internal.drawing3.Point2;
import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.drawing3.RectangleF2;
import com.belvovio.parser.internal.drawing3.TransformablePaint;
import com.belvovio.parser.internal.graphics.drawing.engine.internal.paint.GradientContextFactory;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * The gradient is defined by a path. Its state lives in color, colors, center, blend and
 * interpolation fields, which updateBrush refreshes after each setter. Rendering goes through
 * GradientContextFactory using the stored path.
 */
public final class LinearGradientBrush2 extends TransformablePaint {
	private boolean relativeSet;
	private float focus = 1.0f;
	private float scale = 1.0f;
	private boolean hasInterpolationColors;
	private boolean hasBlend;
	private ColorBlend interpolationColors;
	private PositionBlend blend;
	private GraphicsPath2 path;
	private boolean relative = false;
	private Color2 color = new Color2();
	private Color2[] colors;
	private PointF2 center = new PointF2();
	private PointF2 focusPoint = new PointF2();
	private RectangleF2 transform = new RectangleF2();
	/**
	 * 4 is the default wrap mode and must be a value registered for PieceEntry. Every constructor
	 * that omits a wrap mode passes 4 as well.
	 */
	private int wrapMode = 4;

	/**
	 * Creates Paint context to generates colors.
	 * 
	 * @see java.awt.Paint#createContext(java.awt.image.ColorModel,
	 *      java.awt.Rectangle, java.awt.geom.Rectangle2D,
	 *      java.awt.geom.AffineTransform, java.awt.RenderingHints)
	 */
	@Override
	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds,
			Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
		GradientContextFactory p = new GradientContextFactory(this, this.path);
		return p.create(cm, deviceBounds, userBounds, xform, hints);
	}

	@Override
	protected Paint getBasePaint() {
		return this;
	}

	/**
	 * Returns the transparency mode for this LinearGradientBrush2.
	 * 
	 * @see java.awt.Paint#getTransparency()
	 */
	@Override
	public int getTransparency() {
		// A disposed brush reports OPAQUE. Otherwise the brush is always TRANSLUCENT, whatever its
		// colors are.
		if (this.isDisposed()) {
			return java.awt.Transparency.OPAQUE;
		}
		return java.awt.Transparency.TRANSLUCENT;
	}

	/**
	 * Updates brush with new values of parameters. For example after path was
	 * changed.
	 * 
	 * @param path
	 *            New values of path.
	 * @param wrapMode
	 *            New values of wrapMode.
	 * @param initColors
	 *            <c>true</c> if colors must be initialized; otherwise,
	 *            <c>false</c>.
	 * @param initCenter
	 *            <c>true</c> if center must be initialized; otherwise,
	 *            <c>false</c>.
	 * @param initBlend
	 *            <c>true</c> if blend must be initialized; otherwise,
	 *            <c>false</c>.
	 * @param initInterpolation
	 *            <c>true</c> if interpolation must be initialized; otherwise,
	 *            <c>false</c>.
	 */
	private void updateBrush(GraphicsPath2 path, int wrapMode, boolean initColors, boolean initCenter, boolean initBlend,
			boolean initInterpolation) {
		updateBrush(path, wrapMode, initColors, initCenter, initBlend, initInterpolation, true);
	}

	/**
	 * Validates the path and wrap mode, stores them, and re-initialises only the groups whose
	 * flags are true. setDefaultColor chooses the center default or the surround default for color
	 * when initColors is set.
	 */
	private void updateBrush(GraphicsPath2 path2, int wrapMode, boolean initColors, boolean initCenter, boolean initBlend, boolean initInterpolation,
			boolean setDefaultColor) {
		if (path2 == null) {
			throw new ArgumentNullException("Argument path cannot be null");
		}

		// A path with empty bounds is rejected before any state changes. The check relies on
		// GraphicsPath2.getBounds().
		if (path2.getBounds().isEmpty()) {
			throw new OutOfMemoryException("Argument path cannot be empty");
		}

		if (!com.belvovio.parser.internal.graphics.drawing.engine.system.Enum.isDefined(PieceEntry.class, wrapMode)) {
			throw new InvalidEnumArgumentException("Argument value [" + wrapMode + "] is invalid for Enum type 'wrapMode'");
		}

		path = path2;

		this.wrapMode = wrapMode;

		// transform holds the float bounds of the path and is refreshed on every update.
		transform = path2.getBoundsF();

		if (initInterpolation) {
			interpolationColors = new ColorBlend(1);
			interpolationColors.getColors()[0] = Color2.fromArgb(0);
			interpolationColors.getPositions()[0] = 0.0f;
		}

		if (initBlend) {
			blend = new PositionBlend(1);
			blend.setFactors(new float[] { 1.0f });
			blend.setPositions(new float[] { 0.0f });
			blend.update();
		}
		if (initColors) {
			if (setDefaultColor) {
				Color2.getCenterDefault().copyTo(color);
			} else {
				Color2.getSurroundDefault().copyTo(color);
			}
			colors = new Color2[] { Color2.getSurroundDefault() };
		}

		// The center is computed from a flattened clone, so the caller's path keeps its curves.
		GraphicsPath2 flattenedPath = (GraphicsPath2) path2.deepClone();
		flattenedPath.flatten();
		PointF2[] pointArray = flattenedPath.getPoints();

		// center is not reset before summing, so it is added to its existing value. This only
		// gives the plain mean when center starts at zero, as it does in a constructor. For
		// example, flattened points (0,0), (4,0) and (2,6) give a center of (2,2).
		if (initCenter) {
			for (int i = 0; i < pointArray.length; i++) {
				center.setX(center.getX() + pointArray[i].getX());
				center.setY(center.getY() + pointArray[i].getY());
			}

			center.setX(center.getX() / pointArray.length);
			center.setY(center.getY() / pointArray.length);
		}
	}

	/**
	 * Initializes a new instance of the {@link LinearGradientBrush2} class with
	 * the specifies values.
	 * 
	 * @param path
	 *            The path.
	 */
	public LinearGradientBrush2(GraphicsPath2 path) {
		// Create local variable to avoid problems after path changed after
		// brush created
		GraphicsPath2 tempPath = path != null ? (GraphicsPath2) path.deepClone() : null;
		this.updateBrush(tempPath, 4, true, true, true, true, false);
	}

	public LinearGradientBrush2(Point2[] points) {
		this(points, 4);
	}

	public LinearGradientBrush2(PointF2[] points) {
		this(points, 4);
	}

	/**
	 * Initializes a new instance of the {@link LinearGradientBrush2} class from
	 * a points array. These points will be connected by lines to form path for
	 * current gradient.
	 * 
	 * @param points
	 *            The points.
	 */
	public LinearGradientBrush2(Point2[] points, int wrapMode) {
		// Validate
		// Check points collection.
		if (points == null) {
			throw new ArgumentNullException("Argument 'points' cannot be null");
		}
		// A gradient path needs at least two points to form a line. Fewer points throw
		// OutOfMemoryException here.
		if (points.length < 2) {
			throw new OutOfMemoryException("Gradient points count must be 2 or more");
		}

		GraphicsPath2 path = new GraphicsPath2();
		path.addLines(points);

		this.updateBrush(path, wrapMode, true, true, true, true);
	}

	/**
	 * Initializes a new instance of the {@link LinearGradientBrush2} class from
	 * a points array. These points will be connected by lines to form path for
	 * current gradient.
	 * 
	 * @param points
	 *            The points.
	 */
	public LinearGradientBrush2(PointF2[] points, int wrapMode) {
		// Validate
		// Check points collection.
		if (points == null) {
			throw new ArgumentNullException("Argument 'points' cannot be null");
		}
		if (points.length < 2) {
			throw new OutOfMemoryException("Gradient points count must be 2 or more");
		}

		GraphicsPath2 path = new GraphicsPath2();
		path.addLines(points);

		this.updateBrush(path, wrapMode, true, true, true, true);
	}

	/**
	 * Gets the blend of current gradient.
	 * 
	 * @return The blend.
	 */
	public PositionBlend getBlend() {

		// While interpolation colors are active, there is no blend, so this returns null.
		if (hasInterpolationColors) {
			return null;
		} else {
			// Creates a default blend lazily: factor 1 at position 0.
			if (blend == null) {
				float[] factors = new float[] { 1.0f };
				float[] positions = new float[] { 0.0f };
				PositionBlend value = new PositionBlend();
				value.setFactors(factors);
				value.setPositions(positions);
				blend = value;
			}
			return blend;
		}
	}

	/**
	 * Sets the blend to current gradient.
	 * 
	 * @param value
	 *            blend to assign.
	 */
	public void setBlend(PositionBlend value) {
		if (value == null) {
			throw new NullReferenceException("The blend value cannot be null");
		}
		// Positions and factors must have the same length. When there is more than one position,
		// they must start at 0 and end at 1. For example, positions {0, 0.5, 1} are accepted and
		// {0.2, 1} are rejected.
		if (value.getPositions().length != value.getFactors().length) {
			throw new ArgumentOutOfRangeException("Requested diapason exceeds array size");
		}
		if ((value.getPositions().length > 1) && ((value.getPositions()[0] != 0.0f) || (value.getPositions()[value.getPositions().length - 1] != 1.0f))) {
			throw new ArgumentException("Parameter's value is invalid");
		}

		blend = value;
		blend.update();

		hasBlend = true;
		hasInterpolationColors = false;
	}

	/**
	 * Gets the {@link Color2} value of first color for two colored gradient
	 * brush.
	 * 
	 * @return The {@link Color2} value.
	 */
	public Color2 getColor() {
		return color;
	}

	/**
	 * Sets the {@link Color2} value of first color for two colored gradient
	 * brush.
	 * 
	 * @param value
	 *            The color value to set.
	 */
	public void setColor(Color2 value) {
		// The value is copied into the existing color object, so the caller's instance is not
		// retained. This also resets the interpolation colors.
		value.copyTo(color);

		updateBrush(path, wrapMode, false, false, false, true);
	}

	/**
	 * Gets gradient center {@link PointF2} value.
	 * 
	 * @return The center.
	 */
	public PointF2 getCenter() {
		return center;
	}

	/**
	 * Sets the center of current gradient brush.
	 * 
	 * @param value
	 *            The value.
	 */
	public void setCenter(PointF2 value) {
		value.copyTo(center);

		updateBrush(path, wrapMode, false, false, false, false);
	}

	/**
	 * Gets the focus point of current gradient.
	 * 
	 * @return The focus point.
	 */
	public PointF2 getFocusPoint() {
		return focusPoint;
	}

	/**
	 * Sets the focus point by copying the given point into it.
	 * 
	 * @param point
	 *            The point to copy into the focus point.
	 */
	public void setFocusPoint(PointF2 point) {
		point.copyTo(focusPoint);
	}

	/**
	 * Gets the interpolation colors of the current gradient brush.
	 * 
	 * @return The interpolation colors.
	 */
	public ColorBlend getInterpolationColors() {

		if (!hasInterpolationColors) {
			float[] positions = new float[1];
			ColorBlend res = new ColorBlend();
			res.setColors(new Color2[] { Color2.EMPTY.copy() });
			res.setPositions(positions);
			interpolationColors = res;
		}
		return interpolationColors;
	}

	/**
	 * Sets the interpolation colors of the current gradient brush.
	 * 
	 * @param value
	 *            The value to set.
	 */
	public void setInterpolationColors(ColorBlend value) {
		// The flags are set before the null check, so a null value still switches the brush into
		// interpolation mode before it throws.
		hasInterpolationColors = true;
		hasBlend = false;

		if (value == null) {
			throw new NullPointerException("The InterpolationColors value cannot be null");
		}

		interpolationColors = value;

		updateBrush(path, wrapMode, false, false, true, false);
	}

	/**
	 * Gets the rectangle which bounds brush.
	 * 
	 * @return The transform.
	 */
	public RectangleF2 getTransform() {
		return transform;
	}

	/**
	 * Gets colors corresponding to each point the gradient must pass through.
	 * 
	 * @return The colors.
	 */
	public Color2[] getColors() {

		if (colors == null) {
			return new Color2[] { Color2.getSurroundDefault() };
		}
		Color2[] copy = new Color2[colors.length];
		for (int i = 0; i < colors.length; i++) {
			copy[i] = colors[i].copy();
		}
		return copy;
	}

	/**
	 * Sets colors corresponding to each point the gradient must pass through.
	 * 
	 * Of a trailing run of translucent colors only the first one is kept.
	 * 
	 * @param values
	 *            The colors to set.
	 */
	public void setColors(Color2[] values) {
		// Check if values is null then throw exception.
		if (values == null) {
			throw new NullReferenceException("Argument value cannot be null");
		}

		// Check if values is empty then throw exception.
		if (values.length == 0) {
			throw new ArgumentException("Argument value cannot be empty");
		}
		// Each color maps to a path point, so there cannot be more colors than the path has
		// points.
		if (values.length > path.getPointCount()) {
			throw new ArgumentException("Parameter is not valid");
		}

		// Local variables.
		List<Color2> filteredColors = new List<Color2>(values.length);
		// Tracks where the current trailing run of translucent colors starts. An opaque color
		// resets the marker to values.length, which means no run.
		int indexLastTranslucent = values.length;
		for (int idx = 0; idx < values.length; idx++) {
			if (!values[idx].isTranslucent()) {
				indexLastTranslucent = values.length;
			} else {
				if (indexLastTranslucent == values.length) {
					indexLastTranslucent = idx;
				}
			}
			filteredColors.addItem(values[idx].copy());
		}

		// Removes every translucent color after the first one in the final run. For example, with
		// opaque, translucent, translucent, translucent, the result is opaque, translucent.
		for (int i = values.length - 1; i >= indexLastTranslucent + 1; i--) {
			filteredColors.remove(i);
		}

		colors = (Color2[]) filteredColors.toArray(new Color2[filteredColors.size()]);

		updateBrush(this.path, this.wrapMode, false, false, false, true);
	}

	/**
	 * Gets the transformation which will be applied for the path of gradient
	 * for rendering.
	 * 
	 * @return The transform matrix.
	 */
	public Matrix getTransformMatrix() {
		return super.getMatrix();
	}

	/**
	 * Sets the matrix of transformations to current brush.
	 * 
	 * @param value
	 *            The matrix to set.
	 */
	public void assignMatrix(Matrix value) {
		super.setMatrix(value);
	}

	/**
	 * Gets the Wrap-mode which defines the repeatability of gradient.
	 * 
	 * @return The wrap mode.
	 */
	public int getWrapMode() {
		return wrapMode;
	}

	/**
	 * Sets the Wrap-mode which defines the repeatability of gradient.
	 * 
	 * @param value
	 *            The value to set.
	 */
	public void setWrapMode(int value) {
		// Only values registered for PieceEntry are accepted, the same check that updateBrush
		// applies.
		if (!com.belvovio.parser.internal.graphics.drawing.engine.system.Enum.isDefined(PieceEntry.class, value)) {
			throw new InvalidEnumArgumentException(
					"The value of argument 'value' is invalid for Enum type 'WrapMode'");
		}
		wrapMode = value;
	}

	/**
	 * Concatenates to the matrix.
	 * 
	 * @param matrix
	 *            The matrix to multiply.
	 */
	public void concatenateMatrix(Matrix matrix) {
		super.multiplyMatrix(matrix);
	}

	/**
	 * Applies another matrix to the current matrix using MatrixOrder parameter.
	 * 
	 * @param matrix
	 *            The matrix.
	 * @param order
	 *            The order to multiply.
	 */
	public void applyMatrix(Matrix matrix, int order) {
		super.multiplyMatrix(matrix, order);
	}

	/**
	 * Resets the matrix.
	 */
	public void resetMatrix() {
		super.resetTransform();
	}

	/**
	 * Rotates the axis by given angle in degrees.
	 * 
	 * @param angle
	 *            The angle in degrees.
	 */
	public void rotate(float angle) {
		super.rotateTransform(angle);
	}

	/**
	 * Rotates the axis by given angle in degrees with given matrix order.
	 * 
	 * @param angle
	 *            The angle in degrees.
	 * @param order
	 *            The matrix order.
	 */
	public void rotate(float angle, int order) {
		super.rotateTransform(angle, order);
	}

	/**
	 * Scales the brush by specified x and y factors.
	 * 
	 * @param scaleX
	 *            The scale multiplier in the x direction.
	 * @param scaleY
	 *            The scale multiplier in the y direction.
	 */
	public void scale(float scaleX, float scaleY) {
		super.scaleTransform(scaleX, scaleY);
	}

	/**
	 * Scales the axis by specified x and y factors using multiplication in the
	 * specified order.
	 * 
	 * @param scaleX
	 *            The scale multiplier in the x direction.
	 * @param scaleY
	 *            The scale multiplier in the y direction.
	 * @param order
	 *            The matrix order.
	 */
	public void scale(float scaleX, float scaleY, int order) {
		super.scaleTransform(scaleX, scaleY, order);
	}

	/**
	 * Sets the point of linear focus.
	 * 
	 * @param focus
	 *            The focus.
	 */
	public void setLinearFocus(float focus) {
		setLinearFocusScale(focus, 1.0f);
	}

	/**
	 * Updates the linear blend.
	 * 
	 * @param focus
	 *            The focus point.
	 * @param scale
	 *            The scale.
	 * @return true if blend was updated.
	 */
	private boolean updateLinearBlend(float focus, float scale) {
		// Builds a blend with 3 nodes: 0 at position 0, scale at focus, and 0 at position 1. When
		// focus is 0 or 1, the end node that coincides with the focus is dropped, leaving 2 nodes.
		this.focus = focus;
		this.scale = scale;

		float[] factors = null;
		float[] positions = null;

		int needSize = 3;

		if (focus == 0 || focus == 1) {
			needSize = 2;
		}

		hasInterpolationColors = false;
		// The arrays are replaced only when the node count changes. Otherwise the existing arrays
		// are overwritten in place.
		if (getBlend().getPositions().length != needSize) {
			factors = new float[needSize];
			if (factors == null) {
				throw new OutOfMemoryException();
			}

			positions = new float[needSize];
			if (positions == null) {
				throw new OutOfMemoryException();
			}

			if (getBlend().getPositions().length != 0) {
				getBlend().setFactors(null);
				getBlend().setPositions(null);
				hasBlend = false;
			}

			getBlend().setFactors(factors);
			getBlend().setPositions(positions);
		}

		// interpolationColors is dereferenced without a null check. It is set by updateBrush when
		// initInterpolation is true, which setLinearFocusScale passes just before this call.
		if (interpolationColors.getColors().length != 1) {
			interpolationColors.setColors(new Color2[] { Color2.fromArgb(0) });
			interpolationColors.setPositions(new float[1]);
		}

		interpolationColors.getColors()[0] = Color2.fromArgb(0, 0, 0, 0);
		interpolationColors.getPositions()[0] = 0;

		if (focus == 0) {
			getBlend().getPositions()[0] = focus;
			getBlend().getFactors()[0] = scale;
			getBlend().getPositions()[1] = 1;
			getBlend().getFactors()[1] = 0;
		} else if (focus == 1) {
			getBlend().getPositions()[0] = 0;
			getBlend().getFactors()[0] = 0;
			getBlend().getPositions()[1] = focus;
			getBlend().getFactors()[1] = scale;
		} else {
			getBlend().getPositions()[0] = 0;
			getBlend().getFactors()[0] = 0;
			getBlend().getPositions()[1] = focus;
			getBlend().getFactors()[1] = scale;
			getBlend().getPositions()[2] = 1;
			getBlend().getFactors()[2] = 0;
		}

		return true;
	}

	private void setRelative(boolean value) {
		relative = value;

		relativeSet = true;
	}

	/**
	 * Sets the point of linear focus and focus scale.
	 * 
	 * @param focus
	 *            The focus.
	 * @param scale
	 *            The scale.
	 */
	public void setLinearFocusScale(float focus, float scale) {
		// Focus and scale must both lie within [0, 1].
		setLinearFocusScale(focus, scale, true);
	}

	/**
	 * Sets the point of linear focus and focus scale.
	 * 
	 * @param focus
	 *            The focus.
	 * @param scale
	 *            The scale.
	 * @param relative
	 *            relative if true; absolute otherwise.
	 */
	private void setLinearFocusScale(float focus, float scale, boolean relative) {
		// Check focus and scale parameters.
		if (focus > 1 || focus < 0) {
			throw new ArgumentException("Parameter 'focus' is not valid");
		} else if (scale > 1 || scale < 0) {
			throw new ArgumentException("Parameter 'scale' is not valid");
		}

		// Set relative flags.
		setRelative(relative);

		this.focus = focus;
		this.scale = scale;

		// Blend and interpolation are re-initialised first, then overwritten by the linear blend.
		updateBrush(path, wrapMode, false, false, true, true);

		updateLinearBlend(focus, scale);
	}

	/**
	 * Sets the point of radial focus.
	 * 
	 * @param focus
	 *            The focus.
	 */
	public void setRadialFocus(float focus) {
		setRadialFocusScale(focus, 1.0f);
	}

	/**
	 * Sets the point of radial focus and focus scale.
	 * 
	 * @param focus
	 *            The focus.
	 * @param scale
	 *            The scale.
	 */
	public void setRadialFocusScale(float focus, float scale) {

		// Check focus and scale parameters.
		if (focus > 1 || focus < 0) {
			throw new ArgumentException("Parameter 'focus' is not valid");
		} else if (scale > 1 || scale < 0) {
			throw new ArgumentException("Parameter 'scale' is not valid");
		}

		// Set relative flags.
		setRelative(false);

		this.focus = focus;
		this.scale = scale;

		updateBrush(path, wrapMode, false, false, true, true);

		updateRadialBlend(focus, scale);
	}

	/**
	 * Updates the radial blend.
	 * 
	 * @param focus
	 *            The focus point.
	 * @param scale
	 *            The scale.
	 */
	private void updateRadialBlend(float focus, float scale) {

		this.focus = focus;
		this.scale = scale;

		// define total nodes count
		int nodesRadial = 256;
		int nodesLinear = 256;
		int nodesTotal = 0;

		if (focus == 0.0 || focus == 1.0) {
			nodesTotal = nodesRadial;
		} else {
			nodesTotal = nodesLinear + nodesRadial - 1;
		}

		// local variables
		float[] factors = new float[nodesTotal];
		float[] positions = new float[nodesTotal];
		float stepFactor;

		// In each branch, the fill method writes indices 1 through 254 relative to its offset. The
		// branch then writes the end nodes itself.
		if (focus == 0) {
			// first node
			positions[0] = focus;
			factors[0] = scale;

			// define discrete distribution between the focus and 1
			stepFactor = 2;
			fillMirroredBlend(positions, factors, 0, focus, scale, stepFactor);

			// last node
			positions[nodesTotal - 1] = 1;
			factors[nodesTotal - 1] = 0;
		} else if (focus == 1.0) {
			// first node
			positions[0] = 0;
			factors[0] = 0;

			// define discrete distribution between 0 and the focus
			stepFactor = 2.0f;
			fillLinearBlend(positions, factors, focus, scale, stepFactor);

			// last node
			positions[nodesTotal - 1] = focus;
			factors[nodesTotal - 1] = scale;
		} else {
			// first node
			positions[0] = 0;
			factors[0] = 0;

			// define discrete distribution between 0 and the focus
			stepFactor = 2;
			fillLinearBlend(positions, factors, focus, scale, stepFactor);

			// define middle node
			positions[nodesLinear - 1] = focus;
			factors[nodesLinear - 1] = scale;

			// define discrete distribution between the focus and 1
			stepFactor = 2;
			fillMirroredBlend(positions, factors, nodesLinear - 1, focus, scale, stepFactor);

			// last node
			positions[nodesTotal - 1] = 1;
			factors[nodesTotal - 1] = 0;
		}

		PositionBlend blend = new PositionBlend();
		blend.setFactorValues(factors);
		blend.setPositionValues(positions);
		// The blend goes through setBlend, so its validation applies. Positions must start at 0
		// and end at 1. At focus 1, the last position is focus, which equals 1.
		setBlend(blend);
	}

	/**
	 * Fills the blend nodes between 0 and the focus point.
	 * 
	 * @param positions
	 *            The positions.
	 * @param factors
	 *            The blend factors.
	 * @param focus
	 *            The focus point.
	 * @param scale
	 *            The scale factor.
	 * @param stepFactor
	 *            The descrete step factor.
	 */
	private void fillLinearBlend(float[] positions, float[] factors, float focus, float scale, float stepFactor) {
		// local variables
		int i;
		// The factor rises from 0 at position 0 to scale at the focus, following a normal CDF
		// centred at focus/2. Its sigma is focus / (2*stepFactor), and the curve is normalised so
		// it passes exactly through those two end values.
		float stepLength, x, expDivider, expCoeff, errFunc, errFuncBegin;

		// define descrete step
		stepLength = focus / 0xff;

		// calculate initial error function at x = 0
		expDivider = focus;
		expDivider /= 2 * stepFactor;
		expCoeff = (float) (focus / 2);
		errFuncBegin = erfApprox(0, expDivider, expCoeff);
		errFuncBegin = 0.5f * (1 + errFuncBegin);

		// calculate blend factor at the focus
		errFunc = erfApprox(focus, expDivider, expCoeff);
		errFunc = 0.5f * (1 + errFunc);
		errFunc = errFunc - errFuncBegin;

		// for each position defined descrete alpha function
		x = stepLength;
		for (i = 1; i < 255; i++) {
			positions[i] = x;
			factors[i] = scale / errFunc * (0.5f * (1 + erfApprox(x, expDivider, expCoeff)) - errFuncBegin);
			x += stepLength;
		}
	}

	/**
	 * Fills the blend nodes between the focus point and 1.
	 * 
	 * @param positions
	 *            The positions.
	 * @param factors
	 *            The blend factors.
	 * @param posoffset
	 *            The position offset.
	 * @param focus
	 *            The focus point.
	 * @param scale
	 *            The scale.
	 * @param stepFactor
	 *            The step factor.
	 */
	private void fillMirroredBlend(float[] positions, float[] factors, int posoffset, float focus, float scale, float stepFactor) {
		// local variables
		int i;
		// This mirrors fillLinearBlend over the range [focus, 1]. The factor falls from scale at
		// the focus to 0 at position 1, using a CDF centred at (1+focus)/2 with sigma (1-focus) /
		// (2*stepFactor).
		float stepLength, xVir, expDivider, expCoeff, errFunc, errFuncBegin;

		// define descrete step
		stepLength = (1 - focus) / 255;

		// calculate initial error function at x = 1
		expDivider = 1 - focus;
		expDivider /= 2 * stepFactor;
		expCoeff = (float) ((1 + focus) / 2);
		errFuncBegin = erfApprox(1, expDivider, expCoeff);
		errFuncBegin = 0.5f * (1 - errFuncBegin);

		// calculate blend factor at the focus
		errFunc = erfApprox(focus, expDivider, expCoeff);
		errFunc = 0.5f * (1 - errFunc);
		errFunc = errFunc - errFuncBegin;

		// for each position defined descrete alpha function
		xVir = focus + stepLength;
		for (i = 1; i < 255; i++) {
			positions[i + posoffset] = xVir;
			factors[i + posoffset] = scale / errFunc * (0.5f * (1 - erfApprox(xVir, expDivider, expCoeff)) - errFuncBegin);
			xVir += stepLength;
		}
	}

	// Approximates the error function of (x - db) / (da * sqrt(2)) by its Taylor series.
	float erfApprox(float x, float da, float db) {
		// local variables
		float dMul, dX;
		double dY;

		// prepare multiplicator
		dMul = (float) (2.0 / Math.sqrt(Math.PI));

		// calculate function argument
		dX = (float) ((x - db) / da / Math.sqrt(2));

		// calculate approximation formula
		dY = dX;
		dY = dY - Math.pow(dX, 3) / 3;
		dY = dY + Math.pow(dX, 5) / 10;
		dY = dY - Math.pow(dX, 7) / 42;
		dY = dY + Math.pow(dX, 9) / 216;
		dY = dY - Math.pow(dX, 11) / 1420;

		// return resulting value
		return dMul * (float) dY;
	}

	/**
	 * Translates the brush.
	 * 
	 * @param offsetX
	 *            The offset x.
	 * @param offsetY
	 *            The offset y.
	 */
	public void translate(float offsetX, float offsetY) {
		super.translateTransform(offsetX, offsetY);
	}

	/**
	 * Translates the brush by given offsets using {@code MatrixOrder}.
	 * 
	 * @param offsetX
	 *            The offset x.
	 * @param offsetY
	 *            The offset y.
	 * @param order
	 *            The matrix order to multuply.
	 */
	public void translate(float offsetX, float offsetY, int order) {
		super.translateTransform(offsetX, offsetY, order);
	}

	/**
	 * Deep clones this instance.
	 * 
	 * @return Instance of cloned object.
	 */
	@Override
	public Object deepClone() {
		// Mutable members are replaced one by one so that the copy shares no mutable state with
		// this brush.
		LinearGradientBrush2 copy = ((LinearGradientBrush2) this.copy());

		if (copy.colors != null) {
			ArrayUtils.copy(copy.colors, 0, copy.colors, 0, copy.colors.length);
		}
		if (copy.path != null) {
			copy.path = (GraphicsPath2) copy.path.deepClone();
		}
		if (this.interpolationColors != null) {
			copy.interpolationColors = new ColorBlend();
			if (this.interpolationColors.getColors() != null) {
				copy.interpolationColors.setColors(this.interpolationColors.getColors().clone());
			}
			if (this.interpolationColors.getPositions() != null) {
				copy.interpolationColors.setPositions(this.interpolationColors.getPositions().clone());
			}
		}
		if (this.blend != null) {
			copy.blend = new PositionBlend();
			if (this.blend.getFactors() != null) {
				copy.blend.setFactors(this.blend.getFactors().clone());
			}
			if (this.blend.getPositions() != null) {
				copy.blend.setPositions(this.blend.getPositions().clone());
			}
			copy.blend.state = this.blend.state;
		}

		copy.center = center.copy();
		copy.color = color.copy();
		copy.transform = transform.copy();
		copy.relative = relative;
		copy.relativeSet = relativeSet;
		copy.scale = scale;
		copy.focus = focus;
		copy.hasInterpolationColors = hasInterpolationColors;
		copy.hasBlend = hasBlend;
		// The focus point object is assigned, not copied.
		copy.focusPoint = focusPoint;
		copy.wrapMode = wrapMode;

		return copy;
	}
}
