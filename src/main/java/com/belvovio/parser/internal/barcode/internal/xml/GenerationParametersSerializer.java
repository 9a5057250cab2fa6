/*
 * Serializes the top-level settings of barcode image generation, tying the other serializers
 * together. Scalar settings (background colour, resolution, rotation angle, auto-size mode,
 * anti-aliasing) are read and written directly. The barcode, border, both captions and the image
 * height and width are delegated to nested serializers, each wrapping the object returned by the
 * matching getter. Reading fills the wrapped BaseGenerationParameters and its sub-objects in
 * place, and writing emits one child element per setting in a fixed order.
 */
package com.belvovio.parser.internal.barcode.internal.xml;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.AutoSizeMode;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseGenerationParameters;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;

class GenerationParametersSerializer extends BaseSerializer
{
	public GenerationParametersSerializer (BaseGenerationParameters parameters)
	{
		mParameters = parameters;
	}
	
	private final BaseGenerationParameters mParameters;
	
	/**
	 * Accepts child elements in any order; when a name appears twice, the later value wins because
	 * each occurrence calls the setter or nested reader again.
	 */
	public @Override void readXml (XmlReader2 reader)
	{
		BaseGenerationParameters parameters = mParameters;
		// Taken before readAttributes, because once the reader sits on an attribute getName
		// returns the attribute's name.
		String parentTag = reader.getName ();
		
		readAttributes (reader, parameters);
		
		// With no content there is no end tag, and the loop would otherwise read past this
		// element.
		if (reader.isEmptyElement ())
			return;
		
		// Read until the end tag (node type 15) of this element; only elements (node type 1) carry values
		while (reader.read () && !reader.isEOF () && (reader.getNodeType () != 15 || !StringUtils.areEqual (reader.getName (), parentTag)))
		{
			if (reader.getNodeType () != 1)
				continue;
			
			try
			{
				// A recognised name ends its case with continue, which skips reader.skip because
				// the value has already been consumed; anything else drops out of the switch.
				switch (propertyNames.indexOf (StringUtils.toLower (reader.getName ())))
				{
					case 0: // BackColor
						// The colour text goes through parseFontInfo and then toAwtColor before it
						// reaches setBackColor.
						parameters.setBackColor (parseFontInfo (reader.readElementString ()).toAwtColor ());
					continue;
					
					case 1: // Barcode
						// Nested objects are not replaced: the serializer receives the existing
						// object from getBarcode and fills it from the child element.
						new BarcodeParametersSerializer (parameters.getBarcode ()).readXml (reader);
					continue;
					
					case 2: // Border
						new BorderSerializer (parameters.getBorder ()).readXml (reader);
					continue;
					
					case 3: // CaptionAbove
						// The same serializer class handles both captions; only the element name,
						// CaptionAbove or CaptionBelow, decides which caption object is filled.
						new CaptionParametersSerializer (parameters.getCaptionAbove ()).readXml (reader);
					continue;
					
					case 4: // CaptionBelow
						new CaptionParametersSerializer (parameters.getCaptionBelow ()).readXml (reader);
					continue;
					
					case 5: // Resolution
						parameters.setResolution (parseFloat (reader.readElementString ()));
					continue;
					
					case 6: // RotationAngle
						parameters.setRotationAngle (parseFloat (reader.readElementString ()));
					continue;
					
					case 7: // AutoSizeMode
						parameters.setAutoSizeMode (AutoSizeMode.valueOf (reader.readElementString ()));
					continue;
					
					case 8: // ImageHeight
						// UnitSerializer reads Pixels and Resolution children into the existing
						// height object.
						new UnitSerializer (parameters.getImageHeight ()).readXml (reader);
					continue;
					
					case 9: // ImageWidth
						new UnitSerializer (parameters.getImageWidth ()).readXml (reader);
					continue;
					
					case 10: // UseAntiAlias
						parameters.setUseAntiAlias (parseBoolean (reader.readElementString ()));
					continue;
				}
			}
			catch (XmlException2 exception)
			{
			}
			
			// Skipped elements include unknown names and elements whose parse threw XmlException2;
			// the corresponding setting keeps its old value.
			reader.skip ();
		}
	}
	
	public @Override void writeXml (XmlWriter writer)
	{
		writeXml (writer, "Aspose.BarCode.Generator.Properties");
	}
	
	/**
	 * The element names written here, lowercased, match entries in propertyNames, so readXml can
	 * read back what this method writes.
	 */
	public @Override void writeXml (XmlWriter writer, String tag)
	{
		BaseGenerationParameters parameters = mParameters;
		
		writer.writeStartElement (tag);
		
		// getRGB yields the packed ARGB value used to build the DrawingColor, which
		// fontInfoToString then formats as text.
		writer.writeElementString ("BackColor", fontInfoToString (DrawingColor.fromArgb (parameters.getBackColor ().getRGB ()))); // BackColor
		new BarcodeParametersSerializer (parameters.getBarcode ()).writeXml (writer, "Barcode");
		new BorderSerializer (parameters.getBorder ()).writeXml (writer, "Border");
		new CaptionParametersSerializer (parameters.getCaptionAbove ()).writeXml (writer, "CaptionAbove");
		new CaptionParametersSerializer (parameters.getCaptionBelow ()).writeXml (writer, "CaptionBelow");
		writer.writeElementString ("Resolution", floatToString (parameters.getResolution ())); // Resolution
		writer.writeElementString ("RotationAngle", floatToString (parameters.getRotationAngle ())); // RotationAngle
		writer.writeElementString ("AutoSizeMode", parameters.getAutoSizeMode ().name ()); // AutoSizeMode
		new UnitSerializer (parameters.getImageHeight ()).writeXml (writer, "ImageHeight");
		new UnitSerializer (parameters.getImageWidth ()).writeXml (writer, "ImageWidth");
		writer.writeElementString ("UseAntiAlias", booleanToString (parameters.getUseAntiAlias ())); // UseAntiAlias
		
		writer.writeEndElement ();
	}
	
	/**
	 * The order defines the case numbers in readXml, from backcolor at 0 to useantialias at 10;
	 * keep the two in step.
	 */
	private static final StringIndexMap propertyNames = new StringIndexMap (
		"backcolor".toLowerCase (),
		"barcode".toLowerCase (),
		"border".toLowerCase (),
		"captionabove".toLowerCase (),
		"captionbelow".toLowerCase (),
		"resolution".toLowerCase (),
		"rotationangle".toLowerCase (),
		"autosizemode".toLowerCase (),
		"imageheight".toLowerCase (),
		"imagewidth".toLowerCase (),
		"useantialias".toLowerCase ()
	); // StringIndexMap
	
	/**
	 * Attributes are walked only to get past them, since no attribute name has a case;
	 * moveToElement is needed so readXml queries the element rather than the last attribute.
	 */
	private void readAttributes (XmlReader2 reader, BaseGenerationParameters parameters)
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
