/*
 * Holds the comments of a presentation as a list of comment objects, filled either from cm child
 * elements or by callers through addComment. writeElement writes them in list order as p:cm under
 * a root in the presentation namespace.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class PresentationComments extends OoxmlHelper
{
	/**
	 * Created by initComments in both constructors, so it is never null; it keeps insertion order.
	 */
	private List<Comment4> comments;

	public PresentationComments(final com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2 reader)
	{
		initComments();

		// The element has no attributes that are read here; only cm children are handled, and each
		// one is appended.
		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2 childReader)
			{
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 0:
						Comment4 comment = new Comment4(reader);
						comments.addItem(comment);
						return true;

					default:
						return false;
				}
			}
		});
	}

	public PresentationComments()
	{
		initComments();
	}

	private void initComments()
	{
		comments = new List<Comment4>();
	}

	/**
	 * Always uses the p prefix and the presentation namespace; the drawing namespace is declared
	 * only when no prefix is already bound to it.
	 */
	@Override
	public void writeElement(String prefix, com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter writer, String elementName)
	{
		{
			// Start Presentation Group of Comment Element.
			writer.writeStartElement("p", elementName, "http://schemas.openxmlformats.org/presentationml/2006/main");

			// Write drawing namespace.
			if (writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main") == null)
				writer.writeQualifiedAttribute("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");

			// Write Comment.
			Iterator iterator = comments.iterator();
			// The finally block disposes the iterator even when a comment write throws.
			try
			{
				while (iterator.hasNext())
				{
					((Comment4) iterator.next()).writeElement("p", writer, "cm");
				}
			}
			finally
			{
				// Release the iterator when it holds resources.
				if (com.belvovio.parser.internal.c.a.s.internal.casting.Operators.is(iterator, IDisposable.class))
					((IDisposable) iterator).dispose();
			}

			// End Of Element.
			writer.writeEndElement();
		}
	}

	/**
	 * Appends a new empty comment and returns it, so the caller fills in the same object that will
	 * later be written.
	 */
	public final Comment4 addComment()
	{
		Comment4 comment = new Comment4();
		comments.addItem(comment);
		return comment;
	}

	/**
	 * Returns the comments as an array in insertion order.
	 */
	public final Comment4[] getComments()
	{
		return comments.toArray(new Comment4[0]);
	}

	/**
	 * The single entry "cm" is position 0, which is the only case the child handler accepts.
	 */
	private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable attributeNames = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable
	(
		"cm"
	);
}
