/*
 * Holds an element with one unsigned 32-bit id attribute. Reading takes "id" from the attributes
 * and then calls skipElement on the reader, so no child content is kept. Writing always emits the
 * id, formatted as an unsigned 32-bit number.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class RelationIdRef extends ElementBase
{
    private long id;
    private static final NameTable attributeNames;
    
    public RelationIdRef(final XmlReader2 xmlReader2) {
        super();
        this.readAttributes(xmlReader2, new AttributeHandler() {
            @Override
            public boolean handle(final String s, final String s1) {
                // Only the "id" attribute (position 0) is taken; any other attribute is refused
                // and left to ElementBase.
                if (RelationIdRef.attributeNames.indexOf(s) != 0) {
                    return false;
                }
                // Kept in a long so unsigned values up to 4294967295 fit without turning negative.
                RelationIdRef.this.id = ElementBase.parseUnsignedInt(s1);
                return true;
            }
        });
        // Called after the attributes on the same reader, so the element's content is passed over
        // and nothing from it is stored.
        this.skipElement(xmlReader2);
    }
    
    /**
     * Empty instance; id stays 0 until set.
     */
    public RelationIdRef() {
        super();
    }
    
    @Override
    public void writeElement(final String s, final TransitionalUriWriter transitionalUriWriter, final String s2) {
        transitionalUriWriter.writeStartElement(s, s2, null);
        // Written unconditionally, so an instance from the no-argument constructor writes id "0".
        transitionalUriWriter.writeMappedAttribute("id", XmlConvert.toStringUInt32(this.id));
        transitionalUriWriter.writeEndElement();
    }
    
    public final long getId() {
        return this.id;
    }
    
    public final void setId(final long id) {
        this.id = id;
    }
    
    static {
        attributeNames = new NameTable("id");
    }
}
