/*
 * Reads and writes an element holding an unsigned idx attribute, an optional formatCode attribute
 * and a text child named v. The reading constructor fills the fields from the current element's
 * attributes first and then from its child elements. writeTo emits them back in a fixed order:
 * idx, then formatCode only when set, then the v child under the "c" prefix. The parameterless
 * constructor leaves idx at 0 and both strings null, for callers that fill the element through the
 * setters.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class DataPoint2 extends ElementBase
{
    private long idx;
    private String formatCode;
    private String v;
    /**
     * Shared lookup table. Positions 0, 1 and 2 (idx, formatCode, v) are the case labels in both
     * handlers below.
     */
    private final static NameTable attributeKeys;
    
    public DataPoint2(final XmlReader2 reader) {
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String s, final String s2) {
                switch (DataPoint2.attributeKeys.indexOf(s)) {
                    case 0: {
                        DataPoint2.this.idx = ElementBase.parseUnsignedInt(s2);
                        return true;
                    }
                    case 1: {
                        DataPoint2.this.formatCode = s2;
                        return true;
                    }
                    // Returning false marks an attribute this class does not recognise as not
                    // handled here.
                    default: {
                        return false;
                    }
                }
            }
        });
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 xmlReader2) {
                // Child names are matched against the same table, so only a child named v
                // (position 2) is taken. The lookup uses the constructor's reader, not the
                // handler's parameter.
                switch (DataPoint2.attributeKeys.indexOf(reader.getLocalName())) {
                    case 2: {
                        // The first readText result is kept. For a non-empty element, the loop
                        // then keeps advancing and appending each further readText result until
                        // the reader sits on node type 15, so text split across several nodes ends
                        // up joined in v.
                        DataPoint2.this.v = reader.readText();
                        if (!reader.isEmptyElement()) {
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                DataPoint2.this.v = StringHelper.concat(DataPoint2.this.v, reader.readText());
                            }
                        }
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }
    
    public DataPoint2() {
    }
    
    @Override
    public void writeTo(final String s, final TransitionalUriWriter transitionalUriWriter, final String s2) {
        transitionalUriWriter.writeStartElement(s, s2, null);
        // idx is always written, including its default of 0, as an unsigned string.
        transitionalUriWriter.writeMappedAttribute("idx", XmlConvert.toUnsignedXmlString(this.idx));
        if (this.formatCode != null) {
            transitionalUriWriter.writeMappedAttribute("formatCode", this.formatCode);
        }
        this.writeTextValue("c", transitionalUriWriter, "v", this.v, false);
        transitionalUriWriter.writeEndElement();
    }
    
    public final long getIdx() {
        return this.idx;
    }
    
    public final void setIdx(final long idx) {
        this.idx = idx;
    }
    
    public final String getFormatCode() {
        return this.formatCode;
    }
    
    public final void setFormatCode(final String formatCode) {
        this.formatCode = formatCode;
    }
    
    public final String getV() {
        return this.v;
    }
    
    public final void setV(final String v) {
        this.v = v;
    }
    
    static {
        attributeKeys = new NameTable("idx", "formatCode", "v");
    }
}
