/*
 * Holds key derivation settings: a derivation name, a salt, an iteration count and an optional key
 * size, each taken from a manifest-prefixed attribute, with any child content skipped. The key
 * size uses 0xffffffff as its unset marker. resetFields sets that marker before reading, so an
 * absent attribute keeps it. writeContent emits the key size only when it differs from the marker,
 * while the other three attributes are always written.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class KeyDerivation extends ElementBase {
    private String keyDerivationName;
    private String salt;
    /**
     * Stored in a long, which is wide enough for the full unsigned 32-bit range.
     */
    private long iterationCount;
    private long keySize;

    private static final NameTable attributes = new NameTable("manifest:key-derivation-name", "manifest:salt", "manifest:iteration-count", "manifest:key-size");

    public KeyDerivation(final XmlReader2 reader) {
        resetFields();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch (attributes.indexOf(attrName)) {
                    case 0:
                        keyDerivationName = attrValue;
                        return true;
                    case 1:
                        salt = attrValue;
                        return true;
                    case 2:
                        iterationCount = parseUnsignedInt(attrValue);
                        return true;
                    case 3:
                        keySize = parseUnsignedInt(attrValue);
                        return true;
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    public KeyDerivation() {
        resetFields();
    }

    private void resetFields() {
        // Unset marker for the key size. The mask test in writeContent compares against this
        // value.
        keySize = 0xffffffffL;
    }

    @Override
    public void writeContent(String nsPrefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(nsPrefix, localName, null);
        writer.writeMappedAttribute("manifest:key-derivation-name", keyDerivationName);
        writer.writeMappedAttribute("manifest:salt", salt);
        // The iteration count is always written, as the formatted value of 0 when it was never
        // read or set.
        writer.writeMappedAttribute("manifest:iteration-count", XmlConvert.formatLong(iterationCount));
        // Only the low 32 bits are compared. A key size of 32 is written, while 0xffffffff, or any
        // value whose low 32 bits are all ones, counts as unset and is left out.
        if ((keySize & 0xffffffffL) != 0xffffffffL) {
            writer.writeMappedAttribute("manifest:key-size", XmlConvert.formatLong(keySize));
        }
        writer.writeEndElement();
    }

    public final String getKeyDerivationName() {
        return keyDerivationName;
    }

    public final void setKeyDerivationName(String value) {
        keyDerivationName = value;
    }

    public final String getSalt() {
        return salt;
    }

    public final void setSalt(String value) {
        salt = value;
    }

    public final long getIterationCount() {
        return iterationCount;
    }

    public final void setIterationCount(long value) {
        iterationCount = value;
    }

    public final long getKeySize() {
        return keySize;
    }

    public final void setKeySize(long value) {
        keySize = value;
    }
}
