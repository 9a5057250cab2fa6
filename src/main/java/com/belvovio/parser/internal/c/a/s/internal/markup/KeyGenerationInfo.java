/*
 * Holds a key-generation entry: a name attribute and an optional unsigned key size. The reader
 * constructor sets the default, parses the two attributes and skips the rest of the element.
 * writeElement always writes the name, and writes the size only when it differs from the unset
 * marker.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class KeyGenerationInfo extends ElementBase {
    private String startKeyGenerationName;
    private long keySize;
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("manifest:start-key-generation-name", "manifest:key-size");

    public KeyGenerationInfo(final XmlReader2 reader) {
        this.initDefaults();
        this.readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String n, String v) {
                switch (ATTRIBUTE_NAMES.indexOf(n)) {
                    case 0:
                        KeyGenerationInfo.this.startKeyGenerationName = v;
                        return true;
                    case 1:
                        // The value goes through the unsigned parser and is kept in a long, so
                        // values above the int range fit.
                        KeyGenerationInfo.this.keySize = ElementBase.parseUnsignedInt(v);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Any child content is skipped, not kept.
        this.skipElement(reader);
    }

    public KeyGenerationInfo() {
        this.initDefaults();
    }

    private void initDefaults() {
        // maximum unsigned 32-bit value marks an unset key size
        this.keySize = 4294967295L;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The name is written with no null check.
        writer.writeMappedAttribute("manifest:start-key-generation-name", this.startKeyGenerationName);
        // Only the low 32 bits are compared. setKeySize(-1L) masks to 4294967295 and counts as
        // unset, so nothing is written; a size of 256 is written through XmlConvert.
        if((this.keySize & 0xffffffffL) != 4294967295L) {
            writer.writeMappedAttribute("manifest:key-size", XmlConvert.toString(this.keySize));
        }

        writer.writeEndElement();
    }

    public final String getStartKeyGenerationName() {
        return this.startKeyGenerationName;
    }

    public final void setStartKeyGenerationName(String value) {
        this.startKeyGenerationName = value;
    }

    /**
     * Accepts any long; nothing is range-checked here.
     */
    public final void setKeySize(long value) {
        this.keySize = value;
    }
}
