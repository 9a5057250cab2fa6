/*
 * Models a connector shape that is read in two separate ways. The XmlReader constructor reads the
 * child elements nvCxnSpPr, spPr, style and extLst into four fields. writeTo writes those four
 * fields back. The XmlReader2 constructor fills a second set of fields from draw:, svg:, table:,
 * text: and presentation: attributes and from title, desc, event-listeners, glue-point, p and list
 * children. Only the accessors expose that second set, and writeTo never uses it. writeTo expects
 * nonVisualProps and shapeProps to be non-null. The no-argument constructor creates both, but the
 * XmlReader constructor sets them only when the matching child elements appear.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ConnectorShape extends ShapeElementBase
{
	private NonVisualConnectorShape nonVisualProps;
	private ShapeProperties6 shapeProps;
	/**
	 * Stays null until a style child is read or addStyle is called, and writeTo skips it while it
	 * is null.
	 */
	private ShapeStyle style;
	/**
	 * Comes from an extLst child or from setExtensions, which casts its argument to
	 * ModExtensionList. Any other ExtensionBase subtype therefore throws ClassCastException there.
	 */
	private ModExtensionList extensions;
	
	/**
	 * Reads only child elements, with no attributes. Each recognised name replaces its field, so a
	 * repeated child keeps only the last one read. Unknown names return false and are left to
	 * readChildren.
	 */
	public ConnectorShape(final XmlReader reader)
	{
		this.readChildren(reader, new ElementHandler()
		{
		    @Override
			public boolean handle(final XmlReader current)
		    {
                // The index in attributeNames picks the field: 0 is nvCxnSpPr, 1 spPr, 2 style, 3
                // extLst. Any other index falls to default.
                switch (ConnectorShape.attributeNames.indexOf(reader.it()))
                {
                    case 0:
                    {
                        ConnectorShape.this.nonVisualProps = new NonVisualConnectorShape(reader);
                        break;
                    }
                    case 1:
                    {
                        ConnectorShape.this.shapeProps = new ShapeProperties6(reader);
                        break;
                    }
                    case 2:
                    {
                        ConnectorShape.this.style = new ShapeStyle(reader);
                        break;
                    }
                    case 3:
                    {
                        ConnectorShape.this.extensions = new ModExtensionList(reader);
                        break;
                    }
                    default:
                    {
                        return false;
                    }
                }
                // Returning true tells readChildren that this child has been consumed.
                return true;
            }
        });
    }
	
	/**
	 * Builds an empty connector for writing. It creates the two parts writeTo always emits and
	 * leaves style and extensions null until addStyle or setExtensions sets them.
	 */
	public ConnectorShape()
	{
		this.nonVisualProps = new NonVisualConnectorShape();
		this.shapeProps = new ShapeProperties6();
    }
	
	@Override
	public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
	{
		// The child order is fixed as nvCxnSpPr, spPr, style, extLst. Every child uses the p
		// prefix, whatever prefix is passed for the outer element.
		writer.writeStartElement(prefix, localName, null);
		this.nonVisualProps.writeTo("p", writer, "nvCxnSpPr");
		this.shapeProps.writeTo("p", writer, "spPr");
		if (this.style != null)
		{
			this.style.writeTo("p", writer, "style");
		}
		if (this.extensions != null)
		{
			this.extensions.writeTo("p", writer, "extLst");
		}
		writer.writeEndElement();
	}
	
	@Override
	public ShapeStyle addStyle()
	{
		// A second call throws rather than replacing the style, so the ShapeStyle returned by the
		// first call stays the one that gets written.
		if (this.style != null)
		{
			throw new Exception("Only one <style> element can be added.");
		}
		this.style = new ShapeStyle();
		return this.style;
	}
	
	@Override
	public void setExtensions(final ExtensionBase value)
	{
		this.extensions = (ModExtensionList)value;
	}
	
	@Override
	public DrawingElement getNonVisualProps()
	{
		return this.nonVisualProps;
	}
	
	@Override
	public ShapeProperties6 getShapeProps()
	{
		return this.shapeProps;
	}
	
	@Override
	public ShapeStyle getStyle()
	{
		return this.style;
	}
	
	@Override
	public ExtensionBase getExtensions()
	{
		return this.extensions;
	}
	
	/**
	 * Child names for the XmlReader constructor; their positions 0 to 3 are the case numbers in
	 * its switch.
	 */
	private static final NameTable attributeNames = new NameTable("nvCxnSpPr", "spPr", "style", "extLst");

	/**
	 * From here on, fields are filled only by the XmlReader2 constructor and read through the
	 * accessors below.
	 */
	private int type;
	private String x1;
	private String y1;
	private String startShape;
	// 4294967295L marks an unset value
	private long startGluePoint;
	private String x2;
	private String y2;
	private String endShape;
	/**
	 * Uses the same 4294967295L unset marker as startGluePoint.
	 */
	private long endGluePoint;
	private String lineSkew;
	/**
	 * Also starts at 4294967295L and keeps it when draw:z-index is absent.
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
	// -1 when unset, 1 for true
	private byte tableBackground;
	private int anchorType;
	/**
	 * Starts at 4294967295L until text:anchor-page-number is parsed.
	 */
	private long anchorPageNumber;
	private String textStyleName;
	private String captionId;
	private String title;
	private String description;
	private EventListenerList eventListeners;
	/**
	 * Glue-point children are appended in document order. The list is created empty in initialize,
	 * so appending never meets null.
	 */
	private List<DrawShapeAnchor> gluePoints;
	/**
	 * Holds p and list children interleaved in the order they were read. Each is wrapped in a
	 * NamedObject tagged with its element name, so a reader can tell Paragraph2 values from
	 * ListStyle2 values.
	 */
	private List<NamedObject> paragraphs;

	/**
	 * Indexes 0 to 26 are attribute names and 27 to 32 are child names. The attribute handler
	 * handles only 0 to 26 and the child handler only 27 to 32, so a child named like an
	 * attribute, or the reverse, falls to default.
	 */
	private static final NameTable ATTRIBUTE_NAMES = new NameTable("draw:type", "svg:x1", "svg:y1", "draw:start-shape", "draw:start-glue-point", "svg:x2", "svg:y2", "draw:end-shape", "draw:end-glue-point", "draw:line-skew", "draw:z-index", "draw:id", "draw:layer", "draw:style-name", "draw:class-names", "presentation:style-name", "presentation:class-names", "draw:transform", "draw:name", "table:end-cell-address", "table:end-x", "table:end-y", "table:table-background", "text:anchor-type", "text:anchor-page-number", "draw:text-style-name", "draw:caption-id", "title", "desc", "event-listeners", "glue-point", "p", "list");

	/**
	 * Reads all attributes first and then the children. Attributes missing from the element keep
	 * the markers that initialize set.
	 */
	public ConnectorShape(XmlReader2 reader)
	{
		// Must run before reading, because the child handler appends to gluePoints and paragraphs,
		// which initialize creates.
		initialize();

		readAttributes(reader, new AttributeHandler()
			{
				@Override
				public boolean handle(String name, String value)
				{
					switch (ATTRIBUTE_NAMES.indexOf(name))
					{
						case 0:
						{
							// ShapeTypeConverter turns the draw:type text into the int kept in
							// type. When the attribute is missing, type stays 0.
							type = ShapeTypeConverter.parse(value);
							return true;
						}

						case 1:
						{
							x1 = value;
							return true;
						}

						case 2:
						{
							y1 = value;
							return true;
						}

						case 3:
						{
							startShape = value;
							return true;
						}

						case 4:
						{
							// parseUnsignedInt replaces the 4294967295L marker with the parsed
							// value.
							startGluePoint = parseUnsignedInt(value);
							return true;
						}

						case 5:
						{
							x2 = value;
							return true;
						}

						case 6:
						{
							y2 = value;
							return true;
						}

						case 7:
						{
							endShape = value;
							return true;
						}

						case 8:
						{
							endGluePoint = parseUnsignedInt(value);
							return true;
						}

						case 9:
						{
							lineSkew = value;
							return true;
						}

						case 10:
						{
							zIndex = parseUnsignedInt(value);
							return true;
						}

						case 11:
						{
							id = value;
							return true;
						}

						case 12:
						{
							layer = value;
							return true;
						}

						case 13:
						{
							styleName = value;
							return true;
						}

						case 14:
						{
							classNames = value;
							return true;
						}

						case 15:
						{
							presentationStyleName = value;
							return true;
						}

						case 16:
						{
							presentationClassNames = value;
							return true;
						}

						case 17:
						{
							transform = value;
							return true;
						}

						case 18:
						{
							// Qualified with ConnectorShape.this because the handler's own
							// parameter is also called name, and a bare assignment would write to
							// that parameter.
							ConnectorShape.this.name = value;
							return true;
						}

						case 19:
						{
							endCellAddress = value;
							return true;
						}

						case 20:
						{
							endX = value;
							return true;
						}

						case 21:
						{
							endY = value;
							return true;
						}

						case 22:
						{
							// parseBoolean yields the byte kept in tableBackground, replacing the
							// -1 marker.
							tableBackground = parseBoolean(value);
							return true;
						}

						case 23:
						{
							anchorType = AnchorType.parse(value);
							return true;
						}

						case 24:
						{
							anchorPageNumber = parseUnsignedInt(value);
							return true;
						}

						case 25:
						{
							textStyleName = value;
							return true;
						}

						case 26:
						{
							captionId = value;
							return true;
						}

						// Unknown names and the child names at indexes 27 to 32 return false here.
						default:
						{
							return false;
						}
					}
				}
			});

		readChildren(reader, new ElementHandler()
			{
				@Override
				public boolean handle(XmlReader2 element)
				{
					// Switches on the reader's current element name; cases 27 to 32 are the child
					// names in ATTRIBUTE_NAMES.
					switch (ATTRIBUTE_NAMES.indexOf(reader.getName()))
					{
						case 27:
						{
							// title gets the first readText result. For a non-empty element the
							// loop then calls read and appends each further readText result with
							// StringHelper.concat until the node type is 15.
							title = reader.readText();
							if (reader.isEmptyElement())
							{
								break;
							}

							// 15: end element
							while (reader.getNodeType() != 15)
							{
								reader.read();
								title = StringHelper.concat(title, reader.readText());
							}
							break;
						}

						case 28:
						{
							// desc text is gathered in the same way as title.
							description = reader.readText();
							if (reader.isEmptyElement())
							{
								break;
							}

							while (reader.getNodeType() != 15)
							{
								reader.read();
								description = StringHelper.concat(description, reader.readText());
							}
							break;
						}

						case 29:
						{
							// A second event-listeners child replaces the first one.
							eventListeners = new EventListenerList(reader);
							break;
						}

						case 30:
						{
							// Each glue-point child adds one anchor, so duplicates are all kept in
							// order.
							DrawShapeAnchor gluePoint = new DrawShapeAnchor(reader);
							gluePoints.addItem(gluePoint);
							break;
						}

						case 31:
						{
							Paragraph2 paragraph = new Paragraph2(reader);
							// Tagged p so that code walking paragraphs can cast the value to
							// Paragraph2.
							paragraphs.addItem(new NamedObject("p", paragraph));
							break;
						}

						case 32:
						{
							ListStyle2 list = new ListStyle2(reader);
							// Tagged list; the value is a ListStyle2.
							paragraphs.addItem(new NamedObject("list", list));
							break;
						}

						default:
						{
							return false;
						}
					}

					return true;
				}
			});
	}

	/**
	 * Sets the values the accessors report for missing attributes and creates both lists. These
	 * are 4294967295L for the four unsigned numbers, -1 for tableBackground, and 0 for type and
	 * anchorType.
	 */
	private void initialize()
	{
		type = 0;
		startGluePoint = 4294967295L;
		endGluePoint = 4294967295L;
		zIndex = 4294967295L;
		tableBackground = -1;
		anchorType = 0;
		anchorPageNumber = 4294967295L;

		gluePoints = new List<DrawShapeAnchor>();
		paragraphs = new List<NamedObject>();
	}

	public final int getType()
	{
		return type;
	}

	public final void setType(int value)
	{
		type = value;
	}

	public final String getX1()
	{
		return x1;
	}

	public final void setX1(String value)
	{
		x1 = value;
	}

	public final String getY1()
	{
		return y1;
	}

	public final void setY1(String value)
	{
		y1 = value;
	}

	public final String getStartShape()
	{
		return startShape;
	}

	/**
	 * Returns 4294967295L when draw:start-glue-point was absent.
	 */
	public final long getStartGluePoint()
	{
		return startGluePoint;
	}

	public final String getX2()
	{
		return x2;
	}

	public final void setX2(String value)
	{
		x2 = value;
	}

	public final String getY2()
	{
		return y2;
	}

	public final void setY2(String value)
	{
		y2 = value;
	}

	public final String getEndShape()
	{
		return endShape;
	}

	/**
	 * Returns 4294967295L when draw:end-glue-point was absent.
	 */
	public final long getEndGluePoint()
	{
		return endGluePoint;
	}

	public final String getId()
	{
		return id;
	}

	public final String getLayer()
	{
		return layer;
	}

	public final String getStyleName()
	{
		return styleName;
	}

	public final void setStyleName(String value)
	{
		styleName = value;
	}
}
