/*
 * Holds a chart type read from a single val attribute and writes it back as an empty element that
 * carries that attribute. The value is kept as an int produced by ChartTypeNames.parse and is
 * turned back into text with ChartTypeNames.format.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ChartTypeElement extends OoxmlHelper {
    private int chartType;

    private static final NameTable names = new NameTable("val");

    public ChartTypeElement(XmlReader2 reader) {
        // Defaults are set before the attributes are read, so an element with no val keeps the
        // parsed value of "pie".
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (names.indexOf(name)) {
                    case 0:
                        ChartTypeElement.this.chartType = ChartTypeNames.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Only attributes matter here; any content of the element is skipped.
        skipElement(reader);
    }

    public ChartTypeElement() {
        initDefaults();
    }

    private void initDefaults() {
        chartType = ChartTypeNames.parse("pie");
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(ns, name, null);
        // val is written every time, even when it still holds the default.
        writer.writeMappedAttribute("val", ChartTypeNames.format(chartType));
        writer.writeEndElement();
    }

    public final int getChartType() {
        return chartType;
    }

    public final void setChartType(int value) {
        chartType = value;
    }
}
