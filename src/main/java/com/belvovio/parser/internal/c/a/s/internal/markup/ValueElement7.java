/*
 * Holds a single value attribute of an element. It is read under the table name w_Val and written
 * back as w:val.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.lib.office.common.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ValueElement7 extends ElementBase
{
	// region Fields
	private String value;
	// endregion

	// region Initialization
	public ValueElement7(XmlReader2 reader)
	{
		readAttributes(reader, new ElementBase.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				// The lookup key is the table entry w_Val, while writeXml writes w:val, so reading
				// only matches when the reader reports the name as w_Val.
				switch (ATTRIBUTE_NAMES.indexOf(name))
				{
					case 0 /*"w_Val"*/:
						ValueElement7.this.value = value;
						return true;
					default:
						return false;
				}
			}
		});
		// Only the attribute is kept, so the reader is advanced past the element.
		skipElement(reader);
	}

	public ValueElement7()
	{
	}
	// endregion

	// region Methods
	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// value is passed without a null check.
		writer.writeMappedAttribute("w:val", this.value);
		writer.writeEndElement();
	}
	// endregion

	// region Static Fields
	private static final NameTable ATTRIBUTE_NAMES = new NameTable
	(
		"w_Val"
	);
	// endregion
}
