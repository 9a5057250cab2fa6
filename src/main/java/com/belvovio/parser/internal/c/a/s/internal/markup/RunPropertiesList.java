/*
 * Collects the rPr children of an element, parses each into a RunProperties4 and writes them back
 * in the same order, each with the "w" prefix. The element's own attributes are not read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class RunPropertiesList extends ElementBase {
    private List<NamedObject> runProperties;
    /**
     * Has one entry, so the only case that matches is index 0 ("rPr").
     */
    private static final NameTable ATTR_NAMES = new NameTable("rPr");

    public RunPropertiesList(XmlReader2 reader) {
        initList();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Each rPr is wrapped in a NamedObject named "rPr" and appended, so repeated rPr
                // elements are all kept in order.
                switch (ATTR_NAMES.indexOf((reader).getLocalName())) {
                    case 0: {
                    RunProperties4 props = new RunProperties4(reader);
                    RunPropertiesList.this.runProperties.addItem(new NamedObject("rPr", props));
                    return true;
                    }
                }
                // Any other child returns false and is not stored.
                return false;
            }
        });
    }

    /**
     * Starts with an empty list, so writeTo emits only the start and end tags.
     */
    public RunPropertiesList() {
        initList();
    }

    /**
     * Shared by both constructors so that the list is non-null before parsing or writing.
     */
    private void initList() {
        this.runProperties = new List<NamedObject>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        Iterator iterator = this.runProperties.iterator();
        try {
        while (iterator.hasNext()) {
            NamedObject item = (NamedObject) iterator.next();
            // Only entries named "rPr" are written. An entry under any other name matches no case
            // and is skipped.
            switch (ATTR_NAMES.indexOf(item.getName())) {
            case 0:
                ((RunProperties4) item.getValue()).writeTo("w", writer, item.getName());
                break;
            }
        } 
        } finally {
            // Runs in finally, so the iterator is disposed when it implements IDisposable even if
            // a write throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        } 
        writer.writeEndElement();
    }    

}
