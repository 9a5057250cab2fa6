/*
 * Linear-gradient fill that turns a variant and flip into an angle, builds the gradient stops for
 * each variant, and renders a brush rotated about the box centre. Output goes to a lin element
 * carrying the angle value and the scaled flag, in the w14 namespace for text. The reverse path
 * maps the angle, and for some stop lists their colours, back to variant and gradient style codes.
 * Equality and hashing use only the angle and the scaled flag, so the colour context does not
 * affect them.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;
import com.belvovio.parser.internal.chart.render.internal.Color;
import com.belvovio.parser.internal.chart.render.internal.FillResult;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.HashUtils;
import com.belvovio.parser.internal.chart.render.internal.LinearGradientBrush;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.RectF;

class LinearGradient implements FillStyle
{
	private AngleConverter angle = new AngleConverter();
	private boolean scaled;
	/**
	 * Used only to resolve stop colours when comparing them in getVariant.
	 */
	private ColorContext context;

	LinearGradient()
	{
	}

	LinearGradient(int variant, int gradientFlip, ColorContext context)
	{
		// Example: variant 3 with flip 2 gives 45 + 180 = 225 degrees.
		AngleConverter tempVar = AngleConverter.fromValue(GetAngleForVariant(variant, gradientFlip));
		angle = tempVar;

		scaled = true;
		this.context = context;
	}

	@Override
	public final FillStyle deepClone()
	{
		LinearGradient fill = new LinearGradient();

		// The context is not carried over, so the clone has a null context.
		fill.angle = angle;
		fill.scaled = scaled;

		return fill;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}

		if (!NodeUtils.sameClass(this, obj))
		{
			return false;
		}

		LinearGradient other = (LinearGradient)obj;
		return other.scaled == scaled && NodeUtils.equalAngles(other.angle, angle);
	}

	@Override
	public int hashCode()
	{
		int hash = 0;

		hash ^= HashUtils.hash(angle.getValue());
		hash ^= HashUtils.hashBoolean(scaled);

		return hash;
	}

	static ArrayList<GradientStop> CreateGradientStops(ColorValue color1, ColorValue color2, int variant)
	{
		ArrayList<GradientStop> gradientStops = new ArrayList<GradientStop>();

		// Positions run from 0 to 1; variant 3 gives color1, color2, color1 at 0, 0.5 and 1, and
		// variant 4 lists color1 at 0.5 before color2 at 0 and 1.
		switch (variant)
		{
			case 1:
			case 2:
				gradientStops.add(new GradientStop(0d, color1));
				gradientStops.add(new GradientStop(1d, color2));
				break;
			case 3:
				gradientStops.add(new GradientStop(0d, color1));
				gradientStops.add(new GradientStop(0.5d, color2));
				gradientStops.add(new GradientStop(1d, color1));
				break;
			case 4:
				gradientStops.add(new GradientStop(0.5d, color1));
				gradientStops.add(new GradientStop(0d, color2));
				gradientStops.add(new GradientStop(1d, color2));
				break;
			default:
				throw new IllegalArgumentException("The specified value is out of range.\r\nParameter name: variant\r\nParameter value: " + variant);
		}

		return gradientStops;
	}

	private static RectF TransformRect(RectF bbox, Matrix2 matrix)
	{
		if (matrix == null)
		{
			return bbox;
		}

		RectF rect = NodeUtils.transform(bbox, matrix);

		// A NaN width or height from the transform is replaced by 1 so the brush still gets a
		// usable size.
		float width = FloatUtil.isNaN(rect.getWidth()) ? 1f : rect.getWidth();
		float height = FloatUtil.isNaN(rect.getHeight()) ? 1f : rect.getHeight();

		return new RectF(rect.getX(), rect.getY(), width, height);
	}

	private Matrix2 BuildMatrix(RectF bbox)
	{
		// A zero angle yields a null matrix, which makes TransformRect return the box unchanged
		// and leaves the brush unrotated.
		if (FloatUtil.isZero(angle.getDegrees()))
		{
			return null;
		}

		Matrix2 matrix = new Matrix2();
		// Centre of the box; a box with left 0, right 100, top 0, bottom 50 rotates about (50,
		// 25).
		long center = FixedPoint.pack((bbox.getLeft() + bbox.getRight()) / 2, (bbox.getTop() + bbox.getBottom()) / 2);
		matrix.rotate((float)angle.getDegrees(), center, 0);
		return matrix;
	}

	private static double GetAngleForVariant(int variant, int gradientFlip)
	{
		double angle = 0d;

		// An unknown variant keeps 0 degrees, or 180 with a reversing flip.
		switch (variant)
		{
			case 1:
				angle = 90d;
				break;
			case 2:
				angle = 0d;
				break;
			case 3:
				angle = 45d;
				break;
			case 4:
				angle = 135d;
				break;
		}

		// flips 2 and 4 reverse the gradient direction
		if (gradientFlip == 2 || gradientFlip == 4)
		{
			angle += 180;
		}

		return angle;
	}

	@Override
	public final FillResult render(RectF bbox, ShapeLocation location, boolean nativeRenderer)
	{
		Matrix2 matrix = BuildMatrix(bbox);
		// The brush box is the rotated bounding box, not the original one.
		bbox = TransformRect(bbox, matrix);
		LinearGradientBrush gradient = new LinearGradientBrush(bbox);
		gradient.setMatrix(matrix);

		if (nativeRenderer)
		{
			// Taken from the transformed box, so the shape-location matrix is applied about the
			// rotated box's centre.
			long center = NodeUtils.getCenter(bbox);
			Matrix2 localMatrix = GeometryUtils.toMatrix(location, center);
			gradient.getTransform().append(localMatrix, 1);
		}

		return gradient;
	}

	@Override
	public final void writeXml(StyleWriter writer, boolean isText)
	{
		String nodeName = isText ? "w14:lin" : "a:lin";
		writer.writeStart(nodeName);
		writer.writeAttribute(isText ? "w14:ang" : "ang", angle.getValue());
		writer.writeBoolAttribute(isText ? "w14:scaled" : "scaled", scaled);
		writer.writeEnd(nodeName);
	}

	@Override
	public final void prepare(ShapeLocation location)
	{
	}

	@Override
	public final int getVariant(ArrayList<GradientStop> gradientStops)
	{
		int result = 0;

		double value = angle.getDegrees();
		// Angles 0 to 135 in 45-degree steps give 1, their opposites 180 to 315 give 2, and any
		// other angle gives 0 with no stop check.
		if (FloatUtil.nearlyEquals(value, 0d) || FloatUtil.nearlyEquals(value, 45d) || FloatUtil.nearlyEquals(value, 90d) || FloatUtil.nearlyEquals(value, 135d))
		{
			result = 1;
		}
		else if (FloatUtil.nearlyEquals(value, 180d) || FloatUtil.nearlyEquals(value, 225d) || FloatUtil.nearlyEquals(value, 270d) || FloatUtil.nearlyEquals(value, 315d))
		{
			result = 2;
		}
		else
		{
			return 0;
		}

		if (gradientStops != null)
		{
			if (gradientStops.size() == 3)
			{
				// Compares stop 0 with stop 2 for result 1, or stop 1 with stop 2 for result 2;
				// matching position and resolved colour adds 2.
				GradientStop stop1 = gradientStops.get(result - 1);
				GradientStop stop2 = gradientStops.get(2);

				if (NodeUtils.samePosition(stop1, stop2) && stop1.getColor().toColor(context, null).equals(stop2.getColor().toColor(context, null)))
				{
					result += 2;
				}
			}
			else if (gradientStops.size() > 3)
			{
				Color color = gradientStops.get(0).getColor().toColor(context, null);

				// Checks every stop but the last against the first; one differing colour returns 1
				// or 2 without the added 2.
				for (int index = 1; (index < gradientStops.size() - 1); index++)
				{
					Color newColor = gradientStops.get(index).getColor().toColor(context, null);
					if (color.equals(newColor))
					{
						color = newColor;
					}
					else
					{
						return result;
					}
				}

				result += 2;
			}
		}

		return result;
	}

	@Override
	public final boolean isRotated()
	{
		return false;
	}

	@Override
	public final int getGradientStyle()
	{
		double value = angle.getDegrees();
		// Opposite angles share a code, so 45 and 225 both give 3; angles off the 45-degree grid
		// give -1.
		if (FloatUtil.nearlyEquals(value, 0) || FloatUtil.nearlyEquals(value, 180))
		{
			return 2;
		}
		else if (FloatUtil.nearlyEquals(value, 45) || FloatUtil.nearlyEquals(value, 225))
		{
			return 3;
		}
		else if (FloatUtil.nearlyEquals(value, 90) || FloatUtil.nearlyEquals(value, 270))
		{
			return 1;
		}
		else if (FloatUtil.nearlyEquals(value, 135) || FloatUtil.nearlyEquals(value, 315))
		{
			return 4;
		}

		return -1;
	}

	// the gradient angle
	final AngleConverter getAngle()
	{
		return angle;
	}
	final void setAngle(AngleConverter value)
	{
		angle = value;
	}

	// whether the gradient is scaled or not
	final boolean isScaled()
	{
		return scaled;
	}
	final void setScaled(boolean value)
	{
		scaled = value;
	}
}
