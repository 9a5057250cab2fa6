package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/// <summary>
/// Represents the &lt;numFmt&gt; element.
/// </summary>
public class NumberFormat3 extends ElementBase {

    private String formatCode;
    private long numFmtId;
    /**
     * Indices follow this order: numFmtId=0, formatCode=1.
     */
    private static final NameTable attributeNames = new NameTable("numFmtId",
            "formatCode");

    /// <summary>
    /// Initializes a new instance of the NumberFormat3 class.
    /// </summary>
    /// <param name="reader">The reader that is used to read the element.</param>
    public NumberFormat3(final XmlReader2 reader) {
        // No defaults are set, so an absent numFmtId stays 0 and an absent formatCode stays null.
        readAttributes(reader, new ElementBase.AttributeHandler(){
            @Override
            public boolean handle(String ns, String value) {

                switch (attributeNames.indexOf(ns)) {
                    case 0:
                        numFmtId = ElementBase.parseUnsignedInt(value);
                        return true;

                    case 1:
                        formatCode = value;
                        return true;

                    default:
                        return false;

                }
            }
        });
        skipElement(reader);
    }

    /// <summary>
    /// Initializes a new instance of the NumberFormat3 class.
    /// </summary>
    public NumberFormat3() {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // Both attributes are always written; the id is formatted from the stored long.
        writer.writeMappedAttribute("numFmtId", XmlConvert.formatLong(numFmtId));
        writer.writeMappedAttribute("formatCode", formatCode);
        writer.writeEndElement();
    }

    /// <summary>
    /// Gets or sets the number format identifier.
    /// </summary>
    /// <value>Property value.</value>
    public final long getNumFmtId() {
        return numFmtId;
    }

    public final void setNumFmtId(long value) {
        numFmtId = value;
    }

    /// <summary>
    /// Gets or sets the number format string.
    /// </summary>
    /// <value>Property value.</value>
    public final String getFormatCode() {
        return formatCode;
    }

    public final void setFormatCode(String value) {
        formatCode = value;
    }
}
