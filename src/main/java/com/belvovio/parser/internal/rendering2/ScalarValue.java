/*
 * Stores a scalar property value in one MathBorder, mapping the boolean, double and color setters
 * onto its visibility, width and color; equality, hashing and cloning all go through that border.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

/**
 * Represents the value container for a scalar property: primitive types and color.
 * 
 */
final class ScalarValue extends ValueBase implements Cloneable
{
	@Override
	public final boolean equals(Object obj)
	{
		if (!super.equals(obj))
		{
			return false;
		}
		
		ScalarValue dest = (ScalarValue) obj;
		return NodeUtils.areEqual(dest.value, value);
	}
	
	@Override
	public final int hashCode()
	{
		int hashCode = super.hashCode();
		// The border's hash is combined with the base hash, matching equals, which also compares
		// the border.
		return hashCode ^ value.hashCode();
	}
	ScalarValue()
	{
		// The field initializer runs before this body, so value already holds a new MathBorder
		// here.
		value.disable(false);
	}
	@Override
	final ValueBase cloneValue()
	{
		ScalarValue copy = (ScalarValue) memberwiseClone();
		
		if (value != null)
		{
			// The shallow clone copies only the border reference, so deep-cloning stops the copy
			// from sharing it.
			copy.value = (MathBorder) (value.deepClone());			
		}
		return copy;
	}
	
	
	@Override
	final int getType()
	{
		return 4;
	}
	final void setBoolean(boolean value)
	{
		this.value.setVisible(value);		
	}
	final void setDouble(double value)
	{
		this.value.setWidth(value);		
	}
	final void setObject(Color2 value)
	{
		this.value.setColor(value);		
	}
	final MathBorder getValue()
	{
		return this.value;
	}
	private MathBorder value = new MathBorder();
	private Object memberwiseClone()
	{
		try
		{
			return this.clone();
		}
		catch (CloneNotSupportedException exception)
		{
			throw new IllegalStateException(exception);
		}
	}
}
