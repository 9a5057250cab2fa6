/*
 * Reads an index element's outline-level and style-name attributes, then its child entries. Each
 * child is wrapped in a NamedObject that pairs its element name with the object parsed for it. The
 * list keeps document order across the five child kinds, and write replays it in that order. For
 * each entry, write looks the stored name up in the same NameTable to choose the cast and the
 * write call, so the stored name must match a table entry for that entry to be written. Both
 * attributes are written on every call.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class TableIndex extends ElementBase
{
	private long outlineLevel;
	private String styleName;
	/**
	 * The list holds values of several types, and each NamedObject's name is the only record of
	 * which class its value is.
	 */
	private List<NamedObject> entries;

	public TableIndex(XmlReader2 reader)
	{
		resetDefaults();
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String localName, String value)
			{
				switch (ATTRIBUTE_NAMES.indexOf(localName))
				{
					case 0:
					{
						// When the attribute is absent, outlineLevel stays at Java's default of 0,
						// because resetDefaults does not set it.
						outlineLevel = parseUnsignedInt(value);
						return true;
					}
					case 1:
					{
						styleName = value;
						return true;
					}
					default:
					{
						return false;
					}
				}
			}
		});
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 element)
			{
				// Indexes 2 to 6 are child element names. Indexes 0 and 1 are attribute names, so
				// a child with one of those names falls to default.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
				{
					case 2:
					{
						TextDisplayStyle textDisplayStyle = new TextDisplayStyle(reader);
						// The stored name is reused as the element name on write, under the "text"
						// prefix.
						entries.addItem(new NamedObject("index-entry-chapter", textDisplayStyle));
						// break leads to the shared return true below; only default returns false,
						// which reports the element as not handled.
						break;
					}
					case 3:
					{
						TextStyleReference2 pageNumberRef = new TextStyleReference2(reader);
						entries.addItem(new NamedObject("index-entry-page-number", pageNumberRef));
						break;
					}
					case 4:
					{
						TextStyleReference textRef = new TextStyleReference(reader);
						entries.addItem(new NamedObject("index-entry-text", textRef));
						break;
					}
					case 5:
					{
						TextStyleRef2 spanRef = new TextStyleRef2(reader);
						entries.addItem(new NamedObject("index-entry-span", spanRef));
						break;
					}
					case 6:
					{
						IndexEntryTabStop tabStop = new IndexEntryTabStop(reader);
						entries.addItem(new NamedObject("index-entry-tab-stop", tabStop));
						break;
					}
					default:
					{
						return false;
					}
					}
					return true;
				}
			}
		);
	}

	public TableIndex()
	{
		resetDefaults();
	}

	private void resetDefaults()
	{
		entries = new List<NamedObject>();
	}

	@Override
	public void write(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// Unlike optional attributes elsewhere, this has no omission check, so an unread outline
		// level is written as its default of 0.
		writer.writeMappedAttribute("text:outline-level", XmlConvert.toString(outlineLevel));
		writer.writeMappedAttribute("text:style-name", styleName);
		Iterator<NamedObject> iterator = entries.iterator();
		try
		{
			while (iterator.hasNext())
			{
				NamedObject entry = iterator.next();
				// A name outside indexes 2 to 6 matches no case, and that entry is skipped without
				// output.
				switch (ATTRIBUTE_NAMES.indexOf(entry.getName()))
				{
					case 2:
					{
						((TextDisplayStyle)entry.getValue()).write("text", writer, entry.getName());
						continue;
					}
					case 3:
					{
						((TextStyleReference2)entry.getValue()).write("text", writer, entry.getName());
						continue;
					}
					case 4:
					{
						((TextStyleReference)entry.getValue()).write("text", writer, entry.getName());
						continue;
					}
					case 5:
					{
						((TextStyleRef2)entry.getValue()).write("text", writer, entry.getName());
						continue;
					}
					case 6:
					{
						((IndexEntryTabStop)entry.getValue()).write("text", writer, entry.getName());
						continue;
					}
				}
			}
		}
		finally
		{
			// This runs in finally, so the iterator is disposed even if an entry's write throws.
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
		writer.writeEndElement();
	}

	/**
	 * Both the reader's case numbers and write's case numbers depend on these positions, so
	 * reordering this table changes which class each name maps to.
	 */
	private static final NameTable ATTRIBUTE_NAMES = new NameTable("text:outline-level", "text:style-name","index-entry-chapter", "index-entry-page-number", "index-entry-text", "index-entry-span","index-entry-tab-stop");
}
