package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Reads movie and control children by name and stores any other element as a single otherItem; a
 * later unknown element replaces an earlier one.
 */
public class EmbeddedObject extends OoxmlHelper
{

	private static final NameTable attributeNames = new NameTable("movie", "control");
	private AltChunkItem otherItem;

	private RelationshipIdElement2 movie;

	private ShapeReference control;

	/** 
	 Initializes a new instance of the <see cref="EmbeddedObject"/> class.
	 
	 @param reader The reader.
	*/
	public EmbeddedObject(XmlReader2 reader)
	{
		// An empty element has no children and no end tag, so reading on would consume the
		// parent's content.
		if (reader.isEmptyElement())
		{
			return;
		}
		String startName = reader.getName();
		// set when a child constructor has already moved the reader forward
		boolean advanced = false;
		// After AltChunkItem has consumed its element, the reader already sits on the next node,
		// so read() is skipped once, even when that node is an end tag.
		while (advanced || reader.read())
		{
			advanced = false;
			// Node type 15 is an end element and 1 is a start element; only the end tag with the
			// starting name ends the loop, so nested elements of the same name could end it early.
			if (reader.getNodeType() == 15 && StringHelper.areEqual(reader.getName(), startName))
			{
				break;
			}
			if (reader.getNodeType() != 1)
			{
				continue;
			}
			switch (EmbeddedObject.attributeNames.indexOf(reader.getName()))
			{
				case 0:
					{
						this.movie = new RelationshipIdElement2(reader);
						break;
					}
				case 1:
					{
						this.control = new ShapeReference(reader);
						break;
					}
				default:
					{
						this.otherItem = new AltChunkItem(reader);
						advanced = true;
						break;
					}
			}
		}
	}

	/** 
	 Initializes a new instance of the <see cref="EmbeddedObject"/> class.
	*/
	public EmbeddedObject()
	{
	}

	/** 
	 Writes this element and all children to XML writer.
	 
	 @param prefix The namespace prefix, 
	 @param writer The writer.
	 @param localName Local name of the element.
	*/
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		if (this.otherItem != null)
		{
			// otherItem is written first, before movie and control, whatever its position in the
			// input.
			this.otherItem.writeTo("", writer, "");
		}
		if (this.movie != null)
		{
			this.movie.writeTo("w", writer, "movie");
		}
		if (this.control != null)
		{
			this.control.writeTo("w", writer, "control");
		}
		writer.writeEndElement();
	}
}
