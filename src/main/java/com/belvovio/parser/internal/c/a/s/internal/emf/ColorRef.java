package com.belvovio.parser.internal.c.a.s.internal.emf;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.UByteHexFormatter;

/**
 Defines the ColorRef object. The ColorRef object represents a color whose red,
 green and blue bytes are also packed into a 32-bit value.
*/
public class ColorRef extends FontRecordBase
{
	/**
	 A reserved 8-bit value.
	 <value>The reserved.</value>
	*/
	private byte reserved;

	public final byte getReserved()
	{
		return this.reserved;
	}

	public final void setReserved(byte value)
	{
		this.reserved = value;
	}

	/**
	 An 8Bit unsigned integer that specifies the intensity of the red color data.
	 <value>The red.</value>
	*/
	private byte red;

	public final byte getRed()
	{
		return this.red;
	}

	public final void setRed(byte value)
	{
		red = value;
		// Each channel setter clears and rewrites only its own byte of the packed value, e.g. red
		// 0x12 on 0x00FFFFFF gives 0x00FFFF12.
		this.colorValue &= ~0x000000FF;
		this.colorValue |= (value & 0xFF);
	}

	/**
	 An 8Bit unsigned integer that specifies the intensity of the green color data.
	 <value>The green.</value>
	*/
	private byte green;

	public final byte getGreen()
	{
		return this.green;
	}

	public final void setGreen(byte value)
	{
		green = value;
		this.colorValue &= ~0x0000FF00;
		this.colorValue |= ((value & 0xFF) << 8);
	}

	/**
	 An 8Bit unsigned integer that specifies the intensity of the blue color data.
	 <value>The blue.</value>
	*/
	private byte blue;

	public final byte getBlue()
	{
		return this.blue;
	}

	public final void setBlue(byte value)
	{
		blue = value;
		this.colorValue &= ~0x00FF0000;
		this.colorValue |= ((value & 0xFF) << 16);
	}

	 /**
	  * Layout is red in bits 0-7, green 8-15, blue 16-23; reserved is never packed in.
	  */
	 private int colorValue;
	
	/**
	 Gets the color value.
	 <value>The color value.</value>
	*/
	public final int getColorValue()
	{
		return colorValue;
	}

	/** 
	 Initializes a new instance of the <see cref="ColorRef"/> class.
	*/
	public ColorRef()
	{
	}

	/** 
	 Initializes a new instance of the <see cref="ColorRef"/> class.
	 
	 @param colorValue The color value.
	*/
	public ColorRef(int colorValue)
	{
		// Unpacks the same layout the setters write, e.g. 0x00332211 gives red 0x11, green 0x22,
		// blue 0x33; reserved stays 0.
		this.colorValue = colorValue;
		this.red = (byte)(colorValue & 0xFF);
		this.green = (byte)((colorValue >> 8) & 0xFF);
		this.blue = (byte)((colorValue >> 16) & 0xFF);
	}

	/** 
	 Returns a value indicating whether the fields of this instance equal those of the specified object.
	 
	 @param obj  An object to compare with this instance.
	 @return  true if all fields are equal; otherwise, false.
	*/
	protected final boolean equalsFields(ColorRef obj)
	{
		return this.getReserved() == obj.getReserved()
			&& this.getRed() == obj.getRed()
			&& this.getGreen() == obj.getGreen()
			&& this.getBlue() == obj.getBlue()
			&& this.getColorValue() == obj.getColorValue();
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

		return this.equalsFields((ColorRef)obj);
	}
	
	@Override
	public int hashCode()
	{
		return ((((((((UByteHexFormatter.hash(reserved) * 397) ^ UByteHexFormatter.hash(red)) * 397) ^
			UByteHexFormatter.hash(green)) * 397) ^ UByteHexFormatter.hash(blue)) * 397) ^ colorValue);
	}
}
