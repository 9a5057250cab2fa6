/*
 * Copies table styles between a TableStyleList and a SlideComponentHostList, one method per
 * direction. writeLayoutFrames serializes each style into the host found by its GUID value and
 * name, then copies the list's style reference across. writeLayoutItems sets the style reference
 * first, then adds one new table style per host and fills it from that host.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.TableStyle3;
import com.belvovio.parser.internal.c.a.s.internal.markup.TableStyleList;

import java.util.Iterator;

class LayoutWriter
{
	public static void writeLayoutFrames(SlideComponentHostList list, TableStyleList frames, MathContext mathContext)
	{
		for (TableStyle3 styleEntry : frames.getTableStyles())
		{
			TableStyleSerializer.writeTableStyle(list.getHost(styleEntry.getStyleGuid().getValue(), styleEntry.getStyleName()), styleEntry, mathContext);
		}
		list.getStyleList().setValue(frames.getStyleReference().getValue());
	}
	
	public static void writeLayoutItems(SlideComponentHostList list, TableStyleList frames, DocumentContext documentContext)
	{
		frames.setStyleReference(list.getStyleList().getStyleReference().getValue());
		Iterator iterator = list.iterator();
		try
		{
			while (iterator.hasNext())
			{
				TableStyleSerializer.writeTableStyleData((SlideComponentHost) iterator.next(), frames.addTableStyle(), documentContext);
			}
		}
		finally
		{
			// The iterator is disposed in finally when it implements IDisposable, so it is
			// released even if serializing a host throws.
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
	}
}
