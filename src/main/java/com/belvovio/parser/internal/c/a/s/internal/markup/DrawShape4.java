/*
 * Reads a drawing-shape element: its attributes go into typed fields, and its child elements
 * become either text fields (creator, date, date-string) or an ordered list of paragraph and list
 * entries. writeContent writes them back in a fixed order: each attribute that is set, then the
 * three text children under the "dc" and "meta" prefixes, then the paragraph and list children
 * under the "text" prefix in the order they were read. The static name table serves both passes:
 * indices 0–23 are attribute names and 24–28 are child names. Fields that are never read keep the
 * sentinels that initDefaults sets, and those sentinels make writeContent leave the matching
 * attribute out.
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

public class DrawShape4 extends ElementBase {
    /**
     * Three states: -1 when the attribute was absent, 1 for true, and any other value is written
     * back as "false".
     */
    private byte display;
    private String captionPointX;
    private String captionPointY;
    private String cornerRadius;
    private String svgX;
    private String svgY;
    private String width;
    private String height;
    /**
     * A long that holds an unsigned 32-bit value; 0xFFFFFFFFL means the attribute was not set.
     */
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
    /**
     * 0 means no anchor type was read; any other value is converted back to a name by
     * AnchorTypeEnum when written.
     */
    private int anchorType;
    private long anchorPageNumber;
    private String textStyleName;
    private String creator;
    private String date;
    private String dateString;
    /**
     * Paragraph and list children as name/value entries, kept in document order so that
     * writeContent can re-emit them in that order.
     */
    private List<Rgba> children;

    /**
     * The position of a name is its switch case in both handlers and in writeContent, so inserting
     * or reordering a name shifts every later case.
     */
    private static final NameTable attributeNames = new NameTable(
            "office:display",
            "draw:caption-point-x", "draw:caption-point-y", "draw:corner-radius", "svg:x",
            "svg:y", "svg:width", "svg:height", "draw:z-index", "draw:id", "draw:layer",
            "draw:style-name", "draw:class-names", "presentation:style-name",
            "presentation:class-names", "draw:transform", "draw:name",
            "table:end-cell-address", "table:end-x", "table:end-y",
            "table:table-background", "text:anchor-type", "text:anchor-page-number",
            "draw:text-style-name", "creator", "date", "date-string", "p", "list");

    public DrawShape4(XmlReader2 reader) {
        // Must run first: it sets the not-set sentinels and creates the children list that the
        // child handler adds to.
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                // Only indices 0–23 are matched here; names at 24–28 fall through to return false
                // like any unknown attribute.
                switch (attributeNames.indexOf(localName)) {
                    case 0: {
                        // parseBoolean returns a byte, so the result fits the same tri-state
                        // scheme as the -1 default.
                        display = parseBoolean(value);
                        return true;
                    }
                    case 1: {
                        captionPointX = value;
                        return true;
                    }
                    case 2: {
                        captionPointY = value;
                        return true;
                    }
                    case 3: {
                        cornerRadius = value;
                        return true;
                    }
                    case 4: {
                        svgX = value;
                        return true;
                    }
                    case 5: {
                        svgY = value;
                        return true;
                    }
                    case 6: {
                        width = value;
                        return true;
                    }
                    case 7: {
                        height = value;
                        return true;
                    }
                    case 8: {
                        // Stored in a long, which leaves room for every 32-bit unsigned value
                        // without going negative.
                        zIndex = parseUnsignedInt(value);
                        return true;
                    }
                    case 9: {
                        id = value;
                        return true;
                    }
                    case 10: {
                        layer = value;
                        return true;
                    }
                    case 11: {
                        styleName = value;
                        return true;
                    }
                    case 12: {
                        classNames = value;
                        return true;
                    }
                    case 13: {
                        presentationStyleName = value;
                        return true;
                    }
                    case 14: {
                        presentationClassNames = value;
                        return true;
                    }
                    case 15: {
                        transform = value;
                        return true;
                    }
                    case 16: {
                        shapeName = value;
                        return true;
                    }
                    case 17: {
                        endCellAddress = value;
                        return true;
                    }
                    case 18: {
                        endX = value;
                        return true;
                    }
                    case 19: {
                        endY = value;
                        return true;
                    }
                    case 20: {
                        tableBackground = parseBoolean(value);
                        return true;
                    }
                    case 21: {
                        anchorType = AnchorTypeEnum.parse(value);
                        return true;
                    }
                    case 22: {
                        anchorPageNumber = parseUnsignedInt(value);
                        return true;
                    }
                    case 23: {
                        textStyleName = value;
                        return true;
                    }
                }
                return false;
            }
        });

        // Second pass over the child elements, after all attributes of this element have been
        // read.
        readChildren(reader, new ElementHandler() {

            @Override
            public boolean handle(XmlReader2 child) {
                // The lookup uses the reader's name rather than the child argument, so it depends
                // on the captured reader being positioned on the child element.
                switch (attributeNames.indexOf(reader.getName())) {
                    case 24: {
                        // Reads the first text, returns at once for an empty element, and
                        // otherwise keeps reading and appending text until the node type is 15.
                        // For example, text read in two pieces "Ann" and "e" ends as "Anne". The
                        // date and date-string cases repeat this pattern.
                        creator = reader.readText();
                        if (reader.isEmptyElement()) break;
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            creator = StringHelper.concat(creator, reader.readText());
                        }
                        break;
                    }
                    case 25: {
                        date = reader.readText();
                        if (reader.isEmptyElement()) break;
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            date = StringHelper.concat(date, reader.readText());
                        }
                        break;
                    }
                    case 26: {
                        dateString = reader.readText();
                        if (reader.isEmptyElement()) break;
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            dateString = StringHelper.concat(dateString, reader.readText());
                        }
                        break;
                    }
                    case 27: {
                        // Each paragraph is stored under the name "p", so writeContent can find
                        // index 27 again from the entry name alone.
                        Paragraph2 paragraph = new Paragraph2(reader);
                        children.addItem(new Rgba("p", paragraph));
                        break;
                    }
                    case 28: {
                        ListStyle2 listStyle = new ListStyle2(reader);
                        children.addItem(new Rgba("list", listStyle));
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

    public DrawShape4() {
        initDefaults();
    }

    /**
     * The -1 and 0xFFFFFFFFL sentinels must stay in step with the checks in writeContent, or unset
     * attributes would be written.
     */
    private void initDefaults() {
        // -1 and 0xFFFFFFFFL mark values that are not set
        this.display = -1;
        this.zIndex = 0xFFFFFFFFL;
        this.tableBackground = -1;
        // Zero is the sentinel here, so a parsed anchor type that maps to 0 is also left out on
        // output.
        this.anchorType = 0;
        this.anchorPageNumber = 0xFFFFFFFFL;
        this.children = new List<Rgba>();
    }

    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Each attribute is written only when its field differs from its sentinel, so a shape that
        // is read and written back has no attributes that were not in the input.
        if (display != -1)
            writer.writeMappedAttribute("office:display", display == 1 ? "true" : "false");
        if (captionPointX != null)
            writer.writeMappedAttribute("draw:caption-point-x", captionPointX);
        if (captionPointY != null)
            writer.writeMappedAttribute("draw:caption-point-y", captionPointY);
        if (cornerRadius != null)
            writer.writeMappedAttribute("draw:corner-radius", cornerRadius);
        if (svgX != null)
            writer.writeMappedAttribute("svg:x", svgX);
        if (svgY != null)
            writer.writeMappedAttribute("svg:y", svgY);
        if (width != null)
            writer.writeMappedAttribute("svg:width", width);
        if (height != null)
            writer.writeMappedAttribute("svg:height", height);
        // The mask keeps the low 32 bits before the compare; for example, a z-index of 3 is
        // written as "3", while the default 0xFFFFFFFFL is skipped.
        if ((zIndex & 4294967295L) != 0xFFFFFFFFL)
            writer.writeMappedAttribute("draw:z-index", XmlConvert.toStringInvariant(zIndex));
        if (id != null)
            writer.writeMappedAttribute("draw:id", id);
        if (layer != null)
            writer.writeMappedAttribute("draw:layer", layer);
        if (styleName != null)
            writer.writeMappedAttribute("draw:style-name", styleName);
        if (classNames != null)
            writer.writeMappedAttribute("draw:class-names", classNames);
        if (presentationStyleName != null)
            writer.writeMappedAttribute("presentation:style-name", presentationStyleName);
        if (presentationClassNames != null)
            writer.writeMappedAttribute("presentation:class-names", presentationClassNames);
        if (transform != null)
            writer.writeMappedAttribute("draw:transform", transform);
        if (shapeName != null)
            writer.writeMappedAttribute("draw:name", shapeName);
        if (endCellAddress != null)
            writer.writeMappedAttribute("table:end-cell-address", endCellAddress);
        if (endX != null)
            writer.writeMappedAttribute("table:end-x", endX);
        if (endY != null)
            writer.writeMappedAttribute("table:end-y", endY);
        if (tableBackground != -1)
            writer.writeMappedAttribute("table:table-background", tableBackground == 1 ? "true" : "false");
        if (anchorType != 0)
            writer.writeMappedAttribute("text:anchor-type", AnchorTypeEnum.toName(anchorType));
        if ((anchorPageNumber & 4294967295L) != 0xFFFFFFFFL)
            writer.writeMappedAttribute("text:anchor-page-number", XmlConvert.toStringInvariant(anchorPageNumber));
        if (textStyleName != null)
            writer.writeMappedAttribute("draw:text-style-name", textStyleName);

        // Written as child elements after all attributes; the false argument is passed to
        // writeTextValue unchanged for each of the three values.
        if (creator != null)
            writeTextValue("dc", writer, "creator", creator, false);
        if (date != null)
            writeTextValue("dc", writer, "date", date, false);
        if (dateString != null)
            writeTextValue("meta", writer, "date-string", dateString, false);

        // Walks the entries in the order they were read, so paragraphs and lists keep their
        // original order relative to each other.
        Iterator iterator = children.iterator();
        try {
            while (iterator.hasNext()) {
                Rgba entry = (Rgba) iterator.next();
                // The entry name picks the cast; an entry whose name is neither "p" nor "list" is
                // skipped without output.
                switch (attributeNames.indexOf(entry.getName())) {
                    case 27: {
                        ((Paragraph2) entry.getValue()).writeContent("text", writer, entry.getName());
                        break;
                    }
                    case 28: {
                        ((ListStyle2) entry.getValue()).writeContent("text", writer, entry.getName());
                        break;
                    }
                }
            }
        } finally {
            // the list's iterator may hold resources that must be released
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    public final String getSvgX() {
        return svgX;
    }

    public final String getSvgY() {
        return svgY;
    }

    public final String getCreator() {
        return creator;
    }

    public final void setCreator(String value) {
        creator = value;
    }

    public final String getDate() {
        return date;
    }

    /**
     * Returns the field itself, so entries that a caller adds or removes change what writeContent
     * later emits.
     */
    public final List<Rgba> getChildren() {
        return children;
    }
}
