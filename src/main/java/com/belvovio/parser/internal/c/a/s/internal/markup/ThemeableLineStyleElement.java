/*
 * Holds at most one line style, either an "ln" line-properties element or an "lnRef" reference,
 * stored with its element name so writeTo can cast the value back to the right class. While
 * reading, a later child overwrites an earlier one. In code, the style is built through
 * createLineStyle, which accepts it only once.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Themeable line style holding either an &lt;ln&gt; or an &lt;lnRef&gt; element.
 */
public class ThemeableLineStyleElement extends ElementBase
{
	/**
	 * Null until a child is read or createLineStyle runs; the name is "ln" or "lnRef" and decides
	 * the value's type.
	 */
	private NamedObject lineStyle;
	private static final NameTable ELEMENT_NAMES = new NameTable("ln", "lnRef");

	public ThemeableLineStyleElement(XmlReader2 reader)
	{
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 current)
			{
				switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
				{
					case 0:
					{
						lineStyle = new NamedObject("ln", new LineProperties2(reader));
						break;
					}
					case 1:
					{
						lineStyle = new NamedObject("lnRef", new ColorReference2(reader));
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

	public ThemeableLineStyleElement()
	{
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// With no style set, only an empty wrapper element is written.
		if (lineStyle != null)
		{
			switch (ELEMENT_NAMES.indexOf(lineStyle.getName()))
			{
				case 0:
				{
					((LineProperties2) lineStyle.getValue()).writeTo("a", writer, lineStyle.getName());
					break;
				}
				case 1:
				{
					((ColorReference2) lineStyle.getValue()).writeTo("a", writer, lineStyle.getName());
					break;
				}
			}
		}
		writer.writeEndElement();
	}

	/**
	 * Initializes and returns the line style element with the given name.
	 */
	public final NamedObject createLineStyle(String qName)
	{
		if (lineStyle != null)
		{
			throw new Exception("ThemeableLineStyle already is initialized.");
		}
		// Any name other than the two table entries reaches the default case and throws, naming
		// the rejected element.
		switch (ELEMENT_NAMES.indexOf(qName))
		{
			case 0:
			{
				lineStyle = new NamedObject("ln", new LineProperties2());
				break;
			}
			case 1:
			{
				lineStyle = new NamedObject("lnRef", new ColorReference2());
				break;
			}
			default:
			{
				throw new Exception(StringHelper.format(new String[] { "Wrong element: ", qName }));
			}
		}
		return lineStyle;
	}

	public final NamedObject getLineStyle()
	{
		return lineStyle;
	}
}
