/*
 * Holds a polygon drawing shape: its attribute values, its title and description text, event
 * listeners, glue points, and an ordered mix of paragraph and list children. The reading
 * constructor calls setDefaults, then readAttributes with a handler that maps table indexes 0 to
 * 22 onto fields, then readChildren with a handler for indexes 23 to 28. write replays the fields
 * in a fixed order and skips optional values that are null or still hold their unset marker. It
 * then writes the glue points and the children in their stored order.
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

public class DrawPolygon extends OoxmlHelper
{
    /**
     * Points and viewBox are kept as the raw strings read, without parsing.
     */
    private String points;
    private String x;
    private String y;
    private String width;
    private String height;
    private String viewBox;
    /**
     * An unsigned 32-bit value kept in a long so the full range fits.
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
     * Three states: -1 for unset, 1 for true, and any other value is written as false.
     */
    private byte tableBackground;
    /**
     * 0 means no anchor type was read, and write omits the attribute in that case.
     */
    private int anchorType;
    private long anchorPageNumber;
    private String textStyleName;
    private String captionId;
    private String title;
    private String desc;
    private EventListenerList eventListeners;
    /**
     * Appended in document order; a shape may carry several glue points.
     */
    private List<DrawShapeAnchor> gluePoints;
    /**
     * Paragraphs and lists share one list so their interleaved document order survives a round
     * trip. Each entry keeps its element name so write can choose the right cast.
     */
    private List<NamedObject> children;
    /**
     * Indexes 0 to 22 are attribute names and 23 to 28 are child element names. The case numbers
     * in both handlers and in write depend on this order.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
            "draw:points", "svg:x", "svg:y", "svg:width", "svg:height", "svg:viewBox", "draw:z-index", "draw:id",
            "draw:layer", "draw:style-name", "draw:class-names", "presentation:style-name", "presentation:class-names",
            "draw:transform", "draw:name", "table:end-cell-address",
            "table:end-x", "table:end-y", "table:table-background", "text:anchor-type", "text:anchor-page-number",
            "draw:text-style-name", "draw:caption-id",
            "title", "desc", "event-listeners", "glue-point",
            "p", "list"
    );

    public DrawPolygon(final XmlReader2 reader)
    {
        // Must run first: it creates the two lists the child handler appends to, and it sets the
        // unset markers that attributes then overwrite.
        this.setDefaults();

        this.readAttributes(reader, new OoxmlHelper.AttributeHandler()
        {
            @Override
            public boolean handle(final String name, final String text)
            {
                switch (DrawPolygon.ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0:
                        DrawPolygon.this.points = text;
                        return true;

                    case 1:
                        DrawPolygon.this.x = text;
                        return true;

                    case 2:
                        DrawPolygon.this.y = text;
                        return true;

                    case 3:
                        DrawPolygon.this.width = text;
                        return true;

                    case 4:
                        DrawPolygon.this.height = text;
                        return true;

                    case 5:
                        DrawPolygon.this.viewBox = text;
                        return true;

                    case 6:
                        // Example: "7" stores 7, which write later emits. An absent attribute
                        // leaves 4294967295L, and nothing is written.
                        DrawPolygon.this.zIndex = OoxmlHelper.parseUnsignedInt(text);
                        return true;

                    case 7:
                        DrawPolygon.this.id = text;
                        return true;

                    case 8:
                        DrawPolygon.this.layer = text;
                        return true;

                    case 9:
                        DrawPolygon.this.styleName = text;
                        return true;

                    case 10:
                        DrawPolygon.this.classNames = text;
                        return true;

                    case 11:
                        DrawPolygon.this.presentationStyleName = text;
                        return true;

                    case 12:
                        DrawPolygon.this.presentationClassNames = text;
                        return true;

                    case 13:
                        DrawPolygon.this.transform = text;
                        return true;

                    case 14:
                        DrawPolygon.this.name = text;
                        return true;

                    case 15:
                        DrawPolygon.this.endCellAddress = text;
                        return true;

                    case 16:
                        DrawPolygon.this.endX = text;
                        return true;

                    case 17:
                        DrawPolygon.this.endY = text;
                        return true;

                    case 18:
                        // Replaces the -1 default from setDefaults; write emits "true" only when
                        // the stored byte is 1.
                        DrawPolygon.this.tableBackground = OoxmlHelper.parseBoolean(text);
                        return true;

                    case 19:
                        DrawPolygon.this.anchorType = AnchorType.parse(text);
                        return true;

                    case 20:
                        DrawPolygon.this.anchorPageNumber = OoxmlHelper.parseUnsignedInt(text);
                        return true;

                    case 21:
                        DrawPolygon.this.textStyleName = text;
                        return true;

                    case 22:
                        DrawPolygon.this.captionId = text;
                        return true;

                    default:
                        return false;
                }
            }
        });
        this.readChildren(reader, new OoxmlHelper.ElementHandler()
        {
            @Override
            public boolean handle(final XmlReader2 element)
            {
                // Children are matched by qualified name. Unmatched names return false, and
                // nothing is stored for them.
                switch (DrawPolygon.ATTRIBUTE_NAMES.indexOf(reader.getName()))
                {
                    case 23:
                        // Takes the text at the current position. For a non-empty element, the
                        // loop below keeps moving and concatenating text until node type 15, so
                        // text split over several nodes ends up in one string.
                        DrawPolygon.this.title = reader.readText();
                        if (reader.isEmptyElement())
                        {
                            break;
                        }

                        // Append the remaining text up to the closing tag
                        while (reader.getNodeType() != 15)
                        {
                            reader.moveNext();
                            DrawPolygon.this.title = StringHelper.concat(DrawPolygon.this.title, reader.readText());
                        }
                        break;

                    case 24:
                        // Same accumulation as title: desc gathers every text piece before the
                        // closing tag.
                        DrawPolygon.this.desc = reader.readText();
                        if (reader.isEmptyElement())
                        {
                            break;
                        }

                        while (reader.getNodeType() != 15)
                        {
                            reader.moveNext();
                            DrawPolygon.this.desc = StringHelper.concat(DrawPolygon.this.desc, reader.readText());
                        }
                        break;

                    case 25:
                        // A second event-listeners child replaces the first.
                        DrawPolygon.this.eventListeners = new EventListenerList(reader);
                        break;

                    case 26:
                        DrawShapeAnchor gluePoint = new DrawShapeAnchor(reader);
                        DrawPolygon.this.gluePoints.addItem(gluePoint);
                        break;

                    case 27:
                        Paragraph2 paragraph = new Paragraph2(reader);
                        // Wrapped with its name so write can cast it back to Paragraph2.
                        DrawPolygon.this.children.addItem(new NamedObject("p", paragraph));
                        break;

                    case 28:
                        ListStyle2 listStyle = new ListStyle2(reader);
                        DrawPolygon.this.children.addItem(new NamedObject("list", listStyle));
                        break;

                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public DrawPolygon()
    {
        this.setDefaults();
    }

    private void setDefaults()
    {
        // 4294967295L and -1 mark values that are not set
        this.zIndex = 4294967295L;
        this.tableBackground = -1;
        this.anchorType = 0;
        this.anchorPageNumber = 4294967295L;
        // Each instance gets fresh lists; both constructors rely on this before anything is
        // appended.
        this.gluePoints = new List<DrawShapeAnchor>();
        this.children = new List<NamedObject>();
    }

    @Override
    public void write(final String prefix, final TransitionalUriWriter writer, final String name)
    {
        writer.writeStartElement(prefix, name, null);
        // Written without a null check, so it goes out on every call, as does svg:viewBox below.
        writer.writeMappedAttribute("draw:points", this.points);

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

        writer.writeMappedAttribute("svg:viewBox", this.viewBox);

        // Only the low 32 bits are compared, so any value whose low 32 bits are all ones counts as
        // unset. For example, 4294967295L is skipped and 12 is written as "12".
        if ((this.zIndex & 4294967295L) != 4294967295L)
        {
            writer.writeMappedAttribute("draw:z-index", XmlConvert.toString(this.zIndex));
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

        if (this.tableBackground != -1)
        {
            // A stored 1 writes "true"; any other value except -1 writes "false".
            writer.writeMappedAttribute("table:table-background", this.tableBackground == 1 ? "true" : "false");
        }

        if (this.anchorType != 0)
        {
            // AnchorType.toName turns the stored code back into its attribute text.
            writer.writeMappedAttribute("text:anchor-type", AnchorType.toName(this.anchorType));
        }

        // Same unset test as draw:z-index.
        if ((this.anchorPageNumber & 4294967295L) != 4294967295L)
        {
            writer.writeMappedAttribute("text:anchor-page-number", XmlConvert.toString(this.anchorPageNumber));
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
            // Title and description go out as svg child elements, after all attributes have been
            // written.
            this.writeTextValue("svg", writer, "title", this.title, false);
        }

        if (this.desc != null)
        {
            this.writeTextValue("svg", writer, "desc", this.desc, false);
        }

        if (this.eventListeners != null)
        {
            this.eventListeners.write("office", writer, "event-listeners");
        }

        // Glue points are written before the paragraph and list children, wherever they appeared
        // in the input.
        Iterator<DrawShapeAnchor> itr0 = this.gluePoints.iterator();
        try
        {
            while (itr0.hasNext())
            {
                DrawShapeAnchor anchor = (DrawShapeAnchor) itr0.next();
                anchor.write("draw", writer, "glue-point");
            }
        }
        finally
        {
            // The iterator is disposed if it implements IDisposable, even when a glue point write
            // throws.
            if (ObjectCasts.isDisposable(itr0, IDisposable.class))
            {
                ((IDisposable) itr0).dispose();
            }
        }

        Iterator<NamedObject> itr1 = this.children.iterator();
        try
        {
            while (itr1.hasNext())
            {
                NamedObject entry = (NamedObject) itr1.next();
                // Looks up the stored name again to choose the cast. Only p and list entries are
                // ever added, so cases 27 and 28 cover every entry.
                switch (DrawPolygon.ATTRIBUTE_NAMES.indexOf(entry.getName()))
                {
                    case 27:
                        ((Paragraph2) entry.getValue()).write("text", writer, entry.getName());
                        break;

                    case 28:
                        ((ListStyle2) entry.getValue()).write("text", writer, entry.getName());
                        break;
                }
            }
        }
        finally
        {
            if (ObjectCasts.isDisposable(itr1, IDisposable.class))
            {
                ((IDisposable) itr1).dispose();
            }
        }

        writer.writeEndElement();
    }

    /**
     * These getters return the strings as read; null means the attribute was absent.
     */
    public final String getPoints()
    {
        return this.points;
    }

    public final String getX()
    {
        return this.x;
    }

    public final String getY()
    {
        return this.y;
    }

    public final String getWidth()
    {
        return this.width;
    }

    public final String getHeight()
    {
        return this.height;
    }

    public final String getViewBox()
    {
        return this.viewBox;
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

    public final String getPresentationStyleName()
    {
        return this.presentationStyleName;
    }

    public final String getTransform()
    {
        return this.transform;
    }
}
