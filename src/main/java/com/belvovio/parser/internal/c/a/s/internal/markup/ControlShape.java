/*
 * Models a control shape. It reads 22 attributes into fields and reads child elements into an
 * optional title, an optional desc and a list of glue points. Both constructors call initDefaults
 * first, which sets sentinels for values that were never read: 4294967295 for the two unsigned
 * numbers, -1 for the table-background flag, 0 for the anchor type and null for strings. The
 * reading constructor then lets readAttributes and readChildren overwrite those fields. writeXml
 * opens the element with the caller's prefix and name, writes the set attributes, and then writes
 * svg:title, svg:desc and each glue point in order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class ControlShape extends OoxmlHelper {
    private String controlName;
    private String svgX;
    private String svgY;
    private String svgWidth;
    private String svgHeight;
    private long zIndex;
    private String id;
    private String layer;
    private String styleName;
    private String classNames;
    private String presentationStyleName;
    private String presentationClassNames;
    private String transform;
    private String shapeName;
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
    private List<DrawShapeAnchor> gluePoints;
    /**
     * Indexes 0 to 21 are attribute names and 22 to 24 are child element local names. The case
     * labels in both handlers depend on these positions.
     */
    private static final NameTable attributeNames = new NameTable("draw:control", "svg:x", "svg:y", "svg:width", "svg:height", "draw:z-index", "draw:id", "draw:layer", "draw:style-name", "draw:class-names", "presentation:style-name", "presentation:class-names", "draw:transform", "draw:name", "table:end-cell-address", "table:end-x", "table:end-y", "table:table-background", "text:anchor-type", "text:anchor-page-number", "draw:text-style-name", "draw:caption-id", "title", "desc", "glue-point");

    public ControlShape(XmlReader2 xmlReader) {
        // This must run before readAttributes. Run afterwards, it would overwrite the values just
        // parsed with sentinels, and without it gluePoints would be null when a glue-point child
        // arrives.
        initDefaults();
        readAttributes(xmlReader, new AttributeHandler() {
            @Override
            public boolean handle(String str, String str2) {
                switch (attributeNames.indexOf(str)) {
                    case 0:
                        controlName = str2;
                        return true;
                    case 1:
                        svgX = str2;
                        return true;
                    case 2:
                        svgY = str2;
                        return true;
                    case 3:
                        svgWidth = str2;
                        return true;
                    case 4:
                        svgHeight = str2;
                        return true;
                    case 5:
                        // The value is stored as a long so the full unsigned 32-bit range fits. A
                        // parsed value of 4294967295 equals the unset sentinel and so will not be
                        // written back.
                        zIndex = OoxmlHelper.parseUnsignedInt(str2);
                        return true;
                    case 6:
                        id = str2;
                        return true;
                    case 7:
                        layer = str2;
                        return true;
                    case 8:
                        styleName = str2;
                        return true;
                    case 9:
                        classNames = str2;
                        return true;
                    case 10:
                        presentationStyleName = str2;
                        return true;
                    case 11:
                        presentationClassNames = str2;
                        return true;
                    case 12:
                        transform = str2;
                        return true;
                    case 13:
                        shapeName = str2;
                        return true;
                    case 14:
                        endCellAddress = str2;
                        return true;
                    case 15:
                        endX = str2;
                        return true;
                    case 16:
                        endY = str2;
                        return true;
                    case 17:
                        // parseBoolean yields a byte. writeXml later writes true only for 1, and
                        // -1 is kept for unset.
                        tableBackground = OoxmlHelper.parseBoolean(str2);
                        return true;
                    case 18:
                        // writeXml treats 0 as no anchor type and omits it.
                        anchorType = AnchorType.parse(str2);
                        return true;
                    case 19:
                        anchorPageNumber = OoxmlHelper.parseUnsignedInt(str2);
                        return true;
                    case 20:
                        textStyleName = str2;
                        return true;
                    case 21:
                        captionId = str2;
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(xmlReader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 reader) {
                // Child matching compares only the local name, so title and desc are recognised
                // without checking their namespace.
                switch (attributeNames.indexOf(xmlReader.getLocalName())) {
                    case 22:
                        // The first readValue takes the current node's value. For a non-empty
                        // element, the loop then reads node by node and appends each node's value
                        // until the reader reports node type 15, so text split over several nodes
                        // ends up in one string.
                        title = xmlReader.readValue();
                        // An empty element has no closing node to wait for, so the method returns
                        // here before the loop.
                        if (xmlReader.isEmptyElement()) {
                            return true;
                        }
                        while (!(xmlReader.getNodeType() == 15)) {
                            xmlReader.read();
                            title = StringHelper.concat(title, xmlReader.readValue());
                        }
                        return true;
                    case 23:
                        // desc is gathered the same way as title.
                        desc = xmlReader.readValue();
                        if (xmlReader.isEmptyElement()) {
                            return true;
                        }
                        while (!(xmlReader.getNodeType() == 15)) {
                            xmlReader.read();
                            desc = StringHelper.concat(desc, xmlReader.readValue());
                        }
                        return true;
                    case 24:
                        // Each glue-point child becomes one DrawShapeAnchor appended in document
                        // order, and repeated children are all kept.
                        DrawShapeAnchor drawShapeAnchor = new DrawShapeAnchor(xmlReader);
                        gluePoints.addItem(drawShapeAnchor);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public ControlShape() {
        initDefaults();
    }

    private void initDefaults() {
        // 4294967295 (unsigned -1) marks an unset value
        this.zIndex = 4294967295L;
        // -1 means the flag was not read; parsing replaces it with the byte from parseBoolean.
        this.tableBackground = (byte) -1;
        // 0 is the anchor-type value that writeXml treats as absent.
        this.anchorType = 0;
        this.anchorPageNumber = 4294967295L;
        this.gluePoints = new List<DrawShapeAnchor>();
    }

    @Override
    public void writeXml(String str, TransitionalUriWriter transitionalUriWriter, String str2) {
        transitionalUriWriter.writeStartElement(str, str2, null);
        transitionalUriWriter.writeMappedAttribute("draw:control", this.controlName);
        if (this.svgX != null) {
            transitionalUriWriter.writeMappedAttribute("svg:x", this.svgX);
        }
        if (this.svgY != null) {
            transitionalUriWriter.writeMappedAttribute("svg:y", this.svgY);
        }
        if (this.svgWidth != null) {
            transitionalUriWriter.writeMappedAttribute("svg:width", this.svgWidth);
        }
        if (this.svgHeight != null) {
            transitionalUriWriter.writeMappedAttribute("svg:height", this.svgHeight);
        }
        // Masking to the low 32 bits compares the value as unsigned. For example, the default
        // 4294967295 masks to itself and the attribute is skipped, while a parsed 5 passes and is
        // written as "5".
        if ((this.zIndex & 0xffffffffL) != 4294967295L) {
            transitionalUriWriter.writeMappedAttribute("draw:z-index", XmlConvert.toXmlString(this.zIndex));
        }
        if (this.id != null) {
            transitionalUriWriter.writeMappedAttribute("draw:id", this.id);
        }
        if (this.layer != null) {
            transitionalUriWriter.writeMappedAttribute("draw:layer", this.layer);
        }
        if (this.styleName != null) {
            transitionalUriWriter.writeMappedAttribute("draw:style-name", this.styleName);
        }
        if (this.classNames != null) {
            transitionalUriWriter.writeMappedAttribute("draw:class-names", this.classNames);
        }
        if (this.presentationStyleName != null) {
            transitionalUriWriter.writeMappedAttribute("presentation:style-name", this.presentationStyleName);
        }
        if (this.presentationClassNames != null) {
            transitionalUriWriter.writeMappedAttribute("presentation:class-names", this.presentationClassNames);
        }
        if (this.transform != null) {
            transitionalUriWriter.writeMappedAttribute("draw:transform", this.transform);
        }
        if (this.shapeName != null) {
            transitionalUriWriter.writeMappedAttribute("draw:name", this.shapeName);
        }
        if (this.endCellAddress != null) {
            transitionalUriWriter.writeMappedAttribute("table:end-cell-address", this.endCellAddress);
        }
        if (this.endX != null) {
            transitionalUriWriter.writeMappedAttribute("table:end-x", this.endX);
        }
        if (this.endY != null) {
            transitionalUriWriter.writeMappedAttribute("table:end-y", this.endY);
        }
        // For example, a stored 1 writes "true", a stored 0 writes "false", and -1 writes nothing.
        if (this.tableBackground != -1) {
            transitionalUriWriter.writeMappedAttribute("table:table-background", this.tableBackground == 1 ? "true" : "false");
        }
        if (this.anchorType != 0) {
            transitionalUriWriter.writeMappedAttribute("text:anchor-type", AnchorType.toName(this.anchorType));
        }
        if ((this.anchorPageNumber & 0xffffffffL) != 4294967295L) {
            transitionalUriWriter.writeMappedAttribute("text:anchor-page-number", XmlConvert.toXmlString(this.anchorPageNumber));
        }
        if (this.textStyleName != null) {
            transitionalUriWriter.writeMappedAttribute("draw:text-style-name", this.textStyleName);
        }
        if (this.captionId != null) {
            transitionalUriWriter.writeMappedAttribute("draw:caption-id", this.captionId);
        }
        // title and desc are written as svg child elements after all attributes and before the
        // glue points.
        if (this.title != null) {
            writeTextValue("svg", transitionalUriWriter, "title", this.title, false);
        }
        if (this.desc != null) {
            writeTextValue("svg", transitionalUriWriter, "desc", this.desc, false);
        }
        // Glue points are written as draw:glue-point in insertion order. The finally block
        // disposes the iterator when it implements IDisposable, even if a write throws.
        Iterator<DrawShapeAnchor> it = this.gluePoints.iterator();
        try {
            while (it.hasNext()) {
                it.next().writeXml("draw", transitionalUriWriter, "glue-point");
            }
        } finally {
            if (TypeUtils.isInstance(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        transitionalUriWriter.writeEndElement();
    }
}
