/*
 * Represents a protected range: a 16-bit password hash, a range reference, a name and an optional
 * security descriptor. The reader constructor parses these attributes and skips the body.
 * writeElement writes them back and leaves the hash out when it equals the unset marker.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Int16Helper;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ProtectedRange extends ElementBase {
    private int passwordHash;
    private String sqref;
    private String name;
    private String securityDescriptor;
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("password", "sqref", "name", "securityDescriptor");

    public ProtectedRange(final XmlReader2 reader) {
        // Defaults are set first, so a missing password attribute leaves the hash at the unset
        // marker.
        this.initDefaults();
        this.readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String n, String v) {
                switch (ATTRIBUTE_NAMES.indexOf(n)) {
                    case 0:
                        // hexadecimal number style
                        ProtectedRange.this.passwordHash = Int16Helper.parse(v, 515);
                        return true;
                    case 1:
                        ProtectedRange.this.sqref = v;
                        return true;
                    case 2:
                        ProtectedRange.this.name = v;
                        return true;
                    case 3:
                        ProtectedRange.this.securityDescriptor = v;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // The element body is skipped, not stored.
        this.skipElement(reader);
    }

    public ProtectedRange() {
        this.initDefaults();
    }

    private void initDefaults() {
        // 0xFFFF marks an unset password hash
        this.passwordHash = '\uffff';
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Only the low 16 bits count. A stored -1 masks to 0xFFFF and is omitted, while a hash of
        // 0x1234 is written as hexadecimal with the X4 pattern.
        if((this.passwordHash & '\uffff') != '\uffff') {
            writer.writeMappedAttribute("password", Int32.toString(this.passwordHash & '\uffff' & '\uffff', "X4"));
        }

        // sqref and name are written with no null check, while securityDescriptor is left out when
        // it is null.
        writer.writeMappedAttribute("sqref", this.sqref);
        writer.writeMappedAttribute("name", this.name);
        if(this.securityDescriptor != null) {
            writer.writeMappedAttribute("securityDescriptor", this.securityDescriptor);
        }

        writer.writeEndElement();
    }
}
