/*
 * Wraps a single dir attribute holding an orientation code. Reading parses it with OrientationUtil
 * and skips the element's content. Writing emits dir just when the value differs from the default
 * parsed from "horz", so a horz value round-trips to a bare element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TextDirection4 extends OoxmlHelper
{
    private byte direction;
    /**
     * Set once in the static block; class initialisation completes before any constructor runs, so
     * resetDefaults sees the parsed value.
     */
    public static final byte defaultDirection;
    
    public TextDirection4(final XmlReader2 reader) {
        this.resetDefaults();
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (TextDirection4.attrNames.indexOf(name)) {
                    case 0: {
                        TextDirection4.this.direction = OrientationUtil.parse(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Consumes the rest of the element after its attributes, so any child content is dropped.
        this.skipElement(reader);
    }
    
    public TextDirection4() {
        this.resetDefaults();
    }
    
    private void resetDefaults() {
        this.direction = TextDirection4.defaultDirection;
    }
    
    @Override
    public void writeElement(final String prefix, final TransitionalUriWriter xmlWriter, final String name) {
        xmlWriter.writeStartElement(prefix, name, null);
        // setDirection with defaultDirection therefore drops the attribute as well, while any
        // other value is written back through OrientationUtil.format.
        if (this.direction != TextDirection4.defaultDirection) {
            xmlWriter.writeMappedAttribute("dir", OrientationUtil.format(this.direction));
        }
        xmlWriter.writeEndElement();
    }
    
    public final byte getDirection() {
        return this.direction;
    }
    
    public final void setDirection(final byte direction) {
        this.direction = direction;
    }
    
    private static final NameTable attrNames = new NameTable(new String[] { "dir" });
    
    static {
        defaultDirection = OrientationUtil.parse("horz");
    }
}
