/*
 * Wraps a list of customPr children. The reading constructor turns each customPr element into a
 * WorkbookSheetRef and appends it, and leaves other children to readChildren. writeContent writes
 * the wrapper followed by every collected entry in order under the "ssml" prefix. After the
 * no-argument constructor the list is empty, so writing gives an empty wrapper element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class CustomProperties2 extends ElementBase
{
	private List<WorkbookSheetRef> customProperties;

	public CustomProperties2(XmlReader2 reader)
	{
		// The list must exist before readChildren calls the handler, which appends to it.
		initItems();

		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 current)
			{
				// Only index 0 is known; returning false hands any other child back to
				// readChildren.
				switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
				{
				case 0:
					WorkbookSheetRef workbookSheetRef = new WorkbookSheetRef(reader);
					customProperties.addItem(workbookSheetRef);
					return true;
				}
				return false;
			}
		});
	}

	private static final NameTable ELEMENT_NAMES = new NameTable("customPr");

	public CustomProperties2()
	{
		initItems();
	}

	private void initItems()
	{
		customProperties = new List<WorkbookSheetRef>();
	}

	@Override public void writeContent(String ns, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(ns, name, null);

		Iterator<WorkbookSheetRef> customPropertyIterator = customProperties.iterator();
		try
		{
			while (customPropertyIterator.hasNext())
				customPropertyIterator.next().writeTo("ssml", writer, "customPr");
		}
		finally
		{
			// The iterator is disposed when it implements IDisposable, also when a write throws.
			if (ObjectCasts.isDisposable(customPropertyIterator, IDisposable.class))
				((IDisposable)customPropertyIterator).dispose();
		}

		writer.writeEndElement();
	}
}
