/*
 * Holds five tri-state flags for an element with the attributes connectorLines, meanLine,
 * meanMarker, nonoutliers and outliers. Each flag is -1 when unset and otherwise holds the parsed
 * attribute value. The reading constructor resets every flag to -1 and fills those that appear as
 * attributes. It then hands the reader to skipElement instead of readChildren. writeTo emits only
 * the flags that are not -1, so an unset flag is left out of the output rather than written as
 * false.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class BoxWhiskerOptions extends OoxmlHelper {
    public BoxWhiskerOptions(XmlReader2 reader) {
        // initValues must run before readAttributes so that absent attributes keep -1 rather than
        // the byte default 0, which writeTo would emit as "0".
        this.initValues();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Case numbers are positions in nameTable, from 0 for connectorLines to 4 for
                // outliers, so the table and this switch must change together. Returning false
                // leaves an unmatched attribute to readAttributes.
                switch (nameTable.indexOf(name)) {
                    case 0: {
                        connectorLines = parseBoolean(value);
                        return true;
                    }
                    case 1: {
                        meanLine = parseBoolean(value);
                        return true;
                    }
                    case 2: {
                        meanMarker = parseBoolean(value);
                        return true;
                    }
                    case 3: {
                        nonoutliers = parseBoolean(value);
                        return true;
                    }
                    case 4: {
                        outliers = parseBoolean(value);
                        return true;
                    }
                }
                return false;
            }
        });
        skipElement(reader);
    }

    public BoxWhiskerOptions() {
        this.initValues();
    }

    private void initValues() {
        this.connectorLines = -1;
        this.meanLine = -1;
        this.meanMarker = -1;
        this.nonoutliers = -1;
        this.outliers = -1;
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.writeStartElement(prefix, name, (String) null);
        // Example: a flag holding 1 writes connectorLines="1". A flag holding 0, or any value
        // other than -1 and 1, writes "0".
        if (this.connectorLines != -1) {
            writer.writeMappedAttribute("connectorLines", (this.connectorLines == 1) ? "1" : "0");
        }
        if (this.meanLine != -1) {
            writer.writeMappedAttribute("meanLine", (this.meanLine == 1) ? "1" : "0");
        }
        if (this.meanMarker != -1) {
            writer.writeMappedAttribute("meanMarker", (this.meanMarker == 1) ? "1" : "0");
        }
        if (this.nonoutliers != -1) {
            writer.writeMappedAttribute("nonoutliers", (this.nonoutliers == 1) ? "1" : "0");
        }
        if (this.outliers != -1) {
            writer.writeMappedAttribute("outliers", (this.outliers == 1) ? "1" : "0");
        }
        writer.writeEndElement();
    }

    /**
     * Getters return the raw byte, which is -1 when the attribute was absent. Setters accept any
     * byte, and writeTo treats every value other than -1 and 1 as "0".
     */
    public final byte getConnectorLines() {
        return this.connectorLines;
    }

    public final void setConnectorLines(final byte connectorLines) {
        this.connectorLines = connectorLines;
    }

    public final byte getMeanLine() {
        return this.meanLine;
    }

    public final void setMeanLine(final byte meanLine) {
        this.meanLine = meanLine;
    }

    public final byte getMeanMarker() {
        return this.meanMarker;
    }

    public final void setMeanMarker(final byte meanMarker) {
        this.meanMarker = meanMarker;
    }

    public final byte getNonoutliers() {
        return this.nonoutliers;
    }

    public final void setNonoutliers(final byte nonoutliers) {
        this.nonoutliers = nonoutliers;
    }

    public final byte getOutliers() {
        return this.outliers;
    }

    public final void setOutliers(final byte outliers) {
        this.outliers = outliers;
    }

    /**
     * The order of these names fixes the indexOf results that the constructor's switch matches
     * against.
     */
    private static final NameTable nameTable = new NameTable("connectorLines",
            "meanLine", "meanMarker", "nonoutliers", "outliers");
    private byte connectorLines;
    private byte meanLine;
    private byte meanMarker;
    private byte nonoutliers;
    private byte outliers;
}
