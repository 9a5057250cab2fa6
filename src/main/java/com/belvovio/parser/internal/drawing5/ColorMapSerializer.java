/*
 * Converts a slide's color mapping between a ColorIndexMap and XML text stored in a record of the
 * slide container. deserializeColorMap decodes the container's ASCII text and picks an override
 * parser or a full-map parser from the text's prefix. serializeColorMap writes the owner's map as
 * an "a:clrMap" element, indented by 4, into a memory stream and appends the resulting ASCII text
 * to the container as a new TextBytesAtom.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.office.presentation.slides.ms.System.StringHelper;
import com.belvovio.parser.internal.office.presentation.slides.ms.System.Xml.XmlReader;
import com.belvovio.parser.internal.office.presentation.slides.ms.System.Xml.XmlResolver;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.office.presentation.slides.internal.io.MemoryStream2;
import com.belvovio.parser.internal.records2.TextBytesAtom;

class ColorMapSerializer
{

	static ColorIndexMap deserializeColorMap(SlideLoader loader)
	{
		// Returns null when the container has no color map entry, so callers must handle an absent
		// map.
		if (loader.getContainer().getColorMapEntry() == null)
		{
			return null;
		}

		ColorIndexMap colorIndexMap = null;
		String text = loader.getContainer().getColorMapEntry().getValue();
		// The text is encoded as ASCII bytes and wrapped in a stream for the XmlReader.
		MemoryStream2 stream = new MemoryStream2(AsciiEncoding.getInstance().getBytes(text));
		XmlReader reader = new XmlReader(stream);
		// The resolver is cleared before any read.
		reader.setResolver((XmlResolver)null);
		// Text that starts with "clrMapOvr" is read as an override into a ColorIndexMap built with
		// false. Any other text is parsed as a complete color map into a default-constructed
		// ColorIndexMap.
		if (StringHelper.startsWith(text, "clrMapOvr"))
		{
			ColorMapOverride clrMapOvr = ColorMapOverride.readColorMapOverride(reader);
			colorIndexMap = new ColorIndexMap(false);
			ClrMappingUtils.readClrMappingOverride(colorIndexMap, clrMapOvr);
		}
		else
		{
			ColorScheme2 clrMap = ColorScheme2.parse(reader);
			colorIndexMap = new ColorIndexMap();
			ClrMappingUtils.readClrMappingBody(colorIndexMap, clrMap);
		}
		return colorIndexMap;
	}

	public static void serializeColorMap(ShapeNode scheme)
	{
		ColorIndexMap colorIndexMap = scheme.getColorMapOwner().getColorMap();
		MemoryStream2 stream = new MemoryStream2();
		TransitionalUriWriter writer = new TransitionalUriWriter(stream, AsciiEncoding.getInstance());
		writer.setIndent(4);
		writer.setNewLineMode(1);
		writer.setUseStrict(true);
		ColorScheme2 scheme1 = new ColorScheme2();
		ClrMappingUtils.writeClrMappingBody(colorIndexMap, scheme1);
		// The element is written with the fixed name "a:clrMap", using strict mode and the
		// indentation settings above.
		scheme1.writeTo(null, writer, "a:clrMap");
		writer.flush();
		writer.close();
		writer.endDocument();
		// The whole stream content is decoded back as ASCII and stored as text in a new atom. Each
		// call adds another record to the container.
		String xmlString = AsciiEncoding.getInstance().getString(stream.toArray());
		TextBytesAtom atom = new TextBytesAtom();
		atom.setText(xmlString);
		scheme.getContainer().addRecord(atom);
	}

}
