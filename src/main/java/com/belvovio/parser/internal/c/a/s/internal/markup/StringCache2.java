/*
 * Models a cached series of points: a point count, an optional format code, an optional name, and
 * an ordered list of points. Attributes are parsed first, then "pt" child elements are appended to
 * the list. writeTo always writes ptCount, writes the two strings only when non-null, and then
 * writes each point in list order.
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

public class StringCache2 extends OoxmlHelper
{
	/**
	 * An unsigned 32-bit value held in a long. It is not derived from the list, so it can disagree
	 * with the number of points.
	 */
	private long ptCount;
	private String formatCode;
	private String name;
	private List<IndexReference2> points;
	
	/**
	 * Indexes 0 to 2 are attributes. Index 3, "pt", is a child element name used only by the
	 * children handler.
	 */
	private static final NameTable attributeNames = new NameTable(
		"ptCount",
		"formatCode",
		"name",
		"pt");
	
	public StringCache2(XmlReader2 reader)
	{
		resetFields();
		readAttributes(reader, new OoxmlHelper.AttributeHandler() 
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (attributeNames.indexOf(name))
				{
					case 0:
						ptCount = parseUnsignedInt(value);
						return true;
					case 1:
						formatCode = value;
						return true;
					case 2:
						// Qualified with the outer class because the handler's own name parameter
						// hides the field.
						StringCache2.this.name = value;
						return true;
				}
				return false;
			}
		});
		readChildren(reader, new OoxmlHelper.ElementHandler() 
		{
			@Override
			public boolean handle(XmlReader2 child)
			{
				// Matches on the local name, so a prefixed "pt" element is still added as a point.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 3:
						IndexReference2 point = new IndexReference2(reader);
						StringCache2.this.points.addItem(point);
						return true;
				}
				return false;
			}
		});
	}
	
	public StringCache2()
	{
		resetFields();
	}
	
	/**
	 * Only the list is created here. formatCode and name stay null, so writeTo omits them until
	 * they are read or set.
	 */
	private void resetFields()
	{
		points = new List<IndexReference2>();
	}
	
	@Override
	public void writeTo(String elementName, TransitionalUriWriter writer, String prefix)
	{
		writer.writeStartElement(elementName, prefix, null);
		// Written even when never set, in which case the value is 0.
		writer.writeMappedAttribute("ptCount", XmlConvert.formatUInt32(ptCount));
		if (formatCode != null)
			writer.writeMappedAttribute("formatCode", formatCode);
		if (name != null)
			writer.writeMappedAttribute("name", name);
		// The iterator is disposed in finally when it implements IDisposable, including when
		// writing a point throws.
		Iterator iterator = points.iterator();
		try
		{
			while (iterator.hasNext())
				((IndexReference2)iterator.next()).writeTo("cx", writer, "pt");
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
				((IDisposable)iterator).dispose();
		}
		writer.writeEndElement();
	}
	
	/**
	 * Appends a new, empty point and returns it for filling. ptCount is not changed, so callers
	 * must update it themselves.
	 */
	public final IndexReference2 addPoint()
	{
		IndexReference2 point = new IndexReference2();
		points.addItem(point);
		return point;
	}
	
	/**
         * Cache Point Count
         */
	
	public final long getPtCount()
	{
		return ptCount;
	}
	
	/**
	 * writeTo formats this value as an unsigned 32-bit number.
	 */
	public final void setPtCount(long ptCount)
	{
		this.ptCount = ptCount;
	}
	
	/**
         * Format Code
         */
	
	public final String getFormatCode()
	{
		return formatCode;
	}
	
	public final void setFormatCode(String formatCode)
	{
		this.formatCode = formatCode;
	}
	
	/**
         * Cache Point Collection
         */
	
	public final IndexReference2[] getPoints()
	{
		return points.toArray(new IndexReference2[0]);
	}
}
