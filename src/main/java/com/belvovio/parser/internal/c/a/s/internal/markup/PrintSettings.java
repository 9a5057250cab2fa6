/*
 * Holds printer settings parsed from the attributes of one element and writes them back, leaving
 * out each value that equals its default. resetDefaults sets paper size, first page number and
 * copies to 1, both resolutions to 600 and the three flags to false. It runs before attribute
 * parsing, so a missing attribute keeps that value. The unsigned counts sit in long fields and are
 * masked to their low 32 bits before being compared on write. The orientation default comes from
 * OrientationConverter and is shared through the public constant.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
PrintSettings
*/
public class PrintSettings extends ElementBase
{
	/**
	PaperSize
	*/
	private long paperSize;
	
	/**
	FirstPageNumber
	*/
	private long firstPageNumber;
	
	/**
	Orientation
	*/
	private int orientation;
	
	/**
	BlackAndWhite
	*/
	private boolean blackAndWhite;
	
	/**
	Draft
	*/
	private boolean draft;
	
	/**
	UseFirstPageNumber
	*/
	private boolean useFirstPageNumber;
	
	/**
	HorizontalDpi
	*/
	private int horizontalDpi;
	
	/**
	VerticalDpi
	*/
	private int verticalDpi;
	
	/**
	Copies
	*/
	private long copies;
	
	/**
	Orientation used when none is given.
	*/
	public static final int defaultOrientation = OrientationConverter.parse("default");
	
	/**
	 * Order gives the case numbers 0 to 8 in the attribute switch, so a new name must be added
	 * with a matching case.
	 */
	private static final NameTable attributeNames = new NameTable(
		"paperSize",
		"firstPageNumber",
		"orientation",
		"blackAndWhite",
		"draft",
		"useFirstPageNumber",
		"horizontalDpi",
		"verticalDpi",
		"copies"
		);

	public PrintSettings(XmlReader2 reader)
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
								paperSize = parseUnsignedInt(attributeValue);
								return true;
							}
							
							case 1:
							{
								firstPageNumber = parseUnsignedInt(attributeValue);
								return true;
							}
							
							case 2:
							{
								// Stored as the converter's int code and turned back into text by
								// OrientationConverter.toName on write.
								orientation = OrientationConverter.parse(attributeValue);
								return true;
							}
							
							case 3:
							{
								blackAndWhite = XmlConvert.parseBoolean(attributeValue);
								return true;
							}
							
							case 4:
							{
								draft = XmlConvert.parseBoolean(attributeValue);
								return true;
							}
							
							case 5:
							{
								useFirstPageNumber = XmlConvert.parseBoolean(attributeValue);
								return true;
							}
							
							case 6:
							{
								horizontalDpi = XmlConvert.parseInt(attributeValue);
								return true;
							}
							
							case 7:
							{
								verticalDpi = XmlConvert.parseInt(attributeValue);
								return true;
							}
							
							case 8:
							{
								copies = parseUnsignedInt(attributeValue);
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
	Initializes a new instance of the <see cref="PrintSettings"/> class.
	*/
	public PrintSettings()
	{
		resetDefaults();
	}

	private void resetDefaults()
	{
		paperSize = 1L;
		firstPageNumber = 1L;
		orientation = defaultOrientation;
		blackAndWhite = false;
		draft = false;
		useFirstPageNumber = false;
		// These defaults must match the comparisons in writeElement, or default values would be
		// written out and set values dropped.
		horizontalDpi = 600;
		verticalDpi = 600;
		copies = 1L;
	}
	
	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		
		// The mask keeps only the low 32 bits, so 4294967297 masks to 1 and is left out just like
		// the default 1.
		if ((paperSize & 0xFFFFFFFFL) != 1L)
			writer.writeMappedAttribute("paperSize", XmlConvert.toUnsignedString(paperSize));
		if ((firstPageNumber & 0xFFFFFFFFL) != 1L)
			writer.writeMappedAttribute("firstPageNumber", XmlConvert.toUnsignedString(firstPageNumber));
		if (orientation != defaultOrientation)
			writer.writeMappedAttribute("orientation", OrientationConverter.toName(orientation));
		// Flags are written only when true, so the text is always "1"; false is the default and is
		// omitted.
		if (blackAndWhite)
			writer.writeMappedAttribute("blackAndWhite", blackAndWhite ? "1" : "0");
		if (draft)
			writer.writeMappedAttribute("draft", draft ? "1" : "0");
		if (useFirstPageNumber)
			writer.writeMappedAttribute("useFirstPageNumber", useFirstPageNumber ? "1" : "0");
		// Example: horizontalDpi 300 writes horizontalDpi="300", while 600 writes nothing.
		if (horizontalDpi != 600)
			writer.writeMappedAttribute("horizontalDpi", XmlConvert.toString(horizontalDpi));
		if (verticalDpi != 600)
			writer.writeMappedAttribute("verticalDpi", XmlConvert.toString(verticalDpi));
		if ((copies & 0xFFFFFFFFL) != 1L)
			writer.writeMappedAttribute("copies", XmlConvert.toUnsignedString(copies));
		
		writer.writeEndElement();
	}
}
