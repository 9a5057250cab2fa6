/*
 * Models a drawing's text-wrap settings: a wrapText value, four edge distances and an optional
 * effectExtent child parsed as Margins. The constructor fills defaults, reads the attributes, then
 * reads the children. writeTo emits wrapText on every call, each distance only when it differs
 * from the not-set marker, and effectExtent under the wp prefix when present. One nameIndex holds
 * both attribute and child names: the attribute switch acts on positions 0 to 4 and the child
 * switch only on position 5.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/// <summary>
/// Text Wrapping
/// </summary>
public class DrawingWrap extends OoxmlHelper {
    private int wrapText;
    private long distTop;
    private long distBottom;
    private long distLeft;
    private long distRight;
    private Margins effectExtent;

    public DrawingWrap(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (nameIndex.indexOf(name)) {
                case 0:
                    // BooleanText.parse turns the text into the int kept in wrapText;
                    // BooleanText.format turns it back into text on output.
                    wrapText = BooleanText.parse(value);
                    return true;
                case 1:
                    // Distances are parsed as unsigned and held in longs, so the whole unsigned
                    // 32-bit range fits.
                    distTop = parseUnsignedInt(value);
                    return true;
                case 2:
                    distBottom = parseUnsignedInt(value);
                    return true;
                case 3:
                    distLeft = parseUnsignedInt(value);
                    return true;
                case 4:
                    distRight = parseUnsignedInt(value);
                    return true;
                default:
                    return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                switch (nameIndex.indexOf(reader.getName())) {
                case 5:
                    // A later effectExtent child replaces an earlier one; only the last is kept.
                    effectExtent = new Margins(reader);
                    return true;
                default:
                    return false;
                }
            }
        });
    }

    public DrawingWrap() {
        initDefaults();
    }

    private void initDefaults() {
        wrapText = 0;
        // 4294967295, the largest unsigned 32-bit value, marks a distance as not set; the reading
        // constructor overwrites it only for attributes that are present.
        distTop = 4294967295L;
        distBottom = 4294967295L;
        distLeft = 4294967295L;
        distRight = 4294967295L;
    }

    /// <summary>
    /// Writes DrawingWrap to OOXML.
    /// </summary>
    ///
    /// <param name="prefix">XML namespace prefix.</param>
    /// <param name="writer">Writer to use for output.</param>
    /// <param name="localName">XML element name.</param>
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        writer.writeMappedAttribute("wrapText", BooleanText.format(wrapText));
        // Masking to the low 32 bits before the comparison means that, for example, a distT of 0
        // is written while an unset distance is not.
        if ((distTop & 0xFFFFffffL) != 4294967295L) {
            writer.writeMappedAttribute("distT", XmlConvert.formatLong(distTop));
        }
        if ((distBottom & 0xFFFFffffL) != 4294967295L) {
            writer.writeMappedAttribute("distB", XmlConvert.formatLong(distBottom));
        }

        if ((distLeft & 0xFFFFffffL) != 4294967295L) {
            writer.writeMappedAttribute("distL", XmlConvert.formatLong(distLeft));
        }
        if ((distRight & 0xFFFFffffL) != 4294967295L) {
            writer.writeMappedAttribute("distR", XmlConvert.formatLong(distRight));
        }
        if (effectExtent != null) {
            effectExtent.writeTo("wp", writer, "effectExtent");
        }
        writer.writeEndElement();
    }

    private static final NameTable nameIndex = new NameTable("wrapText", "distT", "distB", "distL", "distR",
            "effectExtent");
}
