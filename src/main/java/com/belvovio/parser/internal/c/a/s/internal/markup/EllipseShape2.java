/*
 * Holds and round-trips an ellipse-style drawing element with centre, radius, kind and angle
 * attributes plus position, style and anchoring attributes. The reading constructor first fills
 * fields from attributes, then collects child elements: title, desc, event listeners, glue points,
 * paragraphs and lists. initDefaults marks optional values as unset, with null strings or
 * sentinels (NaN angles, 4294967295 for unsigned counters, -1 for the tri-state tableBackground, 0
 * for anchor type, KIND_FULL for kind). writeContent writes only values that differ from these
 * markers. ATTRIBUTE_NAMES serves both the attribute and the child-element dispatch.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class EllipseShape2 extends ElementBase {
    /**
     * The default kind, obtained by parsing "full" once when the class loads. writeContent
     * compares against it, so a kind equal to this value is never written, even if the input
     * spelled it out.
     */
    public static final int KIND_FULL = KindConverter.parse("full");
    private String centerX;
    private String centerY;
    private int kind;
    private double startAngle;
    private double endAngle;
    private String radiusX;
    private String radiusY;
    private String x;
    private String y;
    private String width;
    private String height;
    /**
     * Unsigned 32-bit value kept in a long. 4294967295, the largest such value, marks it as unset.
     */
    private long zIndex;
    private String shapeId;
    private String layer;
    private String styleName;
    private String classNames;
    private String presentationStyleName;
    private String presentationClassNames;
    private String transform;
    private String drawName;
    private String endCellAddress;
    private String endX;
    private String endY;
    /**
     * Tri-state value: -1 means unset, 1 is written as "true", and any other value is written as
     * "false".
     */
    private byte tableBackground;
    private int anchorType;
    private long anchorPageNumber;
    private String textStyleName;
    private String captionId;
    private String title;
    private String description;
    private EventListenerList eventListeners;
    /**
     * Glue points are kept apart from the text children and are always written before them.
     */
    private List<DrawShapeAnchor> gluePoints;
    /**
     * Paragraphs and lists are interleaved in document order. Each is tagged "p" or "list" so
     * writeContent and parseLong can pick its type.
     */
    private List<NamedObject> children;
    /**
     * Positions 0–27 are prefixed attribute names used by the attribute handler. Positions 28–33
     * are child-element local names used by the element handler, writeContent and parseLong. Every
     * switch number is a position in this list, so reordering shifts each later case.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("svg:cx", "svg:cy", "draw:kind", "draw:start-angle", "draw:end-angle", "svg:rx", "svg:ry", "svg:x", "svg:y", "svg:width", "svg:height", "draw:z-index", "draw:id", "draw:layer", "draw:style-name", "draw:class-names", "presentation:style-name", "presentation:class-names", "draw:transform", "draw:name", "table:end-cell-address", "table:end-x", "table:end-y", "table:table-background", "text:anchor-type", "text:anchor-page-number", "draw:text-style-name", "draw:caption-id", "title", "desc", "event-listeners", "glue-point", "p", "list");

    /**
     * initDefaults must run first. It sets the unset markers that parsed attributes then
     * overwrite, and it creates the lists the child handler appends to.
     */
    public EllipseShape2(XmlReader2 xmlReader2) {
        initDefaults();
        readAttributes(xmlReader2, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Only positions 0–27 are handled here. A name that matches 28–33, such as
                // "title", still falls through to false.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        centerX = value;
                        return true;
                    }
                    case 1: {
                        centerY = value;
                        return true;
                    }
                    case 2: {
                        // kind, the angles, the counters and the boolean are parsed into typed
                        // fields. Every other attribute is stored verbatim as a string and written
                        // back unchanged.
                        kind = KindConverter.parse(value);
                        return true;
                    }
                    case 3: {
                        startAngle = parseDouble(value);
                        return true;
                    }
                    case 4: {
                        endAngle = parseDouble(value);
                        return true;
                    }
                    case 5: {
                        radiusX = value;
                        return true;
                    }
                    case 6: {
                        radiusY = value;
                        return true;
                    }
                    case 7: {
                        x = value;
                        return true;
                    }
                    case 8: {
                        y = value;
                        return true;
                    }
                    case 9: {
                        width = value;
                        return true;
                    }
                    case 10: {
                        height = value;
                        return true;
                    }
                    case 11: {
                        // If the input holds 4294967295, the parsed value equals the unset marker
                        // and the attribute is dropped on write.
                        zIndex = parseUnsignedInt(value);
                        return true;
                    }
                    case 12: {
                        shapeId = value;
                        return true;
                    }
                    case 13: {
                        layer = value;
                        return true;
                    }
                    case 14: {
                        styleName = value;
                        return true;
                    }
                    case 15: {
                        classNames = value;
                        return true;
                    }
                    case 16: {
                        presentationStyleName = value;
                        return true;
                    }
                    case 17: {
                        presentationClassNames = value;
                        return true;
                    }
                    case 18: {
                        transform = value;
                        return true;
                    }
                    case 19: {
                        drawName = value;
                        return true;
                    }
                    case 20: {
                        endCellAddress = value;
                        return true;
                    }
                    case 21: {
                        endX = value;
                        return true;
                    }
                    case 22: {
                        endY = value;
                        return true;
                    }
                    case 23: {
                        // parseBoolean yields the byte form used by the tri-state field.
                        tableBackground = parseBoolean(value);
                        return true;
                    }
                    case 24: {
                        // An anchor type that parses to 0 cannot be told apart from unset, so it
                        // will not be written back.
                        anchorType = AnchorType.parse(value);
                        return true;
                    }
                    case 25: {
                        anchorPageNumber = parseUnsignedInt(value);
                        return true;
                    }
                    case 26: {
                        textStyleName = value;
                        return true;
                    }
                    case 27: {
                        captionId = value;
                        return true;
                    }
                }
                // Unknown attributes return false so readAttributes knows this handler did not
                // take them.
                return false;
            }
        });

        readChildren(xmlReader2, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 xmlReader) {
                // Children are matched by local name, so "title" and "desc" match whatever prefix
                // they carry in the input.
                switch (ATTRIBUTE_NAMES.indexOf(xmlReader2.getLocalName())) {
                    case 28: {
                        // Starts with the content at the current node. For a non-empty element it
                        // then reads forward and appends each following node's content string, so
                        // text split across several nodes becomes one string. For example, nodes
                        // "A" and "B" give "AB".
                        title = xmlReader2.readContentString();
                        if (xmlReader2.isEmptyElement()) {
                            break;
                        }
                        // collect the text content up to the closing tag (node type 15)
                        while (xmlReader2.getNodeType() != 15) {
                            xmlReader2.read();
                            title = StringHelper.concat(title, xmlReader2.readContentString());
                        }
                        break;
                    }
                    case 29: {
                        // Builds description the same way as title, from the current node onward.
                        description = xmlReader2.readContentString();
                        if (xmlReader2.isEmptyElement()) {
                            break;
                        }
                        while (xmlReader2.getNodeType() != 15) {
                            xmlReader2.read();
                            description = StringHelper.concat(description, xmlReader2.readContentString());
                        }
                        break;
                    }
                    case 30: {
                        eventListeners = new EventListenerList(xmlReader2);
                        break;
                    }
                    case 31: {
                        // Each glue point is appended, so repeated glue-point elements are all
                        // kept in input order.
                        DrawShapeAnchor drawShapeAnchor = new DrawShapeAnchor(xmlReader2);
                        gluePoints.addItem(drawShapeAnchor);
                        break;
                    }
                    case 32: {
                        // p and list share the children list so their relative order survives a
                        // round trip.
                        Paragraph2 paragraph2 = new Paragraph2(xmlReader2);
                        children.addItem(new NamedObject("p", paragraph2));
                        break;
                    }
                    case 33: {
                        ListStyle2 listStyle2 = new ListStyle2(xmlReader2);
                        children.addItem(new NamedObject("list", listStyle2));
                        break;
                    }
                    // Any other local name returns false so readChildren can deal with it.
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Builds an empty shape holding only the defaults; every string attribute stays null and is
     * therefore omitted.
     */
    public EllipseShape2() {
        initDefaults();
    }

    /**
     * These markers must match the checks in writeContent. Changing one side without the other
     * makes unset values appear in the output or drops real values.
     */
    private void initDefaults() {
        kind = KIND_FULL;
        startAngle = Double.NaN;
        endAngle = Double.NaN;
        // 4294967295 equals 0xffffffffL, the value writeContent compares against after masking.
        zIndex = 4294967295L;
        tableBackground = -1;
        anchorType = 0;
        anchorPageNumber = 4294967295L;
        gluePoints = new List<DrawShapeAnchor>();
        children = new List<NamedObject>();
    }

    @Override
    public void writeContent(String elementName, TransitionalUriWriter xmlWriter, String defaultNamespace) {
        // All attributes are written right after the start element and before any child element.
        xmlWriter.writeStartElement(elementName, defaultNamespace, null);
        if (centerX != null) {
            xmlWriter.writeMappedAttribute("svg:cx", centerX);
        }
        if (centerY != null) {
            xmlWriter.writeMappedAttribute("svg:cy", centerY);
        }
        if (kind != KIND_FULL) {
            xmlWriter.writeMappedAttribute("draw:kind", KindConverter.format(kind));
        }
        // NaN marks an unset angle. A real angle is formatted by XmlConvert.
        if (!DoubleHelper.isNaN(startAngle)) {
            xmlWriter.writeMappedAttribute("draw:start-angle", XmlConvert.toString(startAngle));
        }
        if (!DoubleHelper.isNaN(endAngle)) {
            xmlWriter.writeMappedAttribute("draw:end-angle", XmlConvert.toString(endAngle));
        }
        if (radiusX != null) {
            xmlWriter.writeMappedAttribute("svg:rx", radiusX);
        }
        if (radiusY != null) {
            xmlWriter.writeMappedAttribute("svg:ry", radiusY);
        }
        if (x != null) {
            xmlWriter.writeMappedAttribute("svg:x", x);
        }
        if (y != null) {
            xmlWriter.writeMappedAttribute("svg:y", y);
        }
        if (width != null) {
            xmlWriter.writeMappedAttribute("svg:width", width);
        }
        if (height != null) {
            xmlWriter.writeMappedAttribute("svg:height", height);
        }
        // The mask keeps the low 32 bits, so a zIndex of 5 is written as "5" while 4294967295 is
        // skipped.
        if ((zIndex & 0xffffffffL) != 4294967295L) {
            xmlWriter.writeMappedAttribute("draw:z-index", XmlConvert.toString(zIndex));
        }
        if (shapeId != null) {
            xmlWriter.writeMappedAttribute("draw:id", shapeId);
        }
        if (layer != null) {
            xmlWriter.writeMappedAttribute("draw:layer", layer);
        }
        if (styleName != null) {
            xmlWriter.writeMappedAttribute("draw:style-name", styleName);
        }
        if (classNames != null) {
            xmlWriter.writeMappedAttribute("draw:class-names", classNames);
        }
        if (presentationStyleName != null) {
            xmlWriter.writeMappedAttribute("presentation:style-name", presentationStyleName);
        }
        if (presentationClassNames != null) {
            xmlWriter.writeMappedAttribute("presentation:class-names", presentationClassNames);
        }
        if (transform != null) {
            xmlWriter.writeMappedAttribute("draw:transform", transform);
        }
        if (drawName != null) {
            xmlWriter.writeMappedAttribute("draw:name", drawName);
        }
        if (endCellAddress != null) {
            xmlWriter.writeMappedAttribute("table:end-cell-address", endCellAddress);
        }
        if (endX != null) {
            xmlWriter.writeMappedAttribute("table:end-x", endX);
        }
        if (endY != null) {
            xmlWriter.writeMappedAttribute("table:end-y", endY);
        }
        // 1 becomes "true"; 0 or any other value except -1 becomes "false".
        if (tableBackground != -1) {
            xmlWriter.writeMappedAttribute("table:table-background", tableBackground == 1 ? "true" : "false");
        }
        if (anchorType != 0) {
            xmlWriter.writeMappedAttribute("text:anchor-type", AnchorType.toName(anchorType));
        }
        if ((anchorPageNumber & 0xffffffffL) != 4294967295L) {
            xmlWriter.writeMappedAttribute("text:anchor-page-number", XmlConvert.toString(anchorPageNumber));
        }
        if (textStyleName != null) {
            xmlWriter.writeMappedAttribute("draw:text-style-name", textStyleName);
        }
        if (captionId != null) {
            xmlWriter.writeMappedAttribute("draw:caption-id", captionId);
        }
        // Child elements start here. title and desc are written under the "svg" prefix even though
        // they were read by local name only.
        if (title != null) {
            writeTextValue("svg", xmlWriter, "title", title, false);
        }
        if (description != null) {
            writeTextValue("svg", xmlWriter, "desc", description, false);
        }
        if (eventListeners != null) {
            // Event listeners are written under the "office" prefix, before the glue points and
            // text children.
            eventListeners.writeElement("office", xmlWriter, "event-listeners");
        }
        // Each glue point is written as "glue-point" under the "draw" prefix, in list order.
        Iterator<DrawShapeAnchor> iterator__ = gluePoints.iterator();
        try {
            while (iterator__.hasNext()) {
                DrawShapeAnchor drawShapeAnchor = (DrawShapeAnchor) iterator__.next();
                drawShapeAnchor.writeTo("draw", xmlWriter, "glue-point");
            }
        } finally {
            // Runs even if a write throws, and disposes the iterator only when it implements
            // IDisposable.
            if (ObjectCasts.isDisposable(iterator__, IDisposable.class)) {
                ((IDisposable) iterator__).dispose();
            }
        }
        Iterator<NamedObject> iterator2 = children.iterator();
        try {
            while (iterator2.hasNext()) {
                NamedObject namedObject = (NamedObject) iterator2.next();
                // The name selects the cast. "p" and "list" are written under the "text" prefix,
                // and with no default any other name is skipped.
                switch (ATTRIBUTE_NAMES.indexOf(namedObject.getName())) {
                    case 32: {
                        Paragraph2 paragraph2 = (Paragraph2) namedObject.getValue();
                        paragraph2.writeTo("text", xmlWriter, namedObject.getName());
                        break;
                    }
                    case 33: {
                        ListStyle2 listStyle2 = (ListStyle2) namedObject.getValue();
                        listStyle2.writeTo("text", xmlWriter, namedObject.getName());
                        break;
                    }
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator2, IDisposable.class)) {
                ((IDisposable) iterator2).dispose();
            }
        }

        xmlWriter.writeEndElement();
    }

    /**
     * Creates an empty paragraph or list for "p" or "list", appends it to children and returns the
     * entry. Any other name, including "title" (position 28), throws "Wrong element: title" and
     * adds nothing.
     */
    public final NamedObject parseLong(String namespaceUri) {
        NamedObject namedObject = null;
        switch (ATTRIBUTE_NAMES.indexOf(namespaceUri)) {
            case 32: {
                namedObject = new NamedObject("p", new Paragraph2());
                break;
            }
            case 33: {
                namedObject = new NamedObject("list", new ListStyle2());
                break;
            }
            default: {
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", namespaceUri}));
            }
        }
        children.addItem(namedObject);
        return namedObject;
    }

    public final String getX() {
        return x;
    }

    /**
     * Stores the string as given. Null removes svg:x from the output.
     */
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

    public final String getShapeId() {
        return shapeId;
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

    public final String getTextStyleName() {
        return textStyleName;
    }

    /**
     * Returns the list field itself. Entries added through it bypass the name check in parseLong,
     * and names other than "p" or "list" are skipped when writing.
     */
    public final List<NamedObject> getChildren() {
        return children;
    }

}
