/*
 * Reads a scenario element's three attributes and discards its children with skipElement, then
 * writes back only the attributes that differ from the defaults set in reset. Both constructors
 * call reset first, so when the reading constructor finds no known attributes, the object writes
 * an element with no attributes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TableScenario extends ElementBase {
    private int status;
    private long steps;
    private double maximumDifference;
    /**
     * The integer code ScenarioStatusHelper returns for "disable"; it serves both as the default
     * status and as the value writeContent leaves out.
     */
    public static final int disabledValue;
    private static final NameTable attributeNames;

    public TableScenario(XmlReader2 reader) {
        this.reset();
        this.readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (TableScenario.attributeNames.indexOf(name)) {
                    case 0:
                        TableScenario.this.status = ScenarioStatusHelper.parse(value);
                        return true;
                    case 1:
                        TableScenario.this.steps = ElementBase.parseUnsignedInt(value);
                        return true;
                    case 2:
                        TableScenario.this.maximumDifference = ElementBase.parseDouble(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Children are consumed without being stored, so they are missing from the written output.
        this.skipElement(reader);
    }

    public TableScenario() {
        this.reset();
    }

    /**
     * These defaults double as the omission thresholds in writeContent, so changing one here means
     * changing its comparison there.
     */
    private void reset() {
        this.status = disabledValue;
        this.steps = 100L;
        this.maximumDifference = 0.001D;
    }

    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, (String)null);
        if (this.status != disabledValue) {
            writer.writeMappedAttribute("table:status", ScenarioStatusHelper.format(this.status));
        }

        // Only the low 32 bits are compared: steps of 100 is omitted, while 50 is written as "50".
        if ((this.steps & 4294967295L) != 100L) {
            writer.writeMappedAttribute("table:steps", XmlConvert.toString(this.steps));
        }

        // This is an exact double comparison: a parsed 0.001 is omitted, while 0.0010001 is
        // written.
        if (this.maximumDifference != 0.001D) {
            writer.writeMappedAttribute("table:maximum-difference", XmlConvert.toString(this.maximumDifference));
        }

        writer.writeEndElement();
    }

    static {
        disabledValue = ScenarioStatusHelper.parse("disable");
        attributeNames = new NameTable(new String[]{"table:status", "table:steps", "table:maximum-difference"});
    }
}
