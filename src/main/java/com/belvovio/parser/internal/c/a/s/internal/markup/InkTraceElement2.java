/*
 * Represents an ink trace with an id, an invertible flag and a nested mapping, read from an
 * XmlReader2 and written back. Attributes are handled first; child elements then go through
 * readChildren. A child whose local name is mapping is parsed into an XmlMapping2. On write, the
 * mapping is written nested inside the trace element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class InkTraceElement2 extends OoxmlHelper
{
	
	private String id;
	private boolean invertible;
	private XmlMapping2 mapping;
	
	private static final NameTable attributeNames = new NameTable(
		"xml:id", 		// 0
		"invertible", 	// 1
		"mapping"		// 2
	);

	public InkTraceElement2()
	{
		this.initDefaults ();

		// Only the default constructor creates an empty mapping here, so writeElement emits a
		// mapping child for an object built this way.
		this.mapping = new XmlMapping2();
	}

	private void initDefaults()
	{
		this.invertible = false;
	}

	public InkTraceElement2(final XmlReader2 reader)
	{
		this.initDefaults ();

		// load attributes
		this.readAttributes(reader, new AttributeHandler() {
		@Override
		public boolean handle(String name, String value) {
			switch (attributeNames.indexOf(name))
			{
				case 0: InkTraceElement2.this.id = value; return true;
				case 1: InkTraceElement2.this.invertible = XmlConvert.parseBoolean(value); return true;
				default: return false;
			}
		}});

		// load elements
		this.readChildren(reader, new ElementHandler() {
		@Override
		public boolean handle(XmlReader2 xml) {
			// The child's local name is looked up in the same table as the attributes, where
			// mapping sits at index 2.
			switch (attributeNames.indexOf(reader.getLocalName()))
			{
				case 2: InkTraceElement2.this.mapping = new XmlMapping2(reader); return true;
				default: return false;
			}
		}});
	}

	@Override
	public void writeElement(String name, TransitionalUriWriter writer, String prefix)
	{
		writer.writeStartElement(name, prefix, null);

		// write attributes
		if (this.id != null)
			writer.writeMappedAttribute("xml:id", this.id);
		// invertible is written only when true, and then always as "1"; false is left out.
		if (this.invertible)
			writer.writeMappedAttribute("invertible", this.invertible ? "1" : "0");

		// write elements
		if (this.mapping != null)
			this.mapping.writeElement ("inkml", writer, "mapping");

		writer.writeEndElement();
	}
}
