/*
 * Turns a markup run into a MathTextElement. Each run item is converted by one
 * PortionFormatConverter and appended to the element's root in iteration order. Afterwards any
 * secondary run properties are read into the element's format.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.thirdparty.office.presentation.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.RunContent;

import java.util.Iterator;

class MathTextElementReader
{
	public static MathTextElement read(RunContent run, XmlWriterOptions writerOptions)
	{
		MathTextElement textElement = new MathTextElement();
		
		PortionFormatConverter converter = new PortionFormatConverter();
		Iterator iterator = run.getRunItems().iterator();
		// The finally block disposes the iterator when it implements IDisposable, even if a
		// conversion throws halfway.
		try
		{
			while (iterator.hasNext())
			{
				// The cast requires every run item to be a NamedObject, or a ClassCastException
				// ends the loop.
				NamedObject runItem = (NamedObject)iterator.next();
				textElement.getRoot().addItem(converter.parseTypedItem(runItem));
			}
		}
		finally
		{
			if (ObjectCasts.implementsInterface(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}

		// Without secondary run properties the format stays exactly as the constructor made it.
		if (run.getSecondaryRunProperties() != null)
		{
			MathFormatReader.read(textElement.getFormat(), run.getSecondaryRunProperties(), writerOptions);
		}

		return textElement;
	}
}
