/*
 * Reads and writes the caption settings of a barcode image (alignment, font, padding, text,
 * colour, visibility and wrapping) as one XML element. Plain values are parsed from element text
 * and set on the wrapped CaptionParameters. Font and padding are handed to nested serializers
 * built around the caption's current font and padding objects. writeXml takes the tag name as a
 * parameter, which lets GenerationParametersSerializer store two captions under different names.
 */
package com.belvovio.parser.internal.barcode.internal.xml;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.CaptionParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.TextAlignment;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;

class CaptionParametersSerializer extends BaseSerializer
{
	public CaptionParametersSerializer (CaptionParameters captionParameters)
	{
		mCaptionParameters = captionParameters;
	}
	
	private final CaptionParameters mCaptionParameters;
	
	/**
	 * Reads child elements in any order and by case-insensitive name, so the fixed order that
	 * writeXml produces is not required on input.
	 */
	public @Override void readXml (XmlReader2 reader)
	{
		CaptionParameters captionParameters = mCaptionParameters;
		// Captured while the reader is still on the element, before attribute navigation changes
		// what getName reports.
		String parentTag = reader.getName ();
		
		readAttributes (reader, captionParameters);
		
		// A self-closing caption element leaves every property unchanged.
		if (reader.isEmptyElement ())
			return;
		
		// Read until the end tag (node type 15) of this element; only elements (node type 1) carry values
		while (reader.read () && !reader.isEOF () && (reader.getNodeType () != 15 || !StringUtils.areEqual (reader.getName (), parentTag)))
		{
			if (reader.getNodeType () != 1)
				continue;
			
			try
			{
				// A matched case continues the loop directly, since the element has already been
				// consumed; only unmatched names and failed parses reach reader.skip.
				switch (propertyNames.indexOf (StringUtils.toLower (reader.getName ())))
				{
					case 0: // Alignment
						captionParameters.setAlignment (TextAlignment.valueOf (reader.readElementString ()));
					continue;
					
					case 1: // Font
						// The reader is positioned on the Font start tag, and the nested
						// serializer runs its own loop up to the Font end tag, so the outer loop
						// resumes after it.
						new FontUnitSerializer (captionParameters.getFont ()).readXml (reader);
					continue;
					
					case 2: // Padding
						new PaddingSerializer (captionParameters.getPadding ()).readXml (reader);
					continue;
					
					case 3: // Text
						captionParameters.setText (reader.readElementString ());
					continue;
					
					case 4: // TextColor
						// The text goes through parseFontInfo and toAwtColor, the reverse of the
						// DrawingColor.fromArgb and fontInfoToString path used in writeXml.
						captionParameters.setTextColor (parseFontInfo (reader.readElementString ()).toAwtColor ());
					continue;
					
					case 5: // Visible
						captionParameters.setVisible (parseBoolean (reader.readElementString ()));
					continue;
					
					case 6: // NoWrap
						captionParameters.setNoWrap (parseBoolean (reader.readElementString ()));
					continue;
				}
			}
			catch (XmlException2 exception)
			{
			}
			
			// Moves past an element this serializer does not handle, including any children it
			// contains.
			reader.skip ();
		}
	}
	
	public @Override void writeXml (XmlWriter writer)
	{
		writeXml (writer, "Aspose.BarCode.Reader.Properties.CaptionParameters");
	}
	
	public @Override void writeXml (XmlWriter writer, String tag)
	{
		CaptionParameters captionParameters = mCaptionParameters;
		
		writer.writeStartElement (tag);
		
		writer.writeElementString ("Alignment", captionParameters.getAlignment ().name ()); // Alignment
		new FontUnitSerializer (captionParameters.getFont ()).writeXml (writer, "Font");
		new PaddingSerializer (captionParameters.getPadding ()).writeXml (writer, "Padding");
		writer.writeElementString ("Text", captionParameters.getText ()); // Text
		// getRGB supplies the packed ARGB integer that DrawingColor.fromArgb expects, so alpha is
		// carried along with the colour channels.
		writer.writeElementString ("TextColor", fontInfoToString (DrawingColor.fromArgb (captionParameters.getTextColor ().getRGB ()))); // TextColor
		writer.writeElementString ("Visible", booleanToString (captionParameters.getVisible ())); // Visible
		writer.writeElementString ("NoWrap", booleanToString (captionParameters.getNoWrap ())); // NoWrap
		
		writer.writeEndElement ();
	}
	
	/**
	 * The indices here are the case labels in readXml: alignment is 0 and nowrap is 6.
	 */
	private static final StringIndexMap propertyNames = new StringIndexMap (
		"alignment".toLowerCase (),
		"font".toLowerCase (),
		"padding".toLowerCase (),
		"text".toLowerCase (),
		"textcolor".toLowerCase (),
		"visible".toLowerCase (),
		"nowrap".toLowerCase ()
	); // StringIndexMap
	
	/**
	 * No attribute name is handled, so this only advances past the attributes and then returns the
	 * reader to the element for readXml.
	 */
	private void readAttributes (XmlReader2 reader, CaptionParameters captionParameters)
	{
		while (reader.moveToNextAttribute ())
		{
			if ("xmlns".equals (reader.getPrefix ()))
				continue;
			
			switch (propertyNames.indexOf (StringUtils.toLower (reader.getLocalName ())))
			{
				default:
				break;
			}
		}
		
		reader.moveToElement ();
	}
}
