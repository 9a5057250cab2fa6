/*
 * Holds a text-direction attribute and the element's text content. The reading constructor parses
 * dir through TextDirection6, then, for a non-empty element, moves the reader once and reads the
 * text. writeElement writes dir only when it differs from the "col" code, and always writes the
 * text.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.core.office.runtime.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TableColumn extends ElementBase
{
	private int direction;
	private String content;
	
	public static final int defaultDirection = TextDirection6.parse("col");
	
	private final static NameTable dirAttributeName = new NameTable("dir");
	
	public TableColumn(final XmlReader2 reader)
	{
		initDefaults();
		
		readAttributes(reader, new AttributeHandler() 
		{
			@Override
			public boolean handle(final String name, final String value) 
			{
				switch (dirAttributeName.indexOf(name))
				{
					case 0:
						direction = TextDirection6.parse(value);
						return true;
					
					default:
						return false;
				}
			}
		});
		
		// An empty element has no text to read, so content stays null and direction keeps its
		// default.
		if (reader.isEmptyElement())
			return;
		
		// The reader is moved off the start tag before readElementText collects the text.
		reader.read();
		
		content = reader.readElementText();
	}
	
	public TableColumn()
	{
		initDefaults();
	}
	
	private void initDefaults()
	{
		direction = defaultDirection;
	}
	
	@Override
	public void writeElement(final String prefix, final TransitionalUriWriter writer, final String name)
	{
		writer.writeStartElement(prefix, name, null);
		
		if (direction != defaultDirection)
			writer.writeMappedAttribute("dir", TextDirection6.format(direction));
		
		writer.writeText(content);
		writer.writeEndElement();
	}

	public final String getContent()
	{
		return content;
	}

	public final void setContent(String content)
	{
		this.content = content;
	}
}
