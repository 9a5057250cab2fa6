/*
 * Models a gradient fill as a list of color stops plus a fill model (linear or path) and an
 * optional transform, and turns them into a renderable brush. createBrush chooses a fill model and
 * renders it over the shape bounds. It then attaches color stops built from a position-sorted copy
 * of the stop list. That copy is padded with stops at 0 and 1 when the ends are missing, and
 * expanded to six stops when exactly two remain. The sorted copy is cached in sortedStops. Lazy
 * getters create an empty stop list, a default LinearGradient and a new MatrixTransform on first
 * use.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.ColorStop;
import com.belvovio.parser.internal.chart.render.internal.Fill2;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.RectF;
import com.belvovio.parser.internal.chart.render.internal.ValueBuffer;

import java.util.ArrayList;
import java.util.Collections;

class GradientFill extends FillStyle
{
	/**
	 * Stops in insertion order; start and end points use this order, while rendering uses
	 * sortedStops.
	 */
	private ArrayList<GradientStop> gradientStops;
	private GradientStopCollection stopCollection;
	private boolean rotateWithShape;
	private MatrixTransform transform;
	private int colorStyle;
	private FillModel fillModel;
	private ArrayList<GradientStop> sortedStops;
	/**
	 * Set only by setFillModel; once true, createBrush ignores the model found on the shape's
	 * resolved fill.
	 */
	private boolean hasExplicitFill;

	GradientFill()
	{
	}

	GradientFill(ThemeColor startFillColor, ThemeColor endFillColor, int gradientStyle, int gradientVariant, ThemeProvider themeProvider)
	{
		// Styles 1 to 4 build a linear model, while 5 and 6 build a path model; only style 5 also
		// sets transform crop values, and any other style throws.
		switch (gradientStyle)
		{
			case 1:
			case 2:
			case 3:
			case 4:
				setFillModel(new LinearGradient(gradientStyle, gradientVariant, themeProvider));
				this.gradientStops = LinearGradient.createGradientStops(startFillColor, endFillColor, gradientVariant);
				break;
			case 5:
				setFillModel(new PathFillModel(gradientStyle, gradientVariant, themeProvider));
				this.gradientStops = PathFillModel.createGradientStops(startFillColor, endFillColor);
				this.transform = PathFillModel.createCropValues(gradientVariant);
				break;
			case 6:
				setFillModel(new PathFillModel(gradientStyle, gradientVariant, themeProvider));
				this.gradientStops = PathFillModel.createGradientStops(startFillColor, endFillColor, gradientVariant);
				break;
			default:
				throw new IllegalArgumentException(new StringBuilder("The specified value is out of range.\r\nParameter name: style\r\nParameter value: ")
						.append(gradientStyle).toString());
		}
	}

	@Override
	public final void applyPaint(ThemeColor color)
	{
		for (GradientStop gradientStop : getStopList())
		{
			gradientStop.getColor().applyPaint(color);
		}
	}

	@Override
	public final Shading createShading(StyleContext context) throws Exception
	{
		// Uses the lowest-sorted stop's color, or ThemeColor.DEFAULT when there are no stops.
		ThemeColor color = (getFirstSortedStop() == null) ? ThemeColor.DEFAULT : getFirstSortedStop().getColor();
		return GeometryUtils.toShading(color.resolve(context.getThemeProvider(), context.getColorMap()));
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!super.equals(obj))
			return false;

		// This cast is reached only after super.equals accepted obj.
		GradientFill other = (GradientFill) obj;
		return other.rotateWithShape == this.rotateWithShape
		       && other.colorStyle == this.colorStyle
		       && com.belvovio.parser.internal.chart.render.internal.NodeUtils.equalsSafe(other.getTransform(), this.getTransform())
		       && com.belvovio.parser.internal.chart.render.internal.NodeUtils.equalsSafe(other.getFillModel(), this.getFillModel())
		       && com.belvovio.parser.internal.chart.render.internal.NodeUtils.sameElements(other.getStopList(), this.getStopList());
	}

	@Override
	public int hashCode()
	{
		int result = super.hashCode();
		// The getters lazily create a transform and fill model, so hashing can allocate them as a
		// side effect.
		result ^= getTransform().hashCode();
		result ^= colorStyle;
		result ^= com.belvovio.parser.internal.chart.render.internal.HashUtils.hashBoolean(rotateWithShape);
		result ^= getFillModel().hashCode();

		// XOR is order-independent, so lists holding the same stops in another order hash alike.
		for (GradientStop stop : getStopList())
			result ^= stop.hashCode();

		return result;
	}

	@Override
	final FillStyle deepClone()
	{
		// The clone has no stopCollection or sortedStops; both are rebuilt lazily when first
		// needed.
		GradientFill fill = new GradientFill();
		fill.rotateWithShape = this.rotateWithShape;
		fill.colorStyle = this.colorStyle;
		for (GradientStop gradientStop : getStopList())
		{
			fill.getStopList().add(gradientStop.copy());
		}

		// Going through setFillModel marks the clone's model as explicit even when the source used
		// the shape's model.
		fill.setFillModel(getFillModel().deepClone());
		// getTransform creates a transform when none exists, so the clone always has one and
		// getBoundsRect will apply it.
		fill.transform = getTransform().copy();
		return fill;
	}

	@Override
	final Fill2 createBrush(StyleContext context) throws Exception
	{
		// Clears the sorted-stop cache so that stop edits made since the last render are seen.
		// setStopList also clears it.
		sortedStops = null;
		boolean rotationFlip = this.rotateWithShape;
		FillModel model = findGradientFill(context);

		// The shape's resolved gradient model wins unless this fill has an explicitly assigned
		// model.
		FillModel effectiveModel = (!hasExplicitFill && (model != null)) ? model : getFillModel();
		if (effectiveModel == null)
			return Fill2.empty();
		effectiveModel.prepare(context);

		RectF r = getBoundsRect(context);
		// Returns empty only when both sides are missing; a single missing side is replaced by 1
		// below.
		if (FloatUtil.isMissing(r.getWidth()) && FloatUtil.isMissing(r.getHeight()))
			return Fill2.empty();

		// For example, bounds (5, 5, missing, 40) render as (5, 5, 1, 40).
		ValueBuffer buffer = effectiveModel.render(new RectF(r.getX(), r.getY(),
		                                                     FloatUtil.isMissing(r.getWidth())
		                                                     ? 1.000000f
		                                                     : r.getWidth(),
		                                                     FloatUtil.isMissing(r.getHeight())
		                                                     ? 1.000000f
		                                                     : r.getHeight()), context, rotationFlip);

		buffer.setStops(buildColorStops(context));
		buffer.setFlags(3);
		return buffer;
	}

	@Override
	final Color2 getFirstColor(StyleContext context) throws Exception
	{
		// Uses the first stop in list order, not the lowest-position stop that createShading uses.
		if (getStopList().size() > 0)
			return getStopList().get(0).getColor().resolve(context.getThemeProvider(), context.getColorMap());
		return Color2.DEFAULT;
	}

	@Override
	final void resolveReferences(ThemeProvider themeProvider)
	{
		// Reads the field directly so that a fill without stops is skipped without allocating a
		// list.
		if (gradientStops != null)
		{
			for (GradientStop gs : gradientStops)
			{
				// Each stop whose color type is 5 has its color replaced by the crop value from
				// the theme provider.
				if ((gs).getColor().getColorType() == 5)
					(gs).setColor(((ColorStopProvider) (gs).getColor()).getCropValue(themeProvider));
			}
		}
	}

	private RectF getBoundsRect(StyleContext context)
	{
		// Checks the field rather than getTransform so that no transform is created; when one
		// exists, it maps the context bounds.
		RectF r = (transform != null)
		        ? getTransform().transformRect(context.getBounds())
		        : context.getBounds();
		return r;
	}


	private ColorStop[] buildColorStops(StyleContext context) throws Exception
	{
		// Returns null when there are no stops, so the buffer gets no stop array.
		if (getStopList().size() == 0)
			return null;

		// For example, sorted stops at 0.3 and 0.8 give four slots: a copy of the first stop at 0,
		// the two stops, and a copy of the last stop at 1.
		ColorStop[] zs1 = createStopArray();
		fillEndStops(zs1, context);
		// Writes only the middle slots, so it does not overwrite what fillEndStops wrote.
		fillStopColors(zs1, context);
		zs1 = maybeReverseStops(zs1);
		// Runs after padding and reversal, so the six-stop expansion happens only when exactly two
		// stops result.
		zs1 = interpolateStops(zs1);

		return zs1;
	}

	private static FillModel findGradientFill(StyleContext context) throws Exception
	{
		// Yields null when the shape's resolved fill is not a GradientFill.
		GradientFill gf = com.belvovio.parser.internal.chart.render.internal.NodeUtils.castTo(context.getShape().getFill().resolveFill(context), GradientFill.class);
		return (gf != null) ? gf.getFillModel() : null;
	}

	private ColorStop[] maybeReverseStops(ColorStop[] zs)
	{
		// Uses this fill's own model, not the model createBrush may have taken from the shape.
		return getFillModel().isRotated()
		       ? GeometryUtils.reverse(zs)
		       : zs;
	}

	// A two-stop gradient is expanded into six evenly spaced stops.
	private static ColorStop[] interpolateStops(ColorStop[] zs)
	{
		if (zs.length != 2)
			return zs;

		Color2 from = zs[0].getColor();
		Color2 to = zs[1].getColor();

		// With two stops, positions become 0, 0.2, 0.4, 0.6, 0.8 and 1; the stop at 0.4 is
		// blend(from, to, 0.4).
		final float num = 0.2f;
		zs = new ColorStop[]{
		            new ColorStop(from, 0.000000f),
		            new ColorStop(com.belvovio.parser.internal.chart.render.internal.NodeUtils.blend(from, to, num * 1), num * 1),
		            new ColorStop(com.belvovio.parser.internal.chart.render.internal.NodeUtils.blend(from, to, num * 2), num * 2),
		            new ColorStop(com.belvovio.parser.internal.chart.render.internal.NodeUtils.blend(from, to, num * 3), num * 3),
		            new ColorStop(com.belvovio.parser.internal.chart.render.internal.NodeUtils.blend(from, to, num * 4), num * 4),
		            new ColorStop(to, 1.000000f)
		        };
		return zs;
	}

	private ColorStop[] createStopArray()
	{
		// For example, three stops with the first at 0.25 and the last at 1 give a count of 4.
		int count = getStopList().size();
		if (hasStartStop())
			count++;

		if (hasEndStop())
			count++;

		return new ColorStop[count];
	}

	private void fillStopColors(ColorStop[] zs, StyleContext context) throws Exception
	{
		// Shifts past slot 0 when a padded start stop occupies it.
		int index = hasStartStop() ? 1 : 0;
		for (int i = 0; i < getSortedStops().size(); i++)
			zs[index + i] = getSortedStops().get(i).resolve(context.getThemeProvider(), context.getColorMap());
	}

	private void fillEndStops(ColorStop[] zs, StyleContext context) throws Exception
	{
		if (hasStartStop())
			zs[0] = getFirstSortedStop().resolve(0.000000f, context.getThemeProvider(), context.getColorMap());

		if (hasEndStop())
			zs[zs.length - 1] = getLastSortedStop().resolve(1.000000f, context.getThemeProvider(), context.getColorMap());
	}

	@Override
	public final StyleState[] getGradientStops()
	{
		// Reads the cached sorted copy, which only createBrush and setStopList refresh.
		return GeometryUtils.toStyleStates(getSortedStops(), getThemeProvider());
	}

	@Override
	public final double getOpacity()
	{
		return super.getOpacity();
	}

	@Override
	public final void setOpacity(double value)
	{
		// Opacity goes onto each stop's color and skips null colors. super.setOpacity is not
		// called, so getOpacity reports the base-class value.
		for (GradientStop stop : getStopList())
		{
			if (stop.getColor() != null)
				stop.getColor().setOpacity(value);
		}
	}

	@Override
	public final boolean isRotateWithShape()
	{
		return rotateWithShape;
	}

	@Override
	public final void setRotateWithShape(boolean value)
	{
		rotateWithShape = value;
	}

	@Override
	public final int getFillType()
	{
		// A path model reports its own path type, a linear model gives 7 when scaled and 10
		// otherwise, and any other model gives 4.
		PathFillModel pfm = com.belvovio.parser.internal.chart.render.internal.NodeUtils.castTo(getFillModel(), PathFillModel.class);
		if (pfm != null)
			return pfm.getPathType();

		LinearGradient lg = com.belvovio.parser.internal.chart.render.internal.NodeUtils.castTo(getFillModel(), LinearGradient.class);
		if (lg != null)
		{
			return lg.isScaled()
			       ? 7
			       : 10;
		}

		return 4;
	}

	@Override
	public final double getAngle()
	{
		LinearGradient lg = com.belvovio.parser.internal.chart.render.internal.NodeUtils.castTo(getFillModel(), LinearGradient.class);
		// Non-linear models report an angle of 0.
		return (lg != null)
		        ? lg.getAngle().getDegrees()
		        : 0.000000;
	}

	@Override
	public final void setAngle(double value)
	{
		// getFillModel may create a default LinearGradient here, so on a fresh fill the angle
		// lands on that default; path models ignore it.
		LinearGradient lg = com.belvovio.parser.internal.chart.render.internal.NodeUtils.castTo(getFillModel(), LinearGradient.class);
		if (lg != null)
			lg.setAngle(Angle.fromDegrees(value));
	}

	@Override
	public final int getGradientStyle()
	{
		// Reads the field so that -1 is returned without creating a default model.
		return (fillModel == null) ? -1 : fillModel.getGradientStyle();
	}

	@Override
	public final int getGradientVariant()
	{
		// Returns 0 when either the model or the stop list has not been set.
		if ((fillModel != null) && (gradientStops != null))
			return fillModel.getVariant(gradientStops);
		return 0;
	}

	@Override
	final ThemeColor getStartPoint()
	{
		// Start and end points are the first and last stops in list order, and are null for an
		// empty list.
		return (getFirstStop() == null) ? null : getFirstStop().getColor();
	}

	@Override
	final void setStartPoint(ThemeColor value)
	{
		if (getFirstStop() != null)
			getFirstStop().setColor(value);
	}

	@Override
	final ThemeColor getEndPoint()
	{
		return (getLastStop() == null) ? null : getLastStop().getColor();
	}

	@Override
	final void setEndPoint(ThemeColor value)
	{
		if (getLastStop() != null)
			getLastStop().setColor(value);
	}

	@Override
	final int getFillKind()
	{
		return 1;
	}

	final int getColorStyle()
	{
		return colorStyle;
	}

	final void setColorStyle(int value)
	{
		colorStyle = value;
	}

	final ArrayList<GradientStop> getStopList()
	{
		if (gradientStops == null)
			gradientStops = new ArrayList<GradientStop>();
		return gradientStops;
	}

	final void setStopList(ArrayList<GradientStop> value)
	{
		// The list is stored as given, so later changes to it by the caller show through.
		gradientStops = value;
		sortedStops = null;
	}

	final FillModel getFillModel()
	{
		if (fillModel == null)
			fillModel = new LinearGradient();
		return fillModel;
	}

	final void setFillModel(FillModel value)
	{
		fillModel = value;
		hasExplicitFill = true;
	}

	final MatrixTransform getTransform()
	{
		if (transform == null)
			transform = new MatrixTransform();
		return transform;
	}

	final void setTransform(MatrixTransform value)
	{
		transform = value;
	}

	final GradientStopCollection getStopCollection()
	{
		if (stopCollection == null)
			stopCollection = new GradientStopCollection(this, getThemeProvider());
		return stopCollection;
	}

	private GradientStop getFirstStop()
	{
		return getStopList().size() == 0
		       ? null
		       : getStopList().get(0);
	}

	private GradientStop getLastStop()
	{
		return getStopList().size() == 0
		       ? null
		       : getStopList().get(getStopList().size() - 1);
	}

	private ArrayList<GradientStop> getSortedStops()
	{
		if (sortedStops == null)
		{
			// A copy is sorted in GradientStop's natural order so that the stop list keeps its
			// insertion order.
			sortedStops = ListHelper.copyOf(getStopList());
			Collections.sort(sortedStops);
		}

		return sortedStops;
	}

	private GradientStop getFirstSortedStop()
	{
		return getSortedStops().size() == 0
		       ? null
		       : getSortedStops().get(0);
	}

	private GradientStop getLastSortedStop()
	{
		return getSortedStops().size() == 0
		       ? null
		       : getSortedStops().get(getSortedStops().size() - 1);
	}

	private boolean hasStartStop()
	{
		// True when the lowest stop is not at 0; for example, a first stop at 0.3 needs an extra
		// stop at 0.
		return (getFirstSortedStop() != null)
		       && !FloatUtil.isZero(getFirstSortedStop().getPosition());
	}

	private boolean hasEndStop()
	{
		return (getLastSortedStop() != null)
		       && !FloatUtil.isOne(getLastSortedStop().getPosition(), 1.0);
	}
}
