/*
 * Models a list of comment-author elements read from, and written back to, presentation markup.
 * The reading constructor appends each cmAuthor child to the list in document order. Callers can
 * also add authors through addAuthor. writeTo always writes the element with the "p" prefix and
 * the presentation namespace, then writes each author in list order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class CommentAuthorList extends ElementBase {
    private List<CommentAuthor> authors;
    private final static NameTable attributeNames = new NameTable("cmAuthor");

    public CommentAuthorList(XmlReader2 reader) {
        // The list is created first because the child handler appends to it during readChildren.
        initialize();
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        CommentAuthor author = new CommentAuthor(reader);
                        authors.addItem(author);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public CommentAuthorList() {
        initialize();
    }

    private void initialize() {
        authors = new List<CommentAuthor>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // The prefix argument is not used here. The element is always written as "p" in the
        // presentationml namespace, whatever the caller passes.
        writer.writeStartElement("p", localName, "http://schemas.openxmlformats.org/presentationml/2006/main");
        Iterator<CommentAuthor> iterator = authors.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeTo("p", writer, "cmAuthor");
            }
        } finally {
            // release the enumerator when it holds resources
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * Appends a new, empty author and returns it for the caller to fill in. Authors are written in
     * the order they were added, after any that were read.
     */
    public final CommentAuthor addAuthor() {
        CommentAuthor author = new CommentAuthor();
        authors.addItem(author);
        return author;
    }

    public final CommentAuthor[] getAuthors() {
        // Returns the authors as an array in list order, so an empty list gives an empty array.
        return authors.toArray(new CommentAuthor[0]);
    }
}
