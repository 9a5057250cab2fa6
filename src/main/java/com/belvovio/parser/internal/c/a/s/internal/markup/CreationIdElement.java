/*
 * Holds a numeric id and an optional GUID creation id taken from an element's attributes, and
 * writes them back. Both constructors start creationId as a copy of the shared EMPTY value, which
 * writeTo uses to mean no creation id. id is always written; creationId is written only when it
 * differs from EMPTY.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class CreationIdElement extends OoxmlHelper
{
    private long id;
    private Guid creationId;
    public static final Guid EMPTY;
    private static final NameTable ATTRIBUTE_NAMES;
    
    public CreationIdElement(final XmlReader2 reader) {
        // A Guid instance is created first because initCreationId copies EMPTY into an existing
        // object rather than assigning a new one.
        this.creationId = new Guid();
        this.initCreationId();
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(final String attributeName, final String attributeValue) {
                switch (CreationIdElement.ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0: {
                        CreationIdElement.this.id = OoxmlHelper.parseUnsignedInt(attributeValue);
                        return true;
                    }
                    case 1: {
                        // A parsed creationId replaces the instance set up by initCreationId
                        // instead of being copied into it.
                        CreationIdElement.this.creationId = new Guid(attributeValue);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.skipElement(reader);
    }
    
    public CreationIdElement() {
        this.creationId = new Guid();
        this.initCreationId();
    }
    
    private void initCreationId() {
        CreationIdElement.EMPTY.copyTo(this.creationId);
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.writeStartElement(prefix, localName, null);
        transitionalUriWriter.writeMappedAttribute("id", XmlConvert.toString(this.id));
        // An EMPTY creation id is skipped. Any other value is converted to text, upper-cased and
        // wrapped in braces, so text 0a1b… is written as {0A1B…}.
        if (Guid.notEquals(this.creationId, CreationIdElement.EMPTY)) {
            transitionalUriWriter.writeMappedAttribute("creationId", StringHelper.concat(new String[] { "{", StringHelper.toUpperCase(XmlConvert.toString(this.creationId.copy())), "}" }));
        }
        transitionalUriWriter.writeEndElement();
    }
    
    public final long getId() {
        return this.id;
    }
    
    /**
     * Any long is accepted; writeTo emits it through XmlConvert.toString with no range check.
     */
    public final void setId(final long id) {
        this.id = id;
    }
    
    static {
        EMPTY = Guid.Empty.copy();
        ATTRIBUTE_NAMES = new NameTable(new String[] { "id", "creationId" });
    }
}
