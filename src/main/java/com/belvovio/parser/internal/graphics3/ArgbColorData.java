package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UByteHexFormatter;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;

/// <summary>
/// Color given by its alpha, blue, green and red components.
/// </summary>
public final class ArgbColorData extends GraphicsObjectBase
{
	/// <summary>
	/// Alpha component of the color.
	/// </summary>
	private byte alpha;
	/// <summary>
	/// Gets or sets the alpha.
	/// </summary>
	public final byte getAlpha()
	{
		return alpha;
	}
	public final void setAlpha(byte value)
	{
		alpha = value;
	}
	/// <summary>
	/// Blue component of the color.
	/// </summary>
	private byte blue;
	/// <summary>
	/// Gets or sets the blue.
	/// </summary>
	public final byte getBlue()
	{
		return blue;
	}
	public final void setBlue(byte value)
	{
		blue = value;
	}
	/// <summary>
	/// Green component of the color.
	/// </summary>
	private byte green;
	/// <summary>
	/// Gets or sets the green.
	/// </summary>
	public final byte getGreen()
	{
		return green;
	}
	public final void setGreen(byte value)
	{
		green = value;
	}
	/// <summary>
	/// Red component of the color.
	/// </summary>
	private byte red;
	/// <summary>
	/// Gets or sets the red.
	/// </summary>
	public final byte getRed()
	{
		return red;
	}
	public final void setRed(byte value)
	{
		red = value;
	}
	/// <summary>
	/// Initializes a new instance of the <see cref="ArgbColorData"/> class.
	/// </summary>
	public ArgbColorData()
	{
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="ArgbColorData"/> class.
	/// </summary>
	/// <param name="color">The color.</param>
	public ArgbColorData(Color2 color)
	{
		this.alpha = color.getAlpha();
		this.blue = color.getBlue();
		this.green = color.getGreen();
		this.red = color.getRed();
	}

	/// <summary>
	/// Converts the components to a drawing color.
	/// </summary>
	/// <returns>
	/// The color.
	/// </returns>
	public final Color2 toColor()
	{
		// The & 255 turns each signed byte into 0..255; without it, a stored 0x80 would be passed
		// as -128. The arguments go in A, R, G, B order even though the fields are stored in A, B,
		// G, R order.
		return Color2.fromArgb(getAlpha() & 255, getRed() & 255, getGreen() & 255, getBlue() & 255);
	}


	/// <summary>
	/// Gets the size of the structure.
	/// </summary>
	/// <value>
	/// The size of the structure.
	/// </value>
	@Override
	public int getSize()
	{
		return 4;
	}

	@Override
	public String toString()
	{
		// Components print as signed bytes, so a component of 255 shows as -1.
		return StringHelper.format("Alpha: {0}, Blue: {1}, Green: {2}, Red: {3}", new Object[]{Byte.valueOf(this.alpha), Byte.valueOf(this.blue), Byte.valueOf(this.green), Byte.valueOf(this.red)});
	}

	/// <summary>
	/// Equalses the fields.
	/// </summary>
	/// <param name="other">The other.</param>
	private boolean equalsFields(ArgbColorData other)
	{
		return alpha == other.alpha && blue == other.blue && green == other.green && red == other.red;
	}

	/// <summary>
	/// Determines whether the specified object is equal to the current object.
	/// </summary>
	/// <param name="obj">The object to compare with the current object.</param>
	/// <returns>
	/// <c>true</c> if the specified object  is equal to the current object; otherwise, <c>false</c>.
	/// </returns>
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

		return ObjectCasts.isInstanceOf(obj, ArgbColorData.class) && equalsFields((ArgbColorData)obj);
	}

	/// <summary>
	/// Serves as the default hash function.
	/// </summary>
	/// <returns>
	/// A hash code for the current object.
	/// </returns>
	@Override
	public int hashCode()
	{
		// Components are mixed into the hash in the same alpha, blue, green, red order as the
		// fields.
		int hashCode = UByteHexFormatter.hashByte(alpha);

		hashCode = (hashCode * 397) ^ UByteHexFormatter.hashByte(blue);
		hashCode = (hashCode * 397) ^ UByteHexFormatter.hashByte(green);
		hashCode = (hashCode * 397) ^ UByteHexFormatter.hashByte(red);

		return hashCode;
	}
}
