/*
 * Models a 3-D scene element whose attributes are kept mostly as raw strings and whose children
 * are a title, a description, light sources and nested shapes, including further scenes. The
 * reading constructor fills fields first from attributes, then from child elements, both matched
 * by position in the single ATTRIBUTES table; writeElement writes the fields back out in a fixed
 * order. Unset numeric fields hold sentinel values set by initDefaults, and writeElement omits any
 * attribute still at its sentinel. Nested objects keep their element name beside them, so the same
 * table chooses the cast when they are written.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/**
 * The Scene3D class represents a 3D scene.
 * 
 */
public class Scene3D extends OoxmlHelper
{
    /**
     * Initializes a new instance of the Scene3D class by decoding
     * the attributes and child elements from the supplied reader.
     * 
     * @param reader
     *            The input reader.
     */
    public Scene3D(XmlReader2 reader)
    {
        // Defaults must be set first: the attribute handler only overwrites what the input
        // carries, and the child handler adds to the lights and children lists, which are created
        // here.
        initDefaults();

        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                // Attribute names are matched with their prefix, such as 'dr3d:vrp', against table
                // entries 0 to 28; an unknown name, or one landing on an index from 29 on, returns
                // false.
                switch (ATTRIBUTES.indexOf(name))
                {
                    case 0:
                        // String-valued attributes like this one are stored as raw text and
                        // written back unchanged; no parsing or checking is done on them here.
                        vrp = value;
                        return true;

                    case 1:
                        vpn = value;
                        return true;

                    case 2:
                        vup = value;
                        return true;

                    case 3:
                        // ProjectionType.parse gives an int code; writeElement treats 0 as not set
                        // and skips the attribute.
                        projection = ProjectionType.parse(value);
                        return true;

                    case 4:
                        distance = value;
                        return true;

                    case 5:
                        focalLength = value;
                        return true;

                    case 6:
                        // Parsed as an unsigned value into a long; a parsed value equal to
                        // 0xFFFFFFFF matches the unset default and is treated as unset on output.
                        shadowSlant = OoxmlHelper.parseUnsignedInt(value);
                        return true;

                    case 7:
                        shadeMode = ShadeMode.parse(value);
                        return true;

                    case 8:
                        ambientColor = value;
                        return true;

                    case 9:
                        // Unlike tableBackground this is a plain boolean, so an absent attribute
                        // and an explicit 'false' end up the same.
                        lightingMode = XmlConvert.parseBoolean(value);
                        return true;

                    case 10:
                        svgX = value;
                        return true;

                    case 11:
                        svgY = value;
                        return true;

                    case 12:
                        svgWidth = value;
                        return true;

                    case 13:
                        svgHeight = value;
                        return true;

                    case 14:
                        drawStyleName = value;
                        return true;

                    case 15:
                        drawClassNames = value;
                        return true;

                    case 16:
                        presentationStyleName = value;
                        return true;

                    case 17:
                        presentationClassNames = value;
                        return true;

                    case 18:
                        // Follows the same unsigned sentinel rule as shadowSlant.
                        zIndex = OoxmlHelper.parseUnsignedInt(value);
                        return true;

                    case 19:
                        id = value;
                        return true;

                    case 20:
                        layer = value;
                        return true;

                    case 21:
                        endCellAddress = value;
                        return true;

                    case 22:
                        endX = value;
                        return true;

                    case 23:
                        endY = value;
                        return true;

                    case 24:
                        // Kept as a three-state byte so writeElement can tell an explicit 'false'
                        // from an absent attribute.
                        tableBackground = OoxmlHelper.parseBoolean(value);
                        return true;

                    case 25:
                        anchorType = AnchorTypeEnum.parse(value);
                        return true;

                    case 26:
                        anchorPageNumber = OoxmlHelper.parseUnsignedInt(value);
                        return true;

                    case 27:
                        transform = value;
                        return true;

                    case 28:
                        captionId = value;
                        return true;

                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 node)
            {
                // Child elements are matched by local name, without prefix, against entries 29 to
                // 36; a local name that hits no entry or an earlier entry returns false.
                switch (ATTRIBUTES.indexOf(reader.getLocalName()))
                {
                    case 29:
                        // readValue takes the first text; for a non-empty element the loop then
                        // moves node by node, appending each node's value, until the node type is
                        // 15, so text spread over several nodes ends up as one string.
                        title = reader.readValue();

                        if (!reader.isEmptyElement())
                        {
                            while (reader.getNodeType() != 15)
                            {
                                reader.moveNext();
                                title = StringHelper.concat(title, reader.readValue());
                            }
                        }
                        break;

                    case 30:
                        desc = reader.readValue();

                        if (!reader.isEmptyElement())
                        {
                            while (reader.getNodeType() != 15)
                            {
                                reader.moveNext();
                                desc = StringHelper.concat(desc, reader.readValue());
                            }
                        }
                        break;

                    case 31:
                        // Lights are kept in their own list and are written before all other child
                        // objects, whatever order they were read in.
                        Dr3dLight light = new Dr3dLight(reader);
                        lights.addItem(light);
                        break;

                    case 32:
                        // A nested scene is read by this same constructor, recursively, from the
                        // shared reader.
                        Scene3D scene = new Scene3D(reader);
                        // Each shape is stored with its element name so writeElement can find its
                        // table index again; for example 'cube' maps to 36 and is written back as
                        // 'dr3d:cube'.
                        children.addItem(new NamedObject("scene", scene));
                        break;

                    case 33:
                        // 'extrude' is read as a DrawObject and 'rotate' as a DrawShape2; the
                        // casts in writeElement must use these same types.
                        DrawObject extrude = new DrawObject(reader);
                        children.addItem(new NamedObject("extrude", extrude));
                        break;

                    case 34:
                        Sphere3D sphere = new Sphere3D(reader);
                        children.addItem(new NamedObject("sphere", sphere));
                        break;

                    case 35:
                        DrawShape2 rotate = new DrawShape2(reader);
                        children.addItem(new NamedObject("rotate", rotate));
                        break;

                    case 36:
                        Cube3D cube = new Cube3D(reader);
                        children.addItem(new NamedObject("cube", cube));
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Initializes a new instance of the Scene3D class.
     */
    public Scene3D()
    {
        // An empty scene has every attribute unset except lighting-mode, which is still written as
        // 'false', and empty light and child lists.
        initDefaults();
    }

    /**
     * Sentinels meaning not specified: 0 for projection, shadeMode and anchorType, 0xFFFFFFFF for
     * shadowSlant, zIndex and anchorPageNumber, and -1 for tableBackground; writeElement compares
     * against exactly these values, so a change here needs the matching check changed there.
     */
    private void initDefaults()
    {
        projection = 0;
        shadowSlant = 0xFFFFFFFFL;
        shadeMode = 0;
        zIndex = 0xFFFFFFFFL;
        tableBackground = -1;
        anchorType = 0;
        anchorPageNumber = 0xFFFFFFFFL;
        lights = new List<Dr3dLight>();
        children = new List<NamedObject>();
    }

    /**
     * Writes this element to a stream.
     */
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        // All mapped attributes are written right after the start element and before title, desc,
        // lights and shapes, since attributes cannot follow child content.
        writer.writeStartElement(prefix, localName, null);

        if (vrp != null)
        {
            writer.writeMappedAttribute("dr3d:vrp", vrp);
        }

        if (vpn != null)
        {
            writer.writeMappedAttribute("dr3d:vpn", vpn);
        }

        if (vup != null)
        {
            writer.writeMappedAttribute("dr3d:vup", vup);
        }

        if (projection != 0)
        {
            writer.writeMappedAttribute("dr3d:projection", ProjectionType.format(projection));
        }

        if (distance != null)
        {
            writer.writeMappedAttribute("dr3d:distance", distance);
        }

        if (focalLength != null)
        {
            writer.writeMappedAttribute("dr3d:focal-length", focalLength);
        }

        // Masking to the low 32 bits compares against the unsigned sentinel; for example a parsed
        // '15' differs from 0xFFFFFFFF and is written as '15', while the default is skipped.
        if ((shadowSlant & 0xffffffffL) != 0xFFFFFFFFL)
            writer.writeMappedAttribute("dr3d:shadow-slant", XmlConvert.toUnsignedXmlString(shadowSlant));

        if (shadeMode != 0)
        {
            writer.writeMappedAttribute("dr3d:shade-mode", ShadeMode.format(shadeMode));
        }

        if (ambientColor != null)
        {
            writer.writeMappedAttribute("dr3d:ambient-color", ambientColor);
        }

        // Written unconditionally: a scene read without 'dr3d:lighting-mode', or built with the
        // empty constructor, writes 'false'.
        writer.writeMappedAttribute("dr3d:lighting-mode", lightingMode ? "true" : "false");

        if (svgX != null)
        {
            writer.writeMappedAttribute("svg:x", svgX);
        }

        if (svgY != null)
        {
            writer.writeMappedAttribute("svg:y", svgY);
        }

        if (svgWidth != null)
        {
            writer.writeMappedAttribute("svg:width", svgWidth);
        }

        if (svgHeight != null)
        {
            writer.writeMappedAttribute("svg:height", svgHeight);
        }

        if (drawStyleName != null)
        {
            writer.writeMappedAttribute("draw:style-name", drawStyleName);
        }

        if (drawClassNames != null)
        {
            writer.writeMappedAttribute("draw:class-names", drawClassNames);
        }

        if (presentationStyleName != null)
        {
            writer.writeMappedAttribute("presentation:style-name", presentationStyleName);
        }

        if (presentationClassNames != null)
        {
            writer.writeMappedAttribute("presentation:class-names", presentationClassNames);
        }

        if ((zIndex & 0xffffffffL) != 0xFFFFFFFFL)
            writer.writeMappedAttribute("draw:z-index", XmlConvert.toUnsignedXmlString(zIndex));

        if (id != null)
        {
            writer.writeMappedAttribute("draw:id", id);
        }

        if (layer != null)
        {
            writer.writeMappedAttribute("draw:layer", layer);
        }

        if (endCellAddress != null)
        {
            writer.writeMappedAttribute("table:end-cell-address", endCellAddress);
        }

        if (endX != null)
        {
            writer.writeMappedAttribute("table:end-x", endX);
        }

        if (endY != null)
        {
            writer.writeMappedAttribute("table:end-y", endY);
        }

        // Three-way check: -1 writes nothing, 1 writes 'true', and any other value, such as 0,
        // writes 'false'.
        if (tableBackground != -1)
        {
            writer.writeMappedAttribute("table:table-background", tableBackground == 1 ? "true" : "false");
        }

        if (anchorType != 0)
        {
            writer.writeMappedAttribute("text:anchor-type", AnchorTypeEnum.toName(anchorType));
        }

        if ((anchorPageNumber & 0xffffffffL) != 0xFFFFFFFFL)
            writer.writeMappedAttribute("text:anchor-page-number", XmlConvert.toUnsignedXmlString(anchorPageNumber));

        if (transform != null)
        {
            writer.writeMappedAttribute("dr3d:transform", transform);
        }

        if (captionId != null)
        {
            writer.writeMappedAttribute("draw:caption-id", captionId);
        }

        // Title and desc are written as text elements with the 'svg' prefix, ahead of lights and
        // shapes, regardless of where they appeared in the input.
        if (title != null)
        {
            writeTextValue("svg", writer, "title", title, false);
        }

        if (desc != null)
        {
            writeTextValue("svg", writer, "desc", desc, false);
        }

        // Each light is written as 'dr3d:light', before any of the other child objects.
        Iterator<Dr3dLight> lightIterator = lights.iterator();
        try
        {
            while (lightIterator.hasNext())
            {
                Dr3dLight light = lightIterator.next();
                light.writeElement("dr3d", writer, "light");
            }
        }
        finally
        {
            // Disposal runs only for iterators implementing IDisposable, and sits in finally so it
            // also happens when a light's writeElement throws.
            if (ObjectCasts.isInstanceOf(lightIterator, IDisposable.class))
            {
                ((IDisposable) lightIterator).dispose();
            }
        }

        Iterator<NamedObject> childIterator = children.iterator();
        try
        {
            while (childIterator.hasNext())
            {
                NamedObject child = childIterator.next();
                // The stored name chooses the cast through the same table the reader used and is
                // also the local name written; a name outside entries 32 to 36 is skipped by the
                // default branch.
                switch (ATTRIBUTES.indexOf(child.getName()))
                {
                    case 32:
                        ((Scene3D) child.getValue()).writeElement("dr3d", writer, child.getName());
                        break;
                    case 33:
                        ((DrawObject) child.getValue()).writeElement("dr3d", writer, child.getName());
                        break;

                    case 34:
                        ((Sphere3D) child.getValue()).writeElement("dr3d", writer, child.getName());
                        break;

                    case 35:
                        ((DrawShape2) child.getValue()).writeElement("dr3d", writer, child.getName());
                        break;

                    case 36:
                        ((Cube3D) child.getValue()).writeElement("dr3d", writer, child.getName());
                        break;

                    default:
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
     * Vanishing point ('dr3d:vrp').
     */
    private String vrp;

    /**
     * View plane normal ('dr3d:vpn').
     */
    private String vpn;

    /**
     * View up vector ('dr3d:vup').
     */
    private String vup;

    /**
     * Projection type; 0 when not specified.
     */
    private int projection;

    /**
     * Distance from center of projection to the projection plane.
     */
    private String distance;

    /**
     * Focal length which can be a number with a unit.
     */
    private String focalLength;

    /**
     * Shadow slant; 0xFFFFFFFF when not specified.
     */
    private long shadowSlant;

    /**
     * Defines the shading of the scene; 0 when not specified.
     */
    private int shadeMode;

    /**
     * Defines the ambient color of the scene.
     */
    private String ambientColor;

    /**
     * Lighting mode.
     */
    private boolean lightingMode;

    /**
     * Position of the left top point of the object.
     */
    private String svgX;

    /**
     * Position of the left top point of the object.
     */
    private String svgY;

    /**
     * Object width.
     */
    private String svgWidth;

    /**
     * Height of the object.
     */
    private String svgHeight;

    /**
     * Stores name of the style element for the graphic element.
     */
    private String drawStyleName;

    /**
     * List of class names.
     */
    private String drawClassNames;

    /**
     * Represents the style element name for the presentation shape element.
     */
    private String presentationStyleName;

    /**
     * List of class names.
     */
    private String presentationClassNames;

    /**
     * 'draw:z-index' attribute; 0xFFFFFFFF when not specified.
     */
    private long zIndex;

    /**
     * 'draw:id' attribute.
     */
    private String id;

    /**
     * 'draw:layer' attribute.
     */
    private String layer;

    /**
     * The 'table:end-cell-address' attribute specifies the address of a table cell.
     */
    private String endCellAddress;

    /**
     * 'table:end-x' attribute specifies the X offset of rectangle's bottom right corner from the left edge of cell that this rectangle is anchored to.
     */
    private String endX;

    /**
     * 'table:end-y' attribute specifies the Y offset of rectangle's bottom right corner from the top edge of cell that this rectangle is anchored to.
     */
    private String endY;

    /**
     * 'table:table-background' attribute: 1 for true, 0 for false, -1 when not specified.
     */
    private byte tableBackground;

    /**
     * 'text:anchor-type' attribute specifies the anchor type of the object.
     */
    private int anchorType;

    /**
     * 'text:anchor-page-number' attribute specifies the page number of the page to which this shape gets anchored to;
     * 0xFFFFFFFF when not specified.
     */
    private long anchorPageNumber;

    /**
     * 'dr3d:transform' attribute value, kept as raw text and written back only when non-null.
     */
    private String transform;

    /**
     * '<tt>caption-id</tt>' attribute specifies the caption for a shape.<p>
     * The xml ID of the caption shape.
     */
    private String captionId;

    /**
     * Represents an applicable title for its parent element.
     */
    private String title;

    /**
     * Represents a description for its parent element.
     */
    private String desc;

    /**
     * Represents a list of light sources that illuminate the scene.
     */
    private List<Dr3dLight> lights;

    /**
     * List of additional objects belonging to the scene.
     */
    private List<NamedObject> children;

    /**
     * One table serves attributes (indices 0 to 28, prefixed names) and child elements (29 to 36,
     * local names); the case numbers in both handlers and in writeElement depend on this order, so
     * inserting an entry shifts them all.
     */
    private static final NameTable ATTRIBUTES = new NameTable(
            "dr3d:vrp",
            "dr3d:vpn",
            "dr3d:vup",
            "dr3d:projection",
            "dr3d:distance",
            "dr3d:focal-length",
            "dr3d:shadow-slant",
            "dr3d:shade-mode",
            "dr3d:ambient-color",
            "dr3d:lighting-mode",
            "svg:x",
            "svg:y",
            "svg:width",
            "svg:height",
            "draw:style-name",
            "draw:class-names",
            "presentation:style-name",
            "presentation:class-names",
            "draw:z-index",
            "draw:id",
            "draw:layer",
            "table:end-cell-address",
            "table:end-x",
            "table:end-y",
            "table:table-background",
            "text:anchor-type",
            "text:anchor-page-number",
            "dr3d:transform",
            "draw:caption-id",
            "title",
            "desc",
            "light",
            "scene",
            "extrude",
            "sphere",
            "rotate",
            "cube");
}
