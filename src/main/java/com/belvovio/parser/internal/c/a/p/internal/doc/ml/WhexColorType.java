/*
 * Stores a colour as red, green and blue bytes and writes it as a "val" attribute of six hex
 * digits. It can be built from explicit components or from a small palette code that the
 * constructor maps to fixed components. It has no child elements.
 */
package com.belvovio.parser.internal.c.a.p.internal.doc.ml;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

public class WhexColorType implements IXmWordElementSimple, IXmlWordProperties
{
	private byte red;
	private byte green;
	private byte blue;

	public WhexColorType()
	{
	}

	/**
	 * Palette codes 1–16 set fixed components; for example, 0x0A gives 00, 80, 80 and 0x10 gives
	 * C0, C0, C0. Code 0 and any unlisted code leave all three components at 0, which is the same
	 * as code 1.
	 */
	public WhexColorType( byte val )
	{
		switch( val )
		{
			case 0x00:
				break;
			case 0x01:
				this.setRgb( (byte)0x00, (byte)0x00, (byte)0x00 );
				break;
			case 0x02:
				this.setRgb( (byte)0x00, (byte)0x00, (byte)0xFF );
				break;
			case 0x03:
				this.setRgb( (byte)0x00, (byte)0xFF, (byte)0xFF );
				break;
			case 0x04:
				this.setRgb( (byte)0x00, (byte)0xFF, (byte)0x00 );
				break;
			case 0x05:
				this.setRgb( (byte)0xFF, (byte)0x00, (byte)0xFF );
				break;
			case 0x06:
				this.setRgb( (byte)0xFF, (byte)0x00, (byte)0x00 );
				break;
			case 0x07:
				this.setRgb( (byte)0xFF, (byte)0xFF, (byte)0x00 );
				break;
			case 0x08:
				this.setRgb( (byte)0xFF, (byte)0xFF, (byte)0xFF );
				break;
			case 0x09:
				this.setRgb( (byte)0x00, (byte)0x00, (byte)0x80 );
				break;
			case 0x0A:
				this.setRgb( (byte)0x00, (byte)0x80, (byte)0x80 );
				break;
			case 0x0B:
				this.setRgb( (byte)0x00, (byte)0x80, (byte)0x00 );
				break;
			case 0x0C:
				this.setRgb( (byte)0x80, (byte)0x00, (byte)0x80 );
				break;
			case 0x0D:
				this.setRgb( (byte)0x80, (byte)0x00, (byte)0x00 );
				break;
			case 0x0E:
				this.setRgb( (byte)0x80, (byte)0x80, (byte)0x00 );
				break;
			case 0x0F:
				this.setRgb( (byte)0x80, (byte)0x80, (byte)0x80 );
				break;
			case 0x10:
				this.setRgb( (byte)0xC0, (byte)0xC0, (byte)0xC0 );
				break;
		}
	}

	public WhexColorType( byte red, byte green, byte blue )
	{
		this.setRgb( red, green, blue );
	}

	private void setRgb( byte red, byte green, byte blue )
	{
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public byte getRed()
	{
		return this.red;
	}

	public void setRed( byte value )
	{
		this.red = value;
	}

	public byte getGreen()
	{
		return this.green;
	}

	public void setGreen( byte value )
	{
		this.green = value;
	}

	public byte getBlue()
	{
		return this.blue;
	}

	public void setBlue( byte value )
	{
		this.blue = value;
	}

	/**
	 * Formats red, green and blue in that order, each as two hex digits.
	 */
	public String getValueAsString()
	{
		return StringHelper.format( "{0:x2}{1:x2}{2:x2}", new Object[] { this.getRed(), this.getGreen(), this.getBlue() } );
	}

	public XmlWordAttribute[] getAttributes()
	{
		// The only attribute is "val", built from the formatted hex string.
		return new XmlWordAttribute[] { new XmlWordAttribute( "val", this.getValueAsString() ) };
	}

	public XmlWordElement[] getElements()
	{
		return new XmlWordElement[0];
	}
}
