/*
 * Holds a list of comment authors read from markup and writes them back as a p188 list element.
 * The reading constructor collects each author child into the list, and the other constructor
 * starts empty so callers fill it with addAuthor. writeTo then emits the authors in insertion
 * order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class AuthorList extends ElementBase {
	private List<CommentAuthor2> authors;

	private static final NameTable AUTHOR_NAME = new NameTable(new String[]{"author"});

	public AuthorList(XmlReader2 reader) 
	{
		// The list must exist before readChildren runs, since the handler appends into it.
		initAuthors();

		readChildren(reader, new ElementBase.ElementHandler() {
			
			@Override
			public boolean handle(XmlReader2 childReader) {
				// Only the author name, index 0, builds an entry; any other name returns false to
				// readChildren.
				switch (AUTHOR_NAME.indexOf(reader.getLocalName())) {
				case 0:
					CommentAuthor2 author = new CommentAuthor2(reader);
					authors.addItem(author);
					return true;
				default:
					return false;
				}
			}
		});
	}

	public AuthorList() {initAuthors();}


	private void initAuthors() { 
		authors = new List<CommentAuthor2>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name) {				
		writer.writeStartElement("p188", name, "http://schemas.microsoft.com/office/powerpoint/2018/8/main"); 
		// The p namespace is declared only when the writer has no prefix for it yet, so an outer
		// declaration is not repeated.
		if(writer.lookupPrefix("http://schemas.openxmlformats.org/presentationml/2006/main") == null) {					 
			writer.writeQualifiedAttribute("xmlns", "p", null, "http://schemas.openxmlformats.org/presentationml/2006/main"); 
		}

		Iterator<CommentAuthor2> iterator = authors.iterator();
		try {
			while (iterator.hasNext()) {
				iterator.next().writeTo("p188", writer, "author");
			}
		} finally {
			// The iterator is disposed in finally even if writing an author throws.
			if (TypeHelper.isInstance(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}

		writer.writeEndElement();
	}

	public final CommentAuthor2 addAuthor() {
		CommentAuthor2 author = new CommentAuthor2();
		authors.addItem(author);
		return author;
	}

	public final CommentAuthor2[] getAuthors() {
		return authors.toArray(new CommentAuthor2[0]);
	}
}
