/*
 * Reads and writes a cell-change element with the attributes r, deleted, undone, val and numFmtId.
 * Each constructor first sets defaults. The reader constructor then lets its attribute handler
 * overwrite fields by attribute name and ignores any element content. writeElement always writes r
 * and val, but writes the two flags and numFmtId only when they differ from their defaults.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/// <summary>
/// Represents the &lt;c&gt; element.
/// </summary>
public class CellChange extends ElementBase {

    private boolean deleted;
    private String value;
    private boolean undone;
    private String rowRef;
    /**
     * The value 4294967295 marks this as unset. resetDefaults assigns it, and writeElement leaves
     * the attribute out whenever it is still present.
     */
    private long numFmtId;
    private static final NameTable attributeNames = new NameTable("r",
            "deleted", "undone", "val", "numFmtId");

    /**
     * Both constructors call this first, so any attribute absent from the XML keeps these values.
     */
    private void resetDefaults() {
        deleted = false;
        undone = false;
        numFmtId = 4294967295L;
    }

    /// <summary>
    /// Initializes a new instance of the CellChange class.
    /// </summary>
    /// <param name="reader">The reader that is used to read the element.</param>
    public CellChange(final XmlReader2 reader) {
        resetDefaults();
        readAttributes(reader, new ElementBase.AttributeHandler(){
            @Override
            public boolean handle(String ns, String value) {

                // The NameTable position selects the field to fill. An unrecognized name returns
                // false and is left to readAttributes.
                switch (attributeNames.indexOf(ns)) {
                    case 0:
                        rowRef = value;
                        return true;

                    case 1:
                        deleted = XmlConvert.toBoolean(value);
                        return true;

                    case 2:
                        undone = XmlConvert.toBoolean(value);
                        return true;

                    case 3:
                        // The outer field needs qualifying because the handler parameter named
                        // value shadows it.
                        CellChange.this.value = value;
                        return true;

                    case 4:
                        numFmtId = ElementBase.parseUnsignedInt(value);
                        return true;

                    default:
                        return false;

                }
            }
        });

        // Attributes are consumed before this call, and nothing inside the element is stored.
        skipElement(reader);
    }

    /// <summary>
    /// Initializes a new instance of the CellChange class.
    /// </summary>
    public CellChange() {
        resetDefaults();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        writer.writeMappedAttribute("r", rowRef);

        // The flag is written only when true, so the output is always "1", and a false flag is
        // left implicit as the default.
        if (deleted) {
            writer.writeMappedAttribute("deleted", deleted ? "1" : "0");
        }

        if (undone) {
            writer.writeMappedAttribute("undone", undone ? "1" : "0");
        }

        writer.writeMappedAttribute("val", value);

        // The mask keeps the low 32 bits before comparing. A numFmtId of 164 is written as "164",
        // while the default 4294967295 is omitted.
        if ((numFmtId & 0xFFFFFFFFL) != 4294967295L) {
            writer.writeMappedAttribute("numFmtId", XmlConvert.formatLong(numFmtId));
        }

        writer.writeEndElement();
    }
}
