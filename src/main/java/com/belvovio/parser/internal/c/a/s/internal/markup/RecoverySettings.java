/*
 * Reads four boolean recovery flags from attributes and writes back only the ones that differ from
 * their defaults. autoRecover defaults to true and the other three to false. resetFields runs
 * before attribute reading, so absent attributes keep the defaults, and any child content is
 * skipped.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class RecoverySettings extends ElementBase {
    private boolean autoRecover;
    private boolean crashSave;
    private boolean dataExtractLoad;
    private boolean repairLoad;

    private static final NameTable attributes = new NameTable("autoRecover", "crashSave", "dataExtractLoad", "repairLoad");

    public RecoverySettings(final XmlReader2 reader) {
        resetFields();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch (attributes.indexOf(attrName)) {
                    case 0:
                        autoRecover = XmlConvert.toBoolean(attrValue);
                        return true;
                    case 1:
                        crashSave = XmlConvert.toBoolean(attrValue);
                        return true;
                    case 2:
                        dataExtractLoad = XmlConvert.toBoolean(attrValue);
                        return true;
                    case 3:
                        repairLoad = XmlConvert.toBoolean(attrValue);
                        return true;
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    public RecoverySettings() {
        resetFields();
    }

    private void resetFields() {
        // These defaults also act as the write filter: a flag equal to its default produces no
        // attribute.
        autoRecover = true;
        crashSave = false;
        dataExtractLoad = false;
        repairLoad = false;
    }

    @Override
    public void writeContent(String nsPrefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(nsPrefix, localName, null);
        // Inside each branch the value is already fixed, so autoRecover is always written as 0 and
        // the other flags as 1. Reading autoRecover="1" and then writing produces no attribute.
        if (!autoRecover) {
            writer.writeMappedAttribute("autoRecover", autoRecover ? "1" : "0");
        }
        if (crashSave) {
            writer.writeMappedAttribute("crashSave", crashSave ? "1" : "0");
        }
        if (dataExtractLoad) {
            writer.writeMappedAttribute("dataExtractLoad", dataExtractLoad ? "1" : "0");
        }
        if (repairLoad) {
            writer.writeMappedAttribute("repairLoad", repairLoad ? "1" : "0");
        }
        writer.writeEndElement();
    }
}
