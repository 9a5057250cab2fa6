/*
 * Converts an AztecParameters object to and from an XML element whose children hold its aspect
 * ratio, error level, symbol mode and code text encoding. readXml walks the child elements in any
 * order and matches their names without regard to case through propertyNames. It sets each
 * recognised value on the wrapped object in place. writeXml emits all four values in a fixed order
 * under a caller-chosen or default tag.
 */
package com.belvovio.parser.internal.barcode.internal.xml;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.AztecParameters;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.AztecSymbolMode;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.shaded.vendor.barcode.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;

class AztecParametersSerializer extends BaseSerializer
{
	public AztecParametersSerializer (AztecParameters parameters)
	{
		mParameters = parameters;
	}
	
	private final AztecParameters mParameters;
	
	/**
	 * Expects the reader on this element's start tag and leaves it on the matching end tag, or at
	 * end of input.
	 */
	public @Override void readXml (XmlReader2 reader)
	{
		AztecParameters parameters = mParameters;
		// The name is captured before readAttributes moves the reader onto attributes, because the
		// loop needs it to recognise this element's own end tag.
		String parentTag = reader.getName ();
		
		readAttributes (reader, parameters);
		
		// An empty element has no end tag, so without this return the loop would run on into the
		// siblings that follow it.
		if (reader.isEmptyElement ())
			return;
		
		// Read until the end tag (node type 15) of this element; only elements (node type 1) carry values
		while (reader.read () && !reader.isEOF () && (reader.getNodeType () != 15 || !StringUtils.areEqual (reader.getName (), parentTag)))
		{
			if (reader.getNodeType () != 1)
				continue;
			
			try
			{
				// Each case ends in continue, which bypasses reader.skip below, because
				// readElementString has already consumed the element; a name not in propertyNames
				// matches no case and falls through to skip.
				switch (propertyNames.indexOf (StringUtils.toLower (reader.getName ())))
				{
					case 0: // AspectRatio
						parameters.setAspectRatio (parseFloat (reader.readElementString ()));
					continue;
					
					case 1: // AztecErrorLevel
						parameters.setAztecErrorLevel (parseInt (reader.readElementString ()));
					continue;
					
					case 2: // AztecSymbolMode
						parameters.setAztecSymbolMode (AztecSymbolMode.valueOf (reader.readElementString ()));
					continue;
					
					case 3: // CodeTextEncoding
						// The stored text is turned into an encoding by parseEncoding and then
						// converted with Encoding2.toJava; writeXml produces that text through
						// encodingToCodePage.
						parameters.setCodeTextEncoding (Encoding2.toJava (parseEncoding (reader.readElementString ())));
					continue;
				}
			}
			catch (XmlException2 exception)
			{
			}
			
			// Reached for unrecognised elements and after an XmlException2, which the parse raises
			// before the setter runs, so that property keeps its previous value.
			reader.skip ();
		}
	}
	
	public @Override void writeXml (XmlWriter writer)
	{
		writeXml (writer, "Aspose.BarCode.Reader.Properties.BarcodeParameters.AztecParameters");
	}
	
	public @Override void writeXml (XmlWriter writer, String tag)
	{
		AztecParameters parameters = mParameters;
		
		writer.writeStartElement (tag);
		
		writer.writeElementString ("AspectRatio", floatToString (parameters.getAspectRatio ())); // AspectRatio
		writer.writeElementString ("AztecErrorLevel", intToString (parameters.getAztecErrorLevel ())); // AztecErrorLevel
		writer.writeElementString ("AztecSymbolMode", parameters.getAztecSymbolMode ().name ()); // AztecSymbolMode
		writer.writeElementString ("CodeTextEncoding", encodingToCodePage (parameters.getCodeTextEncoding ())); // CodeTextEncoding
		
		writer.writeEndElement ();
	}
	
	/**
	 * The case numbers in readXml are positions in this list, so inserting or reordering a name
	 * requires renumbering those cases.
	 */
	private static final StringIndexMap propertyNames = new StringIndexMap (
		"aspectratio".toLowerCase (),
		"aztecerrorlevel".toLowerCase (),
		"aztecsymbolmode".toLowerCase (),
		"codetextencoding".toLowerCase ()
	); // StringIndexMap
	
	/**
	 * The switch has only a default branch, so every attribute is passed over; moveToElement then
	 * puts the reader back on the element so isEmptyElement and the loop in readXml see the
	 * element itself.
	 */
	private void readAttributes (XmlReader2 reader, AztecParameters parameters)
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
