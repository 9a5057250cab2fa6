/*
 * Reads and writes a list element whose only recognised children are attrName elements, each
 * carrying one text string. The reading constructor gives each child to a handler that joins the
 * child's text into one string and appends it to the list. The no-argument constructor starts with
 * an empty list that addAttrName fills. writeElement emits the stored strings back as attrName
 * children, in the order they were added.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class AttributeNameList extends ElementBase {
    private List<String> attrNames;

    private static final NameTable attrNameKey = new NameTable("attrName");

    public AttributeNameList(XmlReader2 reader) {
        initDefaults();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Only "attrName" maps to index 0; any other child name returns false, which tells
                // readChildren the child was not consumed here.
                switch (attrNameKey.indexOf(reader.getName())) {
                    case  0:
                        String s = reader.getValue();
                        // An empty attrName element adds no entry at all, not even an empty
                        // string, so reading and writing back drops such elements.
                        if (!reader.isEmptyElement()) {
                            // Collect text until the end element node (type 15).
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                s = StringHelper.concat(s, reader.getValue());
                            }

                            // Duplicates are kept; each attrName child appends its own entry in
                            // document order.
                            attrNames.addItem(s);
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public AttributeNameList() {
        initDefaults();
    }

    private void initDefaults() {
        attrNames = new List<String>();
    }

    @Override
    public void writeElement(String ns, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(ns, name, null);
        Iterator iterator = attrNames.iterator();
        try {
            while (iterator.hasNext())
                writeTextValue("p", writer, "attrName", (String) iterator.next(), false);
        } finally {
            // The check sits in finally so that a failure while writing a name still disposes the
            // iterator when it is IDisposable.
            if (ObjectCasts.isInstance(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
        writer.writeEnd();
    }

    public final void addAttrName(String value) {
        attrNames.addItem(value);
    }

    public final String[] getAttrNames() {
        return attrNames.toArray(new String[0]);
    }
}
