package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/// <summary>
/// Represents a list with an optional header and list items.
/// </summary>
public class ListStyle2 extends ElementBase
{
	/// <summary>
	/// Specifies the style name of the list.
	/// </summary>
	private String styleName;

	/// <summary>
	/// Specifies whether the list numbering is continued.
	/// </summary>
	private byte continueNumbering;

	/// <summary>
	/// Specifies the preamble to be emitted prior to the list of items.
	/// </summary>
	private BlockContent listHeader;

	/// <summary>
	/// Collection of list items
	/// </summary>
	private List<ListItem> listItems;

	/// <summary>
	/// Initializes a new instance of the ListStyle2 class.
	/// </summary>
	/// <param name="reader">The reader to read the XML serialization.</param>
	public ListStyle2(XmlReader2 reader)
	{
		// Sets the "not specified" defaults before reading, so attributes that are absent keep
		// them.
		initialize();
		readAttributes(reader, new AttributeHandler() {

			@Override
			public boolean handle(String localName, String value) {
				// The index follows the order of attributeNames: 0 is the style name and 1 is
				// continue-numbering.
				switch (attributeNames.indexOf(localName))
				{
					case 0:
						styleName = value;
						return true;
					case 1:
						// The value is kept as a byte tri-state rather than a boolean, so -1 can
						// still mean the attribute was never given.
						continueNumbering = parseBoolean(value);
						return true;
					default:
						return false;
				}
			}
		});

		readChildren(reader, new ElementHandler() {

			@Override
			public boolean handle(XmlReader2 element) {
				// The switch uses the reader's current local name, not the element argument.
				// Indexes 2 and 3 of the shared name table select the header and the items.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 2:
						// A second list-header child replaces the first one, unlike
						// createListHeader, which refuses a second header.
						listHeader = new BlockContent(reader);
						break;
					case 3:
						ListItem listItem = new ListItem(reader);
						listItems.addItem(listItem);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	/// <summary>
	/// Initializes a new instance of the ListStyle2 class.
	/// </summary>
	public ListStyle2()
	{
		initialize();
	}

	private void initialize()
	{
		// -1 marks continue-numbering as unset, so writeXml leaves the attribute out.
		continueNumbering = -1;
		listItems = new List<ListItem>();
	}

	/// <summary>
	/// Writes the element content to an XML writer.
	/// </summary>
	/// <param name="prefix">A prefix for the current element.</param>
	/// <param name="writer">A writer to serialize the element.</param>
	/// <param name="localName">The name of the current element.</param>
	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		if (styleName != null)
		{
			writer.writeMappedAttribute("text:style-name", styleName);
		}
		// Only 1 is written as "true"; any other value that is set is written as "false".
		if (continueNumbering != -1)
		{
			writer.writeMappedAttribute("text:continue-numbering", continueNumbering == 1 ? "true" : "false");
		}
		if (listHeader != null)
		{
			listHeader.writeXml("text", writer, "list-header");
		}
		Iterator<ListItem> iterator = listItems.iterator();
		try
		{
			while (iterator.hasNext())
			{
				iterator.next().writeXml("text", writer, "list-item");
			}
		}
		finally
		{
			// The iterator is disposed only when it implements IDisposable, and this runs even if
			// writing an item throws.
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
		writer.writeEndElement();
	}

	/// <summary>
	/// Names of the attributes and child elements.
	/// </summary>
	private static final NameTable attributeNames = new NameTable(
			"text:style-name",
			"text:continue-numbering",
			"list-header",
			"list-item");

	/// <summary>
	/// Creates a list header.
	/// </summary>
	/// <returns>Block content which is list header.</returns>
	public final BlockContent createListHeader()
	{
		// Only one header is allowed. Calling this a second time throws instead of replacing the
		// header.
		if (listHeader != null)
		{
			throw new Exception("Only one <list_header> element can be added.");
		}
		listHeader = new BlockContent();
		return listHeader;
	}

	/// <summary>
	/// Creates a list item.
	/// </summary>
	/// <returns>Created list item.</returns>
	public final ListItem createListItem()
	{
		ListItem listItem = new ListItem();
		listItems.addItem(listItem);
		return listItem;
	}

	/// <summary>
	/// Gets the style name of the list.
	/// </summary>
	public final String getStyleName()
	{
		return this.styleName;
	}

	/// <summary>
	/// Sets the style name of the list.
	/// </summary>
	public final void setStyleName(String value)
	{
		this.styleName = value;
	}

	/// <summary>
	/// Gets the preamble to be emitted prior to the list of items.
	/// </summary>
	public final BlockContent getListHeader()
	{
		return this.listHeader;
	}

	/// <summary>
	/// Gets the list items.
	/// </summary>
	public final ListItem[] getListItems()
	{
		// Returns a new array, so adding to or removing from it leaves the list's own items
		// unchanged.
		return listItems.toArray(new ListItem[0]);
	}
}
