/*
 * Keeps an ordered list of Comment3 children and writes them inside a fixed "p188" element. The
 * reader constructor collects each child named "cm" and leaves other children to readChildren.
 * addComment appends an empty comment for callers building output, and getCommentArray exposes the
 * list as an array. writeTo emits the root element with its namespace, declares the other
 * namespaces it needs, then writes the comments in order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class CommentList
	extends ElementBase
{
	private List<Comment3> comments;
	private static final NameTable commentNames = new NameTable("cm");

	public CommentList(final XmlReader2 reader)
	{
		initComments();
		this.readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 current)
			{
				// Matches the name reported by reader.getName() against the single entry "cm"; any
				// other name returns false.
				switch (commentNames.indexOf(reader.getName()))
				{
					case 0:
					{
						Comment3 comment = new Comment3(reader);
						comments.addItem(comment);
						return true;
					}
					default:
						break;
				}
				return false;
			}
		});
	}

	public CommentList()
	{
		initComments();
	}

	/**
	 * Called by both constructors, so the list exists before any child is parsed or added and is
	 * never null in writeTo.
	 */
	private void initComments()
	{
		comments = new List<Comment3>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter wr, String name)
	{
		// The prefix argument is ignored: the element is always written as "p188" with its
		// namespace URI, and every comment child uses the same prefix.
		wr.writeStartElement("p188", name, "http://schemas.microsoft.com/office/powerpoint/2018/8/main");
		// Each check below adds an xmlns declaration only when the writer has no prefix for that
		// namespace yet. A namespace already bound by an enclosing element is therefore not
		// declared again here.
		if (wr.getPrefix("http://schemas.microsoft.com/office/powerpoint/2013/main/command") == null)
		{
			wr.writeQualifiedAttribute("xmlns", "pc", null, "http://schemas.microsoft.com/office/powerpoint/2013/main/command");
		}
		if (wr.getPrefix("http://schemas.microsoft.com/office/drawing/2013/main/command") == null)
		{
			wr.writeQualifiedAttribute("xmlns", "ac", null, "http://schemas.microsoft.com/office/drawing/2013/main/command");
		}
		if (wr.getPrefix("http://schemas.openxmlformats.org/drawingml/2006/main") == null)
		{
			wr.writeQualifiedAttribute("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
		}
		if (wr.getPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
		{
			wr.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
		}
		if (wr.getPrefix("http://schemas.openxmlformats.org/officeDocument/2006/math") == null)
		{
			wr.writeQualifiedAttribute("xmlns", "m", null, "http://schemas.openxmlformats.org/officeDocument/2006/math");
		}
		if (wr.getPrefix("http://schemas.openxmlformats.org/wordprocessingml/2006/main") == null)
		{
			wr.writeQualifiedAttribute("xmlns", "w", null, "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
		}
		if (wr.getPrefix("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing") == null)
		{
			wr.writeQualifiedAttribute("xmlns", "wp", null, "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
		}
		if (wr.getPrefix("http://schemas.microsoft.com/office/drawing/2010/main") == null)
		{
			wr.writeQualifiedAttribute("xmlns", "a14", null, "http://schemas.microsoft.com/office/drawing/2010/main");
		}
		if (wr.getPrefix("http://schemas.openxmlformats.org/presentationml/2006/main") == null)
		{
			wr.writeQualifiedAttribute("xmlns", "p", null, "http://schemas.openxmlformats.org/presentationml/2006/main");
		}
		// Comments are written in the order they were read or added, each under the element name
		// "cm".
		Iterator iterator = comments.iterator();
		try
		{
			while (iterator.hasNext())
			{
				((Comment3)iterator.next()).writeTo("p188", wr, "cm");
			}
		}
		finally
		{
			// release the iterator if it holds resources
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}
		wr.writeEndElement();
	}

	/**
	 * Returns the new comment so the caller can fill it in; it is already in the list and will be
	 * written by writeTo.
	 */
	public final Comment3 addComment()
	{
		Comment3 comment = new Comment3();
		comments.addItem(comment);
		return comment;
	}

	public final Comment3[] getCommentArray()
	{
		return comments.toArray(new Comment3[0]);
	}
}
