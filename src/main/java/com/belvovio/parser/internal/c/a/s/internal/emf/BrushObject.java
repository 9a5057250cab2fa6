/*
 * Holds the fields of an EMF logical brush: a style number, an RgbQuad color and a hatch value.
 * createBrush turns these into a drawing paint, taking the foreground and background colors it
 * needs from the GraphicsState2 passed in. equals and hashCode both use the same three fields, so
 * equal brushes also hash alike.
 */
package com.belvovio.parser.internal.c.a.s.internal.emf;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.RgbQuad;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.SymbolPaint;
import com.belvovio.parser.internal.c.a.s.internal.gdi.HatchStyles;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.wmf.BrushStyles;

/**
 Describes an EMF LOGBRUSH table object.
*/
public class BrushObject extends FontRecordBase implements Cloneable
{
	/**
	 The style of the brush.
	 <value>The brush style.</value>
	*/
	private int brushStyle;

	public final int getBrushStyle()
	{
		return this.brushStyle;
	}

	public final void setBrushStyle(int value)
	{
		this.brushStyle = value;
	}

	/** 
	 The color of the brush.
	 <value>The color ref.</value>
	*/
	private RgbQuad colorRef;

	public final RgbQuad getColorRef()
	{
		return this.colorRef;
	}

	public final void setColorRef(RgbQuad value)
	{
		this.colorRef = value;
	}

	/**
	 The hatch style of the brush; used when the brush style is hatched.
	 <value>The brush hatch.</value>
	*/
	private long brushHatch;

	public final long getBrushHatch()
	{
		return this.brushHatch;
	}

	public final void setBrushHatch(long value)
	{
		this.brushHatch = value;
	}

	@Override
	public String toString()
	{
		// EnumHelper maps the raw style and hatch numbers to BrushStyles and HatchStyles values so
		// the text shows names rather than bare integers.
		return StringHelper.format(
			"[BrushStyle: {0}, ColorRef: {1}, BrushHatch: {2}]",
			new Object[]{
				EnumHelper.<BrushStyles>valueOf(BrushStyles.class, this.getBrushStyle()),
				this.getColorRef(),
				EnumHelper.<HatchStyles>valueOf(HatchStyles.class, this.getBrushHatch())});
	}

	/** 
	 Returns a value indicating whether the fields of this instance equal those of the specified object.
	 
	 @param obj  An object to compare with this instance.
	 @return  true if all fields are equal; otherwise, false.
	*/
	protected final boolean equalsBrush(BrushObject obj)
	{
		return this.getBrushStyle() == obj.getBrushStyle()
			&& ObjectUtils.referenceOrEquals(this.getColorRef(), obj.getColorRef())
			&& this.getBrushHatch() == obj.getBrushHatch();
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
		// Runtime types must match exactly, so a subclass instance never equals a plain
		// BrushObject even when all three fields agree.
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
		{
			return false;
		}

		return this.equalsBrush((BrushObject)obj);
	}
	
	@Override
	public int hashCode()
	{
		// Only the low 16 bits of the style are hashed, and a null color contributes 0; for
		// example, style 2 with a null color and hatch 3 gives ((2*397)^0)*397 = 315218, then ^3 =
		// 315217.
		return ((((brushStyle & 0xFFFF) * 397) ^ (colorRef != null ? colorRef.hashCode() : 0)) * 397) ^ (int)brushHatch;
	}
	
	public final Paint2 createBrush(GraphicsState2 state)
	{
		// Style 0 yields a solid brush in the brush's own color, and a null colorRef here throws
		// NullPointerException.
		if (this.getBrushStyle() == 0)
		{
			return new SolidBrush2(this.getColorRef().toColor().toArgb());
		}
		else if (this.getBrushStyle() == 2)
		{
			// The cast keeps only the low 32 bits, so a hatch of 0x100000001 is handled as case 1;
			// values 0, negatives and anything above 11 reach the default case.
			switch ((int)this.getBrushHatch())
			{
				// Cases 1 to 5 pass the hatch number on as the SymbolPaint pattern, with the brush
				// color first and the state's foreground color second.
				case 1:
					return new SymbolPaint(1, this.getColorRef().toColor().toArgb(), state.getForegroundColor().toArgb());
				case 2:
					return new SymbolPaint(2, this.getColorRef().toColor().toArgb(), state.getForegroundColor().toArgb());
				case 3:
					return new SymbolPaint(3, this.getColorRef().toColor().toArgb(), state.getForegroundColor().toArgb());
				case 4:
					return new SymbolPaint(4, this.getColorRef().toColor().toArgb(), state.getForegroundColor().toArgb());
				case 5:
					return new SymbolPaint(5, this.getColorRef().toColor().toArgb(), state.getForegroundColor().toArgb());
				case 6:
					// Cases 6 to 11 fall back to solid fills: 6 and 7 use the brush color, 8 and 9
					// the state background, and 10 and 11 the state foreground, with 7, 9 and 11
					// also writing a debug message.
					return new SolidBrush2(this.getColorRef().toColor().toArgb());
				case 7:
					Debug.writeRaw("EmfHatchStyle.HS_DITHEREDCLR");
					return new SolidBrush2(this.getColorRef().toColor().toArgb());
				case 8:
					return new SolidBrush2(state.getBackgroundColor().toArgb());
				case 9:
					Debug.writeRaw("EmfHatchStyle.HS_DITHEREDTEXTCLR");
					return new SolidBrush2(state.getBackgroundColor().toArgb());
				case 10:
					return new SolidBrush2(state.getForegroundColor().toArgb());
				case 11:
					Debug.writeRaw("EmfHatchStyle.HS_DITHEREDTEXTCLR");
					return new SolidBrush2(state.getForegroundColor().toArgb());
				default:
					return new SymbolPaint(0, this.getColorRef().toColor().toArgb(), state.getForegroundColor().toArgb());
			}
		}
		// Any style other than 0 or 2 returns null, so callers must check for it.
		return null;
	}
}
