/*
 * Collects the definedName children of an element into a list and writes them back, in the same
 * order, under an element with the caller's prefix and name. Both constructors create the empty
 * list first, so the list is never null. The reading constructor appends one DefinedName per
 * matching child and reports other children as unhandled. Each entry is written with the ssml
 * prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class DefinedNameList extends OoxmlHelper {
    private List<DefinedName> definedNames;
    private static final NameTable attributeNames = new NameTable("definedName");

    public DefinedNameList(XmlReader2 xmlReader) {
        initDefinedNames();
        readChildren(xmlReader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 reader) {
                // Only the local name is compared, so a definedName in any namespace is accepted,
                // and repeated children all become entries.
                switch (attributeNames.indexOf(xmlReader.getLocalName())) {
                    case 0:
                        DefinedName definedName = new DefinedName(xmlReader);
                        definedNames.addItem(definedName);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public DefinedNameList() {
        initDefinedNames();
    }

    private void initDefinedNames() {
        this.definedNames = new List<DefinedName>();
    }

    @Override
    public void writeXml(String str, TransitionalUriWriter transitionalUriWriter, String str2) {
        transitionalUriWriter.writeStartElement(str, str2, null);
        // The finally block disposes the iterator when it implements IDisposable, including when
        // an entry's writeXml throws.
        Iterator<DefinedName> it = this.definedNames.iterator();
        try {
            while (it.hasNext()) {
                it.next().writeXml("ssml", transitionalUriWriter, "definedName");
            }
        } finally {
            if (TypeUtils.isInstance(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        transitionalUriWriter.writeEndElement();
    }

    /**
     * Returns the entries as an array in insertion order; an empty list gives a zero-length array.
     */
    public final DefinedName[] getDefinedNames() {
        return this.definedNames.toArray(new DefinedName[0]);
    }
}
