/*
 * Collects custom property entries read from a container element and writes them back under the
 * custom-properties namespace. Reading walks the child elements and turns each one named property
 * into a CustomProperty, kept in document order in one list. addProperty appends to the same list
 * when a document is built in code. Writing emits the container and declares the vt types
 * namespace when the writer has no prefix for it. Each property then writes itself as a property
 * element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class Contour extends OoxmlHelper
{
    private List<CustomProperty> properties;
    private static final NameTable ELEMENT_NAMES;
    
    public Contour(final XmlReader2 reader) {
        this.initProperties();
        this.readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 child) {
                // Only the local name is compared, so the prefix on a property child does not
                // matter. Other children are declined by returning false.
                switch (Contour.ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        final CustomProperty customProperty = new CustomProperty(reader);
                        Contour.this.properties.addItem(customProperty);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }
    
    public Contour() {
        this.initProperties();
    }
    
    private void initProperties() {
        this.properties = new List<CustomProperty>();
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        // The prefix argument is not used: the element is written with an empty prefix in the
        // custom-properties namespace.
        transitionalUriWriter.writeStartElement("", localName, "http://schemas.openxmlformats.org/officeDocument/2006/custom-properties");
        // The vt declaration is added only when no prefix is bound for that namespace yet, so it
        // is not repeated.
        if (transitionalUriWriter.getPrefix("http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes") == null) {
            transitionalUriWriter.writeQualifiedAttribute("xmlns", "vt", null, "http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes");
        }
        final Iterator<CustomProperty>  iterator = this.properties.iterator();
        try {
                while (iterator.hasNext()) {
                iterator.next().writeTo("", transitionalUriWriter, "property");
            }
        }
        finally {
            // The finally block disposes the iterator only when it implements IDisposable, and it
            // does so even when a property write throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        transitionalUriWriter.writeEndElement();
    }
    
    public final CustomProperty addProperty() {
        final CustomProperty customProperty = new CustomProperty();
        this.properties.addItem(customProperty);
        return customProperty;
    }
    
    public final CustomProperty[] getProperties() {
        return this.properties.toArray(new CustomProperty[0]);
    }
    
    static {
        ELEMENT_NAMES = new NameTable(new String[] { "property" });
    }
}
