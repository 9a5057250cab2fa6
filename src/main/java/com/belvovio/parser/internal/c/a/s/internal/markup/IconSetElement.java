/*
 * Reads and writes an icon reference made of an icon-set code and an unsigned icon id. The
 * icon-set code is converted through IconSetConverter. Attributes are read by name and the rest of
 * the element is skipped. On write, the set is always emitted and the id only when it is set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class IconSetElement extends OoxmlHelper
{
	private int iconSet;
	/**
	 * A long so that any unsigned 32-bit id fits. 4294967295 is the unset marker that is tested
	 * before writing.
	 */
	private long iconId;
	
	private static final NameTable attributeNames = new NameTable(
		"iconSet", 		// 0
		"iconId"		// 1
	);

	public IconSetElement()
	{
		this.initDefaults ();
	}

	private void initDefaults()
	{
		this.iconSet = 0;
		// 0xFFFFFFFF marks an unset id
		this.iconId = 4294967295L;
	}

	public IconSetElement(XmlReader2 reader)
	{
		this.initDefaults ();

		// load attributes
		this.readAttributes(reader, new AttributeHandler() {
		@Override
		public boolean handle(String name, String value) {
			switch (attributeNames.indexOf(name))
			{
				case 0: IconSetElement.this.iconSet = IconSetConverter.parse(value); return true;
				case 1: IconSetElement.this.iconId = OoxmlHelper.parseUnsignedInt(value); return true;
				default: return false;
			}
		}});

		this.skipElement(reader);
	}

	@Override
	public void writeElement(String name, TransitionalUriWriter writer, String prefix)
	{
		writer.writeStartElement(name, prefix, null);

		// write attributes
		writer.writeMappedAttribute("iconSet", IconSetConverter.format(this.iconSet));
		// An id read as 4294967295 is treated the same as a missing one and is omitted.
		if ((this.iconId & 0xffffffffL) != 4294967295L)
			writer.writeMappedAttribute("iconId", XmlConvert.formatUnsignedInt(this.iconId));

		writer.writeEndElement();
	}
}
