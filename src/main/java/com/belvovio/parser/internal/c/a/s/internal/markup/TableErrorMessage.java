/*
 * Holds a table error-message element: a title, a display flag, a message type code and a list of
 * text paragraphs. Attributes are read first, then each p child is parsed into a Paragraph2 and
 * appended, so the paragraphs keep document order. writeTo omits attributes left at their defaults
 * (null title, display false, type STOP) and then writes each paragraph under the text prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.wo;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class TableErrorMessage extends OoxmlHelper
{
	private String title;
	private boolean display;
	private int messageType;
	private com.belvovio.parser.internal.drawing5.Collections.Generic.List<Paragraph2> paragraphs;
	public final static int STOP = MessageTypeValues.parse("stop");
	/**
	 * Indexes 0 to 2 are matched as attribute names and index 3 as a child element name; the two
	 * handlers share this one table.
	 */
	private final static NameTable ATTRIBUTE_NAMES = new NameTable("table:title", "table:display", "table:message-type", "p");
	public TableErrorMessage(wo reader)
	{
		initFields();
		readAttributes(reader, new OoxmlHelper.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (ATTRIBUTE_NAMES.indexOf(name))
				{
					case 0:
						title = value;
						return true;
					case 1:
						display = XmlConvert.toBoolean(value);
						return true;
					case 2:
						messageType = MessageTypeValues.parse(value);
						return true;
					default:
						return false;
				}
			}

		});
		readChildren(reader, new OoxmlHelper.ElementHandler()
		{
			@Override
			public boolean handle(wo current)
			{
				switch (ATTRIBUTE_NAMES.indexOf(reader.it()))
				{
					case 3:
						Paragraph2 paragraph = new Paragraph2(reader);
						paragraphs.addItem(paragraph);
						return true;
					default:
						return false;
				}
			}

		});
	}

	public TableErrorMessage()
	{
		initFields();
	}

	/**
	 * Both constructors call this first, so paragraphs is never null when a p child is added or
	 * when writeTo iterates.
	 */
	private void initFields()
	{
		display = false;
		messageType = STOP;
		paragraphs = new List<Paragraph2>();
	}

	@Override
	public void writeTo(String name, TransitionalUriWriter writer, String namespace)
	{
		writer.writeStartElement(name, namespace, null);
		if (title != null)
		{
			writer.writeMappedAttribute("table:title", title);
		}
		if (display)
		{
			writer.writeMappedAttribute("table:display", display ? "true" : "false");
		}
		if (messageType != STOP)
		{
			writer.writeMappedAttribute("table:message-type", MessageTypeValues.toXmlValue(messageType));
		}
		Iterator<Paragraph2> iterator = paragraphs.iterator();
		try
		{
			while (iterator.hasNext())
			{
				Paragraph2 paragraph = iterator.next();
				paragraph.writeTo("text", writer, "p");
			}
		}
		finally
		{
			// The iterator is disposed in finally when ObjectCasts reports it as IDisposable, so
			// it is released even if writing a paragraph throws.
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
		writer.writeEndElement();
	}

}
