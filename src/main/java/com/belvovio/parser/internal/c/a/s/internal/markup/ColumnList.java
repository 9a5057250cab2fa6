/*
 * Keeps an ordered list of column entries read from "col" children and writes them back in the
 * same order. Both constructors create the list first, so writeXml and getColumns also work on an
 * empty instance.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ColumnList extends ElementBase
{
	public ColumnList(XmlReader2 reader) {
		initialize();
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 child) {
				// Only the local name "col" matches index 0; returning false for any other name
				// leaves that child to readChildren.
				switch (columnNames.indexOf(reader.getLocalName())) {
				case 0:
					ColumnInfo3 column = new ColumnInfo3(reader);
					ColumnList.this.columns.addItem(column);
					return true;
				}
				return false;
			}
		});
	}

	public ColumnList() {
		initialize();
	}

	private void initialize() {
		columns = new List<>();
	}

	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String elementName) {
		writer.writeStartElement(prefix, elementName, null);
		Iterator reader = columns.iterator();
		try {
			while (reader.hasNext()) {
				ColumnInfo3 column = (ColumnInfo3) reader.next();
				// Children always use the "ssml" prefix and the "col" name, whatever prefix and
				// element name the container itself is given.
				column.writeXml("ssml", writer, "col");
			}
		}
		finally {
			// The iterator is disposed only if it implements IDisposable, and the finally block
			// does this even when writing a column throws.
			if (ObjectCasts.isDisposable(reader, IDisposable.class)) {
				((IDisposable)reader).dispose();
			}
		}
		writer.writeEndElement();
	}

	private List<ColumnInfo3> columns;
	public final ColumnInfo3[] getColumns()
	{
		// Returns a new array on each call, so changing the array does not change the list; the
		// entries themselves are shared.
		return columns.toArray(new ColumnInfo3[0]);
	}

	private static final NameTable columnNames = new NameTable(new String[] { "col" });
}
