/*
 * Reads and writes a data pilot table element from its five table: attributes and skips any child
 * content. Function, source ranges and target address are kept as raw strings; use-labels is
 * parsed into a TriStateValue code and link-to-source into a boolean. On write the three strings
 * are always emitted, while use-labels and link-to-source appear only when they differ from their
 * defaults, noneValue and false.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class DataPilotTable extends OoxmlHelper {
    /**
     * These three strings stay null unless read, because resetFields leaves them alone.
     */
    private String function;
    private String sourceRanges;
    private String targetAddress;
    private int useLabels;
    private boolean linkToSource;
    // The table:use-labels attribute value which indicates that none of labels are used.
    public static final int noneValue = TriStateValue.parse("none");
    private static final NameTable attrNames = new NameTable(new String[] { "table:function", "table:source-cell-range-addresses", "table:target-cell-address", "table:use-labels", "table:link-to-source-data" });

    /**
     Initializes a new instance of the <see, cref="T:DataPilotTable" />, class.
    
     @param reader The reader.
    */
    public DataPilotTable(final XmlReader2 reader) {
        this.resetFields();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attrNames.indexOf(name)) {
                    case 0:
                    {
                        DataPilotTable.this.function = value;
                    }
                    return true;
                    case 1:
                    {
                        DataPilotTable.this.sourceRanges = value;
                    }
                    return true;
                    case 2:
                    {
                        DataPilotTable.this.targetAddress = value;
                    }
                    return true;
                    case 3:
                    {
                        DataPilotTable.this.useLabels = TriStateValue.parse(value);
                    }
                    return true;
                    case 4:
                    {
                        DataPilotTable.this.linkToSource = XmlConvert.parseBoolean(value);
                    }
                    return true;
                }
                return false;
            }
        });
        this.skipElement(reader);
    }

    /**
     Initializes a new instance of the <see, cref="T:DataPilotTable" />, class.
    */
    public DataPilotTable() {
        this.resetFields();
    }

    private void resetFields() {
        // Defaulting to noneValue means a missing use-labels attribute is not written back.
        this.useLabels = noneValue;
        this.linkToSource = false;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        writer.writeMappedAttribute("table:function", this.function);
        writer.writeMappedAttribute("table:source-cell-range-addresses", this.sourceRanges);
        writer.writeMappedAttribute("table:target-cell-address", this.targetAddress);
        // Because noneValue is parse("none"), a parsed "none" yields the same code and is dropped
        // on write as well.
        if (this.useLabels != noneValue) {
            writer.writeMappedAttribute("table:use-labels", TriStateValue.format(this.useLabels));
        }
        // Inside this branch the flag is true, so the attribute is always written as "true"; false
        // is expressed by leaving the attribute out.
        if (this.linkToSource) {
            writer.writeMappedAttribute("table:link-to-source-data", this.linkToSource ? "true" : "false");
        }
        writer.writeEndElement();
    }

}
