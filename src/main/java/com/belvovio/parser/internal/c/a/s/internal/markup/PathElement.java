/*
 * Holds a path drawing shape: its svg:d path data plus 22 other position, style, table and
 * text-anchoring attributes, and also title, description, event listeners, glue points and
 * paragraph or list children. The reading constructor maps both attributes and child elements
 * through one name table, where indices 0 to 22 are attributes and 23 to 28 are elements.
 * initDefaults puts marker values into the numeric fields, so writeTo can tell unset from set and
 * leave the unset ones out. writeTo emits attributes in table order, then title, desc, event
 * listeners, glue points, and the p or list children in the order they were read.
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

// Path drawing shape with svg:d path data
public class PathElement extends OoxmlHelper {
	private String pathData;
	private String x;
	private String y;
	private String width;
	private String height;
	private String viewBox;
	/**
	 * 0xFFFFFFFF marks an absent draw:z-index; writeTo compares the low 32 bits against it, so a
	 * parsed value of 3 is written while the default 4294967295 is left out.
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
	 * Three-state flag: 0xFF means the attribute was absent, 1 is written as "true", and any other
	 * value is written as "false".
	 */
	private byte tableBackground;
	/**
	 * 0 means no anchor type and is not written.
	 */
	private int anchorType;
	/**
	 * Uses the same 0xFFFFFFFF absent marker as zIndex.
	 */
	private long anchorPageNumber;
	private String textStyleName;
	private String captionId;
	private String title;
	private String description;
	private EventListenerList eventListeners;
	/**
	 * Glue points are kept apart from children, so writeTo emits all of them before any p or list,
	 * whatever their order in the source.
	 */
	private List<DrawShapeAnchor> gluePoints;
	/**
	 * p and list children share one list in document order, each tagged with its element name so
	 * writeTo can pick the cast and the name.
	 */
	private List<NamedObject> children;

	public PathElement(XmlReader2 reader) {
		initDefaults();
		
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean run(String name, String value) {
				switch (ATTRIBUTE_NAMES.indexOf(name)) {
					case 0: // svg:d
						pathData = value;
						return true;
					case 1: // svg:x
						x = value;
						return true;
					case 2: // svg:y
						y = value;
						return true;
					case 3: // svg:width
						width = value;
						return true;
					case 4: // svg:height
						height = value;
						return true;
					case 5: // svg:viewBox
						viewBox = value;
						return true;
					case 6: // draw:z-index
						zIndex = parseUnsignedInt(value);
						return true;
					case 7: // draw:id
						id = value;
						return true;
					case 8: // draw:layer
						layer = value;
						return true;
					case 9: // draw:style-name
						styleName = value;
						return true;
					case 10: // draw:class-names
						classNames = value;
						return true;
					case 11: // presentation:style-name
						presentationStyleName = value;
						return true;
					case 12: // presentation:class-names
						presentationClassNames = value;
						return true;
					case 13: // draw:transform
						transform = value;
						return true;
					case 14: // draw:name
						PathElement.this.name = value;
						return true;
					case 15: // table:end-cell-address
						endCellAddress = value;
						return true;
					case 16: // table:end-x
						endX = value;
						return true;
					case 17: // table:end-y
						endY = value;
						return true;
					case 18: // table:table-background
						tableBackground = parseBoolean(value);
						return true;
					case 19: // text:anchor-type
						anchorType = AnchorType.parse(value);
						return true;
					case 20: // text:anchor-page-number
						anchorPageNumber = parseUnsignedInt(value);
						return true;
					case 21: // draw:text-style-name
						textStyleName = value;
						return true;
					case 22: // draw:caption-id
						captionId = value;
						return true;
					default:
						return false;
				}
			}
		});
		
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean run(XmlReader2 child) {
				// Child local names use the element part of the shared table, indices 23 to 28;
				// any other child returns false and is left to readChildren.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
					case 23: // title
						// readString gives the text at the current position; for a non-empty
						// element the loop keeps reading and appending each readString result
						// until it reaches an end element node, 15.
						title = reader.readString();

						if (!reader.isEmptyElement()) {
							// 15 is the end element node type
							while (reader.getNodeType() != 15) {
								reader.read();
								title = StringHelper.concat(title, reader.readString());
							}
						}
						
						return true;
					case 24: // desc
						// Gathered the same way as title, stopping at the first end element node.
						description = reader.readString();

						if (!reader.isEmptyElement()) {
							while (reader.getNodeType() != 15) {
								reader.read();
								description = StringHelper.concat(description, reader.readString());
							}
						}

						return true;
					case 25: // event-listeners
						// A second event-listeners child replaces the first, since the field holds
						// a single list object.
						eventListeners = new EventListenerList(reader);
						return true;
					case 26: // glue-point
					{
						DrawShapeAnchor glue = new DrawShapeAnchor(reader);
						gluePoints.addItem(glue);
					}
					return true;
					case 27: // p
					{
						Paragraph2 paragraph = new Paragraph2(reader);
						children.addItem(new NamedObject("p", paragraph));
					}
					return true;
					case 28: // list
					{
						// Stored under "list" although the value is a ListStyle2; writeTo relies
						// on that name to cast it back.
						ListStyle2 list = new ListStyle2(reader);
						children.addItem(new NamedObject("list", list));
					}
					return true;
					default:
						return false;
				}
			}
		});
	}
	
	public PathElement() {
		initDefaults();
	}
	
	private void initDefaults() {
		// 0xFFFFFFFFL and (byte)0xFF are the not-set markers that writeTo checks before writing
		// z-index, anchor page number and table background.
		zIndex = 0xFFFFFFFFL;
		tableBackground = (byte)0xFF;
		anchorType = 0;
		anchorPageNumber = 0xFFFFFFFFL;
		// Both lists are created here, so the reading handlers can append to them without null
		// checks.
		gluePoints = new List<DrawShapeAnchor>();
		children = new List<NamedObject>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);

		// svg:d and svg:viewBox are written even when null, unlike the optional attributes around
		// them.
		writer.writeMappedAttribute("svg:d", pathData);
		if (x != null) {
			writer.writeMappedAttribute("svg:x", x);
		}
		if (y != null) {
			writer.writeMappedAttribute("svg:y", y);
		}
		if (width != null) {
			writer.writeMappedAttribute("svg:width", width);
		}
		if (height != null) {
			writer.writeMappedAttribute("svg:height", height);
		}
		writer.writeMappedAttribute("svg:viewBox", viewBox);
		if ((zIndex & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
			writer.writeMappedAttribute("draw:z-index", XmlConvert.toString(zIndex));
		}
		if (id != null) {
			writer.writeMappedAttribute("draw:id", id);
		}
		if (layer != null) {
			writer.writeMappedAttribute("draw:layer", layer);
		}
		if (styleName != null) {
			writer.writeMappedAttribute("draw:style-name", styleName);
		}
		if (classNames != null) {
			writer.writeMappedAttribute("draw:class-names", classNames);
		}
		if (presentationStyleName != null) {
			writer.writeMappedAttribute("presentation:style-name", presentationStyleName);
		}
		if (presentationClassNames != null) {
			writer.writeMappedAttribute("presentation:class-names", presentationClassNames);
		}
		if (transform != null) {
			writer.writeMappedAttribute("draw:transform", transform);
		}
		if (name != null) {
			writer.writeMappedAttribute("draw:name", name);
		}
		if (endCellAddress != null) {
			writer.writeMappedAttribute("table:end-cell-address", endCellAddress);
		}
		if (endX != null) {
			writer.writeMappedAttribute("table:end-x", endX);
		}
		if (endY != null) {
			writer.writeMappedAttribute("table:end-y", endY);
		}
		if (tableBackground != (byte)0xFF) {
			writer.writeMappedAttribute("table:table-background", tableBackground == 1 ? "true" : "false");
		}
		if (anchorType != 0) {
			writer.writeMappedAttribute("text:anchor-type", AnchorType.toName(anchorType));
		}
		if ((anchorPageNumber & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
			writer.writeMappedAttribute("text:anchor-page-number", XmlConvert.toString(anchorPageNumber));
		}
		if (textStyleName != null) {
			writer.writeMappedAttribute("draw:text-style-name", textStyleName);
		}
		if (captionId != null) {
			writer.writeMappedAttribute("draw:caption-id", captionId);
		}
		
		// Child elements follow the attributes in a fixed order: svg:title, svg:desc,
		// office:event-listeners, draw:glue-point entries, then text:p and text:list children.
		if (title != null) {
			writeTextValue("svg", writer, "title", title, false);
		}
		if (description != null) {
			writeTextValue("svg", writer, "desc", description, false);
		}
		if (eventListeners != null) {
			eventListeners.writeTo("office", writer, "event-listeners");
		}
		
		Iterator<DrawShapeAnchor> glueIterator = gluePoints.iterator();
		try {
			while (glueIterator.hasNext()) {
				glueIterator.next().writeTo("draw", writer, "glue-point");
			}
		} finally {
			// Disposed in finally, so cleanup happens even when a glue point's writeTo throws; the
			// children loop below does the same.
			if (TypeHelper.isOfType(glueIterator, IDisposable.class)) {
				((IDisposable) glueIterator).dispose();
			}
		}
		
		Iterator<NamedObject> childIterator = children.iterator();
		try {
			while (childIterator.hasNext()) {
				NamedObject elem = childIterator.next();
				// The reading constructor adds only p and list entries to children; the default
				// case skips any other name.
				switch (ATTRIBUTE_NAMES.indexOf(elem.getName())) {
					case 27: // p
						((Paragraph2)elem.getValue()).writeTo("text", writer, elem.getName());
						break;
					case 28: // list
						((ListStyle2)elem.getValue()).writeTo("text", writer, elem.getName());
						break;
					default:
						break;
				}
			}
		} finally {
			if (TypeHelper.isOfType(childIterator, IDisposable.class)) {
				((IDisposable) childIterator).dispose();
			}
		}
		
		writer.writeEndElement();
	}
	
	public final String getPathData() {
		return pathData;
	}
	
	public final String getX() {
		return x;
	}
	
	public final String getY() {
		return y;
	}
	
	public final String getWidth() {
		return width;
	}
	
	public final String getHeight() {
		return height;
	}
	
	public final String getViewBox() {
		return viewBox;
	}
	
	public final String getId() {
		return id;
	}
	
	public final String getLayer() {
		return layer;
	}
	
	public final String getStyleName() {
		return styleName;
	}
	
	public final String getPresentationStyleName() {
		return presentationStyleName;
	}
	
	public final String getTransform() {
		return transform;
	}
	
	/// <summary>
	/// Attribute and element names
	/// </summary>
	private static final NameTable ATTRIBUTE_NAMES = new NameTable(
		// Attributes
		"svg:d",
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
		// Elements
		"title",
		"desc",
		"event-listeners",
		"glue-point",
		"p",
		"list");
}
