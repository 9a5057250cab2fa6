package com.belvovio.parser.internal.c.a.s.internal.emf;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.RgbQuad;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.Matrix;
import com.belvovio.parser.internal.c.a.s.internal.gdi.PenStyles;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;

/** 
 Describes an EMF LOGPEN table object.
*/
public class PenObject extends GdiObject implements Cloneable
{
	/**
	 The style of the pen.
	 <value>The pen style.</value>
	*/
	private long penStyle;

	public long getPenStyle()
	{
		return this.penStyle;
	}

	public void setPenStyle(long value)
	{
		this.penStyle = value;
	}

	/** 
	 The width of the pen; only its width component is used.
	 <value>The width.</value>
	*/
	private Size2 width;

	public final Size2 getWidth()
	{
		return this.width;
	}

	public final void setWidth(Size2 value)
	{
		this.width = value;
	}

	/**
	 Gets the actual width.
	 <value>
	 Returns width of the pen.
	 </value>
	*/
	public int getActualWidth()
	{
		// Only the width component of the size is used; throws if no size has been set.
		return this.getWidth().getWidth();
	}

	/** 
	 A RgbQuad object that specifies the color of the pen.
	 <value>The color ref.</value>
	*/
	private RgbQuad colorRef;

	public RgbQuad getColorRef()
	{
		return this.colorRef;
	}

	public void setColorRef(RgbQuad value)
	{
		this.colorRef = value;
	}

	@Override
	public String toString()
	{
		return StringHelper.format(
			"PenStyle: {0}, Width: {1}, ActualWidth: {2}, ColorRef: {3}",
			new Object[]{
				EnumHelper.<PenStyles>valueOf(PenStyles.class, this.getPenStyle()),
				this.getWidth(),
				Integer.valueOf(this.getActualWidth()),
				this.getColorRef()});
	}

	/** 
	 Returns a value indicating whether the fields of this instance equal those of the specified object.
	 
	 @param obj  An object to compare with this instance.
	 @return  true if all fields are equal; otherwise, false.
	*/
	protected final boolean equalsFields(PenObject obj)
	{
		return this.penStyle == obj.penStyle
			&& ObjectUtils.referenceOrEquals(this.getWidth(), obj.getWidth())
			&& ObjectUtils.referenceOrEquals(this.colorRef, obj.colorRef);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(null, obj))
		{
			return false;
		}
		if (ObjectUtils.isSameReference(this, obj))
		{
			return true;
		}
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
		{
			return false;
		}

		return this.equalsFields((PenObject)obj);
	}
	
	@Override
	public int hashCode()
	{
		return ((((int)penStyle * 397) ^ (width != null ? width.hashCode() : 0)) * 397) ^
			(colorRef != null ? colorRef.hashCode() : 0);
	}
	
	public Pen2 createPen(GraphicsState2 state)
	{
		// Dash style 5 (bits 0x0000000F) yields no pen, so callers must handle null.
		if (((int)this.getPenStyle() & 0x0000000F) == 5)
		{
			return null;
		}

		Pen2 pen = new Pen2(this.getColorRef().toColor().toArgb());

		// Bits 0x000F0000 select the pen type.
		switch ((int)((int)this.getPenStyle() & 0x000F0000 & 0xFFFFFFFFL))
		{
			case 0x00010000:
			{
				pen.setWidth((float)this.getWidth().getWidth());
				break;
			}
			case 0x00000000:
			{
				// A width of 1 is scaled by the inverse of the current transform's average scale,
				// e.g. diagonal scales 2 and 2 give a width of 0.5.
				if (this.getWidth().getWidth() == 1)
				{
					Matrix matrix = state.getCombinedMatrix();
					float width = 2.0f / (MathHelper.abs(matrix.toArray()[0]) + MathHelper.abs(matrix.toArray()[3]));
					pen = new Pen2(this.getColorRef().toColor().toArgb(), width);
				}
				else
				{
					pen.setWidth((float)this.getWidth().getWidth());
				}
				break;
			}
			default:
			{
				break;
			}
		}

		// Bits 0x0000000F select the dash style.
		switch ((int)((int)this.getPenStyle() & 0x0000000F & 0xFFFFFFFFL))
		{
			case 0x00000001:
			{
				pen.setDashStyle(1);
				break;
			}
			case 0x00000002:
			{
				pen.setDashStyle(2);
				break;
			}
			case 0x00000003:
			{
				pen.setDashStyle(3);
				break;
			}
			case 0x00000004:
			{
				pen.setDashStyle(4);
				break;
			}
			case 0x00000006:
			{
				pen
					.setDashStyle(
						0);
				break;
			}
			case 0x00000008:
			{
				// Style 8 maps to dash style 2 only for the type-0 pen; otherwise the default dash
				// is kept.
				if (((int)this.getPenStyle() & 0x000F0000 & 0xFFFFFFFFL) == 0)
				{
					pen.setDashStyle(2);
				}
				break;
			}
			case 0x00000007:
			{
				Debug.writeRaw("Warning: EmfPenStyle.PS_USERSTYLE for EmfLogPen");
				pen.setDashStyle(0);
				break;
			}
			case 0x00000000:
			{
				pen.setDashStyle(0);
				break;
			}
			default:
			{
				break;
			}
		}

		// Bits 0x00000F00 select the line caps.
		switch ((int)((int)this.getPenStyle() & 0x00000F00 & 0xFFFFFFFFL))
		{
			case 0x00000100:
			{
				pen
					.setEndCap(
						1);
				break;
			}
			case 0x00000200:
			{
				pen
					.setEndCap(
						0);
				break;
			}
			// Caps value 0 sets both caps to 2; other values set only the end cap.
			case 0x00000000:
			{
				pen
					.setEndCap(
						2);
				pen
					.setStartCap(
						2);
				break;
			}
			default:
			{
				break;
			}
		}

		// Bits 0x0000F000 select the line join.
		switch ((int)((int)this.getPenStyle() & 0x0000F000 & 0xFFFFFFFFL))
		{
			case 0x00001000:
			{
				pen
					.setLineJoin(1);
				break;
			}
			case 0x00002000:
			{
				pen
					.setLineJoin(0);
				break;
			}
			case 0x00000000:
			{
				pen
					.setLineJoin(2);
				break;
			}
			default:
			{
				break;
			}
		}

		// The miter limit is passed to setMiterLimit; it is applied after all bit groups so it is
		// always set.
		pen.setMiterLimit(state.getMiterLimit());

		return pen;
	}
}
