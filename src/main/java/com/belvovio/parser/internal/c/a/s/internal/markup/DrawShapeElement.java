/*
 * Reads a drawing shape element from an XmlReader2 into fields and writes it back through a
 * TransitionalUriWriter. The reader constructor first sets unset markers through initFields, then
 * fills the attributes, then collects the child elements. writeTo emits the attributes it holds,
 * followed by title, description, event listeners, glue points and finally paragraphs and lists.
 * One name table serves attribute parsing, child parsing and child writing, so all three depend on
 * its index order.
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

public class DrawShapeElement extends ElementBase
{
	private int Concave;
	private String sharpness;
	private long corners;
	private String x;
	private String y;
	private String width;
	private String height;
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
	private byte tableBackground;
	private int anchorType;
	private long anchorPageNumber;
	private String textStyleName;
	private String captionId;
	private String title;
	private String desc;
	private EventListenerList eventListeners;
	private List<DrawShapeAnchor> gluePoints;
	/**
	 * Paragraphs and lists share one list, each tagged with its element name, so their mixed order
	 * from the input is kept on output.
	 */
	private List<NamedObject> children;

	/**
	 * Indexes 0 to 23 are attribute names handled by the attribute callback, and 24 to 29 are
	 * child element names handled by the child callback and by writeTo; inserting or reordering an
	 * entry shifts every case label after it.
	 */
	private static final NameTable ATTRIBUTE_NAMES = new NameTable("draw:concave", "draw:sharpness", "draw:corners", "svg:x", "svg:y", "svg:width", "svg:height", "draw:z-index", "draw:id", "draw:layer", "draw:style-name", "draw:class-names", "presentation:style-name", "presentation:class-names", "draw:transform", "draw:name", "table:end-cell-address", "table:end-x", "table:end-y", "table:table-background", "text:anchor-type", "text:anchor-page-number", "draw:text-style-name", "draw:caption-id", "title", "desc", "event-listeners", "glue-point", "p", "list");

	public DrawShapeElement(XmlReader2 reader)
	{
		this.initFields();
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				// Names not in the table, and the child names at indexes 24 to 29, reach the
				// default branch and report the attribute as unhandled.
				switch (ATTRIBUTE_NAMES.indexOf(name)) {
					case 0: {
						Concave = IntParser.parse(value);
						return true;
					}
					case 1: {
						sharpness = value;
						return true;
					}
					case 2: {
						corners = ElementBase.parseUnsignedInt(value);
						return true;
					}
					case 3: {
						x = value;
						return true;
					}
					case 4: {
						y = value;
						return true;
					}
					case 5: {
						width = value;
						return true;
					}
					case 6: {
						height = value;
						return true;
					}
					case 7: {
						zIndex = ElementBase.parseUnsignedInt(value);
						return true;
					}
					case 8: {
						id = value;
						return true;
					}
					case 9: {
						layer = value;
						return true;
					}
					case 10: {
						styleName = value;
						return true;
					}
					case 11: {
						classNames = value;
						return true;
					}
					case 12: {
						presentationStyleName = value;
						return true;
					}
					case 13: {
						presentationClassNames = value;
						return true;
					}
					case 14: {
						transform = value;
						return true;
					}
					case 15: {
						// The qualified this is needed because the callback's own parameter is
						// also called name.
						DrawShapeElement.this.name = value;
						return true;
					}
					case 16: {
						endCellAddress = value;
						return true;
					}
					case 17: {
						endX = value;
						return true;
					}
					case 18: {
						endY = value;
						return true;
					}
					case 19: {
						tableBackground = ElementBase.parseBoolean(value);
						return true;
					}
					case 20: {
						anchorType = AnchorType.parse(value);
						return true;
					}
					case 21: {
						anchorPageNumber = ElementBase.parseUnsignedInt(value);
						return true;
					}
					case 22: {
						textStyleName = value;
						return true;
					}
					case 23: {
						captionId = value;
						return true;
					}
					default:
						return false;
				}
			}
		});
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 current) {
				// Child names are looked up in the same table, so only indexes 24 to 29 are
				// handled here, and anything else returns false as unhandled.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getName())) {
					case 24: {
						// The element's own value is taken first; for a non-empty element, the
						// value of each following node is then appended until node type 15 is
						// reached, so text spread over several nodes ends up as one string.
						title = reader.getValue();
						if (!reader.isEmptyElement()) {
							while (reader.getNodeType() != 15) {
								reader.moveNext();
								title = StringHelper.concat(title, reader.getValue());
							}
						}
						break;
					}
					case 25: {
						// Gathers the description the same way the title is gathered above.
						desc = reader.getValue();
						if (!reader.isEmptyElement()) {
							while (reader.getNodeType() != 15) {
								reader.moveNext();
								desc = StringHelper.concat(desc, reader.getValue());
							}
						}
						break;
					}
					case 26: {
						// A second event-listeners child replaces the first, while glue points
						// below accumulate in reading order.
						eventListeners = new EventListenerList(reader);
						break;
					}
					case 27: {
						DrawShapeAnchor anchor = new DrawShapeAnchor(reader);
						gluePoints.addItem(anchor);
						break;
					}
					case 28: {
						Paragraph2 paragraph = new Paragraph2(reader);
						children.addItem(new NamedObject("p", paragraph));
						break;
					}
					case 29: {
						ListStyle2 list = new ListStyle2(reader);
						children.addItem(new NamedObject("list", list));
						break;
					}
					default:
						return false;
				}
				return true;
			}
		});
	}

	public DrawShapeElement()
	{
		this.initFields();
	}

	private void initFields()
	{
		// 4294967295L and -1 mark values that are not set
		this.Concave = 0;
		// writeTo masks this to 32 bits, so the z-index, like the anchor page number, is written
		// only once a parsed value has replaced the marker.
		this.zIndex = 4294967295L;
		// (byte)0xFF is -1 as a signed byte, the value writeTo compares against.
		this.tableBackground = (byte)(0xFF);
		// Zero means no anchor type, and writeTo then leaves the attribute out.
		this.anchorType = 0;
		this.anchorPageNumber = 4294967295L;
		this.gluePoints = new List<DrawShapeAnchor>();
		this.children = new List<NamedObject>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// Concave and corners have no unset marker, so both are always written; a shape read
		// without them writes their initial values, 0 for corners.
		writer.writeMappedAttribute("draw:concave", IntParser.format(this.Concave));
		if (this.sharpness != null)
		{
			writer.writeMappedAttribute("draw:sharpness", this.sharpness);
		}
		writer.writeMappedAttribute("draw:corners", XmlConvert.longToString(this.corners));
		if (this.x != null)
		{
			writer.writeMappedAttribute("svg:x", this.x);
		}
		if (this.y != null)
		{
			writer.writeMappedAttribute("svg:y", this.y);
		}
		if (this.width != null)
		{
			writer.writeMappedAttribute("svg:width", this.width);
		}
		if (this.height != null)
		{
			writer.writeMappedAttribute("svg:height", this.height);
		}
		// The mask keeps the low 32 bits, so a parsed 5 is written as "5", while the marker
		// 4294967295 suppresses the attribute.
		if ((this.zIndex & 0xFFFFFFFFL) != 4294967295L)
		{
			writer.writeMappedAttribute("draw:z-index", XmlConvert.longToString(this.zIndex));
		}
		if (this.id != null)
		{
			writer.writeMappedAttribute("draw:id", this.id);
		}
		if (this.layer != null)
		{
			writer.writeMappedAttribute("draw:layer", this.layer);
		}
		if (this.styleName != null)
		{
			writer.writeMappedAttribute("draw:style-name", this.styleName);
		}
		if (this.classNames != null)
		{
			writer.writeMappedAttribute("draw:class-names", this.classNames);
		}
		if (this.presentationStyleName != null)
		{
			writer.writeMappedAttribute("presentation:style-name", this.presentationStyleName);
		}
		if (this.presentationClassNames != null)
		{
			writer.writeMappedAttribute("presentation:class-names", this.presentationClassNames);
		}
		if (this.transform != null)
		{
			writer.writeMappedAttribute("draw:transform", this.transform);
		}
		if (this.name != null)
		{
			writer.writeMappedAttribute("draw:name", this.name);
		}
		if (this.endCellAddress != null)
		{
			writer.writeMappedAttribute("table:end-cell-address", this.endCellAddress);
		}
		if (this.endX != null)
		{
			writer.writeMappedAttribute("table:end-x", this.endX);
		}
		if (this.endY != null)
		{
			writer.writeMappedAttribute("table:end-y", this.endY);
		}
		// Written as "true" only when the flag is 1; any other set value writes "false".
		if (this.tableBackground != -1)
		{
			writer.writeMappedAttribute("table:table-background", this.tableBackground == 1 ? "true" : "false");
		}
		if (this.anchorType != 0)
		{
			writer.writeMappedAttribute("text:anchor-type", AnchorType.toName(this.anchorType));
		}
		if ((this.anchorPageNumber & 0xFFFFFFFFL) != 4294967295L)
		{
			writer.writeMappedAttribute("text:anchor-page-number", XmlConvert.longToString(this.anchorPageNumber));
		}
		if (this.textStyleName != null)
		{
			writer.writeMappedAttribute("draw:text-style-name", this.textStyleName);
		}
		if (this.captionId != null)
		{
			writer.writeMappedAttribute("draw:caption-id", this.captionId);
		}
		if (this.title != null)
		{
			// Child elements go out in a fixed order, title, desc, event-listeners, glue points,
			// then paragraphs and lists, whatever their order in the input.
			this.writeTextElement("svg", writer, "title", this.title, false);
		}
		if (this.desc != null)
		{
			this.writeTextElement("svg", writer, "desc", this.desc, false);
		}
		if (this.eventListeners != null)
		{
			this.eventListeners.writeTo("office", writer, "event-listeners");
		}
		{
			// The iterator is disposed in the finally block when it implements IDisposable, even
			// if writing a glue point throws.
			Iterator iterator = this.gluePoints.iterator();
			try
			{
				while (iterator.hasNext())
				{
					DrawShapeAnchor anchor = (DrawShapeAnchor) iterator.next();
					anchor.writeTo("draw", writer, "glue-point");
				}
			}
			finally
			{
				if (ObjectCasts.is(iterator, IDisposable.class))
				{
					IDisposable.class.cast(iterator).dispose();
				}
			}
		}
		{
			Iterator childIterator = this.children.iterator();
			try
			{
				while (childIterator.hasNext())
				{
					NamedObject child = (NamedObject) childIterator.next();
					// The stored tag is looked up again to choose the cast; a tag other than index
					// 28 or 29 matches no case and writes nothing.
					switch (ATTRIBUTE_NAMES.indexOf(child.getName()))
					{
						case 28:
							((Paragraph2)child.getValue()).writeTo("text", writer, child.getName());
							break;
						case 29:
							((ListStyle2)child.getValue()).writeTo("text", writer, child.getName());
							break;
					}
				}
			}
			finally
			{
				if (ObjectCasts.is(childIterator, IDisposable.class))
				{
					IDisposable.class.cast(childIterator).dispose();
				}
			}
		}
		writer.writeEndElement();
	}
}
