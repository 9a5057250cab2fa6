/*
 * Reads and writes the presentation's comment-author list as a "cmAuthorLst" element. On read,
 * each parsed markup author becomes a presentation author, and readAuthor stores its id, color
 * index and extension list in the author's id holder and indexes it by id. On write, each
 * presentation author is mirrored in order, with the highest color index so far carried between
 * writeAuthor calls.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.dotnet.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;

import java.util.Iterator;

class CommentAuthorList extends XmlReaderBase {
	final void readAuthors(IPresentation presentation) {
		beginRead();
		while (getReader().hasNextElement()) {
			// Only nodes of type 1 named "cmAuthorLst" are handled; the markup list consumes the
			// reader to parse its child authors.
			if (getReader().getNodeType() == 1) {
				if ("cmAuthorLst".equals(getReader().getName())) {
					com.belvovio.parser.internal.c.a.s.internal.markup.CommentAuthor[] markupAuthors = new com.belvovio.parser.internal.drawing5.internal.markup.CommentAuthorList(getReader()).getAuthors();
					for (int i = 0; i < markupAuthors.length; i++) {
						readAuthor(presentation.getCommentAuthors().addAuthor(markupAuthors[i].getName(), markupAuthors[i].getInitials()), markupAuthors[i]);
					}
				}
			}
		}

		endRead();
	}

	private void readAuthor(ICommentAuthor author, com.belvovio.parser.internal.c.a.s.internal.markup.CommentAuthor markupAuthor) {
		ImageBrush data = ((CommentAuthor)author).getIdHolder();
		data.setId(markupAuthor.getId());
		// Keyed by the markup id, so later lookups by author id resolve to this author.
		getContext().getAuthorIndex().addItem(Long.valueOf(markupAuthor.getId()), author);
		data.setColorIndex((int)markupAuthor.getColorIndex());
		data.setExtensionList(markupAuthor.getExtensionListValue());
	}

	final void writeAuthors(IPresentation presentation) {
		beginWrite();
		com.belvovio.parser.internal.drawing5.internal.markup.CommentAuthorList list = new com.belvovio.parser.internal.drawing5.internal.markup.CommentAuthorList();

		int i = 0;
		Iterator iterator = presentation.getCommentAuthors().iterator();
		try {
			while (iterator.hasNext()) {
				CommentAuthor author = (CommentAuthor)iterator.next();
				com.belvovio.parser.internal.c.a.s.internal.markup.CommentAuthor markupAuthor = list.addAuthor();
				markupAuthor.setName(author.getName());
				markupAuthor.setInitials(author.getInitials());

				// A one-element array lets writeAuthor raise the running maximum and the loop read
				// it back.
				int[] refCurrentId = new int[] { i };
				writeAuthor(author, markupAuthor, refCurrentId);
				i = refCurrentId[0];
			}
		}
		finally {
			if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
				((IDisposable)iterator).dispose();
			}
		}

		list.writeElement(null, getNamespace(), "cmAuthorLst");
		endWrite();
	}

	private void writeAuthor(ICommentAuthor author, com.belvovio.parser.internal.c.a.s.internal.markup.CommentAuthor markupAuthor, int[] currentId) {
		ImageBrush idHolder = ((CommentAuthor)author).getIdHolder();
		markupAuthor.setId(idHolder.getId());

		// A negative last index gets one past the highest so far: last indexes 2, -1, 0 give color
		// indexes 2, 3, 0, and the maximum ends at 3.
		int id = idHolder.getLastIndex();

		if (id < 0) {
			id = currentId[0] + 1;
		}

		if (id > currentId[0]) {
			currentId[0] = id;
		}

		// Masking widens the int to its unsigned 32-bit value.
		markupAuthor.setColorIndexValue(id & 0xffffffffL);
		// Overwrites the initials set in writeAuthors with those from the id holder.
		markupAuthor.setInitials(idHolder.getInitials());
		markupAuthor.setExtensionList(idHolder.getExtensionList());
	}

	public CommentAuthorList(RelatedPart part, XmlWriterOptions options) {
		super(part, options);
	}

	public CommentAuthorList(RelatedPart part, DocumentContext context) {
		super(part, context);
	}
}
