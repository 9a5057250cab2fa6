/*
 * Models one drawing custom-shape element: its attributes, title and description text, event
 * listeners, glue points, paragraph and list children, and enhanced geometry. The reader
 * constructor fills these from XML. It first hands each attribute and then each child element to a
 * handler that switches on that name's index in the shared attributeNames table. writeElement
 * later emits them in a fixed order. Unset string fields stay null and unset numeric fields keep
 * the marker values placed by initialize, and writeElement skips both. Code that builds a shape
 * instead starts from the no-argument constructor and fills it through setters, addChild and
 * addEnhancedGeometry.
 */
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

public class CustomShape extends OoxmlHelper {
    private String engine;
    private String data;
    private String svgX;
    private String svgY;
    private String width;
    private String height;
    /**
     * Held as a long so an unsigned 32-bit z-index fits; 4294967295 is the unset marker placed by
     * initialize.
     */
    private long zIndex;
    private String drawId;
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
     * Three states: -1 means unset, and on write 1 becomes "true" and any other value "false".
     */
    private byte tableBackground;
    /**
     * 0 means unset, and writeElement leaves text:anchor-type out in that case.
     */
    private int anchorType;
    /**
     * Uses the same unsigned 32-bit storage and 4294967295 unset marker as zIndex.
     */
    private long anchorPageNumber;
    private String textStyleName;
    private String captionId;
    private String title;
    private String description;
    private EventListenerList eventListeners;
    /**
     * One entry is appended per glue-point child, so the entries keep document order.
     */
    private List<DrawShapeAnchor> gluePoints;
    /**
     * Paragraph and list children share one list so their relative order survives a read and
     * write; each entry is tagged "p" or "list", and writeElement dispatches on that tag.
     */
    private List<NamedObject> children;
    private DrawProperties enhancedGeometry;

    /**
     * Indices 0 to 22 are attribute names and 23 to 29 are child element names. Both handlers,
     * writeElement and addChild switch on these positions, so inserting or reordering a name
     * shifts every case number after it. For example "draw:z-index" is 6 and "p" is 27.
     */
    private static final NameTable attributeNames = new NameTable(
            "draw:engine", "draw:data",
            "svg:x",
            "svg:y", "svg:width", "svg:height",
            "draw:z-index", "draw:id", "draw:layer",
            "draw:style-name", "draw:class-names",
            "presentation:style-name", "presentation:class-names",

            "draw:transform", "draw:name", "table:end-cell-address",
            "table:end-x",
            "table:end-y", "table:table-background", "text:anchor-type",
            "text:anchor-page-number", "draw:text-style-name",
            "draw:caption-id", "title",
            "desc", "event-listeners", "glue-point", "p", "list",
            "enhanced-geometry");

    public CustomShape(XmlReader2 reader) {
        initialize();
        // Attributes are read before children because walking the children moves the reader off
        // the start tag that carries them.
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // A recognized name is stored and reported with true; anything else, including the
                // child names at 23 and above, returns false.
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        engine = value;
                        return true;
                    case 1:
                        data = value;
                        return true;
                    case 2:
                        svgX = value;
                        return true;
                    case 3:
                        svgY = value;
                        return true;
                    case 4:
                        width = value;
                        return true;
                    case 5:
                        height = value;
                        return true;
                    case 6:
                        zIndex = parseUnsignedInt(value);
                        return true;
                    case 7:
                        drawId = value;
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
                        // Qualified with CustomShape.this because the handler parameter name
                        // shadows the field.
                        CustomShape.this.name = value;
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
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // The current element's name is looked up in the same table; only indices 23 to 29
                // are handled here.
                switch (CustomShape.attributeNames.indexOf(reader.getName())) {


                    case 23: {
                        // readElementText gives the leading text; an empty element has nothing
                        // more, so the handler returns at once.
                        title = reader.readElementText();
                        if (reader.isEmptyElement()) {
                            return true;
                        }

                        // 15 is the end-element node type; collect text until the element closes
                        while (reader.getNodeType() != 15) {
                            // Each pass advances the reader and appends the next text run, so
                            // title text split around other nodes, such as "A" then "B", ends up
                            // as "AB".
                            reader.read();
                            title = StringHelper.concat(title, reader.readElementText());
                        }
                        return true;
                    }
                    case 24: {
                        description = reader.readElementText();
                        if (reader.isEmptyElement()) {
                            return true;
                        }

                        // Collects the rest of the description the same way as the title loop
                        // above.
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            description = StringHelper.concat(description, reader.readElementText());
                        }
                        return true;
                    }

                    case 25:
                        // A repeated event-listeners element replaces the earlier one, whereas
                        // glue points below are appended.
                        eventListeners = new EventListenerList(reader);
                        return true;
                    case 26:
                        DrawShapeAnchor gluePoint = new DrawShapeAnchor(reader);
                        gluePoints.addItem(gluePoint);
                        return true;
                    case 27: {
                        Paragraph2 paragraph = new Paragraph2(reader);
                        children.addItem(new NamedObject("p", paragraph));
                        return true;
                    }
                    case 28: {
                        ListStyle2 listStyle = new ListStyle2(reader);
                        children.addItem(new NamedObject("list", listStyle));
                        return true;
                    }
                    case 29:
                        // A later enhanced-geometry element replaces an earlier one here, unlike
                        // addEnhancedGeometry, which refuses a second.
                        enhancedGeometry = new DrawProperties(reader);
                        return true;


                }
                return false;
            }
        });
    }

    public CustomShape() {
        initialize();
    }

    private void initialize() {
        // Both constructors call this, so the lists are never null and every optional number
        // starts at its unset marker.
        zIndex = 4294967295L;
        tableBackground = -1;
        anchorType = 0;
        anchorPageNumber = 4294967295L;
        gluePoints = new List<DrawShapeAnchor>();
        children = new List<NamedObject>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer,
                             String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        if (engine != null) {
            writer.writeMappedAttribute("draw:engine", engine);
        }
        if (data != null) {
            writer.writeMappedAttribute("draw:data", data);
        }
        if (svgX != null) {
            writer.writeMappedAttribute("svg:x", svgX);
        }
        if (svgY != null) {
            writer.writeMappedAttribute("svg:y", svgY);
        }
        if (width != null) {
            writer.writeMappedAttribute("svg:width", width);
        }
        if (height != null) {
            writer.writeMappedAttribute("svg:height", height);
        }
        // Only the low 32 bits are compared with the marker. For example, zIndex 5 is written as
        // "5", while the default 4294967295 leaves the attribute out.
        if ((zIndex & 4294967295L) != 4294967295L) {
            writer.writeMappedAttribute("draw:z-index", XmlConvert.toString(zIndex));
        }
        if (drawId != null) {
            writer.writeMappedAttribute("draw:id", drawId);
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
        if (tableBackground != -1) {
            writer.writeMappedAttribute("table:table-background",
                    tableBackground == 1 ? "true" : "false");
        }
        if (anchorType != 0) {
            writer.writeMappedAttribute("text:anchor-type", AnchorType.toName(anchorType));
        }
        if ((anchorPageNumber & 4294967295L) != 4294967295L) {
            writer.writeMappedAttribute("text:anchor-page-number", XmlConvert.toString(
                    anchorPageNumber));
        }
        if (textStyleName != null) {
            writer.writeMappedAttribute("draw:text-style-name", textStyleName);
        }
        if (captionId != null) {
            writer.writeMappedAttribute("draw:caption-id", captionId);
        }
        // Title and description are written as svg child elements after every attribute, since all
        // attributes must precede the child content of the start tag.
        if (title != null) {
            writeTextValue("svg", writer, "title", title, false);
        }
        if (description != null) {
            writeTextValue("svg", writer, "desc", description, false);
        }
        if (eventListeners != null) {
            eventListeners.writeElement("office", writer, "event-listeners");
        }
        // The iterator is disposed in finally when it implements IDisposable, so disposal happens
        // even if writing a glue point throws.
        Iterator<DrawShapeAnchor> gluePointIterator = gluePoints.iterator();
        try {
            while (gluePointIterator.hasNext()) {
                DrawShapeAnchor obj = gluePointIterator.next();
                obj.writeElement("draw", writer, "glue-point");
            }
        } finally {
            if (ObjectCasts.isDisposable(gluePointIterator, IDisposable.class)) {
                ((IDisposable) gluePointIterator).dispose();
            }
        }
        Iterator<NamedObject> childIterator = children.iterator();
        try {
            while (childIterator.hasNext()) {
                NamedObject obj = childIterator.next();
                // Entries are dispatched by their stored name; a name other than "p" or "list"
                // matches neither case and is skipped without output.
                switch (attributeNames.indexOf(obj.getName())) {
                    case 27:
                        ((Paragraph2) obj.getValue()).writeElement("text", writer, obj.getName());
                        break;
                    case 28:
                        ((ListStyle2) obj.getValue()).writeElement("text", writer, obj.getName());
                        break;

                }
            }
        } finally {
            if (ObjectCasts.isDisposable(childIterator, IDisposable.class)) {
                ((IDisposable) childIterator).dispose();
            }
        }
        // Enhanced geometry comes after the glue points and text children, as the last child
        // written.
        if (enhancedGeometry != null) {
            enhancedGeometry.writeElement("draw", writer, "enhanced-geometry");
        }

        writer.writeEndElement();
    }

    /**
     * Creates and attaches an empty geometry only when none exists and throws otherwise, so an
     * existing one is never silently dropped.
     */
    public final DrawProperties addEnhancedGeometry() {
        if (enhancedGeometry != null) {
            throw new Exception("Only one <enhanced_geometry> element can be added.");
        }

        enhancedGeometry = new DrawProperties();
        return enhancedGeometry;
    }

    /**
     * Replaces any existing geometry without the check in addEnhancedGeometry; passing null clears
     * it, so nothing is written.
     */
    public final void setEnhancedGeometry(DrawProperties value) {
        enhancedGeometry = value;
    }

    /**
     * Only "p" and "list" are accepted, through their table indices 27 and 28. Any other name, for
     * example "title" at 23, throws "Wrong element: title". The new child is appended after
     * existing ones and returned so the caller can fill it.
     */
    public final NamedObject addChild(String elementName) {
        NamedObject obj;

        switch (attributeNames.indexOf(elementName)) {
            case 27:
                obj = new NamedObject("p", new Paragraph2());
                break;
            case 28:
                obj = new NamedObject("list", new ListStyle2());
                break;

            default:
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", elementName}));
        }

        children.addItem(obj);
        return obj;
    }

    public final String getSvgX() {
        return svgX;
    }

    public final void setSvgX(String value) {
        svgX = value;
    }

    public final String getSvgY() {
        return svgY;
    }

    public final void setSvgY(String value) {
        svgY = value;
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

    public final String getDrawId() {
        return drawId;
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

    /**
     * Returns the live list, so items added or removed through it change what writeElement emits.
     */
    public final List<NamedObject> getChildren() {
        return children;
    }

    public final DrawProperties getEnhancedGeometry() {
        return enhancedGeometry;
    }
}
