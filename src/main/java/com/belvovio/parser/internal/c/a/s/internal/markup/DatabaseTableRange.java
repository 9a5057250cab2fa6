/*
 * Reads one element's attributes and mixed content from an XmlReader into fields plus an ordered
 * item list, and writeElement writes them back out. The constructor takes the attributes first,
 * then walks the child nodes until its own end tag. It keeps connection-resource children as
 * LinkElement2 objects and text or whitespace nodes as strings, each tagged by name in items so
 * that their document order survives. Other child elements are skipped and dropped. writeElement
 * emits the attributes, then replays items in order by looking up each tag in the same
 * PROPERTY_NAMES table.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;

import java.util.Iterator;

public class DatabaseTableRange extends ElementBase
{
	private String tableName;
	private int tableType;
	private String databaseName;
	private String dataStyleName;
	private String columnName;
	/**
	 * Holds children and text in document order; each NamedObject name is "connection-resource" or
	 * "_TEXT", which are indices 5 and 6, the two cases that writeElement switches on.
	 */
	private List<NamedObject> items;

	public DatabaseTableRange(final XmlReader r)
	{
		initDefaults();
		this.readAttributes(r, new ElementBase.AttributeHandler(){
			@Override
			public boolean handle(String localName, String value) {
				switch (PROPERTY_NAMES.indexOf(localName)){
					case 0:
					tableName = value;
					return true;
					case 1:
					tableType = TableTypeConverter.parse(value);
					return true;
					case 2:
					databaseName = value;
					return true;
					case 3:
					dataStyleName = value;
					return true;
					case 4:
					columnName = value;
					return true;
				}
				return false;
			}
		});
		// An empty element has no children and no end tag, so reading on would consume its
		// following siblings.
		if (r.isEmptyElement())
		{
			return;
		}

		final String elementName;
		String localName;
		elementName = r.getLocalName();

		boolean dg;
		// dg is true when the previous step skipped a child, which tells the loop not to call
		// read() again.
		dg = false;
		// after a skip the reader already stands on the next node
		while ((dg && !r.isEof()) || r.read())
		{
			// 15: end element
			if (r.getNodeType() == 15 && StringExtensions.areEqual(r.getLocalName(), elementName))
			{
				break;
			}
			dg = false;
			// 1: element
			if (r.getNodeType() == 1)
			{
				localName = r.getLocalName();
				switch (PROPERTY_NAMES.indexOf(localName))
				{
					case 5:
						{
							LinkElement2 value = new LinkElement2(r);
							this.items.addItem(new NamedObject("connection-resource", value));
						}
						break;
					default:
						r.skip();
						dg = true;
						break;
				}
			}

			// 3, 13, 14: text and whitespace nodes
			else if (r.getNodeType() == 3 || r.getNodeType() == 13 || r.getNodeType() == 14)
			{
				String value2 = r.getValue();
				this.items.addItem(new NamedObject("_TEXT", value2));
			}
		}
	}

	public DatabaseTableRange()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		// Zero marks the table type as unset, so writeElement leaves that attribute out.
		this.tableType = 0;
		this.items = new List<NamedObject>();
	}
	
	@Override
	public void writeElement(final String namespace, final TransitionalUriWriter dwu, final String elementName)
	{
		dwu.writeStartElement(namespace, elementName, null);
		// The table and column names are written even when null; the other three attributes are
		// written only when set.
		dwu.writeMappedAttribute("text:table-name", this.tableName);

		if (this.tableType != 0)
		{
			dwu.writeMappedAttribute("text:table-type", TableTypeConverter.format(this.tableType));
		}

		if (this.databaseName != null)
		{
			dwu.writeMappedAttribute("text:database-name", this.databaseName);
		}

		if (this.dataStyleName != null)
		{
			dwu.writeMappedAttribute("style:data-style-name", this.dataStyleName);
		}

		dwu.writeMappedAttribute("text:column-name", this.columnName);

		{
			Iterator<NamedObject> iterator = this.items.iterator();
			try
			{
				while (iterator.hasNext())
				{
					NamedObject obj = iterator.next();
					switch (PROPERTY_NAMES.indexOf(obj.getName()))
					{
						// Child elements are written under the "form" prefix, using their stored
						// name as the element name.
						case 5:
							((LinkElement2) obj.getValue()).writeElement("form", dwu, obj.getName());
							break;
						case 6:
							dwu.writeString((String) obj.getValue());
							break;
					}
				}
			}
			finally
			{
				// Runs in finally, so the iterator is disposed even if writing an item throws, but
				// only when it implements IDisposable.
				if (ObjectCasts.isDisposable(iterator, IDisposable.class))
				{
					((IDisposable)iterator).dispose();
				}
			}
		}

		dwu.writeEndElement();
	}

	private static final NameTable PROPERTY_NAMES = new NameTable("text:table-name", "text:table-type", "text:database-name", "style:data-style-name", "text:column-name", "connection-resource", "_TEXT");
}
