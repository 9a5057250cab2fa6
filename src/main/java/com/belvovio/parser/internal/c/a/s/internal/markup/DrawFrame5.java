/*
 * Holds one drawing frame element and writes it back out. The constructor that takes a reader maps
 * known attributes into typed fields. It puts content children into an ordered list, and the
 * listener, glue point, image map, title, desc and contour elements into their own slots. write
 * then serializes that state as a single element. One name table drives every dispatch: entries 0
 * to 26 are attribute names, 27 to 34 the content children and 35 to 41 the remaining child
 * elements. Because each NamedObject tag is looked up in that table again in write, the tag
 * strings and table entries must stay identical.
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

public class DrawFrame5 extends OoxmlHelper {
    /**
     * Read as an unsigned 32-bit number, with 4294967295 as the unset marker; write omits
     * draw:z-index while the low 32 bits equal that value.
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
     * Tri-state flag: -1 means the attribute is absent, 1 writes "true" and any other value writes
     * "false".
     */
    private byte tableBackground;
    /**
     * write leaves text:anchor-type out while this is 0, so 0 doubles as the unset value.
     */
    private int anchorType;
    /**
     * Uses the same all-ones unset marker and masking rule as zIndex.
     */
    private long anchorPageNumber;
    private String textStyleName;
    private String x;
    private String y;
    private String width;
    private String height;
    private String relWidth;
    private String relHeight;
    private String captionId;
    /**
     * Holds an index into PlaceholderTypes, and 0 means presentation:class is not written.
     */
    private int presentationClass;
    private byte placeholder;
    private byte userTransformed;
    private String copyOf;
    /**
     * Content children in document order, each tagged with its element name so that write can
     * recover the concrete type by looking the tag up in attributeNames.
     */
    private List<NamedObject> children;
    /**
     * Only the last event-listeners element read is kept, because each one replaces the field.
     */
    private EventListenerList eventListeners;
    /**
     * Glue points in read order, each written back as draw:glue-point.
     */
    private List<DrawShapeAnchor> gluePoints;
    /**
     * Like eventListeners, only the last image-map element read is kept.
     */
    private AreaCollection imageMap;
    /**
     * Text gathered from the title element; null means no svg:title is written.
     */
    private String title;
    private String desc;
    /**
     * Holds either a contour-polygon or a contour-path, tagged by name; write dispatches on that
     * tag.
     */
    private NamedObject contour;
    /**
     * Positions in this table are load-bearing: the switches use 0 to 26 for attributes and 27 to
     * 41 for child elements, so inserting or reordering an entry shifts every case number below.
     */
    private static final NameTable attributeNames = new NameTable("draw:z-index", "draw:id", "draw:layer",
        "draw:style-name", "draw:class-names", "presentation:style-name", "presentation:class-names", "draw:transform",
        "draw:name", "table:end-cell-address", "table:end-x", "table:end-y", "table:table-background",
        "text:anchor-type", "text:anchor-page-number", "draw:text-style-name", "svg:x", "svg:y", "svg:width",
        "svg:height", "style:rel-width", "style:rel-height", "draw:caption-id", "presentation:class",
        "presentation:placeholder", "presentation:user-transformed", "draw:copy-of", "text-box", "image", "object",
        "object-ole", "applet", "floating-frame", "plugin", "table", "event-listeners", "glue-point", "image-map",
        "title", "desc", "contour-polygon", "contour-path");

    /**
     * Parses the element the reader is positioned on, attributes first and then child elements.
     * reset must run before either step because the child handler appends to children and
     * gluePoints, which would otherwise still be null.
     */
    public DrawFrame5(XmlReader2 reader) {
        reset();
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Names outside the first 27 entries fall to default and return false, so this
                // frame stores nothing for them.
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        // Example: draw:z-index="3" stores 3, which write later emits again as
                        // "3".
                        zIndex = OoxmlHelper.parseUnsignedInt(value);
                        return true;
                    case 1:
                        id = value;
                        return true;
                    case 2:
                        layer = value;
                        return true;
                    case 3:
                        styleName = value;
                        return true;
                    case 4:
                        classNames = value;
                        return true;
                    case 5:
                        presentationStyleName = value;
                        return true;
                    case 6:
                        presentationClassNames = value;
                        return true;
                    case 7:
                        transform = value;
                        return true;
                    case 8:
                        // Qualified with DrawFrame5.this because the handler's parameter is also
                        // called name and would otherwise shadow the field.
                        DrawFrame5.this.name = value;
                        return true;
                    case 9:
                        endCellAddress = value;
                        return true;
                    case 10:
                        endX = value;
                        return true;
                    case 11:
                        endY = value;
                        return true;
                    case 12:
                        // A value not set here keeps the -1 from reset, so write can tell a
                        // missing attribute from an explicit false.
                        tableBackground = OoxmlHelper.parseBoolean(value);
                        return true;
                    case 13:
                        // Stored as the int that AnchorType.parse returns, and turned back into
                        // text by AnchorType.toName in write.
                        anchorType = AnchorType.parse(value);
                        return true;
                    case 14:
                        anchorPageNumber = OoxmlHelper.parseUnsignedInt(value);
                        return true;
                    case 15:
                        textStyleName = value;
                        return true;
                    case 16:
                        x = value;
                        return true;
                    case 17:
                        y = value;
                        return true;
                    case 18:
                        width = value;
                        return true;
                    case 19:
                        height = value;
                        return true;
                    case 20:
                        relWidth = value;
                        return true;
                    case 21:
                        relHeight = value;
                        return true;
                    case 22:
                        captionId = value;
                        return true;
                    case 23:
                        // Stored as a PlaceholderTypes index and written back through
                        // PlaceholderTypes.nameOf.
                        presentationClass = PlaceholderTypes.indexOf(value);
                        return true;
                    case 24:
                        placeholder = OoxmlHelper.parseBoolean(value);
                        return true;
                    case 25:
                        userTransformed = OoxmlHelper.parseBoolean(value);
                        return true;
                    case 26:
                        copyOf = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Lookup is by qualified name, so only indices 27 to 41 lead to a case; an
                // attribute name or an unknown element reaches default and returns false.
                switch (attributeNames.indexOf(reader.getName())) {
                    case 27:
                        TextBoxElement textBox = new TextBoxElement(reader);
                        // The tag must equal the table entry, because write looks the tag up again
                        // to choose the cast and the prefix.
                        children.addItem(new NamedObject("text-box", textBox));
                        break;
                    case 28:
                        DrawImage image = new DrawImage(reader);
                        children.addItem(new NamedObject("image", image));
                        break;
                    case 29:
                        ObjectLinkElement objectLink = new ObjectLinkElement(reader);
                        children.addItem(new NamedObject("object", objectLink));
                        break;
                    case 30:
                        EmbeddedObject2 embeddedObject = new EmbeddedObject2(reader);
                        children.addItem(new NamedObject("object-ole", embeddedObject));
                        break;
                    case 31:
                        AppletElement applet = new AppletElement(reader);
                        children.addItem(new NamedObject("applet", applet));
                        break;
                    case 32:
                        FrameLink frameLink = new FrameLink(reader);
                        children.addItem(new NamedObject("floating-frame", frameLink));
                        break;
                    case 33:
                        DrawImage2 plugin = new DrawImage2(reader);
                        children.addItem(new NamedObject("plugin", plugin));
                        break;
                    case 34:
                        OdfTable table = new OdfTable(reader);
                        children.addItem(new NamedObject("table", table));
                        break;
                    case 35:
                        // Assigning replaces any earlier event-listeners element instead of
                        // collecting them.
                        eventListeners = new EventListenerList(reader);
                        break;
                    case 36:
                        DrawShapeAnchor gluePoint = new DrawShapeAnchor(reader);
                        // Glue points accumulate, so every glue-point element in the input is
                        // written back in the same order.
                        gluePoints.addItem(gluePoint);
                        break;
                    case 37:
                        imageMap = new AreaCollection(reader);
                        break;
                    case 38:
                        // The first read supplies the starting text, and the handler returns at
                        // once if the reader reports an empty element.
                        title = reader.readElementString();
                        if (reader.isEmpty()) {
                            return true;
                        }
                        // Otherwise each further read appends its text until a node of type 15 is
                        // current, so split text content is joined into one string.
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            title = StringHelper.concat(title, reader.readElementString());
                        }
                        break;
                    case 39:
                        // Same gathering scheme as title, applied to the desc element.
                        desc = reader.readElementString();
                        if (reader.isEmpty()) {
                            return true;
                        }
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            desc = StringHelper.concat(desc, reader.readElementString());
                        }
                        break;
                    case 40:
                        // Assigning here overwrites any earlier contour of either kind, so only
                        // the last contour read is written.
                        contour = new NamedObject("contour-polygon", new DrawShapeProperties2(reader));
                        break;
                    case 41:
                        contour = new NamedObject("contour-path", new ShapeGeometry2(reader));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Without a reader, the frame starts with every optional value unset and both lists empty.
     */
    public DrawFrame5() {
        reset();
    }

    /**
     * Sets the markers that write tests for: all-ones for the two unsigned numbers, -1 for the
     * tri-state flags, 0 for the enum indices, and fresh empty lists. String fields and
     * single-child slots stay null.
     */
    private void reset() {
        zIndex = 4294967295L;
        tableBackground = -1;
        anchorType = 0;
        anchorPageNumber = 4294967295L;
        presentationClass = 0;
        placeholder = -1;
        userTransformed = -1;
        children = new List<NamedObject>();
        gluePoints = new List<DrawShapeAnchor>();
    }

    /**
     * Emits the start tag and then each attribute that is set. Child elements follow in a fixed
     * order: content children, event listeners, glue points, image map, title, desc and contour,
     * then the end tag. Children that were interleaved differently in the input come out
     * regrouped, though content children keep their relative order.
     */
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The mask limits the comparison to the low 32 bits, so the 4294967295 set by reset skips
        // the attribute.
        if ((zIndex & 0xffffffffL) != 4294967295L) {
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
        // Only the -1 from reset suppresses table:table-background, and any stored value other
        // than 1 is written as "false".
        if (tableBackground != -1) {
            writer.writeMappedAttribute("table:table-background", tableBackground == 1 ? "true" : "false");
        }
        if (anchorType != 0) {
            writer.writeMappedAttribute("text:anchor-type", AnchorType.toName(anchorType));
        }
        // Same masked unset test as draw:z-index.
        if ((anchorPageNumber & 0xffffffffL) != 4294967295L) {
            writer.writeMappedAttribute("text:anchor-page-number", XmlConvert.toString(anchorPageNumber));
        }
        if (textStyleName != null) {
            writer.writeMappedAttribute("draw:text-style-name", textStyleName);
        }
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
        if (relWidth != null) {
            writer.writeMappedAttribute("style:rel-width", relWidth);
        }
        if (relHeight != null) {
            writer.writeMappedAttribute("style:rel-height", relHeight);
        }
        if (captionId != null) {
            writer.writeMappedAttribute("draw:caption-id", captionId);
        }
        // A nonzero index is converted back to its name through PlaceholderTypes.nameOf.
        if (presentationClass != 0) {
            writer.writeMappedAttribute("presentation:class", PlaceholderTypes.nameOf(presentationClass));
        }
        if (placeholder != -1) {
            writer.writeMappedAttribute("presentation:placeholder", placeholder == 1 ? "true" : "false");
        }
        if (userTransformed != -1) {
            writer.writeMappedAttribute("presentation:user-transformed", userTransformed == 1 ? "true" : "false");
        }
        if (copyOf != null) {
            writer.writeMappedAttribute("draw:copy-of", copyOf);
        }
        {
            // Children are written in list order, so entries added through parseLong or
            // getChildren appear after parsed ones.
            Iterator<NamedObject> iterator = children.iterator();
            try {
                while (iterator.hasNext()) {
                    NamedObject child = iterator.next();
                    // The concrete type comes from the tag, so a NamedObject whose tag is not one
                    // of the eight content names matches no case and writes nothing.
                    switch (attributeNames.indexOf(child.getName())) {
                        case 27:
                            TextBoxElement textBox = (TextBoxElement)child.getValue();
                            textBox.write("draw", writer, child.getName());
                            break;
                        case 28:
                            DrawImage image = (DrawImage)child.getValue();
                            image.write("draw", writer, child.getName());
                            break;
                        case 29:
                            ObjectLinkElement objectLink = (ObjectLinkElement)child.getValue();
                            objectLink.write("draw", writer, child.getName());
                            break;
                        case 30:
                            EmbeddedObject2 embeddedObject = (EmbeddedObject2)child.getValue();
                            embeddedObject.write("draw", writer, child.getName());
                            break;
                        case 31:
                            AppletElement applet = (AppletElement)child.getValue();
                            applet.write("draw", writer, child.getName());
                            break;
                        case 32:
                            FrameLink frameLink = (FrameLink)child.getValue();
                            frameLink.write("draw", writer, child.getName());
                            break;
                        case 33:
                            DrawImage2 plugin = (DrawImage2)child.getValue();
                            plugin.write("draw", writer, child.getName());
                            break;
                        case 34:
                            OdfTable table = (OdfTable)child.getValue();
                            // Tables are written with the table prefix, while every other content
                            // child uses the draw prefix.
                            table.write("table", writer, child.getName());
                            break;
                    }
                }
            }
            finally {
                // This disposal runs even when a child write throws, and it applies only if the
                // iterator implements IDisposable.
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable)iterator).dispose();
                }
            }
        }
        if (eventListeners != null) {
            eventListeners.write("office", writer, "event-listeners");
        }
        {
            Iterator<DrawShapeAnchor> iterator = gluePoints.iterator();
            try {
                while (iterator.hasNext()) {
                    DrawShapeAnchor item = iterator.next();
                    item.write("draw", writer, "glue-point");
                }
            }
            finally {
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable)iterator).dispose();
                }
            }
        }
        // Written after the glue points whatever its position in the input was.
        if (imageMap != null) {
            imageMap.write("draw", writer, "image-map");
        }
        // title and desc are written with the svg prefix through writeTextValue, and only when
        // text was gathered.
        if (title != null) {
            writeTextValue("svg", writer, "title", title, false);
        }
        if (desc != null) {
            writeTextValue("svg", writer, "desc", desc, false);
        }
        if (contour != null) {
            // Uses the same tag lookup as the content children; a tag other than contour-polygon
            // or contour-path writes nothing.
            switch (attributeNames.indexOf(contour.getName())) {
                case 40:
                    DrawShapeProperties2 contourPolygon = (DrawShapeProperties2)contour.getValue();
                    contourPolygon.write("draw", writer, contour.getName());
                    break;
                case 41:
                    ShapeGeometry2 contourPath = (ShapeGeometry2)contour.getValue();
                    contourPath.write("draw", writer, contour.getName());
                    break;
            }
        }
        writer.writeEndElement();
    }

    /**
     * Appends an empty content child for the given element name and returns it so the caller can
     * fill it in; it is written after existing children. Example: "image" appends a NamedObject
     * tagged "image" that holds a new DrawImage. Any name outside the eight content entries,
     * including event-listeners or title, throws with "Wrong element: " followed by the name.
     */
    public final NamedObject parseLong(String elementName) {
        NamedObject child;
        switch (attributeNames.indexOf(elementName)) {
            case 27:
                child = new NamedObject("text-box", new TextBoxElement());
                break;
            case 28:
                child = new NamedObject("image", new DrawImage());
                break;
            case 29:
                child = new NamedObject("object", new ObjectLinkElement());
                break;
            case 30:
                child = new NamedObject("object-ole", new EmbeddedObject2());
                break;
            case 31:
                child = new NamedObject("applet", new AppletElement());
                break;
            case 32:
                child = new NamedObject("floating-frame", new FrameLink());
                break;
            case 33:
                child = new NamedObject("plugin", new DrawImage2());
                break;
            case 34:
                child = new NamedObject("table", new OdfTable());
                break;
            default:
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(
                    StringHelper.concat(new String[] { "Wrong element: ", elementName }));
        }
        children.addItem(child);
        return child;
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

    public final void setStyleName(String value) {
        styleName = value;
    }

    public final String getPresentationStyleName() {
        return presentationStyleName;
    }

    public final void setPresentationStyleName(String value) {
        presentationStyleName = value;
    }

    public final String getTransform() {
        return transform;
    }

    public final void setTransform(String value) {
        transform = value;
    }

    public final String getName() {
        return name;
    }

    public final String getTextStyleName() {
        return textStyleName;
    }

    public final void setTextStyleName(String value) {
        textStyleName = value;
    }

    public final String getX() {
        return x;
    }

    public final void setX(String value) {
        x = value;
    }

    public final String getY() {
        return y;
    }

    public final void setY(String value) {
        y = value;
    }

    public final String getWidth() {
        return width;
    }

    public final void setWidth(String value) {
        width = value;
    }

    public final String getHeight() {
        return height;
    }

    public final void setHeight(String value) {
        height = value;
    }

    public final int getPresentationClass() {
        return presentationClass;
    }

    /**
     * Expects a PlaceholderTypes index, and 0 leaves presentation:class out of the output.
     */
    public final void setPresentationClass(int value) {
        presentationClass = value;
    }

    /**
     * Uses the same tri-state encoding as tableBackground: -1 omits presentation:placeholder, 1
     * writes true and anything else writes false.
     */
    public final void setPlaceholder(byte value) {
        placeholder = value;
    }

    /**
     * Returns the tri-state byte as stored, so -1 means the attribute was absent.
     */
    public final byte getUserTransformed() {
        return userTransformed;
    }

    public final void setUserTransformed(byte value) {
        userTransformed = value;
    }

    /**
     * Returns the list field itself rather than a copy, so items added or removed through it
     * change what write emits.
     */
    public final List<NamedObject> getChildren() {
        return children;
    }
}
