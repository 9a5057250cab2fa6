/*
 * Models a table-properties element that carries attribute-level formatting and any number of
 * child items. The constructor reads up to eighteen attributes by qualified name. It then walks
 * the child nodes in its own loop: a background-image child becomes one fill object, and every
 * other start element becomes an AltChunkItem appended to rows. Unset values are marked by
 * sentinels (null for strings, 0 for int codes, -1 for the two byte flags), and writeContents uses
 * those sentinels to decide which attributes to emit. The background image is written before the
 * rows, and the rows are written in the order they were read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class TableProperties extends ElementBase {
    private String styleWidth;

    private String relWidth;

    private int tableAlign;

    private String marginLeft;

    private String marginRight;

    private String marginTop;

    private String marginBottom;

    private String margin;

    private String pageNumber;

    private int breakBefore;

    private int breakAfter;

    private String backgroundColor;

    private String shadow;

    private int keepWithNext;

    /**
     * Tri-state: -1 means unset and is not written, 1 is written as "true", and any other value is
     * written as "false". The display field uses the same encoding.
     */
    private byte mayBreakBetweenRows;

    private int borderModel;

    private int writingMode;

    private byte display;

    private ImageFillStyle backgroundImage;

    /**
     * Collects every child start element that is not a background image, whatever its name, in
     * document order.
     */
    private List<AltChunkItem> rows;

    /**
     * Indices 0 to 17 are qualified attribute names and are matched against the attribute name.
     * Index 18 is a child local name, matched only in the child loop below.
     */
    private static final NameTable ATTRIBUTES = new NameTable(
            "style:width",
            "style:rel-width",
            "table:align",
            "fo:margin-left",
            "fo:margin-right",
            "fo:margin-top",
            "fo:margin-bottom",
            "fo:margin",
            "style:page-number",
            "fo:break-before",
            "fo:break-after",
            "fo:background-color",
            "style:shadow",
            "fo:keep-with-next",
            "style:may-break-between-rows",
            "table:border-model",
            "style:writing-mode",
            "table:display",
            "background-image");

    public TableProperties(final XmlReader2 reader) {
        // Sentinels are set before the attributes are read, so absent attributes stay unset and
        // are skipped when writing.
        resetDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0:
                        styleWidth = value;
                        return true;
                    case 1:
                        relWidth = value;
                        return true;
                    case 2:
                        // Enumerated attributes are turned into int codes by their converters;
                        // writeContents formats a code back only when it is non-zero, so 0 stands
                        // for unset.
                        tableAlign = TableAlignCodes.parse(value);
                        return true;
                    case 3:
                        marginLeft = value;
                        return true;
                    case 4:
                        marginRight = value;
                        return true;
                    case 5:
                        marginTop = value;
                        return true;
                    case 6:
                        marginBottom = value;
                        return true;
                    case 7:
                        margin = value;
                        return true;
                    case 8:
                        pageNumber = value;
                        return true;
                    case 9:
                        breakBefore = BreakBeforeConverter.parse(value);
                        return true;
                    case 10:
                        breakAfter = BreakAfterConverter.parse(value);
                        return true;
                    case 11:
                        backgroundColor = value;
                        return true;
                    case 12:
                        shadow = value;
                        return true;
                    case 13:
                        keepWithNext = KeepWithNextFormat.parse(value);
                        return true;
                    case 14:
                        // parseBoolean returns a byte, so the stored value fits the tri-state
                        // encoding described on the field.
                        mayBreakBetweenRows = parseBoolean(value);
                        return true;
                    case 15:
                        borderModel = BorderModelCodes.parse(value);
                        return true;
                    case 16:
                        writingMode = TextDirections.parseTextDirection(value);
                        return true;
                    case 17:
                        display = parseBoolean(value);
                        return true;
                }
                return false;
            }
        });

        // An empty element has no children or end tag, so the child loop must not run; rows stays
        // the empty list created by resetDefaults.
        if (reader.isEmptyElement())
            return;

        // The element's own name is kept so that the loop can recognise the end-element node that
        // closes it.
        String name = reader.getName();
        // Set after an AltChunkItem is built, so that the next loop test checks isEndOfElement
        // instead of calling hasMoreNodes.
        boolean hasElement = false;

        // reads the child elements up to the matching end element (node type 15)
        while ((hasElement && !reader.isEndOfElement() || reader.hasMoreNodes()) &&
                !(reader.getNodeType() == 15 &&
                        StringHelper.equals(reader.getName(), name))) {
            // Cleared on every pass, so only the pass that built an item changes how the next test
            // is made.
            hasElement = false;

            // node type 1: start of an element
            if (reader.getNodeType() == 1) {
                // Matching uses the local name, so a background-image child is recognised whatever
                // prefix it carries.
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 18:
                        backgroundImage = new ImageFillStyle(reader);
                        break;
                    default:
                        // Any start element other than a background image, including unexpected
                        // ones, is wrapped as an AltChunkItem rather than skipped.
                        AltChunkItem item = new AltChunkItem(reader);
                        rows.addItem(item);
                        hasElement = true;
                        break;
                }
            }
        }
    }

    public TableProperties() {
        resetDefaults();
    }

    /**
     * The int codes default to 0 and the two byte flags to -1, the same values writeContents
     * treats as unset.
     */
    private void resetDefaults() {
        tableAlign = 0;
        breakBefore = 0;
        breakAfter = 0;
        keepWithNext = 0;
        mayBreakBetweenRows = -1;
        borderModel = 0;
        writingMode = 0;
        display = -1;
        // A fresh list is created for each instance, so rows is never null and the write loop can
        // always iterate it.
        rows = new List<AltChunkItem>();
    }

    @Override
    public void writeContents(final String prefix,
                              final TransitionalUriWriter writer,
                              final String elementName) {
        writer.writeStartElement(prefix, elementName, null);

        // Unlike the other string attributes, width and relative width are passed to the writer
        // without a null check.
        writer.writeMappedAttribute("style:width", this.styleWidth);
        writer.writeMappedAttribute("style:rel-width", this.relWidth);
        if (this.tableAlign != 0) {
            writer.writeMappedAttribute("table:align", TableAlignCodes.format(this.tableAlign));
        }
        if (this.marginLeft != null) {
            writer.writeMappedAttribute("fo:margin-left", this.marginLeft);
        }
        if (this.marginRight != null) {
            writer.writeMappedAttribute("fo:margin-right", this.marginRight);
        }
        if (this.marginTop != null) {
            writer.writeMappedAttribute("fo:margin-top", this.marginTop);
        }
        if (this.marginBottom != null) {
            writer.writeMappedAttribute("fo:margin-bottom", this.marginBottom);
        }
        if (this.margin != null) {
            writer.writeMappedAttribute("fo:margin", this.margin);
        }
        if (this.pageNumber != null) {
            writer.writeMappedAttribute("style:page-number", this.pageNumber);
        }
        if (this.breakBefore != 0) {
            writer.writeMappedAttribute("fo:break-before", BreakBeforeConverter.format(this.breakBefore));
        }
        if (this.breakAfter != 0) {
            writer.writeMappedAttribute("fo:break-after", BreakAfterConverter.format(this.breakAfter));
        }
        if (this.backgroundColor != null) {
            writer.writeMappedAttribute("fo:background-color", this.backgroundColor);
        }
        if (this.shadow != null) {
            writer.writeMappedAttribute("style:shadow", this.shadow);
        }
        if (this.keepWithNext != 0) {
            writer.writeMappedAttribute("fo:keep-with-next", KeepWithNextFormat.format(this.keepWithNext));
        }
        // For example, a stored value of 1 writes "true", while -1 writes nothing at all.
        if (this.mayBreakBetweenRows != -1) {
            writer.writeMappedAttribute("style:may-break-between-rows", (this.mayBreakBetweenRows == 1) ? "true" : "false");
        }
        if (this.borderModel != 0) {
            writer.writeMappedAttribute("table:border-model", BorderModelCodes.format(this.borderModel));
        }
        if (this.writingMode != 0) {
            writer.writeMappedAttribute("style:writing-mode", TextDirections.formatTextDirection(this.writingMode));
        }
        if (this.display != -1) {
            writer.writeMappedAttribute("table:display", (this.display == 1) ? "true" : "false");
        }
        // The field is copied into a local before the null check, and the same reference is then
        // used for the write.
        ImageFillStyle backgroundImage = this.backgroundImage;
        if (backgroundImage != null) {
            backgroundImage.writeElement("style", writer, "background-image");
        }
        // Rows are written in the order they were read, each with an empty prefix and an empty
        // element name.
        Iterator iterator = rows.iterator();
        try {
            while (iterator.hasNext()) {
                ((AltChunkItem) iterator.next()).writeElement("", writer, "");
            }
        } finally {
            // This runs in finally, so the iterator is disposed when it implements IDisposable
            // even if writing a row throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // Closes the element opened at the start, after the attributes, the background image and
        // all rows.
        writer.writeEndElement();
    }
}
