/*
 * Carries a set of calculation settings, read from the attributes of one element and written back
 * as attributes of an empty element. Each field starts from the default given in setDefaults, and
 * the reading constructor overwrites only the attributes that are present. writeElement emits an
 * attribute only when its field differs from that default, so defaults spelled out in the input
 * are dropped on a round trip. Attribute names are matched by their position in attributeNames.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class CalcProperties2 extends ElementBase
{
    /**
     * Unsigned 32-bit value held in a long; the all-ones value 4294967295 is the default and
     * causes the attribute to be omitted on write.
     */
    private long calcId;
    /**
     * Both constants are indexes looked up in the static block, so they rely on CalcModeValues and
     * RefModeValues containing the names used there.
     */
    public static final int AUTO_CALC_MODE;
    public static final int DEFAULT_REF_MODE;
    private static final NameTable attributeNames;
    
    public CalcProperties2(final XmlReader2 reader) {
        // Defaults must be applied before reading, because the handler never assigns attributes
        // that are absent.
        this.setDefaults();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String text) {
                switch (CalcProperties2.attributeNames.indexOf(name)) {
                    case 0: {
                        CalcProperties2.this.calcId = ElementBase.parseUnsignedInt(text);
                        return true;
                    }
                    case 1: {
                        CalcProperties2.this.calcMode = CalcModeValues.indexOf(text);
                        return true;
                    }
                    case 2: {
                        CalcProperties2.this.fullCalcOnLoad = XmlConvert.toBoolean(text);
                        return true;
                    }
                    case 3: {
                        CalcProperties2.this.refMode = RefModeValues.indexOf(text);
                        return true;
                    }
                    case 4: {
                        CalcProperties2.this.iterate = XmlConvert.toBoolean(text);
                        return true;
                    }
                    case 5: {
                        CalcProperties2.this.iterateCount = ElementBase.parseUnsignedInt(text);
                        return true;
                    }
                    case 6: {
                        CalcProperties2.this.iterateDelta = ElementBase.parseDouble(text);
                        return true;
                    }
                    case 7: {
                        CalcProperties2.this.fullPrecision = XmlConvert.toBoolean(text);
                        return true;
                    }
                    case 8: {
                        CalcProperties2.this.calcCompleted = XmlConvert.toBoolean(text);
                        return true;
                    }
                    case 9: {
                        CalcProperties2.this.calcOnSave = XmlConvert.toBoolean(text);
                        return true;
                    }
                    case 10: {
                        CalcProperties2.this.concurrentCalc = XmlConvert.toBoolean(text);
                        return true;
                    }
                    case 11: {
                        CalcProperties2.this.concurrentManualCount = ElementBase.parseUnsignedInt(text);
                        return true;
                    }
                    case 12: {
                        // Stored in a byte rather than a boolean, so the default -1 stays distinct
                        // from both parsed values.
                        CalcProperties2.this.forceFullCalc = ElementBase.parseBoolean(text);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Any child content is passed over rather than parsed.
        this.skipElement(reader);
    }
    
    public CalcProperties2() {
        this.setDefaults();
    }
    
    private void setDefaults() {
        // Each value here doubles as the omission test in writeElement; changing a default here
        // without changing the matching check there makes the output either drop real values or
        // repeat defaults.
        this.calcId = 4294967295L;
        this.calcMode = CalcProperties2.AUTO_CALC_MODE;
        this.fullCalcOnLoad = false;
        this.refMode = CalcProperties2.DEFAULT_REF_MODE;
        this.iterate = false;
        this.iterateCount = 100L;
        this.iterateDelta = 0.001;
        this.fullPrecision = true;
        this.calcCompleted = true;
        this.calcOnSave = true;
        this.concurrentCalc = true;
        this.concurrentManualCount = 4294967295L;
        this.forceFullCalc = -1;
    }
    
    @Override
    public void writeElement(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Only the low 32 bits are compared, matching the unsigned range of the attribute:
        // 4294967295 is skipped, while 191029 would be written.
        if ((this.calcId & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeMappedAttribute("calcId", XmlConvert.toXmlIntegerString(this.calcId));
        }
        if (this.calcMode != CalcProperties2.AUTO_CALC_MODE) {
            writer.writeMappedAttribute("calcMode", CalcModeValues.nameOf(this.calcMode));
        }
        // Flags whose default is false are written only when true, so they always appear as "1";
        // the flags below whose default is true are written only when false, so they always appear
        // as "0".
        if (this.fullCalcOnLoad) {
            writer.writeMappedAttribute("fullCalcOnLoad", this.fullCalcOnLoad ? "1" : "0");
        }
        if (this.refMode != CalcProperties2.DEFAULT_REF_MODE) {
            writer.writeMappedAttribute("refMode", RefModeValues.nameOf(this.refMode));
        }
        if (this.iterate) {
            writer.writeMappedAttribute("iterate", this.iterate ? "1" : "0");
        }
        // 0x64 is the default of 100, so iterateCount="100" read from a document is not written
        // back.
        if ((this.iterateCount & 0xFFFFFFFFL) != 0x64L) {
            writer.writeMappedAttribute("iterateCount", XmlConvert.toXmlIntegerString(this.iterateCount));
        }
        // This is an exact double comparison: only text that parses to the same double as 0.001
        // counts as the default.
        if (this.iterateDelta != 0.001) {
            writer.writeMappedAttribute("iterateDelta", XmlConvert.toXmlString(this.iterateDelta));
        }
        if (!this.fullPrecision) {
            writer.writeMappedAttribute("fullPrecision", this.fullPrecision ? "1" : "0");
        }
        if (!this.calcCompleted) {
            writer.writeMappedAttribute("calcCompleted", this.calcCompleted ? "1" : "0");
        }
        if (!this.calcOnSave) {
            writer.writeMappedAttribute("calcOnSave", this.calcOnSave ? "1" : "0");
        }
        if (!this.concurrentCalc) {
            writer.writeMappedAttribute("concurrentCalc", this.concurrentCalc ? "1" : "0");
        }
        if ((this.concurrentManualCount & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeMappedAttribute("concurrentManualCount", XmlConvert.toXmlIntegerString(this.concurrentManualCount));
        }
        // -1 means the attribute is unset
        if (this.forceFullCalc != -1) {
            // Any stored value other than -1 and 1 is written as "0".
            writer.writeMappedAttribute("forceFullCalc", (this.forceFullCalc == 1) ? "1" : "0");
        }
        writer.writeEndElement();
    }
    
    private boolean fullCalcOnLoad;
    private int calcMode;
    
    private boolean fullPrecision;
    private boolean iterate;
    
    private double iterateDelta;
    private boolean concurrentCalc;
    
    private int refMode;
    
    private long iterateCount;
    
    private boolean calcCompleted;
    
    private long concurrentManualCount;
    
    private boolean calcOnSave;
    
    private byte forceFullCalc;
    static {
        // The static constants are assigned here rather than at declaration; the block runs once,
        // at class initialisation, before any instance compares against them.
        AUTO_CALC_MODE = CalcModeValues.indexOf("auto");
        DEFAULT_REF_MODE = RefModeValues.indexOf("A1");
        // Position in this table is the case number in the constructor's switch, so inserting a
        // name in the middle shifts every case after it.
        attributeNames = new NameTable("calcId", "calcMode", "fullCalcOnLoad", "refMode", "iterate", "iterateCount", "iterateDelta", "fullPrecision", "calcCompleted", "calcOnSave", "concurrentCalc", "concurrentManualCount", "forceFullCalc");
    }
}
