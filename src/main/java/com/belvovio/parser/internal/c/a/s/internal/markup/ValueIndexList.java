/*
 * Holds an ordered list of unsigned 32-bit index values, read from and written as "idx" children
 * that each carry a "val" attribute. Values can be read from XML, added in code, or read back out
 * as a long array.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.Operators;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public final class ValueIndexList extends ElementBase
{
	/**
	 * A value is stored as a Long so that the full unsigned 32-bit range stays non-negative.
	 */
	private List<Long> values = new List<Long>();

	/**
	 * There is only one name, so index 0 means the child is "idx".
	 */
	private static final NameTable elementNames = new NameTable("idx");

	public ValueIndexList(final XmlReader2 reader)
	{
		this();

		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 element)
			{
				switch (elementNames.indexOf(reader.getLocalName()))
				{
					// Each "idx" child appends one value in document order, and duplicates are
					// kept.
					case 0:
						// the value is an unsigned 32-bit integer
						long value = XmlConvert.parseUInt32(reader.getAttribute("val")) & 0xffffffffL;
						values.addItem(value);
						return true;
				}

				return false;
			}
		});
	}

	public ValueIndexList()
	{
	}

	@Override
	public void writeContent(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);

		Iterator iterator = values.iterator();
		try
		{
			while (iterator.hasNext())
			{
				long value = Operators.unboxing(iterator.next(), long.class).longValue();

				// Each child is written with the fixed prefix "cx", whatever prefix the caller
				// passes for the outer element.
				writer.writeStartElement("cx", "idx", null);

				writer.writeMappedAttribute("val", XmlConvert.formatInt64(value));

				writer.writeEndElement();
			}
		}
		finally
		{
			if (Operators.is(iterator, IDisposable.class))
				((IDisposable)iterator).dispose();
		}

		writer.writeEndElement();
	}

	/**
	 * Appends without checking the range, so a caller must pass a value between 0 and 0xffffffff
	 * for it to match what parsing produces.
	 */
	public final void addValue(long value)
	{
		values.addItem(value);
	}

	/**
	 * Converts the stored list to a long array through MiscUtils.toLongArray, in insertion order.
	 */
	public final long[] getValues()
	{
		return MiscUtils.toLongArray(values);
	}


}
