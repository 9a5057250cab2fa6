/*
 * Holds two unsigned numeric attributes, len and hash, for a single element that has no parsed
 * children. The reading constructor sets both from the attributes and then skips the element's
 * content. writeElement writes them back, dropping len when its low 32 bits are zero. Getters and
 * setters expose the raw long values unchecked.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class DigestInfo extends ElementBase {
    /**
     * Kept in a long so an unsigned 32-bit value fits without going negative.
     */
    private long length;
    private long hash;

    public DigestInfo(XmlReader2 xmlReader2) {
        // Sets the zero default before attributes are read, so an element with no len attribute
        // keeps length 0.
        initialize();
        readAttributes(xmlReader2, new AttributeHandler() {
            @Override
            public boolean handle(String str, String str2) {
                switch (ATTRIBUTE_NAMES.indexOf(str)) {
                    case 0:
                        DigestInfo.this.length = parseUnsignedInt(str2);
                        return true;
                    case 1:
                        DigestInfo.this.hash = parseUnsignedInt(str2);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Attributes are all this class reads; skipElement is called after them, so no child
        // content becomes part of this object.
        skipElement(xmlReader2);
    }

    public DigestInfo() {
        initialize();
    }

    private void initialize() {
        this.length = 0L;
    }

    @Override
    public void writeElement(String str, TransitionalUriWriter transitionalUriWriter, String str2) {
        transitionalUriWriter.writeStartElement(str, str2, null);
        // Only the low 32 bits are tested: a length of 4294967296 masks to 0 and is left out,
        // while 5 masks to 5 and is written as len="5".
        if ((this.length & 4294967295L) != 0) {
            transitionalUriWriter.writeAttributeString("len", XmlConvert.toUnsignedString(this.length));
        }
        // hash has no omit rule and is written even when it is 0.
        transitionalUriWriter.writeAttributeString("hash", XmlConvert.toUnsignedString(this.hash));
        transitionalUriWriter.writeEndElement();
    }

    public final long getLength() {
        return this.length;
    }

    public final void setLength(long j) {
        this.length = j;
    }

    public final long getHash() {
        return this.hash;
    }

    public final void setHash(long j) {
        this.hash = j;
    }

    private static final NameTable ATTRIBUTE_NAMES = new NameTable("len", "hash");
}
