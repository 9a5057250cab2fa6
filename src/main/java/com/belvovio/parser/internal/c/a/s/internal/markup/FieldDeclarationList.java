/*
 * Holds a list of user field declarations. The parsing constructor collects every user-field-decl
 * child into items, and writeTo writes them back in the same order, each under the text prefix,
 * inside a start tag built from the caller's prefix and name. Within this class, items only grows
 * while parsing.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class FieldDeclarationList extends ElementBase
{
    private List<UserFieldDeclaration> items;

    public FieldDeclarationList(final XmlReader2 reader)
    {
        this.initialize();
        this.readChildren(reader, new ElementHandler() {
        @Override
        public boolean handle(XmlReader2 current) {
                // Only user-field-decl matches; any other child returns false and is left to
                // readChildren.
                switch (FieldDeclarationList.NAMES.indexOf(reader.getLocalName())) {
                case 0: {
                    final UserFieldDeclaration item = new UserFieldDeclaration(reader);
                    FieldDeclarationList.this.items.addItem(item);
                    return true;
                }
                default: {
                    return false;
                }
                }
            }
        });
    }

    /**
     * Builds an empty list, which writes as an element with no children.
     */
    public FieldDeclarationList() {
        this.initialize();
    }

    private void initialize() {
        this.items = new List<UserFieldDeclaration>();
    }

    @Override
    public void writeTo(final String s, final TransitionalUriWriter transitionalUriWriter, final String s2) {
        transitionalUriWriter.writeStartElement(s, s2, null);
        Iterator<UserFieldDeclaration> iterator = (Iterator<UserFieldDeclaration>)this.items.iterator();
        try {
            while (iterator.hasNext()) {
                final UserFieldDeclaration userFieldDeclaration = iterator.next();
                userFieldDeclaration.writeTo("text", transitionalUriWriter, "user-field-decl");
            }
        }
        finally {
            // Disposes the iterator only when it implements IDisposable, even if a declaration's
            // writer throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        transitionalUriWriter.writeEndElement();
    }
    
    private final static NameTable NAMES = new NameTable("user-field-decl");
}
