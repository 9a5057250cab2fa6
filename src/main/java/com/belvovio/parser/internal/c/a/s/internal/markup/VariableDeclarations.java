/*
 * Collects the variable-decl children of an element as UserField objects, keeping their order and
 * any repeats. It writes them back as text:variable-decl elements between the parent's start and
 * end tags.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class VariableDeclarations extends ElementBase {
    private List<UserField> variables;

    public VariableDeclarations(XmlReader2 reader) {
        // The list is created before readChildren so that the handler can append to it.
        initEntries();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Only a child named variable-decl is accepted. Anything else returns false and is
                // not kept, so it is missing from the output.
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0:
                        UserField variable = new UserField(reader);
                        variables.addItem(variable);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }
    public VariableDeclarations() {
        initEntries();
    }
    private void initEntries() {
        this.variables = new List<UserField>();
    }

    @Override
    public void writeTo(String namespaceURI, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(namespaceURI, localName, null);
        Iterator iterator = variables.iterator();
        try {
            // Every item is written with the fixed "text" prefix and the variable-decl name; an
            // empty list gives an element with no children.
            while (iterator.hasNext()) {
                ((UserField) iterator.next()).writeTo("text", writer, "variable-decl");
            }
        } finally {
            // The finally block disposes an iterator that implements IDisposable, even if a
            // UserField write throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    private static final /* internal */ NameTable childNames = new NameTable(new String[]{"variable-decl"});
}
