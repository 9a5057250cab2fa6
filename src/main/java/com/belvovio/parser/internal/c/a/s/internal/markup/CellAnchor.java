/*
 * Stores an anchor as integer row and column plus two offsets kept in points. Reading divides the
 * EMU offset attributes by 12700, and writing multiplies back, rounds and converts to a long. Both
 * constructors start the offsets as NaN through resetOffsets, so an offset missing from the input
 * stays NaN. Attributes are read and the element is then skipped, so children are not kept.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.util.CastHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Cell position given by row, column and their offsets.
 */
public class CellAnchor extends OoxmlHelper {
    private int row;
    private int col;
    /**
     * In points; for example a rowOffset attribute of "25400" becomes 2.0 here, and writing 2.0
     * gives 25400 again.
     */
    private double rowOffset;
    private double colOffset;
    private static final NameTable attributeKeys = new NameTable(
            "row",
            "col",
            "rowOffset",
            "colOffset");

    public CellAnchor(XmlReader2 reader) {
        // Runs before readAttributes so absent offsets keep NaN rather than Java's default of 0.
        resetOffsets();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeKeys.indexOf(name)) {
                    case 0:
                        row = XmlConvert.parseInt(value);
                        return true;

                    case 1:
                        col = XmlConvert.parseInt(value);
                        return true;

                    case 2:
                        // Dividing by a double literal keeps fractional points, so 6350 gives 0.5.
                        rowOffset = XmlConvert.parseLong(value) / 12700d;
                        return true;

                    case 3:
                        colOffset = XmlConvert.parseLong(value) / 12700d;
                        return true;

                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    public CellAnchor() {
        resetOffsets();
    }

    private void resetOffsets() {
        rowOffset = Double.NaN;
        colOffset = Double.NaN;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String node) {
        writer.writeStartElement(prefix, node, null);

        // All four attributes are written in every case, whatever was read.
        writer.writeMappedAttribute("row", XmlConvert.format(row));
        writer.writeMappedAttribute("col", XmlConvert.format(col));
        // Rounding happens before the long conversion, so 1.5 points becomes exactly 19050.
        writer.writeMappedAttribute("rowOffset", XmlConvert.format(CastHelper.castToLong(Double.valueOf(MathHelper.round(rowOffset * 12700d)), 14)));
        writer.writeMappedAttribute("colOffset", XmlConvert.format(CastHelper.castToLong(Double.valueOf(MathHelper.round(colOffset * 12700d)), 14)));
        writer.endElement();
    }
}
