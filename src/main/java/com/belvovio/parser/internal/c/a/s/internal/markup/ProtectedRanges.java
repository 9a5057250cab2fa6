/*
 * Collects protectedRange children. The reading constructor appends a ProtectedRange for each one
 * in document order and leaves other children to readChildren. writeContent writes the wrapper
 * followed by every range under the "ssml" prefix. After the no-argument constructor the list is
 * empty and writing gives an empty wrapper.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class ProtectedRanges extends ElementBase
{
	private List<ProtectedRange> protectedRanges;

	public ProtectedRanges(XmlReader2 reader)
	{
		// The handler appends to this list, so it must exist before readChildren runs.
		initItems();

		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 current)
			{
				// Only index 0 is handled; returning false hands other children back to
				// readChildren.
				switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
				{
				case 0:
					ProtectedRange protectedRange = new ProtectedRange(reader);
					protectedRanges.addItem(protectedRange);
					return true;
				}
				return false;
			}
		});
	}

	private static final NameTable ELEMENT_NAMES = new NameTable("protectedRange");

	public ProtectedRanges()
	{
		initItems();
	}

	private void initItems()
	{
		protectedRanges = new List<ProtectedRange>();
	}

	@Override public void writeContent(String ns, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(ns, name, null);

		Iterator<ProtectedRange> protectedRangeIterator = protectedRanges.iterator();
		try
		{
			while (protectedRangeIterator.hasNext())
				protectedRangeIterator.next().writeContent("ssml", writer, "protectedRange");
		}
		finally
		{
			// Disposal runs even if writing a range throws.
			if (ObjectCasts.isDisposable(protectedRangeIterator, IDisposable.class))
				((IDisposable)protectedRangeIterator).dispose();
		}

		writer.writeEndElement();
	}
}
