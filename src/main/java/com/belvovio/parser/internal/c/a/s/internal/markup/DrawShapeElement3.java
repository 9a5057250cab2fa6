/*
 * Reads a drawing shape element with draw, svg, presentation, table and text attributes and writes
 * it back out. Most attribute values are kept as raw strings. z-index, anchor page number, table
 * background and anchor type are parsed into numbers, each with a sentinel meaning "not set" so
 * writeElement can omit them. Child elements go into fixed slots (title, desc, event listeners), a
 * glue-point list, or a mixed children list that keeps p and list elements in input order. One
 * name table serves reading attributes (indices 0 to 22), reading children (23 to 28) and
 * dispatching children when writing.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class DrawShapeElement3 extends OoxmlHelper
{
	private String points;
	private String x;
	private String y;
	private String width;
	private String height;
	private String viewBox;
	private long zIndex;
	private String shapeId;
	private String layer;
	private String styleName;
	private String classNames;
	private String presentationStyleName;
	private String presentationClassNames;
	private String transform;
	private String shapeName;
	private String endCellAddress;
	private String endX;
	private String endY;
	private byte tableBackground;
	private int anchorType;
	private long anchorPageNumber;
	private String textStyleName;
	private String captionId;
	private String title;
	private String description;
	private EventListenerList eventListeners;
	/**
	 * Glue points in input order; each is written back as draw:glue-point.
	 */
	private List<DrawShapeAnchor> gluePoints;
	/**
	 * Paragraphs and lists tagged with their element name so their relative order survives a round
	 * trip; the name selects the cast when writing.
	 */
	private List<NamedObject> children;

	/**
	 * The order of names fixes the case numbers in both handlers and in writeElement, so inserting
	 * a name shifts every case after it.
	 */
	private static final NameTable attributeNames = new NameTable
	(
		"draw:points",
		"svg:x",
		"svg:y",
		"svg:width",
		"svg:height",
		"svg:viewBox",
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

	public DrawShapeElement3(final XmlReader2 reader)
	{
		// Sets the sentinels and creates both lists before any handler can add to them.
		initDefaults();
		readAttributes(reader, new OoxmlHelper.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (attributeNames.indexOf(name))
				{
					case 0:
						points = value;
						return true;
					case 1:
						x = value;
						return true;
					case 2:
						y = value;
						return true;
					case 3:
						width = value;
						return true;
					case 4:
						height = value;
						return true;
					case 5:
						viewBox = value;
						return true;
					case 6:
						// Parsed as unsigned; writeElement compares only its low 32 bits with the
						// unset sentinel.
						zIndex = parseUnsignedInt(value);
						return true;
					case 7:
						shapeId = value;
						return true;
					case 8:
						layer = value;
						return true;
					case 9:
						styleName = value;
						return true;
					case 10:
						classNames = value;
						return true;
					case 11:
						presentationStyleName = value;
						return true;
					case 12:
						presentationClassNames = value;
						return true;
					case 13:
						transform = value;
						return true;
					case 14:
						shapeName = value;
						return true;
					case 15:
						endCellAddress = value;
						return true;
					case 16:
						endX = value;
						return true;
					case 17:
						endY = value;
						return true;
					case 18:
						// The field stays -1 when the attribute is absent; writeElement writes
						// "true" for 1 and "false" for any other set value.
						tableBackground = parseBoolean(value);
						return true;
					case 19:
						anchorType = AnchorType.parse(value);
						return true;
					case 20:
						anchorPageNumber = parseUnsignedInt(value);
						return true;
					case 21:
						textStyleName = value;
						return true;
					case 22:
						captionId = value;
						return true;
				}
				return false;
			}
		});
		readChildren(reader, new OoxmlHelper.ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 childReader)
			{
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 23:
						// Title and desc gather their text the same way: the node's own value,
						// then each following node's value until the end element.
						title = reader.getValue();
						if (reader.isEmptyElement())
							return true;
						// Collect text up to the end element (node type 15)
						while (reader.getNodeType() != 15)
						{
							reader.read();
							title = StringHelper.concat(title, reader.getValue());
						}
						return true;
					case 24:
						description = reader.getValue();
						if (reader.isEmptyElement())
							return true;
						while (reader.getNodeType() != 15)
						{
							reader.read();
							description = StringHelper.concat(description, reader.getValue());
						}
						return true;
					case 25:
						eventListeners = new EventListenerList(reader);
						return true;
					case 26:
						DrawShapeAnchor anchor = new DrawShapeAnchor(reader);
						// Each glue-point appends, so repeated elements are all kept.
						gluePoints.addItem(anchor);
						return true;
					case 27:
						Paragraph2 p = new Paragraph2(reader);
						// Stored under the literal name "p", which writeElement looks up again to
						// reach case 27.
						children.addItem(new NamedObject("p", p));
						return true;
					case 28:
						ListStyle2 list = new ListStyle2(reader);
						children.addItem(new NamedObject("list", list));
						return true;
				}
				return false;
			}
		});
	}

	public DrawShapeElement3()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		// 0xFFFFFFFF marks an unset unsigned value
		zIndex = 4294967295L;
		// -1 marks table background as unset.
		tableBackground = -1;
		// Anchor type 0 means unset and is not written.
		anchorType = 0;
		anchorPageNumber = 4294967295L;
		// Both lists start empty in either constructor, so the write loops need no null check.
		gluePoints = new List<DrawShapeAnchor>();
		children = new List<NamedObject>();
	}

	@Override
	public void writeElement(String localName, TransitionalUriWriter writer, String ns)
	{
		writer.writeStartElement(localName, ns, null);
		// draw:points and svg:viewBox are written without a null check, unlike the other string
		// attributes.
		writer.writeMappedAttribute("draw:points", points);
		if (x != null)
			writer.writeMappedAttribute("svg:x", x);
		if (y != null)
			writer.writeMappedAttribute("svg:y", y);
		if (width != null)
			writer.writeMappedAttribute("svg:width", width);
		if (height != null)
			writer.writeMappedAttribute("svg:height", height);
		writer.writeMappedAttribute("svg:viewBox", viewBox);
		// A z-index never read keeps the sentinel 4294967295 and is omitted, while z-index="3" is
		// written back as "3".
		if ((zIndex & 0xFFFFFFFFL) != 4294967295L)
			writer.writeMappedAttribute("draw:z-index", XmlConvert.toXmlString(zIndex));
		if (shapeId != null)
			writer.writeMappedAttribute("draw:id", shapeId);
		if (layer != null)
			writer.writeMappedAttribute("draw:layer", layer);
		if (styleName != null)
			writer.writeMappedAttribute("draw:style-name", styleName);
		if (classNames != null)
			writer.writeMappedAttribute("draw:class-names", classNames);
		if (presentationStyleName != null)
			writer.writeMappedAttribute("presentation:style-name", presentationStyleName);
		if (presentationClassNames != null)
			writer.writeMappedAttribute("presentation:class-names", presentationClassNames);
		if (transform != null)
			writer.writeMappedAttribute("draw:transform", transform);
		if (shapeName != null)
			writer.writeMappedAttribute("draw:name", shapeName);
		if (endCellAddress != null)
			writer.writeMappedAttribute("table:end-cell-address", endCellAddress);
		if (endX != null)
			writer.writeMappedAttribute("table:end-x", endX);
		if (endY != null)
			writer.writeMappedAttribute("table:end-y", endY);
		if (tableBackground != -1)
			writer.writeMappedAttribute("table:table-background", tableBackground == 1 ? "true" : "false");
		if (anchorType != 0)
			writer.writeMappedAttribute("text:anchor-type", AnchorType.toName(anchorType));
		if ((anchorPageNumber & 0xFFFFFFFFL) != 4294967295L)
			writer.writeMappedAttribute("text:anchor-page-number", XmlConvert.toXmlString(anchorPageNumber));
		if (textStyleName != null)
			writer.writeMappedAttribute("draw:text-style-name", textStyleName);
		if (captionId != null)
			writer.writeMappedAttribute("draw:caption-id", captionId);
		if (title != null)
			writeTextValue("svg", writer, "title", title, false);
		if (description != null)
			writeTextValue("svg", writer, "desc", description, false);
		if (eventListeners != null)
			eventListeners.writeElement("office", writer, "event-listeners");
		// Glue points are written after the single-valued children and before the paragraphs and
		// lists, regardless of input order.
		Iterator iterator = gluePoints.iterator();
		try
		{
			while (iterator.hasNext())
			{
				DrawShapeAnchor gluePoint = (DrawShapeAnchor)iterator.next();
				gluePoint.writeTo("draw", writer, "glue-point");
			}
		}
		finally
		{
			// The finally block disposes the iterator when it implements IDisposable, including
			// when a write throws partway.
			if (TypeHelper.isInstance(iterator, IDisposable.class))
				((IDisposable)iterator).dispose();
		}
		Iterator childIterator = children.iterator();
		try
		{
			while (childIterator.hasNext())
			{
				NamedObject child = (NamedObject)childIterator.next();
				// Only "p" and "list" are ever stored, so each child hits one of the two cases and
				// is written with the text prefix.
				switch (attributeNames.indexOf(child.getName()))
				{
					case 27:
						Paragraph2 elem = (Paragraph2)child.getValue();
						elem.writeElement("text", writer, child.getName());
						break;
					case 28:
						ListStyle2 elem2 = (ListStyle2)child.getValue();
						elem2.writeElement("text", writer, child.getName());
						break;
				}
			}
		}
		finally
		{
			if (TypeHelper.isInstance(childIterator, IDisposable.class))
				((IDisposable)childIterator).dispose();
		}
		writer.writeEndElement();
	}
}
