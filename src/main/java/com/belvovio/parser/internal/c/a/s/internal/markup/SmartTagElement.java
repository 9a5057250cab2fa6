/*
 * Reads a smart tag element with a numeric type, two flags and any number of cellSmartTagPr
 * children, and writes it back. Children are collected in input order into one list and written in
 * that order with the ssml prefix. The flags default to false and are emitted only when true, so a
 * flag of 0 and a missing flag both come back as absent.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class SmartTagElement extends ElementBase {
    private long type;
    private boolean deleted;
    private boolean xmlBased;
    /**
     * Duplicates are kept; every cellSmartTagPr child adds one entry.
     */
    private List<KeyValueProperty> cellSmartTagPrs;

    private static final NameTable names = new NameTable("type", "deleted", "xmlBased", "cellSmartTagPr");

    public SmartTagElement(final XmlReader2 reader) {
        initValues();

        readAttributes(reader,new AttributeHandler(){
        @Override
        public boolean handle(String name, String attributeValue) {
            switch(names.indexOf(name))
        {
            case 0:
                // Held in a long so values above the int range fit.
                type = parseUnsignedInt(attributeValue);
                return true;
            case 1:
                deleted = XmlConvert.toBoolean(attributeValue);
                return true;
            case 2:
                xmlBased = XmlConvert.toBoolean(attributeValue);
                return true;
            default:
                return false;
        }
        }
        });

        readChildren(reader,new ElementHandler(){
            @Override
            public boolean handle(XmlReader2 current) {
            // Only cellSmartTagPr is accepted; other children return false to readChildren.
            switch(names.indexOf(reader.getLocalName()))
        {
            case 3:
                cellSmartTagPrs.addItem(new KeyValueProperty(reader));
                return true;
            default:
                return false;
        }

        }
        });
    }

    public SmartTagElement() {
        initValues();
    }

    private void initValues() {
        deleted = false;
        xmlBased = false;
        cellSmartTagPrs = new List<KeyValueProperty>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter w, String localName) {
        w.writeStartElement(prefix, localName, null);
        // type is always written, as 0 when the input did not supply it.
        w.writeMappedAttribute("type", XmlConvert.toUnsignedString(type));
        if (deleted) {
            w.writeMappedAttribute("deleted", deleted ? "1" : "0");
        }
        if (xmlBased) {
            w.writeMappedAttribute("xmlBased", xmlBased ? "1" : "0");
        }
        Iterator<KeyValueProperty> iterator = this.cellSmartTagPrs.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValueProperty e = iterator.next();
                e.writeElement("ssml", w, "cellSmartTagPr");
            }
        } finally {
            // Disposes the iterator in finally when it is disposable, even if a property write
            // throws.
            if (ObjectCasts.isDisposable(iterator,IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        w.writeEndElement();
    }
}
