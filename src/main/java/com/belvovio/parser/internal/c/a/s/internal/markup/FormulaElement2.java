/*
 * Reads an element that carries text:formula, text:display and style:data-style-name attributes
 * plus text content, and writes the same back. The reading constructor first takes the attributes,
 * then walks the element's nodes up to its matching end node, skipping any child elements and
 * joining text nodes into contentText. write emits each attribute only when it was set, then the
 * collected text.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Element with text:formula, text:display and style:data-style-name attributes and text content.
 */
public class FormulaElement2 extends ElementBase

{

	public FormulaElement2(final com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2 reader)
	{
		// reset sets display to 0, which write treats as "not set" and therefore omits.
		reset();

		// Read attributes
		readAttributes(reader,
				new ElementBase. AttributeHandler()
		{
			@Override
			public boolean handle(String key, String value)
			{
				switch (attributeKeys.indexOf(key))
				{
					case 0: // formula
					{
						// formula and dataStyleName are stored as given; null means the attribute
						// was absent and write leaves it out.
						formula = (String)value;
						return true;
					}
					case 1: // display
					{
						// DisplayConverter2.parse turns the attribute into an int code, and write
						// maps it back with DisplayConverter2.format.
						display = DisplayConverter2.parse(value);
						return true;
					}
					case 2: // dataStyleName
					{
						dataStyleName = (String)value;
						return true;
					}
				}
				return false;
			}
		});

		// Read part of text

		if (reader .isEmptyElement() )
		{
			// An empty element has no content and no separate end node, so the method returns
			// here; contentText stays null and write emits no text.
			return ;
		}

		// done records that the previous pass called skip; in that case the loop condition checks
		// isEndOfAttributes instead of advancing with hasNextNode.
		boolean done = false;
		// The loop stops at a node of type 15 whose local name equals this element's name, so an
		// end node with another name does not stop it.
		String name = reader .getLocalName();

		// After a skip the reader already stands on the next node, so no further read is needed
		while ( ((done && !reader .isEndOfAttributes()) || reader .hasNextNode()) && (reader .getNodeType() != (int)15 || !com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.areEqual(reader .getLocalName(), name)))
		{
			done = false;

			if (reader .getNodeType() == 1)
			{
				// The switch has only a default case, so every child element is skipped with
				// reader.skip() and none of its text reaches contentText.
				switch (attributeKeys.indexOf(reader .getLocalName()))
				{

					default:
					{
						reader .skip();
						done = true;
						continue;
					}
				}
			}

			if (reader .getNodeType() == 3 || reader .getNodeType() == 13 || reader .getNodeType() == 14)
			{
				String text = reader .getValue();
				// Text pieces are appended in document order; for example, the pieces "a" and "b"
				// give "ab".
				contentText = com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.concat(contentText, text);
			}
		}
	}

	/**
	 * Create empty formula
	 */
	public FormulaElement2()
	{
		reset();
	}

	private String formula;
	private int display;
	private String dataStyleName;
	private String contentText;

	private void reset()
	{
		display = 0;
	}

	@Override
	public void write(final String prefix, final TransitionalUriWriter writer, final String name)
	{
		writer.writeStartElement(prefix, name, null);

		// formula
		if (formula != null)
		{
			writer.writeMappedAttribute("text:formula", formula);
		}

		if (display != 0)
		{
			writer.writeMappedAttribute("text:display", DisplayConverter2.format(display));
		}

		if (dataStyleName != null)
		{
			writer.writeMappedAttribute("style:data-style-name", dataStyleName);
		}

		if (contentText != null)
		{
			// The text is written after all attributes, because attributes have to be written
			// before content.
			writer.writeString(contentText);
		}

		writer.writeEndElement();
	}

	private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable attributeKeys = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("text:formula", "text:display", "style:data-style-name");

}
