/*
 * Wraps exactly one math child, either oMathPara, held as a MathParagraph, or oMath, held as a
 * MathContainer, and stores it together with its element name in a NamedObject. The content comes
 * either from the reader or from a single createContent call on an empty instance. writeTo looks
 * up the stored name in the same table to choose the cast and writes the child with prefix "m".
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class MathContainer2 extends OoxmlHelper
{
	/**
	 * Stays null until set; if the reader holds several matching children, each one replaces the
	 * previous, so the last one is kept.
	 */
	private NamedObject content;

	private static final NameTable CHILD_NAMES = new NameTable("oMathPara", "oMath");

	public MathContainer2(XmlReader2 reader)
	{
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 child)
			{
				switch (CHILD_NAMES.indexOf(reader.getLocalName()))
				{
					case 0: // oMathPara
						content = new NamedObject("oMathPara", new MathParagraph(reader));
						break;

					case 1: // oMath
						content = new NamedObject("oMath", new MathContainer(reader));
						break;

					default:
						return false;
				}

				return true;
			}
		});
	}

	public MathContainer2()
	{
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);

		if (content != null)
		{
			// The stored name is always one of the two table entries, because content is only set
			// here and in createContent, both of which use these literals.
			switch (CHILD_NAMES.indexOf(content.getName()))
			{
				case 0:
					((MathParagraph)content.getValue()).writeTo("m", writer, content.getName());
					break;

				case 1:
					((MathContainer)content.getValue()).writeTo("m", writer, content.getName());
					break;

				default:
					break;
			}
		}

		writer.writeEndElement();
	}

	/**
	 * Throws if content already exists or if the name is not in the table; for example,
	 * createContent("oMath") stores and returns a NamedObject wrapping an empty MathContainer.
	 */
	public final NamedObject createContent(String elementName)
	{
		if (content != null)
			throw new Exception("MathContent already is initialized.");

		switch (CHILD_NAMES.indexOf(elementName))
		{
			case 0:
				return content = new NamedObject("oMathPara", new MathParagraph());
			case 1:
				return content = new NamedObject("oMath", new MathContainer());
			default:
				throw new Exception(StringHelper.concat("Wrong element: ", elementName));
		}
	}

	public final NamedObject getContent()
	{
		return content;
	}
}
