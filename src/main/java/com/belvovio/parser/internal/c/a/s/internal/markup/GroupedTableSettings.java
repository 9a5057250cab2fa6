/*
 * Reads and writes grouped table settings: three boolean attributes, an optional sort-groups child
 * and any number of subtotal-rule children. The reader constructor resets defaults, parses the
 * booleans, then dispatches child elements by local name, appending each subtotal rule to the list
 * created in resetDefaults. writeElement always writes case sensitivity, writes the other two
 * booleans only when they differ from their defaults, and emits the children under the table
 * prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
GroupedTableSettings
*/
public class GroupedTableSettings extends ElementBase
{
	/**
	Bind styles to content
	*/
	private boolean bindStylesToContent;
	
	/**
	case sensitive
	*/
	private boolean caseSensitive;
	
	/**
	Page breaks on group change
	*/
	private boolean pageBreaksOnGroupChange;
	
	/**
	Sort groups
	*/
	private TableSortSettings sortGroups;
	
	/**
	Subtotal rules
	*/
	private List<GroupByField> subtotalRules;
	
	/**
	 * One table serves both passes: indexes 0 to 2 are attribute names carrying the table: prefix,
	 * while 3 and 4 are child local names without it.
	 */
	private static final NameTable attributeNames = new NameTable(
		"table:bind-styles-to-content",
		"table:case-sensitive",
		"table:page-breaks-on-group-change",
		"sort-groups",
		"subtotal-rule"
		);

	public GroupedTableSettings(XmlReader2 reader)
	{
		resetDefaults();
		readAttributes(reader,
			new AttributeHandler()
				{
					@Override
					public boolean handle(String attributeName, String attributeValue)
					{
						switch (attributeNames.indexOf(attributeName))
						{
							case 0:
							{
								bindStylesToContent = XmlConvert.parseBoolean(attributeValue);
								return true;
							}
							
							case 1:
							{
								caseSensitive = XmlConvert.parseBoolean(attributeValue);
								return true;
							}
							
							case 2:
							{
								pageBreaksOnGroupChange = XmlConvert.parseBoolean(attributeValue);
								return true;
							}
							
							default:
								return false;
						}
					}
				}
			);
		readChildren(reader,
			new ElementHandler()
				{
					@Override
					public boolean handle(XmlReader2 childReader)
					{
						// Dispatch uses reader.getLocalName(); sort-groups is index 3 and
						// subtotal-rule index 4, and any other name returns false to readChildren.
						switch (attributeNames.indexOf(reader.getLocalName()))
						{
							case 3:
							{
								// A later sort-groups child replaces an earlier one.
								sortGroups = new TableSortSettings(reader);
								break;
							}
							
							case 4:
							{
								GroupByField subtotalRule = new GroupByField(reader);
								// Rules are appended in document order, which writeElement
								// reproduces.
								subtotalRules.addItem(subtotalRule);
								break;
							}
							
							default:
								return false;
						}
						
						return true;
					}
				}
			);
	}

	/**
	Initializes a new instance of the <see cref="GroupedTableSettings"/> class.
	*/
	public GroupedTableSettings()
	{
		resetDefaults();
	}

	private void resetDefaults()
	{
		// caseSensitive is not reset here and keeps Java's default false.
		bindStylesToContent = true;
		pageBreaksOnGroupChange = false;
		// The list has to exist before readChildren appends to it, which is why both constructors
		// call resetDefaults first.
		subtotalRules = new List();
	}
	
	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		
		// Inside this branch the value is false, so the attribute only ever appears as "false";
		// true, the default, is left out. Page breaks work the other way round: only "true" is
		// written.
		if (!bindStylesToContent)
			writer.writeMappedAttribute("table:bind-styles-to-content", bindStylesToContent ? "true" : "false");
		writer.writeMappedAttribute("table:case-sensitive", caseSensitive ? "true" : "false");
		if (pageBreaksOnGroupChange)
			writer.writeMappedAttribute("table:page-breaks-on-group-change", pageBreaksOnGroupChange ? "true" : "false");
		if (sortGroups != null)
			sortGroups.writeElement("table", writer, "sort-groups");
		// The iterator is disposed in the finally block when it implements IDisposable, so it is
		// released even if writing a rule throws.
		Iterator iterator = subtotalRules.iterator();
		try
		{
			while (iterator.hasNext())
				((GroupByField) iterator.next()).writeElement("table", writer, "subtotal-rule");
		}
		finally
		{
			// release the iterator if it holds resources
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
				((IDisposable) iterator).dispose();
		}
		
		writer.writeEndElement();
	}
}
