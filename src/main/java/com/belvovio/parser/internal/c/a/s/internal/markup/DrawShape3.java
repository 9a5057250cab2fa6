/*
 * Reads a drawing shape element from XML into fields and writes it back out. The reader
 * constructor first sets unset markers, then maps each known attribute to a field by its index in
 * one shared name table, then walks the child elements. The child elements fill the title,
 * description and event listeners, a glue point list and an ordered list of paragraph and list
 * children. writeTo emits the start element and only the attributes that differ from their unset
 * markers. It then writes title, description, listeners, all glue points and finally the children
 * in their stored order. Unknown attributes and elements are handed back to the base helper by
 * returning false.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class DrawShape3 extends OoxmlHelper
{
	/**
	 * The four coordinate strings are kept as read and are the only attributes writeTo emits
	 * without a null check.
	 */
	private String x1;
	private String y1;
	private String x2;
	private String y2;
	/**
	 * Held as a long so the full unsigned 32-bit range fits; 4294967295 means not set, and
	 * anchorPageNumber follows the same rule.
	 */
	private long zIndex;
	private String id;
	private String layer;
	private String styleName;
	private String classNames;
	private String presentationStyleName;
	private String presentationClassNames;
	private String transform;
	private String name;
	private String endCellAddress;
	private String endX;
	private String endY;
	/**
	 * Tri-state: -1 is unset, 1 is true, and any other value is written as false.
	 */
	private byte tableBackground;
	/**
	 * 0 means no anchor type and suppresses the attribute on output.
	 */
	private int anchorType;
	private long anchorPageNumber;
	private String textStyleName;
	private String captionId;
	private String title;
	private String description;
	private EventListenerList eventListeners;
	/**
	 * Glue points in read order. They are written before the children, so on output they precede
	 * every paragraph and list wherever they appeared in the input.
	 */
	private List<DrawShapeAnchor> gluePoints;
	/**
	 * Paragraphs and lists interleaved in document order. Each is tagged "p" or "list" so writeTo
	 * can look the tag up in ATTRIBUTES and cast the value back.
	 */
	private List<NamedObject> children;
	
	/**
	 * Shared lookup for both handlers: indices 0–20 are attribute names and 21–26 are child
	 * element names. The attribute handler has no case above 20 and the element handler none below
	 * 21, so a name found in the wrong role falls to default and is rejected. Inserting or
	 * reordering a name shifts every later case number here and in writeTo.
	 */
	private static final NameTable ATTRIBUTES = new NameTable
	(
		"svg:x1",
		"svg:y1",
		"svg:x2",
		"svg:y2",
		"draw:z-index",
		"draw:id",
		"draw:layer",
		"draw:style-name",
		"draw:class-names",
		"presentation:style-name",
		"presentation:class-names",
		"draw:transform",
		"draw:name",
		"table:end-cell-address",
		"table:end-x",
		"table:end-y",
		"table:table-background",
		"text:anchor-type",
		"text:anchor-page-number",
		"draw:text-style-name",
		"draw:caption-id",
		"title",
		"desc",
		"event-listeners",
		"glue-point",
		"p",
		"list"
	);
	
	public DrawShape3(final XmlReader2 reader)
	{
		// Must run before the handlers, so the two lists exist when the element handler adds to
		// them and absent attributes keep their unset markers.
		initDefaults();
		readAttributes(reader, new OoxmlHelper.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				// Example: "draw:name" has index 12 and sets the name field; a name not in the
				// table matches no case and the handler returns false.
				switch (ATTRIBUTES.indexOf(name))
				{
					case 0:
						x1 = value;
						return true;
						
					case 1:
						y1 = value;
						return true;
						
					case 2:
						x2 = value;
						return true;
						
					case 3:
						y2 = value;
						return true;
						
					case 4:
						// writeTo omits the attribute while the field still equals the 4294967295
						// marker.
						zIndex = OoxmlHelper.parseUnsignedInt(value);
						return true;
						
					case 5:
						id = value;
						return true;
						
					case 6:
						layer = value;
						return true;
						
					case 7:
						styleName = value;
						return true;
						
					case 8:
						classNames = value;
						return true;
						
					case 9:
						presentationStyleName = value;
						return true;
						
					case 10:
						presentationClassNames = value;
						return true;
						
					case 11:
						transform = value;
						return true;
						
					case 12:
						// Qualified with the outer class because the handler parameter is also
						// called name.
						DrawShape3.this.name = value;
						return true;
						
					case 13:
						endCellAddress = value;
						return true;
						
					case 14:
						endX = value;
						return true;
						
					case 15:
						endY = value;
						return true;
						
					case 16:
						tableBackground = OoxmlHelper.parseBoolean(value);
						return true;
						
					case 17:
						anchorType = AnchorType.parse(value);
						return true;
						
					case 18:
						anchorPageNumber = OoxmlHelper.parseUnsignedInt(value);
						return true;
						
					case 19:
						textStyleName = value;
						return true;
						
					case 20:
						captionId = value;
						return true;
						
					default:
						return false;
				}
			}
		});
		readChildren(reader, new OoxmlHelper.ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 current)
			{
				switch (ATTRIBUTES.indexOf(reader.getName()))
				{
					case 21:
						// The text read here is the seed; for an element that is not empty, the
						// loop below appends each further readString result to it.
						title = reader.readString();
						if (reader.isEmptyElement())
							break;
						// Accumulate text until the end element (node type 15)
						for (;;)
						{
							if (reader.getNodeType() == 15)
								break;
							reader.read();
							title = StringHelper.concat(title, reader.readString());
						}
						break;
						
					case 22:
						// Same accumulation as for title, but into description.
						description = reader.readString();
						if (reader.isEmptyElement())
							break;
						for (;;)
						{
							if (reader.getNodeType() == 15)
								break;
							reader.read();
							description = StringHelper.concat(description, reader.readString());
						}
						break;
						
					case 23:
						// A later event-listeners element replaces an earlier one, while glue
						// points and children accumulate.
						eventListeners = new EventListenerList(reader);
						break;
						
					case 24:
						DrawShapeAnchor gluePoint = new DrawShapeAnchor(reader);
						gluePoints.addItem(gluePoint);
						break;
						
					case 25:
						Paragraph2 paragraph = new Paragraph2(reader);
						// Wrapped with the tag "p" so writeTo can map it back to index 25 and cast
						// it to Paragraph2.
						children.addItem(new NamedObject("p", paragraph));
						break;
						
					case 26:
						ListStyle2 listStyle = new ListStyle2(reader);
						children.addItem(new NamedObject("list", listStyle));
						break;
						
					default:
						return false;
				}
				
				return true;
			}
		});
	}
	
	/**
	 * Builds an empty shape with the same unset markers and empty lists, for filling in code.
	 */
	public DrawShape3()
	{
		initDefaults();
	}
	
	private void initDefaults()
	{
		// 4294967295 (unsigned int max) marks an unset value
		zIndex = 4294967295L;
		// -1 marks table-background as unset until a parsed value replaces it.
		tableBackground = -1;
		anchorType = 0;
		anchorPageNumber = 4294967295L;
		gluePoints = new List<DrawShapeAnchor>();
		children = new List<NamedObject>();
	}
	
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		
		writer.writeAttribute("svg:x1", x1);
		writer.writeAttribute("svg:y1", y1);
		writer.writeAttribute("svg:x2", x2);
		writer.writeAttribute("svg:y2", y2);
		
		// The mask compares only the low 32 bits. For example, zIndex 3 writes "3", while the
		// marker 4294967295 writes nothing.
		if ((zIndex & 4294967295L) != 4294967295L)
			writer.writeAttribute("draw:z-index", XmlConvert.formatLong(zIndex));
		
		if (id != null)
			writer.writeAttribute("draw:id", id);
		
		if (layer != null)
			writer.writeAttribute("draw:layer", layer);
		
		if (styleName != null)
			writer.writeAttribute("draw:style-name", styleName);
		
		if (classNames != null)
			writer.writeAttribute("draw:class-names", classNames);
		
		if (presentationStyleName != null)
			writer.writeAttribute("presentation:style-name", presentationStyleName);
		
		if (presentationClassNames != null)
			writer.writeAttribute("presentation:class-names", presentationClassNames);
		
		if (transform != null)
			writer.writeAttribute("draw:transform", transform);
		
		if (name != null)
			writer.writeAttribute("draw:name", name);
		
		if (endCellAddress != null)
			writer.writeAttribute("table:end-cell-address", endCellAddress);
		
		if (endX != null)
			writer.writeAttribute("table:end-x", endX);
		
		if (endY != null)
			writer.writeAttribute("table:end-y", endY);
		
		// 1 writes "true"; any other value except the -1 marker writes "false".
		if (tableBackground != -1)
			writer.writeAttribute("table:table-background", tableBackground == 1 ? "true" : "false");
		
		if (anchorType != 0)
			writer.writeAttribute("text:anchor-type", AnchorType.toName(anchorType));
		
		if ((anchorPageNumber & 4294967295L) != 4294967295L)
			writer.writeAttribute("text:anchor-page-number", XmlConvert.formatLong(anchorPageNumber));
		
		if (textStyleName != null)
			writer.writeAttribute("draw:text-style-name", textStyleName);
		
		if (captionId != null)
			writer.writeAttribute("draw:caption-id", captionId);
		
		// Title and description are written as child elements with the svg prefix, not as
		// attributes.
		if (title != null)
			writeTextValue("svg", writer, "title", title, false);
		
		if (description != null)
			writeTextValue("svg", writer, "desc", description, false);
		
		if (eventListeners != null)
			eventListeners.writeTo("office", writer, "event-listeners");
		
		// Each iterator is disposed in finally when it implements IDisposable, so cleanup runs
		// even if a child's writeTo throws.
		Iterator iterator = gluePoints.iterator();
		try
		{
			while (iterator.hasNext())
			{
				DrawShapeAnchor draw_shape_anchor = (DrawShapeAnchor)iterator.next();
				draw_shape_anchor.writeTo("draw", writer, "glue-point");
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
				((IDisposable)iterator).dispose();
		}
		
		Iterator childIterator = children.iterator();
		try
		{
			while (childIterator.hasNext())
			{
				NamedObject par = (NamedObject)childIterator.next();
				// The stored tag "p" or "list" maps back to 25 or 26 and picks the cast. The tag
				// is also passed as the local name under the text prefix. Any other tag is skipped
				// silently.
				switch (ATTRIBUTES.indexOf(par.getName()))
				{
					case 25:
						((Paragraph2)par.getValue()).writeTo("text", writer, par.getName());
						continue;
						
					case 26:
						((ListStyle2)par.getValue()).writeTo("text", writer, par.getName());
						continue;
						
					default:
						continue;
						
				}
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(childIterator, IDisposable.class))
				((IDisposable)childIterator).dispose();
		}
		
		writer.writeEndElement();
	}
}
