/*
 * Models an element whose only attribute, table:execute, is a boolean that defaults to true. The
 * constructor reads that attribute and skips the rest of the element, so no children are kept. The
 * attribute is written only when it is false.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ExecutableTable extends ElementBase
{
	private boolean execute;

	private static final NameTable executeKey = new NameTable("table:execute");

	public ExecutableTable(final XmlReader2 reader)
	{
		this.initDefaults();
		this.readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(final String localName, final String value)
			{
				switch (executeKey.indexOf(localName))
				{
					case 0:
					{
						ExecutableTable.this.execute = XmlConvert.parseBoolean(value);
						return true;
					}
					default:
						return false;
				}
			}
		});
		// Attributes are the whole payload, so the rest of the element goes to skipElement.
		this.skipElement(reader);
	}

	public ExecutableTable()
	{
		this.initDefaults();
	}

	private void initDefaults()
	{
		// This default decides when writeElement omits the attribute, so changing it changes the
		// output of objects that were never modified.
		this.execute = true;
	}

	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		// The default true is omitted, so this branch always emits "false". A parsed "true"
		// therefore round-trips to no attribute at all.
		if (!this.execute)
			writer.writeMappedAttribute("table:execute", this.execute ? "true" : "false");
		writer.writeEndElement();
	}
}
