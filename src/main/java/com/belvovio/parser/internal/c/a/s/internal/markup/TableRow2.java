/*
 * Models a table row: a height, an ordered list of cells and an optional extension list, read from
 * XML and written back. The reader constructor converts the h attribute to points, builds one
 * TableCell2 per tc child in document order and keeps the extLst child. writeTo reverses the
 * height conversion, then emits the cells and the extension list under the a prefix. The
 * no-argument constructor, together with addCell, setHeight and setExtLst, lets a row be built in
 * code.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class TableRow2 extends ElementBase {
    /**
     * Held in points and NaN until an h attribute or setHeight supplies a value. For example,
     * h="254000" gives 254000 / 12700 = 20.0.
     */
    private double height;
    private List<TableCell2> cells;
    private ExtensionList2 extLst;

    /**
     * One table serves both passes. Index 0 is only looked up for attributes, and indices 1 and 2
     * only for child elements. So an attribute named tc, or a child named h, falls to the default
     * and returns false.
     */
    private static final NameTable attributeNames = new NameTable("h", "tc", "extLst");

    public TableRow2(final XmlReader2 reader) {
        this.resetFields();
        this.readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (TableRow2.attributeNames.getIndex(name)) {
                    case 0: {
                        // The attribute holds EMUs; the height is kept in points.
                        TableRow2.this.height = XmlConvert.parseDouble(value) / 12700.0;
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
        this.readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 element) {
                // The lookup uses the constructor's reader, not the element parameter. Each
                // matching child is parsed from that reader, so cells are appended in document
                // order.
                switch (TableRow2.attributeNames.getIndex(reader.getName())) {
                    case 1: {
                        final TableCell2 value1 = new TableCell2(reader);
                        TableRow2.this.cells.addItem(value1);
                        break;
                    }
                    case 2: {
                        // A second extLst child replaces the first; only the last one read is
                        // kept.
                        TableRow2.this.extLst = new ExtensionList2(reader);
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

    public TableRow2() {
        this.resetFields();
    }

    private void resetFields() {
        this.height = Double.NaN;
        this.cells = new List<TableCell2>();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        // h is written unconditionally, unlike the optional extLst. A height of 20.0 becomes
        // round(20.0 * 12700) = 254000, the same value that was read in.
        writer.writeMappedAttribute("h", XmlConvert.toString(ObjectCasts.toInt64(Double.valueOf(MathHelper.round(this.height * 12700.0)), 14)));
        final Iterator iterator = this.cells.iterator();
        try {
            while (iterator.hasNext()) {
                ((TableCell2) iterator.next()).writeTo("a", writer, "tc");
            }
        } finally {
            // dispose runs in finally, so it happens even if a cell's writeTo throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        if (this.extLst != null) {
            this.extLst.writeTo("a", writer, "extLst");
        }
        writer.writeEndElement();
    }

    /**
     * The new empty cell is appended after any existing ones and returned, so the caller can fill
     * it in place.
     */
    public final TableCell2 addCell() {
        final TableCell2 result = new TableCell2();
        this.cells.addItem(result);
        return result;
    }

    public final void setExtLst(final ExtensionHolder value) {
        // The cast throws ClassCastException for an ExtensionHolder that is not an ExtensionList2.
        this.extLst = (ExtensionList2)value;
    }

    public final double getHeight() {
        return this.height;
    }

    public final void setHeight(final double value) {
        this.height = value;
    }

    public final TableCell2[] getCells() {
        return this.cells.toArray(new TableCell2[0]);
    }

    public final ExtensionHolder getExtLst() {
        return this.extLst;
    }
}
