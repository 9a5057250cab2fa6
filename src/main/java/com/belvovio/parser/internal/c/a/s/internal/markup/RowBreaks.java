/*
 * Parses a row-break list element: count and manual break count attributes, plus one brk child per
 * break, each read into a ColumnInfo2 and appended to a list. resetDefaults zeroes the counts and
 * creates the list, and it must run before readChildren adds to that list. On write the counts
 * appear only when their low 32 bits are non-zero, followed by the breaks in stored order under
 * the ssml prefix.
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
Row Breaks 
*/
public class RowBreaks extends ElementBase
{
	/**
	Count
	*/
	private long count;
	
	/**
	Manual Break Count
	*/
	private long manualBreakCount;
	
	/**
	Page break
	*/
	private List<ColumnInfo2> breaks;
	
	/**
	 * Indexes 0 and 1 are matched as attributes and index 2, brk, as a child element.
	 */
	private static final NameTable attributeNames = new NameTable(
		"count",
		"manualBreakCount",
		"brk"
		);

	public RowBreaks(XmlReader2 reader)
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
								// Both counts are stored as parsed and never checked against the
								// number of brk children; writeElement writes them back unchanged.
								count = parseUnsignedInt(attributeValue);
								return true;
							}
							
							case 1:
							{
								manualBreakCount = parseUnsignedInt(attributeValue);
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
						// Only brk, index 2, is taken as a child; any other name returns false.
						switch (attributeNames.indexOf(reader.getLocalName()))
						{
							case 2:
							{
								ColumnInfo2 brk = new ColumnInfo2(reader);
								breaks.addItem(brk);
								return true;
							}
							
							default:
								return false;
						}
					}
				}
			);
	}

	/**
	Initializes a new instance of the <see cref="RowBreaks"/> class.
	*/
	public RowBreaks()
	{
		resetDefaults();
	}

	private void resetDefaults()
	{
		count = 0L;
		manualBreakCount = 0L;
		// The list is created here so that readChildren and writeElement always find one, even on
		// an object built without a reader.
		breaks = new List();
	}
	
	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		
		// Example: count 5 writes count="5"; count 0, or any value whose low 32 bits are zero,
		// writes nothing.
		if ((count & 0xFFFFFFFFL) != 0L)
			writer.writeMappedAttribute("count", XmlConvert.toUnsignedString(count));
		if ((manualBreakCount & 0xFFFFFFFFL) != 0L)
			writer.writeMappedAttribute("manualBreakCount", XmlConvert.toUnsignedString(manualBreakCount));
		
		// The iterator is disposed in finally when it implements IDisposable, even if writing a
		// break throws.
		Iterator iterator = breaks.iterator();
		try
		{
			while (iterator.hasNext())
				((ColumnInfo2) iterator.next()).writeElement("ssml", writer, "brk");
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
