/*
 * Reads one row element into typed fields and writes it back out. The reading constructor first
 * resets every field to its default. It then parses the row's attributes and its child elements,
 * which are "c" cells and an optional "extLst". writeTo emits only the attributes that differ from
 * their defaults, then the cells in list order, then the extension list. Parsing and writing share
 * one name table, and its positions drive both switches.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class Row2 extends OoxmlHelper {
    /**
     * An unsigned 32-bit value held in a long; 0xFFFFFFFF marks it as absent.
     */
    private long rowIndex;
    private String spans;
    private long styleIndex;
    private boolean customFormat;
    /**
     * NaN marks the height as absent, and writeTo then omits "ht".
     */
    private double height;
    private boolean hidden;
    private boolean customHeight;
    private byte outlineLevel;
    private boolean collapsed;
    private boolean thickTop;
    private boolean thickBottom;
    private boolean phonetic;
    /**
     * Cells are kept in the order they are read or added, and writeTo emits them in that same
     * order.
     */
    private List<CellElement> cells;
    private ExtListElement extensionList;

    /**
     * Indexes 0 to 11 are attribute names and indexes 12 and 13 are child element names; both
     * switches use hard-coded positions, so inserting or reordering entries changes which case a
     * name reaches.
     */
    private final static NameTable ATTRIBUTE_NAMES = new NameTable(
            "r",
            "spans",
            "s",
            "customFormat",
            "ht",
            "hidden",
            "customHeight",
            "outlineLevel",
            "collapsed",
            "thickTop",
            "thickBot",
            "ph",
            "c",
            "extLst"
    );

    public Row2(final XmlReader2 reader) {
        // Resetting first gives unread attributes their defaults and creates the cells list before
        // any child cell is appended to it.
        this.reset();


        OoxmlHelper.AttributeHandler attributeHandler = new OoxmlHelper.AttributeHandler() {

            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        // Stores the parsed unsigned value in a long so values above
                        // Integer.MAX_VALUE stay positive.
                        rowIndex = parseUnsignedInt(value);
                        break;
                    case 1:
                        spans = value;
                        break;
                    case 2:
                        styleIndex = parseUnsignedInt(value);
                        break;
                    case 3:
                        customFormat = XmlConvert.toBoolean(value);
                        break;
                    case 4:
                        height = parseDouble(value);
                        break;
                    case 5:
                        hidden = XmlConvert.toBoolean(value);
                        break;
                    case 6:
                        customHeight = XmlConvert.toBoolean(value);
                        break;
                    case 7:
                        // The outline level is stored as a signed byte, and writeTo masks it with
                        // 0xFF to treat it as unsigned.
                        outlineLevel = XmlConvert.toByte(value);
                        break;
                    case 8:
                        collapsed = XmlConvert.toBoolean(value);
                        break;
                    case 9:
                        thickTop = XmlConvert.toBoolean(value);
                        break;
                    case 10:
                        thickBottom = XmlConvert.toBoolean(value);
                        break;
                    case 11:
                        phonetic = XmlConvert.toBoolean(value);
                        break;
                    default:
                        // Attributes not in the table, and the child names "c" and "extLst" used
                        // as attributes, return false here.
                        return false;
                }
                return true;
            }
        };
        OoxmlHelper.readAttributes(reader, attributeHandler);

        OoxmlHelper.ElementHandler elementHandler = new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // The switch reads the local name from the captured outer reader, not from
                // childReader; any child name other than "c" or "extLst" returns false.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 12:
                        CellElement cell = new CellElement(reader);
                        // Each "c" child is appended, so document order is preserved.
                        cells.addItem(cell);
                        break;
                    case 13:
                        // If "extLst" appears more than once, the last one read replaces any
                        // earlier one.
                        extensionList = new ExtListElement(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        };
        OoxmlHelper.readChildren(reader, elementHandler);


    }


    public Row2() {
        this.reset();
    }

    private void reset() {
        rowIndex = 0xFFFFFFFFL;
        styleIndex = 0L;
        customFormat = false;
        height = Double.NaN;
        hidden = false;
        customHeight = false;
        outlineLevel = 0;
        collapsed = false;
        thickTop = false;
        thickBottom = false;
        phonetic = false;
        cells = new List<CellElement>();
    }

    @Override
    public void writeTo(String localName, TransitionalUriWriter writer,
                        String defaultNamespace) {
        writer.writeStartElement(localName, defaultNamespace, null);
        // The mask keeps the low 32 bits, so a row index of exactly 4294967295 counts as absent
        // and no "r" is written.
        if ((rowIndex & 0xffffffffL) != 0xffffffffL)
            writer.writeMappedAttribute("r", XmlConvert.toIntegerString(rowIndex));
        if (spans != null)
            writer.writeMappedAttribute("spans", spans);
        // A style index of 0 is the default and is left out of the output.
        if ((styleIndex & 0xffffffffL) != 0)
            writer.writeMappedAttribute("s", XmlConvert.toIntegerString(styleIndex));
        // Each boolean is written only when it is true, so the conditional inside always yields
        // "1".
        if (customFormat)
            writer.writeMappedAttribute("customFormat", customFormat ? "1" : "0");
        if (!DoubleHelper.isNaN(height))
            writer.writeMappedAttribute("ht", XmlConvert.toXmlString(height));
        if (hidden)
            writer.writeMappedAttribute("hidden", hidden ? "1" : "0");
        if (customHeight)
            writer.writeMappedAttribute("customHeight", customHeight ? "1" : "0");
        // Masking with 0xFF treats the byte as unsigned, so only a level of 0 is omitted.
        if ((outlineLevel & 0xFF) != 0)
            writer.writeMappedAttribute("outlineLevel", XmlConvert.toIntegerString(outlineLevel));
        if (collapsed)
            writer.writeMappedAttribute("collapsed", collapsed ? "1" : "0");
        if (thickTop)
            writer.writeMappedAttribute("thickTop", thickTop ? "1" : "0");
        if (thickBottom)
            writer.writeMappedAttribute("thickBot", thickBottom ? "1" : "0");
        if (phonetic)
            writer.writeMappedAttribute("ph", phonetic ? "1" : "0");
        // Cells are written only after every attribute, because attributes must come before child
        // content in the element.
        Iterator<CellElement> iterator = cells.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeTo("ssml", writer, "c");
            }
        } finally {
            // The finally block disposes the iterator if it implements IDisposable, and this runs
            // even if a cell's writeTo throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // The extension list is written after all the cells and only if one was read.
        if (extensionList != null)
            extensionList.writeTo("ssml", writer, "extLst");
        writer.writeEndElement();
    }


    /**
     * Appends a new default cell at the end of the row and returns it so the caller can fill it
     * in.
     */
    public final CellElement addCell() {
        CellElement c = new CellElement();
        cells.addItem(c);
        return c;
    }


    public final long getRowIndex() {
        return rowIndex;
    }

    public final void setRowIndex(long value) {
        this.rowIndex = value;
    }


    public final boolean isHidden() {
        return hidden;
    }

    public final void setHidden(boolean value) {
        this.hidden = value;
    }


    /**
     * Returns the cells in list order as an array.
     */
    public final CellElement[] getCells() {
        return cells.toArray(new CellElement[0]);
    }

}
