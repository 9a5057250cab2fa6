/*
 * Models a font face element with typeface, panose, pitch family and charset, read from attributes
 * and written back. Both constructors call resetDefaults first, so a reader-built object starts at
 * pitchFamily 0 and charset 1 before any attribute overwrites them. writeElement leaves out panose
 * when null and each byte field when it equals that default, so a value matching the default is
 * never written. The getters and setters work on the same fields that writeElement reads.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
FontFace
*/
public class FontFace extends ElementBase
{
	/**
	Typeface
	*/
	private String typeface;
	
	/**
	Panose
	*/
	private String panose;
	
	/**
	Pitch Family
	*/
	private byte pitchFamily;
	
	/**
	Charset
	*/
	private byte charset;
	
	/**
	 * Position gives the case number in the attribute switch: 0 typeface, 1 panose, 2 pitchFamily,
	 * 3 charset.
	 */
	private static final NameTable attributeNames = new NameTable(
		"typeface",
		"panose",
		"pitchFamily",
		"charset"
		);

	public FontFace(XmlReader2 reader)
	{
		resetDefaults();
		readAttributes(reader,
			new AttributeHandler()
				{
					@Override
					public boolean handle(String attributeName, String attributeValue)
					{
						switch (attributeNames.indexOf(attributeName))
						{
							case 0:
							{
								typeface = attributeValue;
								return true;
							}
							
							case 1:
							{
								panose = attributeValue;
								return true;
							}
							
							case 2:
							{
								// Held in a signed Java byte, range -128 to 127.
								pitchFamily = XmlConvert.parseByte(attributeValue);
								return true;
							}
							
							case 3:
							{
								charset = XmlConvert.parseByte(attributeValue);
								return true;
							}
							
							default:
								return false;
						}
					}
				}
			);
		// Child content is not parsed; the reader goes to skipElement after the attributes.
		skipElement(reader);
	}

	/**
	Initializes a new instance of the <see cref="FontFace"/> class.
	*/
	public FontFace()
	{
		resetDefaults();
	}

	private void resetDefaults()
	{
		pitchFamily = 0;
		// charset starts at 1 because writeElement compares against 1; changing one without the
		// other would make the default appear in output.
		charset = 1;
	}
	
	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		
		// typeface is written on every call, even when null; the other three only when set or off
		// their defaults.
		writer.writeMappedAttribute("typeface", typeface);
		if (panose != null)
			writer.writeMappedAttribute("panose", panose);
		if (pitchFamily != 0)
			writer.writeMappedAttribute("pitchFamily", XmlConvert.toString(pitchFamily));
		// Example: charset 1 writes nothing, while charset 0 writes charset="0".
		if (charset != 1)
			writer.writeMappedAttribute("charset", XmlConvert.toString(charset));
		
		writer.writeEndElement();
	}

	/**
	Gets or sets the Typeface
	*/
	public final String getTypeface()
	{
		return typeface;
	}

	public final void setTypeface(String value)
	{
		typeface = value;
	}
	/**
	Gets or sets the Panose
	*/
	public final String getPanose()
	{
		return panose;
	}

	public final void setPanose(String value)
	{
		panose = value;
	}
	/**
	Gets or sets the Pitch Family
	*/
	public final byte getPitchFamily()
	{
		return pitchFamily;
	}

	public final void setPitchFamily(byte value)
	{
		pitchFamily = value;
	}
	/**
	Gets or sets the Charset
	*/
	public final byte getCharset()
	{
		return charset;
	}

	/**
	 * Setting charset back to 1, or pitchFamily to 0 through its setter, drops that attribute from
	 * the next write.
	 */
	public final void setCharset(byte value)
	{
		charset = value;
	}
}
