/*
 * Holds a caption drawing shape's attributes and children as read from an XML element, and writes
 * them back out as one element. The reader constructor fills string and numeric fields from
 * attributes. It then collects title and desc text, an event-listener block, glue points and an
 * ordered mix of paragraphs and lists. writeElement emits just the values that were set, in a
 * fixed order. Both passes look names up in the single attrNames table, where positions 0–23 are
 * attribute names and 24–29 are child element names, so every case number in the switches depends
 * on that array's order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/**
 * Relies on OoxmlHelper for readAttributes, readChildren, writeTextValue and the number and
 * boolean parsers used below.
 */
public class CaptionShape extends OoxmlHelper
{
    private String captionPointX;
    private String captionPointY;
    private String cornerRadius;
    private String svgX;
    private String svgY;
    private String svgWidth;
    private String svgHeight;
    /**
     * Stored as a long so the whole unsigned 32-bit range fits, and 4294967295 doubles as the
     * unset marker tested in writeElement.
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
     * Three-state flag: -1 means unset, 1 is written as true, and any other value is written as
     * false.
     */
    private byte tableBackground;
    /**
     * 0 means no anchor type and suppresses text:anchor-type; other values are turned back into a
     * name by AnchorType.toName.
     */
    private int anchorType;
    private long anchorPageNumber;
    private String textStyleName;
    private String captionId;
    private String title;
    private String desc;
    private EventListenerList eventListeners;
    /**
     * Kept in read order and written as draw:glue-point children after the event listeners.
     */
    private List<DrawShapeAnchor> gluePoints;
    /**
     * Paragraphs and lists in their original interleaved order; each entry's name, p or list,
     * selects the type it is cast back to when writing.
     */
    private List<NamedObject> listItems;
    
    /**
     * With all strings null, both lists empty and every marker at its unset value, writeElement
     * produces a bare element with no attributes or children.
     */
    public CaptionShape()
    {
        this.resetDefaults();
    }
    
    /**
     * resetDefaults runs before the handlers so that the unset markers are in place and the two
     * lists exist before the child handler appends glue points, paragraphs or lists to them.
     */
    public CaptionShape(final XmlReader2 reader)
    {
        this.resetDefaults();
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                // An attribute whose name is not among the first 24 entries falls to default and
                // is reported as not handled by returning false.
                switch (CaptionShape.attrNames.indexOf(name)) {
                    case 0: {
                        CaptionShape.this.captionPointX = value;
                        return true;
                    }
                    case 1: {
                        CaptionShape.this.captionPointY = value;
                        return true;
                    }
                    case 2: {
                        CaptionShape.this.cornerRadius = value;
                        return true;
                    }
                    case 3: {
                        CaptionShape.this.svgX = value;
                        return true;
                    }
                    case 4: {
                        CaptionShape.this.svgY = value;
                        return true;
                    }
                    case 5: {
                        CaptionShape.this.svgWidth = value;
                        return true;
                    }
                    case 6: {
                        CaptionShape.this.svgHeight = value;
                        return true;
                    }
                    case 7: {
                        CaptionShape.this.zIndex = OoxmlHelper.parseUnsignedInt(value);
                        return true;
                    }
                    case 8: {
                        CaptionShape.this.drawId = value;
                        return true;
                    }
                    case 9: {
                        CaptionShape.this.layer = value;
                        return true;
                    }
                    case 10: {
                        CaptionShape.this.styleName = value;
                        return true;
                    }
                    case 11: {
                        CaptionShape.this.classNames = value;
                        return true;
                    }
                    case 12: {
                        CaptionShape.this.presentationStyleName = value;
                        return true;
                    }
                    case 13: {
                        CaptionShape.this.presentationClassNames = value;
                        return true;
                    }
                    case 14: {
                        CaptionShape.this.transform = value;
                        return true;
                    }
                    case 15: {
                        CaptionShape.this.name = value;
                        return true;
                    }
                    case 16: {
                        CaptionShape.this.endCellAddress = value;
                        return true;
                    }
                    case 17: {
                        CaptionShape.this.endX = value;
                        return true;
                    }
                    case 18: {
                        CaptionShape.this.endY = value;
                        return true;
                    }
                    case 19: {
                        // parseBoolean supplies the byte kept in the three-state tableBackground
                        // flag.
                        CaptionShape.this.tableBackground = OoxmlHelper.parseBoolean(value);
                        return true;
                    }
                    case 20: {
                        CaptionShape.this.anchorType = AnchorType.parse(value);
                        return true;
                    }
                    case 21: {
                        CaptionShape.this.anchorPageNumber = OoxmlHelper.parseUnsignedInt(value);
                        return true;
                    }
                    case 22: {
                        CaptionShape.this.textStyleName = value;
                        return true;
                    }
                    case 23: {
                        CaptionShape.this.captionId = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 childReader) {
                // Matches the child's local name, so its prefix plays no part; an unrecognised
                // child returns false to readChildren.
                switch (CaptionShape.attrNames.indexOf(reader.localName())) {
                    case 24: {
                        // Title text is accumulated: readString gives the first piece, and for a
                        // non-empty element the loop keeps reading and appending until the reader
                        // reports node type 15.
                        CaptionShape.this.title = reader.readString();
                        if (reader.isEmptyElement()) {
                            break;
                        }
                        while (reader.nodeType() != 15) {
                            reader.read();
                            CaptionShape.this.title = StringHelper.concat(CaptionShape.this.title, reader.readString());
                        }
                        break;
                    }
                    case 25: {
                        CaptionShape.this.desc = reader.readString();
                        if (reader.isEmptyElement()) {
                            break;
                        }
                        while (reader.nodeType() != 15) {
                            reader.read();
                            CaptionShape.this.desc = StringHelper.concat(CaptionShape.this.desc, reader.readString());
                        }
                        break;
                    }
                    case 26: {
                        // A second event-listeners child replaces the first, so the last one read
                        // is kept.
                        CaptionShape.this.eventListeners = new EventListenerList(reader);
                        break;
                    }
                    case 27: {
                        // Glue points accumulate, so each draw:glue-point child read is kept in
                        // order.
                        final DrawShapeAnchor glue = new DrawShapeAnchor(reader);
                        CaptionShape.this.gluePoints.addItem(glue);
                        break;
                    }
                    case 28: {
                        final Paragraph2 paragraph = new Paragraph2(reader);
                        // The stored name p is the attrNames entry at index 28, which is how
                        // writeElement finds the Paragraph2 type again.
                        CaptionShape.this.listItems.addItem(new NamedObject("p", paragraph));
                        break;
                    }
                    case 29: {
                        // A list child is stored under the name list, at index 29, and keeps its
                        // position relative to the paragraphs.
                        final ListStyle2 listStyle = new ListStyle2(reader);
                        CaptionShape.this.listItems.addItem(new NamedObject("list", listStyle));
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
     * Both constructors call this first; the reader constructor depends on the lists existing
     * before its child handler appends to them.
     */
    private void resetDefaults() {
        // 4294967295L and -1 mark values that are not set
        this.zIndex = 4294967295L;
        this.tableBackground = -1;
        this.anchorType = 0;
        this.anchorPageNumber = 4294967295L;
        this.gluePoints = new List<DrawShapeAnchor>();
        this.listItems = new List<NamedObject>();
    }
    
    /**
     * Writes the start element, the set attributes in attrNames order, then title, desc, event
     * listeners, glue points, paragraphs and lists, and closes the element. This order is fixed
     * here and not by read order, although paragraphs and lists keep their order relative to each
     * other.
     */
    @Override
    public void writeElement(final String prefix, final TransitionalUriWriter xmlWriter, final String name) {
        xmlWriter.writeStartElement(prefix, name, null);
        if (this.captionPointX != null) {
            xmlWriter.writeMappedAttribute("draw:caption-point-x", this.captionPointX);
        }
        if (this.captionPointY != null) {
            xmlWriter.writeMappedAttribute("draw:caption-point-y", this.captionPointY);
        }
        if (this.cornerRadius != null) {
            xmlWriter.writeMappedAttribute("draw:corner-radius", this.cornerRadius);
        }
        if (this.svgX != null) {
            xmlWriter.writeMappedAttribute("svg:x", this.svgX);
        }
        if (this.svgY != null) {
            xmlWriter.writeMappedAttribute("svg:y", this.svgY);
        }
        if (this.svgWidth != null) {
            xmlWriter.writeMappedAttribute("svg:width", this.svgWidth);
        }
        if (this.svgHeight != null) {
            xmlWriter.writeMappedAttribute("svg:height", this.svgHeight);
        }
        // Only the low 32 bits are compared, so the 4294967295 default, or any stored value whose
        // low 32 bits are all ones, counts as unset and is omitted.
        if ((this.zIndex & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            xmlWriter.writeMappedAttribute("draw:z-index", XmlConvert.toString(this.zIndex));
        }
        if (this.drawId != null) {
            xmlWriter.writeMappedAttribute("draw:id", this.drawId);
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
            // For example, a stored 1 writes "true", 0 writes "false", and the -1 default writes
            // nothing.
            xmlWriter.writeMappedAttribute("table:table-background", (this.tableBackground == 1) ? "true" : "false");
        }
        if (this.anchorType != 0) {
            xmlWriter.writeMappedAttribute("text:anchor-type", AnchorType.toName(this.anchorType));
        }
        if ((this.anchorPageNumber & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            xmlWriter.writeMappedAttribute("text:anchor-page-number", XmlConvert.toString(this.anchorPageNumber));
        }
        if (this.textStyleName != null) {
            xmlWriter.writeMappedAttribute("draw:text-style-name", this.textStyleName);
        }
        if (this.captionId != null) {
            xmlWriter.writeMappedAttribute("draw:caption-id", this.captionId);
        }
        if (this.title != null) {
            // Title and desc are written as svg-prefixed child elements rather than attributes.
            this.writeTextValue("svg", xmlWriter, "title", this.title, false);
        }
        if (this.desc != null) {
            this.writeTextValue("svg", xmlWriter, "desc", this.desc, false);
        }
        if (this.eventListeners != null) {
            this.eventListeners.writeElement("office", xmlWriter, "event-listeners");
        }
        // The finally block disposes the iterator when it implements IDisposable, even if writing
        // a glue point throws.
        final Iterator<DrawShapeAnchor> iterator = this.gluePoints.iterator();
        try {
            while (iterator.hasNext()) {
                final DrawShapeAnchor current = iterator.next();
                current.writeTo("draw", xmlWriter, "glue-point");
            }
        }
        finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        final Iterator<NamedObject> iterator2 = this.listItems.iterator();
        try {
            while (iterator2.hasNext()) {
                final NamedObject listItem = iterator2.next();
                // Looks each entry's name up in attrNames: p gives 28 and list gives 29, while an
                // entry with any other name falls to default and produces no output.
                switch (CaptionShape.attrNames.indexOf(listItem.getName())) {
                    case 28: {
                        ((Paragraph2)listItem.getValue()).writeTo("text", xmlWriter, listItem.getName());
                        continue;
                    }
                    case 29: {
                        ((ListStyle2)listItem.getValue()).writeTo("text", xmlWriter, listItem.getName());
                        continue;
                    }
                    default: {
                        continue;
                    }
                }
            }
        }
        finally {
            if (ObjectCasts.isDisposable(iterator2, IDisposable.class)) {
                ((IDisposable)iterator2).dispose();
            }
        }
        xmlWriter.writeEndElement();
    }
    
    /**
     * Each name's position is the case label used in both handlers and in writeElement; inserting
     * or reordering an entry shifts every case label after it.
     */
    private static final NameTable attrNames = new NameTable(new String[] { "draw:caption-point-x", "draw:caption-point-y", "draw:corner-radius", "svg:x", "svg:y", "svg:width", "svg:height", "draw:z-index", "draw:id", "draw:layer", "draw:style-name", "draw:class-names", "presentation:style-name", "presentation:class-names", "draw:transform", "draw:name", "table:end-cell-address", "table:end-x", "table:end-y", "table:table-background", "text:anchor-type", "text:anchor-page-number", "draw:text-style-name", "draw:caption-id", "title", "desc", "event-listeners", "glue-point", "p", "list" });
}
