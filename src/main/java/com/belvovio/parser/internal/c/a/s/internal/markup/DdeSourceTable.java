/*
 * Reads and writes an element that holds one "dde-source" child and one "table" child. The reading
 * constructor fills the two fields from the reader's children, and the no-argument constructor
 * creates empty ones. writeContent wraps both children in the element name the caller supplies.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class DdeSourceTable extends ElementBase
{
	private DdeSettings source;
	private OdfTable table;

	private static final NameTable elementNames = new NameTable
		(
			new String[]
			{
				"dde-source",
				"table"
			}
		);

	public DdeSourceTable(final XmlReader2 reader)
	{
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 element)
			{
				// Children are matched by local name, so any namespace prefix on them does not
				// matter. Any name other than "dde-source" or "table" returns false, which leaves
				// that child to readChildren.
				switch (elementNames.indexOf(reader.getLocalName()))
				{
					case 0:
						source = new DdeSettings(reader);
						return true;
					case 1:
						table = new OdfTable(reader);
						return true;
				}

				return false;
			}
		});
	}

	/**
	 * Creates both children up front, so a table built in code can be written right away.
	 */
	public DdeSourceTable()
	{
		source = new DdeSettings();
		table = new OdfTable();
	}




	@Override
	public void writeContent(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		// The child prefixes are fixed as "office" and "table", whatever prefix the caller passes
		// for the outer element, and the source is always written before the table.
		source.writeContent("office", writer, "dde-source");
		table.writeContent("table", writer, "table");
		writer.writeEndElement();
	}
}
