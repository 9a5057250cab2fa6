/*
 * Reads and writes the "authorLst" part that lists a presentation's comment authors. Reading scans
 * the reader for authorLst elements, parses each into an AuthorList, and for every entry reuses
 * the first author with the same name and initials or adds a new one. It then copies the entry's
 * GUID, user id and provider id into that author's extensions and registers the author under the
 * GUID in the connector. Writing does the reverse for authors that have modern comments. Each pass
 * is wrapped in its start and finish calls.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.AuthorList;
import com.belvovio.parser.internal.c.a.s.internal.markup.CommentAuthor2;
import com.belvovio.parser.internal.c.a.s.internal.opc.Signatures;

import java.util.Iterator;

class CommentAuthorsSerializer extends StyleReaderBase {


    final void readCommentAuthors(IPresentation presentation) {
        startReading();

        while (getReader().read()) {
            // Only nodes of type 1 whose local name is authorLst are parsed; other nodes are
            // skipped, and several such elements are all processed.
            if (getReader().getNodeType() == 1 && "authorLst".equals(getReader().getLocalName())) {
                AuthorList authorList = new AuthorList(getReader());
                CommentAuthor2[] authors = authorList.getAuthors();
                for (int i = 0; i < authors.length; i++) {
                    String name = authors[i].getName();
                    String initials = authors[i].getInitials();

                    CommentAuthor author = null;
                    {
                        // When the list already holds a match, the first one is reused; two
                        // entries with the same name and initials update one author, and the later
                        // entry's attributes overwrite the earlier one's.
                        ICommentAuthor[] found = presentation.getCommentAuthors().findByNameAndInitials(name, initials);
                        if (found.length == 0) {
                            author = (CommentAuthor) presentation.getCommentAuthors().addAuthor(name, initials);
                        } else {
                            author = (CommentAuthor) found[0];
                        }
                    }

                    applyAuthorAttributes(author, authors[i]);
                }
            }
        }

        finishReading();
    }

    private void applyAuthorAttributes(CommentAuthor author, CommentAuthor2 entry) {
        XmlChildNodeList extensions = author.getExtensions();
        // The GUID goes into the extensions' info slot, the user id into the name and the provider
        // id into the description; writeAuthorAttributes reads them back from the same slots.
        extensions.setInfo(entry.getGuid().copy());
        extensions.setName(entry.getUserId());
        extensions.setDescription(entry.getProviderId());
        // This map lets later steps find the author by the GUID from the list.
        this.getConnector().getCommentAuthorsById().addItem(entry.getGuid().copy(), author);
    }


    final void writeCommentAuthors(IPresentation presentation) {
        startWriting();

        AuthorList authorList = new AuthorList();

        Iterator iterator = presentation.getCommentAuthors().iterator();
        try {
            while (iterator.hasNext()) {
                CommentAuthor author = (CommentAuthor) iterator.next();
                // Authors with no modern comments are left out of the written list.
                if (author.countModernComments() > 0) {
                    CommentAuthor2 entry = authorList.addAuthor();
                    entry.setName(author.getName());
                    entry.setInitials(author.getInitials());
                    writeAuthorAttributes(author, entry);
                }
            }
        } finally {
            // The iterator is disposed even if building an entry throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        authorList.write(null, getWriter(), "authorLst");


        finishWriting();
    }

    private void writeAuthorAttributes(CommentAuthor author, CommentAuthor2 entry) {
        XmlChildNodeList extensions = author.getExtensions();
        entry.setGuid(extensions.getInfo().copy());
        String name = extensions.getName();
        // A missing name or description is written as an empty string.
        if (name == null) {
            name = "";
        }

        entry.setUserId(name);
        String description = extensions.getDescription();
        if (description == null) {
            description = "";
        }

        entry.setProviderId(description);
    }

    public CommentAuthorsSerializer(Signatures signatures, XmlWriterOptions options) {
        super(signatures, options);
    }

    public CommentAuthorsSerializer(Signatures signatures, WriterContext context) {
        super(signatures, context);
    }

}
