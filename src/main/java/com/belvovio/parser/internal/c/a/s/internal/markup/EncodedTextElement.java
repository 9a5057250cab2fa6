/*
 * Reads an element with optional type and encoding attributes and a text body, and writes it back.
 * Any name-value pairs in its children list are emitted as extra attributes before the text.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class EncodedTextElement extends OoxmlHelper
{
	private String type;
	private String encoding;
	/**
	 * Pairs of attribute name and value; writeElement casts each value to String.
	 */
	private List<NamedObject> children;
	private String text;

	private static final NameTable attributeNames = new NameTable
	(
		"type",
		"encoding"
	);

	public EncodedTextElement(XmlReader2 reader)
	{
		initChildren();
		readAttributes(reader, new OoxmlHelper.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (attributeNames.indexOf(name))
				{
					case 0:
						type = value;
						return true;
					case 1:
						encoding = value;
						return true;
				}
				return false;
			}
		});
		// For an empty element, text stays null; otherwise the reader moves past the start tag and
		// readText collects the body.
		if (reader.isEmptyElement())
			return;
		reader.read();
		text = reader.readText();
	}

	public EncodedTextElement()
	{
		initChildren();
	}

	private void initChildren()
	{
		// The list exists from construction in both constructors, so writeElement can iterate it
		// without a null check.
		children = new List<NamedObject>();
	}

	@Override
	public void writeElement(String localName, TransitionalUriWriter writer, String ns)
	{
		writer.writeStartElement(localName, ns, null);
		if (type != null)
			writer.writeMappedAttribute("type", type);
		if (encoding != null)
			writer.writeMappedAttribute("encoding", encoding);
		// Extra attributes must be written here, after type and encoding and before writeText,
		// because XML attributes cannot follow text content.
		Iterator iterator = children.iterator();
		try
		{
			while (iterator.hasNext())
			{
				NamedObject child = (NamedObject)iterator.next();
				String value = (String)child.getValue();
				writer.writeMappedAttribute(child.getName(), value);
			}
		}
		finally
		{
			// Release the iterator when it holds resources
			if (TypeHelper.isInstance(iterator, IDisposable.class))
				((IDisposable)iterator).dispose();
		}
		writer.writeText(text);
		writer.writeEndElement();
	}

	public final String getType()
	{
		return type;
	}

	public final void setType(String value)
	{
		type = value;
	}

	public final String getEncoding()
	{
		return encoding;
	}

	public final void setEncoding(String value)
	{
		encoding = value;
	}

	public final String getText()
	{
		return text;
	}

	public final void setText(String value)
	{
		text = value;
	}
}
