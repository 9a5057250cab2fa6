/*
 * Holds a typed cell value together with a kind code, a position and bounds, and orders instances
 * by Y position only. resolveValue maps the stored typed value to a plain object, turning several
 * types into 0.0 and the "#N/A" text into null.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.spreadsheet.engine.core.platform.runtime.Graphics2;
import com.belvovio.parser.internal.spreadsheet.engine.core.platform.runtime.TypeCastHelper;
import com.belvovio.parser.internal.spreadsheet.engine.core.platform.runtime.drawing.RectangleF2;

class CellValue2 implements Comparable
{
	private int kind;
	private TypedValue value;
	private float x;
	private float y;
	private RectangleF2 bounds;

	/**
	 * Leaves value null, so resolveValue returns null and isNotAvailable returns false for such
	 * instances.
	 */
	private CellValue2()
	{
		this.bounds = RectangleF2.getEmpty();
		this.kind = 0;
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="CellValue2"/> class.
	/// </summary>
	/// <param name="kind">The kind.</param>
	/// <param name="value">The value.</param>
	public CellValue2(int kind, TypedValue value)
	{
		bounds = RectangleF2.getEmpty();
		x = 0;
		y = 0;
		this.kind = kind;
		this.value = value;
	}

	/// <summary>
	/// Gets or sets the x.
	/// </summary>
	/// <value>The x.</value>
	public float getX()
	{
		return x;
	}
	/// <summary>
	/// Gets or sets the y.
	/// </summary>
	/// <value>The y.</value>
	public float getY()
	{
		return y;
	}
	public TypedValue getValue()
	{
		return value;
	}

	public boolean isNotAvailable()
	{
		// Uses the same test as the null case in resolveValue.
		if (value != null && value.type == 2 && "#N/A".equals(Graphics2.asString(value.value)))
		{
			return true;
		}
		return false;
	}

	public Object resolveValue()
	{
		Object value_ = null;
		if (value != null)
		{
			// Type 5 and non-"#N/A" type 2 give 0.0; type 3 gives 0.0 only for kind 1 and null
			// otherwise; any other type returns the raw value, and a null value returns null.
			if (value.type == 5)
			{
				return 0.0;
			}
			else if (value.type == 2)
			{
				if ("#N/A".equals(Graphics2.asString(value.value)))
				{
					return null;
				}
				return 0.0;
			}
			else if (value.type == 3)
			{
				if (kind == 1)
				{
					return 0.0;
				}
				value_ = null;
			}
			else
			{
				value_ = value.value;
			}
		}
		return value_;
	}

	public RectangleF2 getBounds()
	{
		return bounds;
	}
	public void setBounds(RectangleF2 value)
	{
		bounds = value;
	}

	@Override
	public int compareTo(Object obj)
	{
		CellValue2 other = TypeCastHelper.cast(obj, CellValue2.class);

		// X is ignored, so cells with equal Y compare equal; if either Y is NaN no branch matches
		// and the result is 0.
		int result = 0;
		if (getY() > other.getY())
		{
			result = 1;
		}
		if (getY() == other.getY())
		{
			result = 0;
		}
		if (getY() < other.getY())
		{
			result = -1;
		}
		return result;
	}

	public void setX(float value)
	{
		x = value;
	}

	public void setY(float value)
	{
		y = value;
	}
}
