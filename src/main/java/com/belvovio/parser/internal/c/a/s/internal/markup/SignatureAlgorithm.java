/*
 * Wraps one Algorithm attribute. The reading constructor takes it from the element and leaves the
 * rest to skipElement, the setter replaces it, and writeTo emits it on an element with no
 * children.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class SignatureAlgorithm extends ElementBase {
    private String algorithm;

    // Constructors
    public SignatureAlgorithm(XmlReader2 reader) {
        // Any attribute other than Algorithm returns false and leaves algorithm unchanged.
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attrNames.indexOf(name)) {
                    case 0: {
                        SignatureAlgorithm.this.algorithm = value;
                        return true;
                    }
                }
                return false;
            }
        });
        skipElement(reader);
    }

    public SignatureAlgorithm() {
    }

    // Public methods
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // Algorithm is written on every call, even when it was never set; there is no null check
        // here, unlike the optional attributes elsewhere.
        writer.writeMappedAttribute("Algorithm", algorithm);
        writer.writeEndElement();
    }

    public final String getAlgorithm() {
        return algorithm;
    }

    public final void setAlgorithm(String value) {
        algorithm = value;
    }

    // Private static fields
    private static final NameTable attrNames = new NameTable("Algorithm");
}
