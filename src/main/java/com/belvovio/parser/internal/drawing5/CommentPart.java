/*
 * Reads and writes a slide's comment list as a cmLst element, turning each stored comment into a
 * slide comment under its author and back again. Reading finds each author through the
 * serialization context's id map and converts the position. It then restores idx, the extension
 * list and threading data (an id and an optional parent comment) from a threadingInfo extension.
 * Writing builds the same structure in reverse and rebuilds that extension. Each direction sits
 * between the base class's begin and end calls.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.markup.Comment4;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionLists;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionUtil;
import com.belvovio.parser.internal.c.a.s.internal.markup.ModExtensionList;
import com.belvovio.parser.internal.c.a.s.internal.markup.PresentationComments;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UInt32Helper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlDocumentFragment;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlElement;

class CommentPart extends StyleReaderBase {
	/**
	 * Scans the reader for element nodes named cmLst, and every comment in each such list becomes
	 * a slide comment on owner. If a comment's author id is missing from the context map, the
	 * whole read stops with an exception.
	 */
	final void readComments(Slide owner) {
		beginRead();
		while (getReader().read()) {
			if (getReader().getNodeType() == 1) {
				if ("cmLst".equals(getReader().getLocalName())) {
					PresentationComments commentList = new PresentationComments(getReader());
					for (Comment4 c : commentList.getComments()) {
						ICommentAuthor[] ea = { null };
						// The one-slot array is the out parameter of tryGetValue, and it stays
						// null when the id is absent.
						getSerializationContext().getCommentAuthorsById().tryGetValue(c.getAuthorId(), ea);
						ICommentAuthor author = ea[0];
						if (author == null) {
							throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[] {"Comment by nonexistent author. AuthorId = ", UInt32Helper.toString(c.getAuthorId()), "."}));
						}

						// stored positions are in eighths of the 12700-unit point
						IComment commentobj = ((CommentCollection) author.getComments()).createSlideComment(c.getText(), owner, new PointF2((float) (c.getPos().getX() * 12700.0 / 8.0), (float) (c.getPos().getY() * 12700.0 / 8.0)), c.getDt().copy());
						// Extensions are read after the comment is created because the threading
						// data is set on the created comment, and resolving its parent goes
						// through that comment's slide.
						readCommentExtensions((Comment)commentobj, c);						
					}
				}
			}
		}
		endRead();
	}

	/**
	 * Copies idx and the raw extension list onto the comment's formatting, where
	 * writeThreadingInfo reads idx back. Threading data is applied only when a threadingInfo
	 * element is found.
	 */
	private void readCommentExtensions(Comment commentobj, Comment4 c) {
		CommentFormatting layout = commentobj.getFormatting();
		layout.setIdx(c.getIdx());
		layout.setExtLst(c.getExtLst());

		XmlElement el = parseThreadingInfo(layout.getExtLst());
		if (el != null)
		{
			if (el.hasAttribute("timeZoneBias")) {				
				// The timeZoneBias attribute value is stored as the comment id, and
				// writeThreadingInfo emits the id under the same attribute, so the value
				// round-trips.
				commentobj.setId(Int32.parse(el.getAttribute("timeZoneBias")));
			}

			XmlElement parentCm = (XmlElement) XmlElementFinder.findChild(el, "parentCm", "http://schemas.microsoft.com/office/powerpoint/2012/main");
			if (parentCm != null) {
				if (parentCm == null) {
				}
				else if (parentCm.hasAttribute("authorId") && parentCm.hasAttribute("idx"))
				{
					// The parent link is set only when both attributes are present and each parses
					// as an int. Otherwise the comment gets no parent and no error is raised.
					int[] ata = {0};
					boolean isSuccessfull;
					isSuccessfull = Int32.tryParse(parentCm.getAttribute("authorId"), ata);
					int authorId = ata[0];
					if (isSuccessfull)
					{
						// authorId is resolved through the presentation's author collection, and
						// idx then selects the parent among that author's comments.
						ICommentAuthor author = ((CommentAuthorCollection)commentobj.getSlide().getPresentation().getCommentAuthors()).findById(authorId);

						int[] ata2 = {0};
						boolean isSuccessfull2;
						isSuccessfull2 = Int32.tryParse(parentCm.getAttribute("idx"),ata2);
						int idx = ata2[0];
						if (isSuccessfull2)
						{
							commentobj.setParentComment(((CommentCollection)author.getComments()).findCommentByIdx(idx));
						}
					}
				}
			}
		}
	}

	/**
	 * Emits one Comment4 per input comment, in array order, and writes the whole list as a single
	 * cmLst element.
	 */
	final void writeComments(IComment[] comments) {
		beginWrite();
		PresentationComments pCommentList = new PresentationComments();
		for (IComment comment : comments) {
			Comment4 pComment = pCommentList.addComment();

			// This is the inverse of the read conversion: an internal x of 127000 becomes 127000 *
			// 8 / 12700 = 80, and reading 80 back gives 80 * 12700 / 8 = 127000.
			pComment.getPos().setX(((Comment)comment).getPositionInternal().getX() * 8.0F / 12700.0);
			pComment.getPos().setY(((Comment)comment).getPositionInternal().getY() * 8.0F / 12700.0);
			pComment.setText(comment.getText());
			// This author id is the same key readComments uses to look the author up again.
			pComment.setAuthorId(((CommentAuthor)comment.getAuthor()).getIdHolder().getValue());
			pComment.setDt(((Comment)comment).getCreatedTimeInternal().copy());
			writeThreadingInfo((Comment)comment, pComment);			
		}

		pCommentList.writeElement(null, getWriter(), "cmLst");
		endWrite();
	}

	/**
	 * Replaces the formatting's extension list with a fresh one, so extensions read earlier are
	 * not kept, and rebuilds only the threading extension inside it. The extension's XML must
	 * parse into a fragment with at least one child, since threadingInfo is appended to item(0).
	 */
	private void writeThreadingInfo(Comment comment, Comment4 c) {
		CommentFormatting layout = comment.getFormatting();
		c.setIdx(layout.getIdx());
		layout.setExtLst(new ModExtensionList());

		ExtensionElement extElem = ExtensionUtil.findOrCreateExtension(layout.getExtLst(), "{C676402C-5697-4E1C-873F-D02D1690AC5C}");

		XmlDocument doc = new XmlDocument();
		XmlDocumentFragment fragment = doc.createDocumentFragment();
		fragment.setInnerXml(extElem.getXml());

		XmlElement threadingInfo = fragment.getChildNodes().item(0).getOwnerDocument().createElement("p15", "threadingInfo", "http://schemas.microsoft.com/office/powerpoint/2012/main");
		threadingInfo.setAttribute("timeZoneBias", Int32.toString(comment.getId()));

		// parentCm carries the parent's author id and idx, the pair readCommentExtensions uses to
		// find the parent again.
		if (comment.getParentComment() != null) {
			XmlElement parent = doc.createElement("p15", "parentCm", "http://schemas.microsoft.com/office/powerpoint/2012/main");
			parent.setAttribute("authorId", UInt32Helper.toString(((CommentAuthor)comment.getParentComment().getAuthor()).getIdHolder().getValue()));
			parent.setAttribute("idx", UInt32Helper.toString(((Comment)comment.getParentComment()).getFormatting().getIdx()));
			threadingInfo.appendChild(parent);
		}

		fragment.getChildNodes().item(0).appendChild(threadingInfo);

		// Serializes the edited fragment back into the extension element, then hands the
		// formatting's list to the outgoing Comment4.
		extElem.setXml(fragment.getOuterXml());
		c.setExtLst(layout.getExtLst());
	}

	/**
	 * Returns null at the first step that finds nothing: no list, an empty list, no extension with
	 * the threading URI, or no root element. Otherwise it returns the root's threadingInfo child,
	 * which can itself be null.
	 */
	static XmlElement parseThreadingInfo(ExtensionBase extLst) {
		if (extLst == null || extLst.getExtensions().length == 0) return null;

		XmlDocument threadingInfoDocument = ExtensionLists.findExtension(extLst, "{C676402C-5697-4E1C-873F-D02D1690AC5C}");
		if (threadingInfoDocument == null) return null;

		XmlElement extension = threadingInfoDocument.getDocumentElement();
		if (extension == null) return null;

		return (XmlElement) XmlElementFinder.findChild(extension, "threadingInfo", "http://schemas.microsoft.com/office/powerpoint/2012/main");
	}

	public CommentPart(RelatedPart part, XmlWriterOptions options) {
		super(part, options);
	}

	public CommentPart(RelatedPart part, DocumentContext context) {
		super(part, context);
	}
}
