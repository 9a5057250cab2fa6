/*
 * Keeps a list of section entries for an extension element. Reading appends one SlideMasterRef per
 * section child, and addSection appends an empty one for the caller to fill. writeElement always
 * places the element in the p14 prefix with its own namespace and writes each section inside it.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class SectionListExtension extends ElementBase {
    private List<SlideMasterRef> sections;
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("section");

    public SectionListExtension(final XmlReader2 reader) {
        // The list must exist before readChildren, because the handler appends to it.
        this.initSections();
        this.readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        SlideMasterRef item = new SlideMasterRef(reader);
                        SectionListExtension.this.sections.addItem(item);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public SectionListExtension() {
        this.initSections();
    }

    private void initSections() {
        this.sections = new List<>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        // The prefix argument is ignored: the element always gets p14, and that prefix's namespace
        // URI is passed in explicitly.
        writer.writeStartElement("p14", localName, "http://schemas.microsoft.com/office/powerpoint/2010/main");
        // The p namespace is declared here only when the writer has no prefix bound to it yet, so
        // a declaration already in scope is reused rather than repeated.
        if(writer.lookupPrefix("http://schemas.openxmlformats.org/presentationml/2006/main") == null) {
            writer.writeQualifiedAttribute("xmlns", "p", null, "http://schemas.openxmlformats.org/presentationml/2006/main");
        }

        // The iterator is disposed in finally when it is disposable, even if writing a section
        // throws.
        Iterator iterator = this.sections.iterator();

        try {
            while(iterator.hasNext()) {
                SlideMasterRef item = (SlideMasterRef)iterator.next();
                item.writeElement("p14", writer, "section");
            }
        } finally {
            if(ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }

        }

        writer.writeEndElement();
    }

    /**
     * Returns the new empty entry after appending it, so the caller can set its fields before the
     * next write.
     */
    public final SlideMasterRef addSection() {
        SlideMasterRef section = new SlideMasterRef();
        this.sections.addItem(section);
        return section;
    }

    public final SlideMasterRef[] getSections() {
        return this.sections.toArray(new SlideMasterRef[0]);
    }
}
