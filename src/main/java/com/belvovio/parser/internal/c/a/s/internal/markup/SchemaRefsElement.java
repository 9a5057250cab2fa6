/*
 * Holds the schema references found as schemaRef children of an element. It writes them back as
 * one ds:schemaRef element each, inside a wrapper that uses the caller's prefix. Parsed and added
 * references share one list in insertion order; other children are declined to readChildren.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class SchemaRefsElement extends OoxmlHelper
{
    private List<SchemaRef> schemaRefs;
    private static final NameTable ELEMENT_NAMES;
    
    public SchemaRefsElement(final XmlReader2 reader) {
        this.initSchemaRefs();
        this.readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 child) {
                // Matching uses the local name only, so the namespace prefix on schemaRef does not
                // matter.
                switch (SchemaRefsElement.ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        final SchemaRef schemaRef = new SchemaRef(reader);
                        SchemaRefsElement.this.schemaRefs.addItem(schemaRef);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }
    
    public SchemaRefsElement() {
        this.initSchemaRefs();
    }
    
    private void initSchemaRefs() {
        this.schemaRefs = new List<SchemaRef>();
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.writeStartElement(prefix, localName, null);
        final Iterator<SchemaRef>  iterator = this.schemaRefs.iterator();
        try {
                while (iterator.hasNext()) {
                // Every entry is written with prefix ds, whatever prefix it had when read.
                iterator.next().writeTo("ds", transitionalUriWriter, "schemaRef");
            }
        }
        finally {
            // The finally block disposes the iterator only when it implements IDisposable, and
            // also when a write throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        transitionalUriWriter.writeEndElement();
    }
    
    /**
     * Appends a new SchemaRef and returns it so the caller can set its values before writing.
     */
    public final SchemaRef addSchemaRef() {
        final SchemaRef schemaRef = new SchemaRef();
        this.schemaRefs.addItem(schemaRef);
        return schemaRef;
    }
    
    public final SchemaRef[] getSchemaRefs() {
        return this.schemaRefs.toArray(new SchemaRef[0]);
    }
    
    static {
        ELEMENT_NAMES = new NameTable(new String[] { "schemaRef" });
    }
}
