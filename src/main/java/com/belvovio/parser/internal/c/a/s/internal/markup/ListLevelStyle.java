/*
 * Holds one list level's style settings (alignment, spacing, label width and distance, font, size,
 * vertical placement, y offset) plus an ordered list of child items. The reading constructor
 * parses the attributes through a name table. It then walks the child nodes itself and turns every
 * child element into an AltChunkItem. writeTo writes the attributes that differ from their
 * defaults or are not null, then writes each item in the order it was read or added.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ListLevelStyle extends OoxmlHelper
{
	private int textAlign;
	private String spaceBefore;
	private String minLabelWidth;
	private String minLabelDistance;
	private String fontName;
	private String width;
	private String height;
	private int verticalRel;
	private int verticalPos;
	private String yOffset;
	/**
	 * Created in initialize, so it is non-null after either constructor, and items are appended in
	 * document order.
	 */
	private List<AltChunkItem> items;

	/**
	 * This table is used for attributes only; the child loop below also looks up names in it, but
	 * has no case other than default.
	 */
	private static final NameTable ATTRIBUTE_NAMES = new NameTable(
		"fo:text-align",
		"text:space-before",
		"text:min-label-width",
		"text:min-label-distance",
		"style:font-name",
		"fo:width",
		"fo:height",
		"style:vertical-rel",
		"style:vertical-pos",
		"svg:y");

	public ListLevelStyle(XmlReader2 reader)
	{
		initialize();

		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (ATTRIBUTE_NAMES.indexOf(name))
				{
					case 0: // fo:text-align
						textAlign = AlignmentValues.parseAlignment(value);
						return true;

					case 1: // text:space-before
						spaceBefore = value;
						return true;

					case 2: // text:min-label-width
						minLabelWidth = value;
						return true;

					case 3: // text:min-label-distance
						minLabelDistance = value;
						return true;

					case 4: // style:font-name
						fontName = value;
						return true;

					case 5: // fo:width
						width = value;
						return true;

					case 6: // fo:height
						height = value;
						return true;

					case 7: // style:vertical-rel
						// verticalRel is stored as an index into OdfNames and written back with
						// nameAt, so 0 means unset.
						verticalRel = OdfNames.indexOfName(value);
						return true;

					case 8: // style:vertical-pos
						verticalPos = VerticalAlignmentMap.parseAlignment(value);
						return true;

					case 9: // svg:y
						yOffset = value;
						return true;

					default:
						return false;
				}
			}
		});

		// An empty element has no end tag; without this return, the loop below would read on into
		// the following content.
		if (reader.isEmptyElement())
			return;

		// The loop ends at an end element whose local name matches this element's name, or when
		// read() reports no more input.
		String endName = reader.getLocalName();
		// After an item's constructor has read its element, skipRead lets the next loop check look
		// at the current node without calling read(), unless the reader is at the end of an
		// element. This way a node the item already moved onto is not passed over.
		boolean skipRead = false;
		// Read child nodes up to the matching end element (node type 15); every element (node type 1) is an item
		while ((skipRead && !reader.isEndOfElement() || reader.read())
			&& (reader.getNodeType() != 15 || !StringHelper.isEqual(reader.getLocalName(), endName)))
		{
			skipRead = false;

			// Nodes that are not elements, such as text or whitespace, are ignored.
			if (reader.getNodeType() == 1)
			{
				// The switch has only a default branch, so every child element, whatever its name,
				// becomes an AltChunkItem.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
				{
					default:
						AltChunkItem item = new AltChunkItem(reader);
						items.addItem(item);
						skipRead = true;
						break;
				}
			}
		}
	}

	public ListLevelStyle()
	{
		initialize();
	}

	/**
	 * Zero means "not set" for the three coded fields, matching the != 0 tests in writeTo.
	 */
	private void initialize()
	{
		textAlign = 0;
		verticalRel = 0;
		verticalPos = 0;
		items = new List<AltChunkItem>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);

		if (textAlign != 0)
			writer.writeMappedAttribute("fo:text-align", AlignmentValues.formatAlignment(textAlign));

		if (spaceBefore != null)
			writer.writeMappedAttribute("text:space-before", spaceBefore);

		if (minLabelWidth != null)
			writer.writeMappedAttribute("text:min-label-width", minLabelWidth);

		if (minLabelDistance != null)
			writer.writeMappedAttribute("text:min-label-distance", minLabelDistance);

		if (fontName != null)
			writer.writeMappedAttribute("style:font-name", fontName);

		if (width != null)
			writer.writeMappedAttribute("fo:width", width);

		if (height != null)
			writer.writeMappedAttribute("fo:height", height);

		if (verticalRel != 0)
			writer.writeMappedAttribute("style:vertical-rel", OdfNames.nameAt(verticalRel));

		if (verticalPos != 0)
			writer.writeMappedAttribute("style:vertical-pos", VerticalAlignmentMap.formatAlignment(verticalPos));

		if (yOffset != null)
			writer.writeMappedAttribute("svg:y", yOffset);

		// The iterator is disposed in the finally block when it is disposable, even if writing an
		// item throws.
		Iterator<AltChunkItem> iterator = items.iterator();
		try
		{
			while (iterator.hasNext())
			{
				AltChunkItem item = iterator.next();
				// Items are written with an empty prefix and name.
				item.writeTo("", writer, "");
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}

		writer.writeEndElement();
	}

	public final String getSpaceBefore()
	{
		return spaceBefore;
	}

	public final void setSpaceBefore(String spaceBefore)
	{
		this.spaceBefore = spaceBefore;
	}

	public final String getMinLabelWidth()
	{
		return minLabelWidth;
	}

	public final void setMinLabelWidth(String minLabelWidth)
	{
		this.minLabelWidth = minLabelWidth;
	}

	public final String getWidth()
	{
		return width;
	}

	public final void setWidth(String width)
	{
		this.width = width;
	}

	public final void setHeight(String height)
	{
		this.height = height;
	}

	public final void setVerticalRel(int verticalRel)
	{
		this.verticalRel = verticalRel;
	}

	public final void setVerticalPos(int verticalPos)
	{
		this.verticalPos = verticalPos;
	}
}
