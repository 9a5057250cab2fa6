/*
 * Holds an ellipse curve's centre, major and minor axes, axis ratio and angular range, filled from
 * a flat list of loaded values. load reads the geometry and derives the minor-axis length, which
 * getScaledMinorAxis then divides by. translate moves only the centre by a block reference's
 * offset. The angles can be overwritten later, as EdgeEntity does. Equality compares geometry,
 * label and angles on top of the base entity check.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.brep;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BlockReferenceEntity;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.Point3D;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.math.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.directions.Direction;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.points.AnglePoint;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.BitmapMask;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.FloatCollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.lists.ObjectList;

public class EllipseCurveEntity extends BrepEntity
{
	public final Matrix2 getCenter()
	{
		return center;
	}
	
	public final void setCenter(Matrix2 value)
	{
		center = value;
	}
	/**
	 * Mutable: translate changes its components in place, so any holder of this same object sees
	 * the shift.
	 */
	private Matrix2 center;
	
	@Override
	public String getTypeName()
	{
		return "ellipse-curve";
	}
	
	public final float getStartAngle()
	{
		return startAngle;
	}
	
	public final void setStartAngle(float value)
	{
		startAngle = value;
	}
	/**
	 * With no angles loaded, the range defaults to 0 through 2π, a full turn.
	 */
	private float startAngle;
	
	public final float getEndAngle()
	{
		return endAngle;
	}
	
	public final void setEndAngle(float value)
	{
		endAngle = value;
	}
	private float endAngle;
	
	public final Matrix2 getMajorAxis()
	{
		return majorAxis;
	}
	
	public final void setMajorAxis(Matrix2 value)
	{
		majorAxis = value;
	}
	private Matrix2 majorAxis;
	
	public final Matrix2 getMinorAxis()
	{
		return minorAxis;
	}
	
	public final void setMinorAxis(Matrix2 value)
	{
		minorAxis = value;
	}
	private Matrix2 minorAxis;
	
	public final String getLabel()
	{
		return label;
	}
	
	public final void setLabel(String value)
	{
		label = value;
	}
	private String label;
	
	public final float getAxisLength()
	{
		return axisLength;
	}
	
	public final void setAxisLength(float value)
	{
		axisLength = value;
	}
	/**
	 * Set by load to the minor-axis length; getScaledMinorAxis divides by it.
	 */
	private float axisLength;
	
	public final float getRatio()
	{
		return ratio;
	}
	
	public final void setRatio(float value)
	{
		ratio = value;
	}
	private float ratio;
	
	public final Matrix2 getScaledMinorAxis()
	{
		// Divides each minor-axis component by its length, e.g. (0, 3, 4) with length 5 gives (0,
		// 0.6, 0.8). A zero-length minor axis divides by zero and yields non-finite floats.
		return new Matrix2(getMinorAxis().getX() / getAxisLength(), getMinorAxis().getY() / getAxisLength(), getMinorAxis().getZ() / getAxisLength(), 1);
	}
	
	public final boolean isClosed()
	{
		return closed;
	}
	
	public final void setClosed(boolean value)
	{
		closed = value;
	}
	/**
	 * Not set by load, and not part of equals.
	 */
	private boolean closed;
	
	public final ObjectList<AnglePoint> getAttributes()
	{
		return attributes;
	}
	
	public final void setAttributes(ObjectList<AnglePoint> value)
	{
		attributes = value;
	}
	/**
	 * Starts empty, and like the closed flag it is not part of equals.
	 */
	private ObjectList<AnglePoint> attributes = new ObjectList<AnglePoint>();
	
	@Override
	public void load(String entityBlockLines, BitmapMask descriptor, FloatCollection values, ObjectList<String> tags)
	{
		super.load(entityBlockLines, descriptor, values, tags);
		// load needs at least 10 values: centre at 0–2, major axis at 3–5, minor axis at 6–8 and
		// ratio at 9.
		center = new Matrix2(values.get(0), values.get(1), values.get(2), 1);
		majorAxis = new Matrix2(values.get(3), values.get(4), values.get(5), 1);
		minorAxis = new Matrix2(values.get(6), values.get(7), values.get(8), 1);
		ratio = values.get(9);
		// The angles are read only when both entries, indices 10 and 11, are present.
		if (values.size() > 11)
		{
			startAngle = values.get(10);
			endAngle = values.get(11);
		}
		else
		{
			startAngle = 0;
			endAngle = (float)(2.0f * (float)Math.PI);
		}
		// This is the length of the minor axis, from its x, y and z components.
		axisLength = (float)Math.sqrt(minorAxis.getX() * minorAxis.getX() + minorAxis.getY() * minorAxis.getY() + minorAxis.getZ() * minorAxis.getZ());
	}
	
	@Override
	public void translate(BlockReferenceEntity reference)
	{
		super.translate(reference);
		Point3D location = reference.getOffset();
		// Each offset component is cast to float and added to the centre; the axes and angles stay
		// unchanged.
		center.setX(center.getX() + (float) location.getX());
		center.setY(center.getY() + (float) location.getY());
		center.setZ(center.getZ() + (float) location.getZ());
	}
	
	@Override
	protected String formatValue(Object value)
	{
		if (TypeUtils.isInstance(value, Direction.class))
		{
			// Direction.Forward prints as "I" and any other Direction as "reverse_v"; values that
			// are not Directions use the base formatting.
			return (value == Direction.Forward) ? "I" : "reverse_v";
		}
		return super.formatValue(value);
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (!super.equals(obj))
		{
			return false;
		}
		
		EllipseCurveEntity ellipse = TypeUtils.cast(obj, EllipseCurveEntity.class);
		if (ellipse == null)
		{
			return false;
		}
		
		// Floats compare exactly; the centre and axes go through Matrix2.areEqual and the label
		// through StringUtils.areEqual.
		return ratio == ellipse.ratio && Matrix2.areEqual(center, ellipse.center) && Matrix2.areEqual(majorAxis, ellipse.majorAxis) && Matrix2.areEqual(minorAxis, ellipse.minorAxis) && StringUtils.areEqual(label, ellipse.label) && axisLength == ellipse.axisLength && startAngle == ellipse.startAngle && endAngle == ellipse.endAngle;
	}
	
	@Override
	public int hashCode()
	{
		// Uses the base hash only, which stays consistent because ellipses equal here also pass
		// the base equality check.
		return super.hashCode();
	}
}
