/*
 * Reads and writes a table row style made of seven attributes, an optional background image child
 * and any number of other child elements kept in order. Sizes and the colour stay raw strings, the
 * optimal-height flag is a three-state byte, and the break and keep values are ints produced and
 * formatted by their converters. writeElement emits only the attributes that are set, then the
 * background image, then every collected child. The output order is therefore fixed, whatever the
 * input order was.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.common.TypeUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;

import java.util.Iterator;

public class RowStyle extends ElementBase {
    /**
     * Null means absent, and the string is written back unchanged with no unit parsing.
     */
    private String rowHeight;
    private String minRowHeight;
    // -1 = not set, 1 = true, otherwise false
    private byte useOptimalRowHeight;
    private String backgroundColor;
    /**
     * For these three ints zero acts as unset: initFields leaves them at zero and writeElement
     * skips them at zero, so a converter result of zero is also dropped.
     */
    private int breakBefore;
    private int breakAfter;
    private int keepTogether;
    private ImageFillStyle backgroundImage;
    /**
     * Never null after initFields; holds every child element other than background-image, in
     * document order.
     */
    private List<AltChunkItem> cells;

    public RowStyle(XmlReader reader) {
        initFields();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (propertyNames.indexOf(localName)) {
                    case 0:
                        rowHeight = value;
                        return true;
                    case 1:
                        minRowHeight = value;
                        return true;
                    case 2:
                        useOptimalRowHeight = parseBoolean(value);
                        return true;
                    case 3:
                        backgroundColor = value;
                        return true;
                    case 4:
                        breakBefore = BreakBeforeConverter.parse(value);
                        return true;
                    case 5:
                        breakAfter = BreakAfterConverter.parse(value);
                        return true;
                    case 6:
                        keepTogether = KeepTogetherConverter.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // A self-closing row style has no children and no end node for the loop below to stop on.
        if (reader.isEmptyElement()) {
            return;
        }

        String startName = reader.getName();

        boolean itemAdded = false;

        // node types: 1 = element, 15 = end element
        while ((itemAdded || reader.read()) && !(reader.getNodeType() == 15 && StringHelper.isEqual(reader.getName(), startName))) {
            itemAdded = false;

            if (reader.getNodeType() == 1) {
                // Child elements are looked up by local name in the same table as the attributes,
                // where background-image is entry 7; any other child is kept as a generic item.
                switch (propertyNames.indexOf(reader.getLocalName())) {
                    case 7:
                        backgroundImage = new ImageFillStyle(reader);
                        break;
                    default:
                        // itemAdded then makes the next loop pass test the current node without
                        // calling read first.
                        AltChunkItem item = new AltChunkItem(reader);
                        cells.addItem(item);
                        itemAdded = true;
                        break;
                }
            }
        }
    }

    public RowStyle() {
        initFields();
    }

    private void initFields() {
        useOptimalRowHeight = -1;
        cells = new List<AltChunkItem>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);

        if (rowHeight != null) {
            writer.writeMappedAttribute("style:row-height", rowHeight);
        }

        if (minRowHeight != null) {
            writer.writeMappedAttribute("style:min-row-height", minRowHeight);
        }

        // The output is always the word true or false, whatever spelling the input used.
        if (useOptimalRowHeight != -1) {
            writer.writeMappedAttribute("style:use-optimal-row-height", useOptimalRowHeight == 1 ? "true" : "false");
        }

        if (backgroundColor != null) {
            writer.writeMappedAttribute("fo:background-color", backgroundColor);
        }

        if (breakBefore != 0) {
            writer.writeMappedAttribute("fo:break-before", BreakBeforeConverter.format(breakBefore));
        }

        if (breakAfter != 0) {
            writer.writeMappedAttribute("fo:break-after", BreakAfterConverter.format(breakAfter));
        }

        if (keepTogether != 0) {
            writer.writeMappedAttribute("fo:keep-together", KeepTogetherConverter.format(keepTogether));
        }

        if (backgroundImage != null) {
            backgroundImage.writeElement("style", writer, "background-image");
        }

        // Children follow the background image and keep the order they were read in.
        Iterator iterator = cells.iterator();
        try {
            while (iterator.hasNext()) {
                ((AltChunkItem) iterator.next()).writeElement("", writer, "");
            }
        } finally {
            // Releases the iterator, when it implements IDisposable, even if writing a child
            // throws.
            if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    public final String getRowHeight() {
        return rowHeight;
    }

    /**
     * Setting null removes the row-height attribute from the output.
     */
    public final void setRowHeight(String v) {
        rowHeight = v;
    }

    private static final NameTable propertyNames = new NameTable("style:row-height", "style:min-row-height", "style:use-optimal-row-height", "fo:background-color", "fo:break-before", "fo:break-after", "fo:keep-together", "background-image");
}
