/*
 * Wraps a list of custom workbook views, read from child elements and written back in the same
 * order. Each known child becomes a WorkbookView3 appended to the list; writeXml emits them all as
 * "customWorkbookView" elements with the "ssml" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.TypeCheck;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class CustomWorkbookViews extends OoxmlHelper
{

	private List<WorkbookView3> customWorkbookViews;

	public CustomWorkbookViews (final XmlReader2 reader)
	{
		// The list must exist before readChildren runs, because the handler appends to it.
		initLists ();
		readChildren (reader, new ElementHandler ()
		{

			@Override
			public boolean handle (XmlReader2 child)
			{
				// Only "customWorkbookView" (index 0) is handled; any other child returns false.
				switch (NAMES.indexOf (reader.getLocalName ()))
				{
					case 0:
						WorkbookView3 view = new WorkbookView3 (reader);
						customWorkbookViews.addItem (view);
						return true;

				}
				return false;
			}
		});
	}

	public CustomWorkbookViews ()
	{
		initLists ();
	}

	private void initLists ()
	{
		customWorkbookViews = new List<WorkbookView3> ();
	}

	@Override
	public void writeXml (String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement (prefix, localName, null);
		// The iterator is disposed in the finally block even when writing a view throws.
		Iterator<WorkbookView3> iterator = customWorkbookViews.iterator ();
		try
		{
			while (iterator.hasNext ())
			{
				iterator.next ().writeXml ("ssml", writer, "customWorkbookView");
			}
		}
		finally
		{
			// Dispose the iterator when it supports it
			if (TypeCheck.isInstance (iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose ();
			}
		}
		writer.endElement ();
	}

	private static final NameTable NAMES = new NameTable (new String[] { "customWorkbookView" });
}
