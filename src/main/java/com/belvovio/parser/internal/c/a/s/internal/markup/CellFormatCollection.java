/*
 * Holds a list of CellFormat2 entries (xf children) plus an optional unsigned 32-bit count, read
 * from XML or built in code, and writes them back. Both constructors call reset first, so count
 * starts at the unset sentinel and the list exists before any child is added. The reading
 * constructor parses count, then turns each xf child into a CellFormat2. write emits count only
 * when it was set and then each entry in list order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * Collection of cell formats
 */
public class CellFormatCollection extends ElementBase
{
	public CellFormatCollection(final com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2 reader)
	{
		reset();

		// Read attributes
		readAttributes(reader,
			new ElementBase. AttributeHandler()
		{
			@Override
			public boolean handle(String key, String value)
			{
				switch (attributeKeys.indexOf(key))
				{
					case 0: // count
					{
						// count is held in a long so the whole unsigned 32-bit range fits without
						// turning negative.
						count = parseUnsignedInt(value);
						return true;
					}
				}
				return false;
			}
		});

		// Read children
		readChildren(reader,
			new ElementBase. ElementHandler()
		{
			@Override
			public boolean handle(com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2 childReader)
			{
				// Child names are looked up in the same table as the attribute keys, so only xf,
				// at index 1, is taken; any other child makes the handler return false and is not
				// added.
				switch (attributeKeys.indexOf(reader.getLocalName()))
				{
					case 1: // xf
					{
						CellFormat2 cellFormat = new CellFormat2(reader);
						cellFormats.addItem(cellFormat);
						return true;
					}
				}
				return false;
			}
		});

	}

	public CellFormatCollection()
	{
		reset();
	}
	
	private long count;
	private List<CellFormat2> cellFormats;
	
	private void reset()
	{
		// 4294967295 is the largest unsigned 32-bit value and stands for "no count", so write
		// leaves the attribute out until a value is parsed or setCount is called.
		count = Long.valueOf(4294967295L);
		cellFormats = new List<CellFormat2>();
	}

	@Override
	public void write(final String prefix, final TransitionalUriWriter writer, final String name)
	{
		writer.writeStartElement(prefix, name, null);

		// count
		if ((count & 0xFFFFFFFFL) != 4294967295L)
		{
			// Written only when the low 32 bits differ from the sentinel; for example,
			// setCount(12) produces count="12".
			writer.writeMappedAttribute("count", com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.toString(count));
		}

		// xf
		Iterator iterator = cellFormats.iterator();
		try
		{
			// Each entry is written with the fixed ssml prefix and the name xf, not with the
			// prefix passed to this method.
			while (iterator.hasNext())
			{
				((CellFormat2) iterator.next()).write("ssml", writer, "xf");
			}
		}
		finally
		{
			// The finally block disposes the iterator whenever it implements IDisposable, even if
			// an entry's write throws.
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}

		writer.writeEndElement();
	}
	
	private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable attributeKeys = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("count", "xf");

	/**
	 * Adds a new xf to the collection.
	 */
	public final CellFormat2 addCellFormat()
	{
		// The new entry is appended and returned so the caller can fill it in; count is not
		// updated, so it must be set separately if it should match.
		CellFormat2 cellFormat = new CellFormat2() ;
		cellFormats.addItem(cellFormat);
		return cellFormat;
	}

	/**
	 * Sets the count.
	 */
	public final void setCount(long value)
	{
		count = value;
	}
	
	public final CellFormat2[] getCellFormats()
	{
		return cellFormats.toArray(new CellFormat2[0]);
	}
	
}
