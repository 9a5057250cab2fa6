/*
 * Collects table-column children into an ordered list and writes them back in the same order.
 * Children are matched by local name, so the input prefix does not matter, while output always
 * uses the table prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class TableColumnsElement extends ElementBase
{
	private List<TableColumnElement> columns;

	private static final NameTable COLUMN_TAG = new NameTable("table-column");

	public TableColumnsElement(XmlReader2 reader)
	{
		this.initColumns();
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 current) {
				// Only table-column children are kept; any other child returns false as unhandled.
				switch (COLUMN_TAG.indexOf(reader.getLocalName())) {
					case 0: {
						TableColumnElement tableColumn = new TableColumnElement(reader);
						columns.addItem(tableColumn);
						return true;
					}
				}
				return false;
			}
		});
	}

	public TableColumnsElement()
	{
		this.initColumns();
	}

	private void initColumns()
	{
		this.columns = new List<TableColumnElement>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		{
			// The iterator is disposed in finally when it implements IDisposable, so disposal also
			// runs when a column write throws.
			Iterator iterator = this.columns.iterator();
			try
			{
				while (iterator.hasNext())
				{
					TableColumnElement item = (TableColumnElement) iterator.next();
					item.writeTo("table", writer, "table-column");
				}
			}
			finally
			{
				if (ObjectCasts.is(iterator, IDisposable.class))
				{
					IDisposable.class.cast(iterator).dispose();
				}
			}
		}
		// With no columns, only the start and end tags are written.
		writer.writeEndElement();
	}
}
