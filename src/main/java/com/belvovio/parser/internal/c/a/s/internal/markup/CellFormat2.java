/*
 * Holds one cell format record as five numeric ids, two flags, six "apply" settings and up to
 * three optional child elements, and reads it from XML and writes it back. Both constructors call
 * reset first, so anything missing from the input keeps an "unset" marker. The reading constructor
 * then fills fields from attributes and child elements through one shared name table. writeElement
 * writes only values that differ from those markers, so attributes absent on input stay absent on
 * output. The getters and setters expose the same fields, including the markers.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class CellFormat2 extends ElementBase {
    /**
     * Each of the five id fields uses 0xFFFFFFFFL as its "not present" marker; writeElement
     * compares only the low 32 bits against it.
     */
    private long numFmtId;
    private long fontId;
    private long fillId;
    private long borderId;
    private long xfId;
    /**
     * Plain booleans with no unset state: false is the default and is never written.
     */
    private boolean quotePrefix;
    private boolean pivotButton;
    /**
     * The six apply fields are three-state bytes: -1 means unset and is omitted, 1 is written as
     * "1", and any other value is written as "0".
     */
    private byte applyNumberFormat;
    private byte applyFont;
    private byte applyFill;
    private byte applyBorder;
    private byte applyAlignment;
    private byte applyProtection;

    /**
     * Optional child elements; null means the child is not written.
     */
    private CellAlignment alignment;
    private Protection protection;
    private ExtListElement extLst;

    /**
     * One table serves both handlers. Indices 0 to 12 are attribute names and 13 to 15 are child
     * element names, and each handler acts only on its own range. An attribute named "alignment"
     * gets index 13, falls through the attribute switch and is reported as not handled.
     */
    private static final NameTable attributeNames = new NameTable(
            "numFmtId",
            "fontId",
            "fillId",
            "borderId",
            "xfId",
            "quotePrefix",
            "pivotButton",
            "applyNumberFormat",
            "applyFont",
            "applyFill",
            "applyBorder",
            "applyAlignment",
            "applyProtection",
            "alignment",
            "protection",
            "extLst");

    public CellFormat2(XmlReader reader) {
        // Without this reset the ids would start at 0 and the apply bytes at 0, and a format read
        // without numFmtId would be written back as numFmtId="0".
        reset();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        numFmtId = ElementBase.parseUnsignedInt(value);
                        return true;
                    case 1:
                        fontId = ElementBase.parseUnsignedInt(value);
                        return true;
                    case 2:
                        fillId = ElementBase.parseUnsignedInt(value);
                        return true;
                    case 3:
                        borderId = ElementBase.parseUnsignedInt(value);
                        return true;
                    case 4:
                        xfId = ElementBase.parseUnsignedInt(value);
                        return true;
                    case 5:
                        quotePrefix = XmlConvert.toBoolean(value);
                        return true;
                    case 6:
                        pivotButton = XmlConvert.toBoolean(value);
                        return true;
                    case 7:
                        applyNumberFormat = ElementBase.parseBoolean(value);
                        return true;
                    case 8:
                        applyFont = ElementBase.parseBoolean(value);
                        return true;
                    case 9:
                        applyFill = ElementBase.parseBoolean(value);
                        return true;
                    case 10:
                        applyBorder = ElementBase.parseBoolean(value);
                        return true;
                    case 11:
                        applyAlignment = ElementBase.parseBoolean(value);
                        return true;
                    case 12:
                        applyProtection = ElementBase.parseBoolean(value);
                        return true;
                }

                // Attributes outside indices 0 to 12 are left to readAttributes.
                return false;
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader childReader) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 13:
                        alignment = new CellAlignment(reader);
                        break;
                    case 14:
                        protection = new Protection(reader);
                        break;
                    case 15:
                        extLst = new ExtListElement(reader);
                        break;
                    default:
                        // Unknown child elements, and names in the attribute range, return false
                        // to readChildren.
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Creates a format with every id and apply setting unset. Written as is, it gives a bare start
     * and end tag with no attributes or children.
     */
    public CellFormat2() {
        reset();
    }

    private void reset() {
        this.numFmtId = 0xFFFFFFFFL;
        this.fontId = 0xFFFFFFFFL;
        this.fillId = 0xFFFFFFFFL;
        this.borderId = 0xFFFFFFFFL;
        this.xfId = 0xFFFFFFFFL;
        this.quotePrefix = false;
        this.pivotButton = false;
        this.applyNumberFormat = -1;
        this.applyFont = -1;
        this.applyFill = -1;
        this.applyBorder = -1;
        this.applyAlignment = -1;
        this.applyProtection = -1;
    }

    @Override
    public void writeElement(String namespacePrefix, TransitionalUriWriter writer, String name) {
        // Attributes must be written before any child element, so the child blocks come last.
        writer.writeStartElement(namespacePrefix, name, null);

        // The mask sets the high bits aside. setNumFmtId(-1L) masks to 0xFFFFFFFFL and is omitted
        // just like the unset marker, while a value of 164 writes numFmtId="164".
        if ((this.numFmtId & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeAttributeString("numFmtId", XmlConvert.toString(this.numFmtId));
        }

        if ((this.fontId & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeAttributeString("fontId", XmlConvert.toString(this.fontId));
        }

        if ((this.fillId & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeAttributeString("fillId", XmlConvert.toString(this.fillId));
        }

        if ((this.borderId & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeAttributeString("borderId", XmlConvert.toString(this.borderId));
        }

        if ((this.xfId & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeAttributeString("xfId", XmlConvert.toString(this.xfId));
        }

        // Written only when true, so the ternary inside always yields "1" here.
        if (this.quotePrefix) {
            writer.writeAttributeString("quotePrefix", this.quotePrefix ? "1" : "0");
        }

        if (this.pivotButton) {
            writer.writeAttributeString("pivotButton", this.pivotButton ? "1" : "0");
        }

        // For example, applyNumberFormat 1 writes "1", 0 writes "0", and -1 writes nothing.
        if (this.applyNumberFormat != -1) {
            writer.writeAttributeString("applyNumberFormat", this.applyNumberFormat == 1 ? "1" : "0");
        }

        if (this.applyFont != -1) {
            writer.writeAttributeString("applyFont", this.applyFont == 1 ? "1" : "0");
        }

        if (this.applyFill != -1) {
            writer.writeAttributeString("applyFill", this.applyFill == 1 ? "1" : "0");
        }

        if (this.applyBorder != -1) {
            writer.writeAttributeString("applyBorder", this.applyBorder == 1 ? "1" : "0");
        }

        if (this.applyAlignment != -1) {
            writer.writeAttributeString("applyAlignment", this.applyAlignment == 1 ? "1" : "0");
        }

        if (this.applyProtection != -1) {
            writer.writeAttributeString("applyProtection", this.applyProtection == 1 ? "1" : "0");
        }

        // Children always use the "ssml" prefix, whatever namespacePrefix the caller passed. They
        // are written in the fixed order alignment, protection, extLst, whatever order they were
        // read in.
        if (this.alignment != null) {
            alignment.writeElement("ssml", writer, "alignment");
        }

        if (this.protection != null) {
            this.protection.writeElement("ssml", writer, "protection");
        }

        if (this.extLst != null) {
            this.extLst.writeElement("ssml", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * Passing null removes that child from the output.
     */
    public final void setAlignment(CellAlignment value) {
        this.alignment = value;
    }

    public final void setProtection(Protection value) {
        this.protection = value;
    }

    public final void setExtLst(ExtListElement value) {
        this.extLst = value;
    }

    public final long getNumFmtId() {
        return numFmtId;
    }

    /**
     * The value is stored with no range check. Setting 0xFFFFFFFFL makes the attribute disappear
     * on write again.
     */
    public final void setNumFmtId(long value) {
        numFmtId = value;
    }

    public final long getFontId() {
        return fontId;
    }

    public final void setFontId(long value) {
        fontId = value;
    }

    public final long getFillId() {
        return fillId;
    }

    public final void setFillId(long value) {
        fillId = value;
    }

    public final long getBorderId() {
        return borderId;
    }

    public final void setBorderId(long value) {
        borderId = value;
    }

    public final long getXfId() {
        return xfId;
    }

    public final void setXfId(long value) {
        xfId = value;
    }

    public final boolean isQuotePrefix() {
        return quotePrefix;
    }

    public final void setQuotePrefix(boolean value) {
        quotePrefix = value;
    }

    public final boolean isPivotButton() {
        return pivotButton;
    }

    public final void setPivotButton(boolean value) {
        pivotButton = value;
    }

    public final byte getApplyNumberFormat() {
        return applyNumberFormat;
    }

    /**
     * The byte is stored as given. -1 clears the setting, 1 writes "1", and any other value writes
     * "0".
     */
    public final void setApplyNumberFormat(byte value) {
        applyNumberFormat = value;
    }

    public final byte getApplyFont() {
        return applyFont;
    }

    public final void setApplyFont(byte value) {
        applyFont = value;
    }

    public final byte getApplyFill() {
        return applyFill;
    }

    public final void setApplyFill(byte value) {
        applyFill = value;
    }

    public final byte getApplyBorder() {
        return applyBorder;
    }

    public final void setApplyBorder(byte value) {
        applyBorder = value;
    }

    public final byte getApplyAlignment() {
        return applyAlignment;
    }

    public final void setApplyAlignment(byte value) {
        applyAlignment = value;
    }

    public final byte getApplyProtection() {
        return applyProtection;
    }

    public final void setApplyProtection(byte value) {
        applyProtection = value;
    }

    public final CellAlignment getAlignment() {
        return alignment;
    }

    public final Protection getProtection() {
        return protection;
    }

    public final ExtListElement getExtLst() {
        return extLst;
    }
}
