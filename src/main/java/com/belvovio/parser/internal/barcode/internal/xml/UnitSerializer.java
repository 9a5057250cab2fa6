/*
 * Reads and writes a Unit as an element with Pixels and Resolution children.
 * GenerationParametersSerializer uses it for image height and width, which is why writeXml accepts
 * the tag name.
 */
package com.belvovio.parser.internal.barcode.internal.xml;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.Unit;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;

class UnitSerializer extends BaseSerializer
{
	public UnitSerializer (Unit unit)
	{
		mUnit = unit;
	}
	
	private final Unit mUnit;
	
	/**
	 * Fills the wrapped Unit in place, applying children in the order they appear in the document.
	 */
	public @Override void readXml (XmlReader2 reader)
	{
		Unit unit = mUnit;
		String parentTag = reader.getName ();
		
		readAttributes (reader, unit);
		
		if (reader.isEmptyElement ())
			return;
		
		// Read until the end tag (node type 15) of this element; only elements (node type 1) carry values
		while (reader.read () && !reader.isEOF () && (reader.getNodeType () != 15 || !StringUtils.areEqual (reader.getName (), parentTag)))
		{
			if (reader.getNodeType () != 1)
				continue;
			
			try
			{
				switch (propertyNames.indexOf (StringUtils.toLower (reader.getName ())))
				{
					case 0: // Pixels
						unit.setPixels (parseFloat (reader.readElementString ()));
					continue;
					
					case 1: // Resolution
						// Resolution is applied with updateResolution rather than a plain setter;
						// for output from writeXml, which writes Pixels first, setPixels runs
						// before this call.
						unit.updateResolution (parseFloat (reader.readElementString ()));
					continue;
				}
			}
			catch (XmlException2 exception)
			{
			}
			
			// Unrecognised children, and children whose number fails to parse with XmlException2,
			// are skipped and leave the Unit unchanged.
			reader.skip ();
		}
	}
	
	public @Override void writeXml (XmlWriter writer)
	{
		// Callers that name the element use the two-argument overload; this one falls back to the
		// tag Element.
		writeXml (writer, "Element");
	}
	
	public @Override void writeXml (XmlWriter writer, String tag)
	{
		Unit unit = mUnit;
		
		writer.writeStartElement (tag);
		
		writer.writeElementString ("Pixels", floatToString (unit.getPixels ())); // Pixels
		writer.writeElementString ("Resolution", floatToString (unit.getResolution ())); // Resolution
		
		writer.writeEndElement ();
	}
	
	/**
	 * Index 0 selects setPixels and index 1 selects updateResolution in readXml.
	 */
	private static final StringIndexMap propertyNames = new StringIndexMap (
		"pixels".toLowerCase (),
		"resolution".toLowerCase ()
	); // StringIndexMap
	
	/**
	 * No attributes are read; this only advances past them and returns the reader to the element.
	 */
	private void readAttributes (XmlReader2 reader, Unit unit)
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
