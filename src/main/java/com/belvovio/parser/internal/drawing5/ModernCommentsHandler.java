/*
 * Converts slide comments between a cmLst XML element and ModernComment objects on a Slide, in
 * both directions. readComments scans the reader for a cmLst element and, for each comment,
 * resolves its author and anchor shape, creates the comment, then copies id, status and
 * text-selection data and attaches replies by setting their parent. writeComments does the
 * reverse: it writes only comments without a parent as top-level entries and nests their replies,
 * found with getReplies, under each one. The parent link set while reading is the same link
 * writing uses to tell top-level comments from replies. Each direction is bracketed by the base
 * class's begin and end calls.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.markup.Comment3;
import com.belvovio.parser.internal.c.a.s.internal.markup.CommentElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.CommentList;
import com.belvovio.parser.internal.c.a.s.internal.markup.CommentReplies;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawingCommandExtension;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.SlideChangeMarker;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextBody;
import com.belvovio.parser.internal.drawing5.internal.ooxml.TextMarker;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextRun3;
import com.belvovio.parser.internal.c.a.s.internal.markup.TxMarkerList;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;

class ModernCommentsHandler extends StyleReaderBase
{

    public ModernCommentsHandler(RelatedPart part, XmlWriterOptions options)
    {
        super(part, options);
    }
    public ModernCommentsHandler(RelatedPart part, WriterContext writerContext)
    {
        super(part, writerContext);
    }

    final void readComments(Slide slide)
    {
        beginReading();
		while (getReader().read())
        {
            // Only a node of type 1 named cmLst starts parsing, and CommentList reads the whole
            // list from the reader's current position.
            if (getReader().getNodeType() == 1 && "cmLst".equals(getReader().getLocalName()))
            {
                for (Comment3 ¢comm : new CommentList(getReader()).getCommentArray())
                {
					ICommentAuthor author = ((CommentAuthorCollection) slide.getPresentation().getCommentAuthors()).findAuthorByKey(¢comm.getAuthorId().getValue());
					// Text comes only from the first choice of the first paragraph; if that value
					// is not a TextRun3, tryCast yields null and the whole comment is skipped,
					// replies included.
					TextRun3 run = ObjectCasts.tryCast(((NamedObject) ¢comm.getTextBody().getParagraphs()[0].getChoices().get_Item(0)).getValue(), TextRun3.class);
					if (run != null)
                    {
						// A comment without a position is placed at (0, 0).
						float cX = (¢comm.getPosition() != null) ? (float)¢comm.getPosition().getX() : 0.0F;
						float cY = (¢comm.getPosition() != null) ? (float)¢comm.getPosition().getY() : 0.0F;
						Shape shape = null;
						// Drawing-element markers are checked before text markers, so when both
						// are present the former decides the shape; with neither, or with no
						// matching id, the comment has no shape.
						if (¢comm.getDeMarkers() != null && ¢comm.getDeMarkers().getShapeMarker() != null)
                        {
							shape = findShapeById(slide, ¢comm.getDeMarkers().getShapeMarker().getShapeId());
                        }
                        else if (¢comm.getTxMarkers() != null && ¢comm.getTxMarkers().getShapeMarker() != null)
                        {
							shape = findShapeById(slide, ¢comm.getTxMarkers().getShapeMarker().getShapeId());
                        }
						ModernComment newComment = (ModernComment)((CommentCollection) author.getComments()).createSlideModernComment(run.getText(), 
                            slide, shape, new PointF2(cX, cY), ¢comm.getCreated().getDateTime());
						// The stored comment id replaces whatever id the new comment was created
						// with.
						newComment.setCommentId(¢comm.getCommentId().getValue());
						// Only statuses 1, 2 and 3 are copied; any other value leaves the status
						// the new comment already has.
						switch (¢comm.getStatus())
                        {
							case 1:
								newComment.setStatus((byte)1);
							break;
							case 2:
								newComment.setStatus((byte)2);
							break;
							case 3:
								newComment.setStatus((byte)3);
							break;
							default:
							break;
						}
						// The selection range and any text marker length and hash are kept on the
						// comment so writeComments can write them back unchanged instead of
						// recomputing them.
						if (¢comm.getTxMarkers() != null)
                        {
							newComment.setTextSelectionStart(¢comm.getTxMarkers().getTextRange().getStart());
							newComment.setTextSelectionLength(¢comm.getTxMarkers().getTextRange().getLength());
							if (¢comm.getTxMarkers().getTextRange().getTextMarker() != null)
                            {
								newComment.getTextMarkerInfo().setLength(¢comm.getTxMarkers().getTextRange().getTextMarker().getLength());
								newComment.getTextMarkerInfo().setHash(¢comm.getTxMarkers().getTextRange().getTextMarker().getHash());
                            }
                        }
						if (¢comm.getReplies() != null)
                        {
							for (CommentElement reply : ¢comm.getReplies().getReplyArray())
                            {
								ICommentAuthor replyAuthor = ((CommentAuthorCollection) slide.getPresentation().
                                    getCommentAuthors()).findAuthorByKey(reply.getAuthorId().getValue());
								// A reply with an unknown author stops the whole read with an
								// exception.
								if (replyAuthor == null)
                                {
									throw new com.belvovio.parser.internal.drawing5.exceptions.Exception(StringHelper.concat(new Object[]{"Comment reply by nonexistent author. AuthorId = ",
                                        reply.getAuthorId(), "."}));
                                }
                                else
                                {
									TextRun3 replyRun = ObjectCasts.tryCast(((NamedObject)reply.getTextBody().getParagraphs()[0].getChoices().get_Item(0)).getValue(), TextRun3.class);
									if (replyRun != null)
                                    {
										// Replies get no shape and a (0, 0) position;
										// setParentComment is what later marks them as replies
										// when writing.
										ModernComment newCommentReply = (ModernComment)((CommentCollection) replyAuthor.getComments()).
                                            createSlideModernComment(replyRun.getText(), slide, null, new PointF2(0.0F, 0.0F), reply.getCreated().getDateTime());
										newCommentReply.setParentComment(newComment);
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
        endReading();
    }

    /**
     * This is a linear search by interop shape id that returns null when nothing matches. The
     * iterator is disposed in every case, including the early return.
     */
    private Shape findShapeById(Slide slide , long shapeInteropId)
    {
        Iterator iterator = slide.getShapes().iterator();
        try
        {
            while (iterator.hasNext())
            {
                Shape ¢shape = (Shape) iterator.next();
                if (¢shape.getOfficeInteropShapeId() == shapeInteropId)
                {
                    return ¢shape;
                }
            }
            return null;
        }
        finally
        {
            if (ObjectCasts.isAssignable(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    // Shift-add hash of the text, kept within 32 bits before each character is added.
    private long computeNameHash(String name)
    {
        // Each step sets hash to hash * 33 mod 2^32, then adds the character code, so the final
        // value can exceed 32 bits by up to one character code; for "ab": 97, then 97 * 33 + 98 =
        // 3299. An empty string gives 0.
        long hash = 0;
        for (int i = 0; i < name.length(); i++)
        {
			// Shifting left by 5 and adding the old value gives the multiply by 33; both masks
			// keep the intermediate within 32 bits.
			long s1 = ((hash & 0xFFFFFFFFL) << 5) & 0xFFFFFFFFL;
			long s2 = (s1 + (hash & 0xFFFFFFFFL) & 0xFFFFFFFFL);
			hash = s2 + name.charAt(i);
        }
        
       return hash;
    }

    /**
     * The array holds top-level comments and replies together; replies are written only nested
     * under their parent.
     */
    final void writeComments(IComment[] comments)
    {
        beginWriting();
		CommentList ¢comm = new CommentList();
		for (IComment item : comments)
        {
            ModernComment comment = (ModernComment) item;
            if (comment.getParentComment() == null)
            {
				Comment3 newComm = ¢comm.addComment();

				newComm.copyCommentIdTo(comment.getCommentId().getValue());
				newComm.copyCreatedTo(comment.getCreated().getDateTime());
				newComm.copyAuthorIdTo(((CommentAuthor)comment.getAuthor()).getAuthorData().getId().getValue());
                // A comment without a shape is anchored to the slide through its slide id and
                // creation id.
                if (comment.getShape() == null)
                {
					SlideChangeMarker positionMark = newComm.addSlideMarker();
					positionMark.getSlideMarker().setSlideId(comment.getSlide().getSlideId());
					positionMark.getSlideMarker().setCreationId(((Slide)comment.getSlide()).getCreationId());
                }
                else
                {
                    // A text anchor is written only for an AutoShape with a non-zero selection
                    // length; every other shaped comment gets a plain shape marker instead.
                    if (ObjectCasts.isInstanceOf(comment.getShape(), AutoShape.class) && comment.getTextSelectionLength() != 0)
                    {
						TxMarkerList txMarker = newComm.addTxMarkers();
						txMarker.getSlideMarker().setSlideId(comment.getSlide().getSlideId());
						txMarker.getSlideMarker().setCreationId(((Slide)comment.getSlide()).getCreationId());
						txMarker.getShapeMarker().setShapeId(comment.getShape().getOfficeInteropShapeId());
						txMarker.getTextRange().setStart(comment.getTextSelectionStart());
						txMarker.getTextRange().setLength(comment.getTextSelectionLength());
						TextMarker ¢marker = txMarker.getTextRange().addTextMarker();
						String text = ((AutoShape)comment.getShape()).getTextFrame().getText();
						// A zero stored hash (low 32 bits) means no marker was read, so length and
						// hash are computed from the shape's current text; for text "ab" that
						// gives length 2 and hash 3299.
						if ((comment.getTextMarkerInfo().getHash() & 0xFFFFFFFFL)== 0)
                        {
							(¢marker).setLength(text.length() & 0xFFFFFFFFL);
							(¢marker).setHash(computeNameHash(text));
                        }
                        else
                        {
							(¢marker).setLength(comment.getTextMarkerInfo().getLength());
							(¢marker).setHash(comment.getTextMarkerInfo().getHash());
                        }
                    }
                    else
                    {
						DrawingCommandExtension deMark = newComm.addDeMarkers();
						deMark.getSlideMarker().setSlideId(comment.getSlide().getSlideId());
						deMark.getSlideMarker().setCreationId(((Slide)comment.getSlide()).getCreationId());
						deMark.getShapeMarker().setShapeId(comment.getShape().getOfficeInteropShapeId());
                    }
                }
				// The position is written for every top-level comment, whatever its anchor.
				newComm.addPosition();
				newComm.getPosition().setX(comment.getPointPosition().getX());
				newComm.getPosition().setY(comment.getPointPosition().getY());
                // Only statuses 1, 2 and 3 are written; any other status leaves the element's
                // status unset.
                switch (comment.getStatus())
                {
					case 1:
						newComm.setStatus(1);
					break;
					case 2:
						newComm.setStatus(2);
					break;
					case 3:
						newComm.setStatus(3);
					break;
					default:
					break;
                }

				// The text body is built with one paragraph holding one "r" run, matching the
				// first-paragraph, first-choice lookup that readComments uses.
				TextBody textbody = newComm.addTextBody();
				textbody.addListStyle();
				TextRun3 textRun = (TextRun3)textbody.addParagraph().addChoice("r").getValue();
				textRun.addRunProperties();
				textRun.setText(comment.getText());

				// Reply entries carry id, author, creation time and text, but no position, markers
				// or status.
				ModernComment[] replies = getReplies(comments, comment);
                if (replies.length > 0)
                {
					CommentReplies ¢replies = newComm.addReplies();
					for (ModernComment reply : replies)
                    {
						CommentElement newCommentElement = ¢replies.addReply();
						newCommentElement.copyCommentIdTo(reply.getCommentId().getValue());
						newCommentElement.setAuthorId(((CommentAuthor)reply.getAuthor()).getAuthorData().getId().getValue());
						newCommentElement.copyCreatedTo(reply.getCreated().getDateTime());
						TextBody replyTextbody = newCommentElement.createTxBody();
						replyTextbody.addListStyle();
						TextRun3 replyTextRun = (TextRun3)replyTextbody.addParagraph().addChoice("r").getValue();
						replyTextRun.addRunProperties();
						replyTextRun.setText(reply.getText());
                    }
                }
            }
        }

		// The whole list is written at once under the cmLst element, after every comment has been
		// added.
		¢comm.write(null, getWriter(), "cmLst");
		endWriting();
    }

    /**
     * Matches by reference to the parent object and keeps the order of the input array; it scans
     * all comments once per top-level comment.
     */
    private ModernComment[] getReplies(IComment[] comments , ModernComment comment)
    {
		List replies = new List<>();
		for (IComment item : comments)
        {
            ModernComment reply = (ModernComment) item;
            if (reply.getParentComment() == comment)
            {
				replies.addItem(reply);
            }
        }
        return (ModernComment[]) replies.toArray(new ModernComment[0]);

    }
}
