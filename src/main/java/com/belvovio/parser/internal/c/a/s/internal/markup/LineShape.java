package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * Line Shape
 * 
 */
public class LineShape extends OoxmlHelper {
	/** 
	 X-Coordinate of a Line Start Point
	*/
	private String x1;

	/** 
	 Y-Coordinate of a Line Start Point
	*/
	private String y1;

	/** 
	 X-Coordinate of a Line End Point
	*/
	private String x2;

	/** 
	 Y-Coordinate of a Line End Point

	*/
	private String y2;

	/** 
	 This attribute specifies the order in which shapes are rendered.
	 Stored as a long; 4294967295 marks an unset value.

	*/
	private long zIndex;

	/** 
	 This attribute specifies an arbitrary identifier for which a display element can be referenced via a hyperlink element.

	*/
	private String drawId;

	/** 
	 This attribute specifies a name of a layer to which a graphic object is assigned.

	*/
	private String layer;

	/** 
	 This attribute specifies the style of the shape.

	*/
	private String styleName;

	/** 
	 This attribute specifies a graphic style name.

	*/
	private String classNames;

	/** 
	 This attribute presentation specifies the name of a presentation style of a presentation shape.

	*/
	private String presentationStyleName;

	/** 
	 This attribute specifies the presentation class of a shape.

	*/
	private String presentationClassNames;

	/** 
	 This attribute specifies the transformation which is to be applied to a graphic object before it is displayed.

	*/
	private String transform;

	/** 
	 This attribute specifies a name of graphical object

	*/
	private String drawName;

	/** 
	 This attribute specifies a cell, at which the anchor end point of an object is to be placed.

	*/
	private String endCellAddress;
	private String endX;
	private String endY;

	/** 
	 This attribute specifies whether or not background objects should shine through, if obscuring objects are transparent.
	 -1 marks an unset value, 1 is true.

	*/
	private byte tableBackground;

	/** 
	 This attribute specifies the anchor types available for shapes.
	 0 marks an unset value.

	*/
	private int anchorType;

	/** 
	 This attribute specifies the page number of a text which marks as the anchor of a graphic object.
	 4294967295 marks an unset value.

	*/
	private long anchorPageNumber;

	/** 
	 This attribute specifies a name of the text style used for a display element.

	*/
	private String textStyleName;

	/** 
	 This attribute specifies an arbitrary identifier for a shape which shall be grouped with a text region to which an object is assigned.

	*/
	private String captionId;

	/** 
	 Title
	*/
	private String title;

	/** 
	 Description
	*/
	private String description;

	/** 
	 Hyperlink Events
	*/
	private EventListenerList eventListeners;

	/** 
	 Glue Point
	*/
	private List<DrawShapeAnchor> gluePoints;

	/** 
	 Children
	*/
	private List<NamedObject> children;

	private static final NameTable attributeKeys = new NameTable("svg:x1", "svg:y1", "svg:x2", "svg:y2", "draw:z-index", "draw:id", "draw:layer", "draw:style-name", "draw:class-names", "presentation:style-name", "presentation:class-names", "draw:transform", "draw:name", "table:end-cell-address", "table:end-x", "table:end-y", "table:table-background", "text:anchor-type", "text:anchor-page-number", "draw:text-style-name", "draw:caption-id", "title", "desc", "event-listeners", "glue-point", "p", "list");

	/** 
	 Initializes a new instance of the LineShape class.
	 
	 @param reader
	*/
	public LineShape(XmlReader2 reader) {
		// Defaults are set before parsing so that any attribute missing from the input keeps its
		// "unset" marker and is left out again by writeTo.
		initDefaults();
        readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				// The attributeKeys table serves both parsers. Indices 0 to 20 are attribute
				// names, and 21 to 26 are child element names, so inserting or reordering an entry
				// shifts every case label here, in the child handler, in writeTo and in addChild.
				switch (attributeKeys.indexOf(name)) {
					case 0:
						x1 = value;
						break;
					case 1:
						y1 = value;
						break;
					case 2:
						x2 = value;
						break;
					case 3:
						y2 = value;
						break;
					case 4:
						// The value is kept in a long so that the full unsigned 32-bit range fits,
						// with 4294967295 kept free as the unset marker.
						zIndex = OoxmlHelper.parseUnsignedInt(value);
						break;
					case 5:
						drawId = value;
						break;
					case 6:
						layer = value;
						break;
					case 7:
						styleName = value;
						break;
					case 8:
						classNames = value;
						break;
					case 9:
						presentationStyleName = value;
						break;
					case 10:
						presentationClassNames = value;
						break;
					case 11:
						transform = value;
						break;
					case 12:
						drawName = value;
						break;
					case 13:
						endCellAddress = value;
						break;
					case 14:
						endX = value;
						break;
					case 15:
						endY = value;
						break;
					case 16:
						// This stores -1, 0 or 1, and writeTo maps 1 back to "true" and any other
						// set value to "false".
						tableBackground = parseBoolean(value);
						break;
					case 17:
						anchorType = AnchorType.parse(value);
						break;
					case 18:
						anchorPageNumber = parseUnsignedInt(value);
						break;
					case 19:
						textStyleName = value;
						break;
					case 20:
						captionId = value;
						break;
					// Returning false leaves the attribute to the shared reader logic in the base
					// class.
					default:
						return false;
				}
				return true;
			}
		});
		readChildren(reader, new ElementHandler() {
			
			@Override
			public boolean handle(XmlReader2 current) {
				// Names at indices 0 to 20 fall to the default case, because only indices 21 to 26
				// are handled as child elements.
				switch (attributeKeys.indexOf(reader.getLocalName())) {
					case 21:
						// The text is gathered by reading node by node and appending each value
						// until the end element, with node type 15, is reached. An empty element
						// keeps only its first value.
						title = reader.getValue();
						if (reader.isEmptyElement()) {
							break;
						}

						// 15 is the end-element node type
						while (reader.getNodeType() != 15) {
							reader.read();
							title = StringHelper.concat(title, reader.getValue());
						}
						break;
					case 22:
						description = reader.getValue();
						if (reader.isEmptyElement()) {
							break;
						}

						while (reader.getNodeType() != 15) {
							reader.read();
							description = StringHelper.concat(description, reader.getValue());
						}
						break;
					case 23:
						// A later event-listeners element replaces an earlier one, while glue
						// points and children accumulate in document order.
						eventListeners = new EventListenerList(reader);
						break;
					case 24:
						DrawShapeAnchor gluePoint = new DrawShapeAnchor(reader);
                        gluePoints.addItem(gluePoint);
						break;
					case 25:
						Paragraph2 p = new Paragraph2(reader);
                        children.addItem(new NamedObject("p", p));
						break;
					case 26:
						ListStyle2 list = new ListStyle2(reader);
                        children.addItem(new NamedObject("list", list));
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	/** 
	 Initializes a new instance of the LineShape class.
	*/
	public LineShape() {
        initDefaults();
	}

	private void initDefaults() {
        // 4294967295 is the unset marker for both z-index and anchor page number, and writeTo
        // skips an attribute that still holds it.
        zIndex = 4294967295l;
        tableBackground = -1;
        anchorType = 0;
        anchorPageNumber = 4294967295l;
        // The lists are never null, so writeTo and addChild can use them without checks.
        gluePoints = new List<DrawShapeAnchor>();
        children = new List<NamedObject>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The four coordinates are written without a null check, unlike every optional attribute
        // below.
        writer.writeMappedAttribute("svg:x1", this.x1);
        writer.writeMappedAttribute("svg:y1", this.y1);
        writer.writeMappedAttribute("svg:x2", this.x2);
        writer.writeMappedAttribute("svg:y2", this.y2);
		// Only the low 32 bits are compared, so any value whose low half is all ones counts as
		// unset.
		if ((zIndex & 4294967295l) != 4294967295l) {
            writer.writeMappedAttribute("draw:z-index", XmlConvert.formatInt64(this.zIndex));
		}
		if (drawId != null) {
            writer.writeMappedAttribute("draw:id", this.drawId);
		}
		if (layer != null) {
            writer.writeMappedAttribute("draw:layer", this.layer);
		}
		if (styleName != null) {
            writer.writeMappedAttribute("draw:style-name", this.styleName);
		}
		if (classNames != null) {
            writer.writeMappedAttribute("draw:class-names", this.classNames);
		}
		if (presentationStyleName != null) {
            writer.writeMappedAttribute("presentation:style-name", this.presentationStyleName);
		}
		if (presentationClassNames != null) {
            writer.writeMappedAttribute("presentation:class-names", this.presentationClassNames);
		}
		if (transform != null) {
            writer.writeMappedAttribute("draw:transform", this.transform);
		}
		if (drawName != null) {
            writer.writeMappedAttribute("draw:name", this.drawName);
		}
		if (endCellAddress != null) {
            writer.writeMappedAttribute("table:end-cell-address", this.endCellAddress);
		}
		if (endX != null) {
            writer.writeMappedAttribute("table:end-x", this.endX);
		}
		if (endY != null) {
            writer.writeMappedAttribute("table:end-y", this.endY);
		}
		if (tableBackground != -1) {
            writer.writeMappedAttribute("table:table-background", this.tableBackground == 1 ? "true" : "false");
		}
		if (anchorType != 0) {
            writer.writeMappedAttribute("text:anchor-type", AnchorType.toName(this.anchorType));
		}
		if ((anchorPageNumber & 4294967295l) != 4294967295l) {
            writer.writeMappedAttribute("text:anchor-page-number", XmlConvert.formatInt64(this.anchorPageNumber));
		}
		if (textStyleName != null) {
            writer.writeMappedAttribute("draw:text-style-name", this.textStyleName);
		}
		if (captionId != null) {
            writer.writeMappedAttribute("draw:caption-id", this.captionId);
		}
		// Title and description are written as svg elements, ahead of the listeners, glue points
		// and children, in that fixed order.
		if (this.title != null) {
            writeTextValue("svg", writer, "title", this.title, false);
		}
		if (this.description != null) {
            writeTextValue("svg", writer, "desc", this.description, false);
		}
		if (this.eventListeners != null) {
            this.eventListeners.writeTo("office", writer, "event-listeners");
		}
		Iterator<DrawShapeAnchor> gluePointIterator = gluePoints.iterator();
		try {
			while (gluePointIterator.hasNext()) {
                gluePointIterator.next().writeTo("draw", writer, "glue-point");
			}
		} finally {
			// The iterator is disposed in finally, so it is released even when a glue point fails
			// to write.
			if (ObjectCasts.isInstanceOf(gluePointIterator, IDisposable.class)) {
				((IDisposable) gluePointIterator).dispose();
			}
		}
		Iterator<NamedObject> childIterator = children.iterator();
		try {
			while (childIterator.hasNext()) {
				NamedObject child = childIterator.next();
				// Each child is dispatched by its stored name. A name other than "p" or "list" is
				// silently skipped, and the cast must match the type that was stored under that
				// name.
				switch (attributeKeys.indexOf(child.getName())) {
					case 25:
						((Paragraph2) child.getValue()).writeTo("text", writer, child.getName());
						break;
					case 26:
						((ListStyle2) child.getValue()).writeTo("text", writer, child.getName());
						break;
				}
			}
		} finally {
			if (ObjectCasts.isInstanceOf(childIterator, IDisposable.class)) {
				((IDisposable) childIterator).dispose();
			}
		}
        writer.writeEndElement();
	}

	/**
	 * Only "p" and "list" are accepted. Any other name throws, and the new child is appended after
	 * the existing ones.
	 */
	public final NamedObject addChild(String elementName) {
		NamedObject result;
		switch (attributeKeys.indexOf(elementName)) {
			case 25:
				result = new NamedObject("p", new Paragraph2());
				break;
			case 26:
				result = new NamedObject("list", new ListStyle2());
				break;
			default:
				throw new Exception(StringHelper.concat(new String[] {"Wrong element: ", elementName}));
		}

        children.addItem(result);
		return result;
	}

	/** 
	 X-Coordinate of a Line Start Point
	*/
	
	public final String getX1() {
		return x1;
	}
	public final void setX1(String value) {
		x1 = value;
	}

	/** 
	 Y-Coordinate of a Line Start Point
	*/

	public final String getY1() {
		return y1;
	}
	public final void setY1(String value) {
		y1 = value;
	}

	/** 
	 X-Coordinate of a Line End Point
	*/
	
	public final String getX2() {
		return x2;
	}
	public final void setX2(String value) {
		x2 = value;
	}

	/** 
	 Y-Coordinate of a Line End Point
	*/
	
	public final String getY2() {
		return y2;
	}
	public final void setY2(String value) {
		y2 = value;
	}

	/** 
	 This attribute specifies an arbitrary identifier for which a display element can be referenced via a hyperlink element.
	*/

	public final String getDrawId() {
		return drawId;
	}

	/** 
	 This attribute specifies a name of a layer to which a graphic object is assigned.
	*/
	
	public final String getLayer() {
		return layer;
	}

	/** 
	 This attribute specifies the style of the shape.
	*/
	
	public final String getStyleName() {
		return styleName;
	}
	public final void setStyleName(String value) {
		styleName = value;
	}

	/** 
	 This attribute presentation specifies the name of a presentation style of a presentation shape.
	*/
	
	public final String getPresentationStyleName() {
		return presentationStyleName;
	}
}
