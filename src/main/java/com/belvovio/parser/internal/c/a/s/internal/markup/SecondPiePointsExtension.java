/*
 * Holds an ordered list of LongValue entries that are read from and written as secondPiePt
 * children. The reader constructor appends one entry per secondPiePt child, addPoint appends a new
 * empty one, and writeElement writes them all back in list order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class SecondPiePointsExtension extends OoxmlHelper
{
	public SecondPiePointsExtension(XmlReader2 xni)
	{
		// The list must exist before readChildren runs, because the handler appends to it.
		initPoints();

		final XmlReader2 reader = xni;
		readChildren(xni, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 xni)
			{
				// Any child other than secondPiePt returns false and is reported as unhandled.
				switch (secondPiePtLookup.indexOf(reader.getLocalName()))
		        { 
					case 0:
		            {
						LongValue point = new LongValue(reader);
						secondPiePts.addItem(point);
		                break;
		            }

		            default:
		            {
		                return false;
		            }
		        }
		        return true;
			}
		});
	}

	public SecondPiePointsExtension()
	{
		initPoints();
	}

	private void initPoints()
	{
		secondPiePts = new List<LongValue>();
	}

	@Override
	public void writeElement(String prefix, TransitionalUriWriter xni, String elementName)
	{
		xni.writeStartElement(prefix, elementName, null);
		// Each point is written with the c prefix, whatever prefix this element uses; the iterator
		// is disposed afterwards if it implements IDisposable.
		Iterator iterator = secondPiePts.iterator();
		try
		{
			while (iterator.hasNext())
			{
				((LongValue) iterator.next()).writeElement("c", xni, "secondPiePt");
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
		xni.writeEndElement();
	}

	public final LongValue addPoint()
	{
		LongValue point = new LongValue();
		secondPiePts.addItem(point);
		return point;
	}

	private List<LongValue> secondPiePts;

	/**
	 * Returns the points as an array in list order.
	 */
	public final LongValue[] getPoints()
	{
		return secondPiePts.toArray(new LongValue[0]);
	}

	private static final NameTable secondPiePtLookup;
	static
	{
		secondPiePtLookup = new NameTable("secondPiePt");
	}
}
