/*
 * Represents a drawing shape element with many draw, svg, table, text and presentation attributes,
 * optional creator, date and date-string text children, and an ordered list of paragraph and list
 * children. The reader constructor calls reset, then reads attributes and children through two
 * handlers that both dispatch on the single attributeNames table. In that table, indexes 0 to 23
 * are attributes, 24 to 26 are text children, and 27 and 28 are content children. writeContent
 * writes back each attribute whose field differs from its unset marker, then the text children,
 * then the paragraph and list children in the order they were read.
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

public class ShapeElement extends OoxmlHelper
{
    /**
     * Tri-state flag: -1 means the attribute is absent, 1 writes "true", and any other value
     * writes "false".
     */
    private byte display;
    /**
     * Coordinates, lengths and names are kept as the raw attribute strings and written back
     * unchanged, with null meaning absent.
     */
    private String captionPointX;
    private String captionPointY;
    private String cornerRadius;
    private String x;
    private String y;
    private String width;
    private String height;
    /**
     * Held as a long so the full unsigned 32-bit range fits; reset gives it its unset marker.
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
     * Uses the same -1 / 1 / other encoding as display.
     */
    private byte tableBackground;
    /**
     * 0 means no anchor type, and writeContent then leaves the attribute out.
     */
    private int anchorType;
    private long anchorPageNumber;
    private String textStyleName;
    private String creator;
    private String date;
    private String dateString;
    /**
     * Keeps paragraph and list children in document order, each tagged with the name "p" or "list"
     * that writeContent dispatches on.
     */
    private List<NamedObject> children;
    private static final NameTable attributeNames;

    public ShapeElement(XmlReader2 reader)
    {
        // reset must run first. It creates the children list that the element handler appends to,
        // and it sets the unset markers that absent attributes keep.
        this.reset();
        super.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: {
                        ShapeElement.this.display = parseBoolean(value);
                        return true;
                    }
                    case 1: {
                        ShapeElement.this.captionPointX = value;
                        return true;
                    }
                    case 2: {
                        ShapeElement.this.captionPointY = value;
                        return true;
                    }
                    case 3: {
                        ShapeElement.this.cornerRadius = value;
                        return true;
                    }
                    case 4: {
                        ShapeElement.this.x = value;
                        return true;
                    }
                    case 5: {
                        ShapeElement.this.y = value;
                        return true;
                    }
                    case 6: {
                        ShapeElement.this.width = value;
                        return true;
                    }
                    case 7: {
                        ShapeElement.this.height = value;
                        return true;
                    }
                    case 8: {
                        ShapeElement.this.zIndex = parseUnsignedInt(value);
                        return true;
                    }
                    case 9: {
                        ShapeElement.this.id = value;
                        return true;
                    }
                    case 10: {
                        ShapeElement.this.layer = value;
                        return true;
                    }
                    case 11: {
                        ShapeElement.this.styleName = value;
                        return true;
                    }
                    case 12: {
                        ShapeElement.this.classNames = value;
                        return true;
                    }
                    case 13: {
                        ShapeElement.this.presentationStyleName = value;
                        return true;
                    }
                    case 14: {
                        ShapeElement.this.presentationClassNames = value;
                        return true;
                    }
                    case 15: {
                        ShapeElement.this.transform = value;
                        return true;
                    }
                    case 16: {
                        ShapeElement.this.name = value;
                        return true;
                    }
                    case 17: {
                        ShapeElement.this.endCellAddress = value;
                        return true;
                    }
                    case 18: {
                        ShapeElement.this.endX = value;
                        return true;
                    }
                    case 19: {
                        ShapeElement.this.endY = value;
                        return true;
                    }
                    case 20: {
                        ShapeElement.this.tableBackground = parseBoolean(value);
                        return true;
                    }
                    case 21: {
                        ShapeElement.this.anchorType = AnchorType.parse(value);
                        return true;
                    }
                    case 22: {
                        ShapeElement.this.anchorPageNumber = parseUnsignedInt(value);
                        return true;
                    }
                    case 23: {
                        ShapeElement.this.textStyleName = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        super.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 xmlReader) {
                // Child names are looked up in the same table as attributes, so only indexes 24 to
                // 28 are handled here. A name that matches an attribute falls to the default case
                // and is reported as unhandled.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 24: {
                        // The text starts from the current node's value and is extended with the
                        // value of each node read after it. The loop stops at the first end
                        // element node, whatever its name.
                        ShapeElement.this.creator = reader.getValue();
                        if (reader.isEmptyElement()) {
                            break;
                        }
                        // 15: end element node
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            ShapeElement.this.creator = StringHelper.concat(ShapeElement.this.creator, reader.getValue());
                        }
                        break;
                    }
                    case 25: {
                        // Gathered with the same loop as creator.
                        ShapeElement.this.date = reader.getValue();
                        if (reader.isEmptyElement()) {
                            break;
                        }
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            ShapeElement.this.date = StringHelper.concat(ShapeElement.this.date, reader.getValue());
                        }
                        break;
                    }
                    case 26: {
                        // Gathered with the same loop as creator, but written back under the
                        // "meta" prefix instead of "dc".
                        ShapeElement.this.dateString = reader.getValue();
                        if (reader.isEmptyElement()) {
                            break;
                        }
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            ShapeElement.this.dateString = StringHelper.concat(ShapeElement.this.dateString, reader.getValue());
                        }
                        break;
                    }
                    case 27: {
                        // The paragraph is parsed at once and stored with its name, so
                        // writeContent can choose the writer by that name later.
                        Paragraph2 paragraph = new Paragraph2(reader);
                        ShapeElement.this.children.addItem(new NamedObject("p", paragraph));
                        break;
                    }
                    case 28: {
                        ListStyle2 list = new ListStyle2(reader);
                        ShapeElement.this.children.addItem(new NamedObject("list", list));
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Leaves every attribute unset and the child list empty, so writeContent writes only the bare
     * element.
     */
    public ShapeElement()
    {
        this.reset();
    }

    private void reset()
    {
        // -1 marks both display and tableBackground as absent.
        this.display = -1;
        // 4294967295L marks an unset unsigned value
        this.zIndex = 4294967295L;
        this.tableBackground = -1;
        this.anchorType = 0;
        this.anchorPageNumber = 4294967295L;
        // Each instance gets its own list. Without it, the element handler's addItem calls would
        // throw NullPointerException.
        this.children = new List<NamedObject>();
    }

    @Override
    public void writeContent(String prefix, TransitionalUriWriter xmlWriter, String localName)
    {
        xmlWriter.writeStartElement(prefix, localName, null);
        if (this.display != -1) {
            xmlWriter.writeMappedAttribute("office:display", (this.display == 1) ? "true" : "false");
        }
        if (this.captionPointX != null) {
            xmlWriter.writeMappedAttribute("draw:caption-point-x", this.captionPointX);
        }
        if (this.captionPointY != null) {
            xmlWriter.writeMappedAttribute("draw:caption-point-y", this.captionPointY);
        }
        if (this.cornerRadius != null) {
            xmlWriter.writeMappedAttribute("draw:corner-radius", this.cornerRadius);
        }
        if (this.x != null) {
            xmlWriter.writeMappedAttribute("svg:x", this.x);
        }
        if (this.y != null) {
            xmlWriter.writeMappedAttribute("svg:y", this.y);
        }
        if (this.width != null) {
            xmlWriter.writeMappedAttribute("svg:width", this.width);
        }
        if (this.height != null) {
            xmlWriter.writeMappedAttribute("svg:height", this.height);
        }
        // Masking with 0xffffffffL compares only the low 32 bits against the all-ones marker. For
        // example, a z-index of 5 passes and is written as "5".
        if ((this.zIndex & 0xffffffffL) != 4294967295L) {
            xmlWriter.writeMappedAttribute("draw:z-index", XmlConvert.toUInt32String(this.zIndex));
        }
        if (this.id != null) {
            xmlWriter.writeMappedAttribute("draw:id", this.id);
        }
        if (this.layer != null) {
            xmlWriter.writeMappedAttribute("draw:layer", this.layer);
        }
        if (this.styleName != null) {
            xmlWriter.writeMappedAttribute("draw:style-name", this.styleName);
        }
        if (this.classNames != null) {
            xmlWriter.writeMappedAttribute("draw:class-names", this.classNames);
        }
        if (this.presentationStyleName != null) {
            xmlWriter.writeMappedAttribute("presentation:style-name", this.presentationStyleName);
        }
        if (this.presentationClassNames != null) {
            xmlWriter.writeMappedAttribute("presentation:class-names", this.presentationClassNames);
        }
        if (this.transform != null) {
            xmlWriter.writeMappedAttribute("draw:transform", this.transform);
        }
        if (this.name != null) {
            xmlWriter.writeMappedAttribute("draw:name", this.name);
        }
        if (this.endCellAddress != null) {
            xmlWriter.writeMappedAttribute("table:end-cell-address", this.endCellAddress);
        }
        if (this.endX != null) {
            xmlWriter.writeMappedAttribute("table:end-x", this.endX);
        }
        if (this.endY != null) {
            xmlWriter.writeMappedAttribute("table:end-y", this.endY);
        }
        if (this.tableBackground != -1) {
            xmlWriter.writeMappedAttribute("table:table-background", (this.tableBackground == 1) ? "true" : "false");
        }
        if (this.anchorType != 0) {
            xmlWriter.writeMappedAttribute("text:anchor-type", AnchorType.format(this.anchorType));
        }
        if ((this.anchorPageNumber & 0xffffffffL) != 4294967295L) {
            xmlWriter.writeMappedAttribute("text:anchor-page-number", XmlConvert.toUInt32String(this.anchorPageNumber));
        }
        if (this.textStyleName != null) {
            xmlWriter.writeMappedAttribute("draw:text-style-name", this.textStyleName);
        }
        // Text children come after all attributes and before the content children. Each one is
        // written only if a value for it is present.
        if (this.creator != null) {
            writeTextValue("dc", xmlWriter, "creator", this.creator, false);
        }
        if (this.date != null) {
            writeTextValue("dc", xmlWriter, "date", this.date, false);
        }
        if (this.dateString != null) {
            writeTextValue("meta", xmlWriter, "date-string", this.dateString, false);
        }
        // Children are written in stored order, and the name lookup picks the writer type: "p"
        // gives 27 and a Paragraph2. Any other name is passed over.
        Iterator iterator = this.children.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject item = (NamedObject) iterator.next();
                switch (ShapeElement.attributeNames.indexOf(item.getName())) {
                    case 27: {
                        ((Paragraph2)item.getValue()).writeContent("text", xmlWriter, item.getName());
                        continue;
                    }
                    case 28: {
                        ((ListStyle2)item.getValue()).writeContent("text", xmlWriter, item.getName());
                        continue;
                    }
                    default: {
                        continue;
                    }
                }
            }
        } finally {
            // The finally block disposes the iterator even if a child's writeContent throws, but
            // only when the iterator implements IDisposable.
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        xmlWriter.writeEndElement();
    }

    static {
        // The order here defines the case numbers in both handlers and in the child switch of
        // writeContent. Inserting a name shifts every later case.
        attributeNames = new NameTable(new String[] { "office:display", "draw:caption-point-x", "draw:caption-point-y", "draw:corner-radius", "svg:x", "svg:y", "svg:width", "svg:height", "draw:z-index", "draw:id", "draw:layer", "draw:style-name", "draw:class-names", "presentation:style-name", "presentation:class-names", "draw:transform", "draw:name", "table:end-cell-address", "table:end-x", "table:end-y", "table:table-background", "text:anchor-type", "text:anchor-page-number", "draw:text-style-name", "creator", "date", "date-string", "p", "list" });
    }
}
