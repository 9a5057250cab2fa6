/*
 * Holds one rectangle drawing element read from XML and writes it back out. The reading
 * constructor first sets defaults. It then lets ElementBase walk the attributes and child
 * elements, storing each recognized one in a field chosen by its position in the shared name
 * table. writeElement emits only the fields that differ from their unset markers, in a fixed
 * order: attributes first, then title, description, event listeners, glue points and the mixed
 * paragraph and list children. The constructor, writeElement and addChild all index the same
 * table, where positions 0 to 21 are attribute names and 22 to 27 are child element names.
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

public class RectShape extends ElementBase
{
	private String cornerRadius;
	private String x;
	private String y;
	private String width;
	private String height;
	/**
	 * Holds an unsigned 32-bit number in a long; 4294967295 marks it as unset, and the attribute
	 * is then omitted on write.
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
	 * Three-state flag: -1 means unset, 1 means true, and any other value is written as "false".
	 */
	private byte tableBackground;
	/**
	 * Zero means no anchor type; any other code is written through AnchorType.toName.
	 */
	private int anchorType;
	private long anchorPageNumber;
	private String textStyleName;
	private String captionId;
	private String title;
	private String desc;
	private EventListenerList eventListeners;
	private List<DrawShapeAnchor> gluePoints;
	/**
	 * Paragraphs and lists share one list in document order, each tagged with its element name so
	 * writeElement can pick the right cast.
	 */
	private List<NamedObject> children;
	
	/**
	 * The switch cases in the constructor, writeElement and addChild use these positions directly,
	 * so inserting or reordering an entry shifts every later case. Entries 0 to 21 carry prefixes
	 * and are matched as attribute names; entries 22 to 27 have no prefix and are matched as child
	 * local names.
	 */
	private static final NameTable attributeNames = new NameTable("draw:corner-radius", "svg:x", "svg:y", "svg:width", "svg:height", "draw:z-index", "draw:id", "draw:layer", "draw:style-name", "draw:class-names", "presentation:style-name", "presentation:class-names", "draw:transform", "draw:name", "table:end-cell-address", "table:end-x", "table:end-y", "table:table-background", "text:anchor-type", "text:anchor-page-number", "draw:text-style-name", "draw:caption-id", "title", "desc", "event-listeners", "glue-point", "p", "list");
	
	public RectShape(XmlReader2 reader)
	{
		// Defaults must come before reading. Otherwise initDefaults would overwrite parsed values,
		// and the glue point and child lists would not exist when readChildren adds to them.
		this.initDefaults();
		this.readAttributes(reader, new ElementBase.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				// A name that is not in the table, or one at position 22 or later such as "title",
				// reaches default and returns false, leaving it to ElementBase.
				switch (RectShape.attributeNames.indexOf(name))
				{
                    case 0: RectShape.this.cornerRadius = value; 
                    return true;
                    
                    case 1: RectShape.this.x = value; 
                    return true;
                    
                    case 2: RectShape.this.y = value; 
                    return true;
                    
                    case 3: RectShape.this.width = value; 
                    return true;
                    
                    case 4: RectShape.this.height = value; 
                    return true;
                    
                    // parseUnsignedInt widens into the long field; with no such attribute the
                    // field keeps its 4294967295 unset marker.
                    case 5: RectShape.this.zIndex = ElementBase.parseUnsignedInt(value); 
                    return true;
                    
                    case 6: RectShape.this.id = value; 
                    return true;
                    
                    case 7: RectShape.this.layer = value; 
                    return true;
                    
                    case 8: RectShape.this.styleName = value; 
                    return true;
                    
                    case 9: RectShape.this.classNames = value; 
                    return true;
                    
                    case 10: RectShape.this.presentationStyleName = value; 
                    return true;
                    
                    case 11: RectShape.this.presentationClassNames = value; 
                    return true;
                    
                    case 12: RectShape.this.transform = value; 
                    return true;
                    
                    case 13: RectShape.this.name = value; 
                    return true;
                    
                    case 14: RectShape.this.endCellAddress = value; 
                    return true;
                    
                    case 15: RectShape.this.endX = value; 
                    return true;
                    
                    case 16: RectShape.this.endY = value; 
                    return true;
                    
                    // Stores the parsed flag in the byte field, replacing the -1 unset marker.
                    case 17: RectShape.this.tableBackground = ElementBase.parseBoolean(value); 
                    return true;
                    
                    case 18: RectShape.this.anchorType = AnchorType.parse(value); 
                    return true;
                    
                    case 19: RectShape.this.anchorPageNumber = ElementBase.parseUnsignedInt(value); 
                    return true;
                    
                    case 20: RectShape.this.textStyleName = value; 
                    return true;
                    
                    case 21: RectShape.this.captionId = value; 
                    return true;
                    
                    default: return false;
				}
			}
		});
		this.readChildren(reader, new ElementBase.ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 childReader)
			{
				// The match uses the local name only, so the namespace prefix of the child is not
				// compared.
				switch (RectShape.attributeNames.indexOf(reader.getLocalName()))
				{
                    // readString yields the first text run. For a non-empty element the loop keeps
                    // reading and appending each further run until the end element is reached.
                    case 22: RectShape.this.title = reader.readString(); if (reader.isEmptyElement())
					{
						break;
					}
					// 15 is the end element node type
					while (reader.getNodeType() != 15)
					{
						reader.read();
						RectShape.this.title = StringHelper.concat(RectShape.this.title, reader.readString());
					}
                    break;
                    
                    // Collects the description text the same way as the title, joining every run
                    // up to the end element.
                    case 23: RectShape.this.desc = reader.readString(); if (reader.isEmptyElement())
					{
						break;
					}
					while (reader.getNodeType() != 15)
					{
						reader.read();
						RectShape.this.desc = StringHelper.concat(RectShape.this.desc, reader.readString());
					}
                    break;
                    
                    // A later event-listeners element replaces an earlier one, whereas glue points
                    // and children accumulate.
                    case 24: RectShape.this.eventListeners = new EventListenerList(reader); break;
                    
                    case 25: DrawShapeAnchor anchor = new DrawShapeAnchor(reader);
                    RectShape.this.gluePoints.addItem(anchor); break;
                    
                    case 26: Paragraph2 paragraph = new Paragraph2(reader);
                    RectShape.this.children.addItem(new NamedObject("p", paragraph)); break;
                    
                    case 27: ListStyle2 list = new ListStyle2(reader);
                    RectShape.this.children.addItem(new NamedObject("list", list)); break;
                    
                    // Only the six child names are consumed here; returning false hands any other
                    // child back to ElementBase.
                    default: return false;
				}
				return true;
			}
		});
	}
	
	/**
	 * Leaves every attribute unset, so writeElement emits only the start and end tags until
	 * setters or addChild fill the element.
	 */
	public RectShape()
	{
		this.initDefaults();
	}
	
	private void initDefaults()
	{
		// 4294967295 is 0xFFFFFFFF, the unset marker shared with anchorPageNumber and tested in
		// writeElement.
		this.zIndex = 4294967295L;
		this.tableBackground = -1;
		this.anchorType = 0;
		this.anchorPageNumber = 4294967295L;
		this.gluePoints = new List<DrawShapeAnchor>();
		this.children = new List<NamedObject>();
	}				
	
	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String elementName)
	{
		writer.writeStartElement(prefix, elementName, null);
		if(this.cornerRadius != null)
		{
			writer.writeMappedAttribute("draw:corner-radius", this.cornerRadius);
		}
		if(this.x != null)
		{
			writer.writeMappedAttribute("svg:x", this.x);
		}
		if(this.y != null)
		{
			writer.writeMappedAttribute("svg:y", this.y);
		}
		if(this.width != null)
		{
			writer.writeMappedAttribute("svg:width", this.width);
		}
		if(this.height != null)
		{
			writer.writeMappedAttribute("svg:height", this.height);
		}
		// Only the low 32 bits are compared against the marker. For example, a zIndex of 3 is
		// written as "3", while 4294967295 is skipped.
		if((this.zIndex & 0xffffffffL) != 4294967295L)
		{
			writer.writeMappedAttribute("draw:z-index", XmlConvert.toInt64String(this.zIndex));
		}
		if(this.id != null)
		{
			writer.writeMappedAttribute("draw:id", this.id);
		}
		if(this.layer != null)
		{
			writer.writeMappedAttribute("draw:layer", this.layer);
		}
		if(this.styleName != null)
		{
			writer.writeMappedAttribute("draw:style-name", this.styleName);
		}
		if(this.classNames != null)
		{
			writer.writeMappedAttribute("draw:class-names", this.classNames);
		}
		if(this.presentationStyleName != null)
		{
			writer.writeMappedAttribute("presentation:style-name", this.presentationStyleName);
		}
		if(this.presentationClassNames != null)
		{
			writer.writeMappedAttribute("presentation:class-names", this.presentationClassNames);
		}
		if(this.transform != null)
		{
			writer.writeMappedAttribute("draw:transform", this.transform);
		}
		if(this.name != null)
		{
			writer.writeMappedAttribute("draw:name", this.name);
		}
		if(this.endCellAddress != null)
		{
			writer.writeMappedAttribute("table:end-cell-address", this.endCellAddress);
		}
		if(this.endX != null)
		{
			writer.writeMappedAttribute("table:end-x", this.endX);
		}
		if(this.endY != null)
		{
			writer.writeMappedAttribute("table:end-y", this.endY);
		}
		if(this.tableBackground != -1)
		{
			// Only a stored 1 writes "true"; a parsed false or any other non -1 value writes
			// "false".
			writer.writeMappedAttribute("table:table-background", (this.tableBackground == 1) ? "true" : "false");
		}
		if(this.anchorType != 0)
		{
			writer.writeMappedAttribute("text:anchor-type", AnchorType.toName(this.anchorType));
		}
		if((this.anchorPageNumber & 0xffffffffL) != 4294967295L)
		{
			writer.writeMappedAttribute("text:anchor-page-number", XmlConvert.toInt64String(this.anchorPageNumber));
		}
		if(this.textStyleName != null)
		{
			writer.writeMappedAttribute("draw:text-style-name", this.textStyleName);
		}
		if(this.captionId != null)
		{
			writer.writeMappedAttribute("draw:caption-id", this.captionId);
		}
		// Title and description are written as svg-prefixed text elements. They come after every
		// attribute because nested content closes the start tag.
		if(this.title != null)
		{
			writeTextValue("svg", writer, "title", this.title, false);
		}
		if(this.desc != null)
		{
			writeTextValue("svg", writer, "desc", this.desc, false);
		}
		if(this.eventListeners != null)
		{
			this.eventListeners.writeElement("office", writer, "event-listeners");
		}
		// Glue points are written before the paragraph and list children, each in the order it was
		// added.
		Iterator<DrawShapeAnchor> gluePointIterator = this.gluePoints.iterator();
		try
		{
			while (gluePointIterator.hasNext())
			{
				gluePointIterator.next().writeTo("draw", writer, "glue-point");
			}
		}
		finally
		{
			// The check runs in finally, so an iterator that implements IDisposable is released
			// even when writing a glue point throws.
			if (ObjectCasts.isInstanceOf(gluePointIterator, IDisposable.class))
			{
				((IDisposable) gluePointIterator).dispose();
			}
		}
		Iterator<NamedObject> childIterator = this.children.iterator();
		try
		{
			while (childIterator.hasNext())
			{
				NamedObject child = childIterator.next();
				// Dispatches on the stored name, so the cast matches how the child was created. A
				// child whose name matches neither case writes nothing.
				switch (RectShape.attributeNames.indexOf(child.getName()))
				{
                    // The written element name is the stored name, under the text prefix.
                    case 26: ((Paragraph2) child.getValue()).writeTo("text", writer, child.getName()); 
                    break;
                    
                    case 27: ((ListStyle2) child.getValue()).writeTo("text", writer, child.getName()); 
                    break;
				}
			}
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(childIterator, IDisposable.class))
			{
				((IDisposable) childIterator).dispose();
			}
		}
		writer.writeEndElement();
	}
	
	/**
	 * Creates an empty child, appends it after any existing children and returns it so the caller
	 * can fill it. For example, addChild("list") adds NamedObject("list", new ListStyle2()). Any
	 * name other than "p" or "list", including an attribute name, throws "Wrong element: "
	 * followed by the name.
	 */
	public final NamedObject addChild(String name)
	{
		NamedObject child;
		switch (RectShape.attributeNames.indexOf(name))
		{
            case 26: child = new NamedObject("p", new Paragraph2()); break;
            case 27: child = new NamedObject("list", new ListStyle2()); break;
            default: throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
		}
		this.children.addItem(child);
		return child;
	}
	
	public final String getX()
	{
		return this.x;
	}
	
	public final void setX(String value)
	{
		this.x = value;
	}
	
	public final String getY()
	{
		return this.y;
	}
	
	public final void setY(String value)
	{
		this.y = value;
	}
	
	public final String getWidth()
	{
		return this.width;
	}
	
	public final void setWidth(String value)
	{
		this.width = value;
	}
	
	public final String getHeight()
	{
		return this.height;
	}
	
	public final void setHeight(String value)
	{
		this.height = value;
	}
	
	public final String getId()
	{
		return this.id;
	}
	
	public final String getLayer()
	{
		return this.layer;
	}
	
	public final String getStyleName()
	{
		return this.styleName;
	}
	
	public final void setStyleName(String value)
	{
		this.styleName = value;
	}
	
	public final String getPresentationStyleName()
	{
		return this.presentationStyleName;
	}
	
	public final String getTransform()
	{
		return this.transform;
	}
	
	public final void setTransform(String value)
	{
		this.transform = value;
	}
	
	public final String getTextStyleName()
	{
		return this.textStyleName;
	}
	
	/**
	 * Returns the field itself, so items added or removed through it change what writeElement
	 * emits.
	 */
	public final List<NamedObject> getChildren()
	{
		return this.children;
	}
}
