/*
 * Holds a table-of-contents source: one text:outline-level number and an ordered list of
 * index-source-style entries. The reading constructor takes the level from the attribute and each
 * index-source-style child as an IndexSource2. writeTo always writes the level, then every source
 * with the prefix "text".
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

public class TableOfContentsSource extends OoxmlHelper
{
	/**
	 * Parsed as an unsigned int into a long; it stays 0 when the attribute is missing.
	 */
	private long outlineLevel;
	private List<IndexSource2> sources;

	/**
	 * Position 0 is matched only as an attribute and position 1 only as a child element name.
	 */
	private static final NameTable OUTLINE_NAMES = new NameTable(
		"text:outline-level",
		"index-source-style");

	public TableOfContentsSource(XmlReader2 reader)
	{
		initialize();

		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (OUTLINE_NAMES.indexOf(name))
				{
					case 0: // text:outline-level
						outlineLevel = parseUnsignedInt(value);
						return true;

					default:
						return false;
				}
			}
		});

		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 child)
			{
				switch (OUTLINE_NAMES.indexOf(reader.getLocalName()))
				{
					case 1: // index-source-style
						IndexSource2 indexSource = new IndexSource2(reader);
						// Sources are appended in document order, and writeTo keeps that order.
						sources.addItem(indexSource);
						return true;

					default:
						return false;
				}
			}
		});
	}

	public TableOfContentsSource()
	{
		initialize();
	}

	private void initialize()
	{
		sources = new List<IndexSource2>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		// Written with no condition, so an instance whose level was never read writes "0".
		writer.writeMappedAttribute("text:outline-level", XmlConvert.toString(outlineLevel));

		Iterator<IndexSource2> iterator = sources.iterator();
		try
		{
			while (iterator.hasNext())
			{
				IndexSource2 source = iterator.next();
				source.writeTo("text", writer, "index-source-style");
			}
		}
		finally
		{
			// The iterator is disposed in the finally block if it is disposable, even when a
			// source's writeTo throws.
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}

		writer.writeEndElement();
	}
}
